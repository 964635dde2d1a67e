package com.melsavia.merger.model.block.laon;

/**
 * The Enum LoadType.
 *
 */
public enum LoadType {
	
	/** The unmodified. */
	UNMODIFIED(Constants.UNMODIFIED), 
	
	/** The RGB 4. */
	RGB_4(Constants.RGB_4), 
	
	/** The RGB 6. */
	RGB_6(Constants.RGB_6), 
	
	/** The RGB 8. */
	RGB_8(Constants.RGB_8);

	/** The label. */
	private final String label;

	/**
	 * Instantiates a new load type.
	 *
	 * @param label the label
	 */
	private LoadType(String label) {
		// The label is only for display. XML keeps name() and merger lists keep ordinal(), so both
		// constant names and declaration order are persisted.
		this.label = label;
	}

	/**
	 * Gets the display name.
	 *
	 * @return the display name
	 */
	@Override
	public String toString() {
		// Summaries show this label, such as "4 x RGB", not the constant name RGB_4.
		return this.label;
	}

	
	/**
	 * The Class Constants.
	 */
	private final static class Constants {
		
		/** The Constant UNMODIFIED. */
		public final static String UNMODIFIED = "Unmodified";
		
		/** The Constant RGB_4. */
		public final static String RGB_4 = "4 x RGB";
		
		/** The Constant RGB_6. */
		public final static String RGB_6 = "6 x RGB";
		
		/** The Constant RGB_8. */
		public final static String RGB_8 = "8 x RGB";
	}
}
