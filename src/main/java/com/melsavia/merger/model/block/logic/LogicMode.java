package com.melsavia.merger.model.block.logic;

/**
 * The Enum LogicMode.
 *
 */
public enum LogicMode {
	
	/** The AND. */
	AND(Constants.AND), 
	
	/** The OR. */
	OR(Constants.OR), 
	
	/** The XOR. */
	XOR(Constants.XOR);

	/** The label. */
	private final String label;

	/**
	 * Instantiates a new logic mode.
	 * @param label the label
	 */
	private LogicMode(String label) {
		this.label = label;
	}

	/**
	 * Gets the display name.
	 * @return the display name
	 */
	@Override
	public String toString() {
		// Display text only. XML keeps name() and merger lists keep the index, so constant names
		// and declaration order are persisted.
		return this.label;
	}

	/**
	 * The Class Constants.
	 */
	private final static class Constants {
		
		/** The Constant AND. */
		public final static String AND = "AND";
		
		/** The Constant OR. */
		public final static String OR = "OR";
		
		/** The Constant XOR. */
		public final static String XOR = "XOR";
	}
}
