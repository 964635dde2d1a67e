package com.melsavia.merger.model.block.laon;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

/**
 * The Class LaonBlock.
 *
 */
public class LaonBlock extends AbstractBlock {
	
	/** The Constant START_INDEX_PROPERTY. */
	private static final String START_INDEX_PROPERTY = "startIndex";
	
	/** The Constant LOAD_TYPE_0_PROPERTY. */
	private static final String LOAD_TYPE_0_PROPERTY = "loadType0";
	
	/** The Constant LOAD_TYPE_1_PROPERTY. */
	private static final String LOAD_TYPE_1_PROPERTY = "loadType1";
	
	/** The Constant LOAD_TYPE_2_PROPERTY. */
	private static final String LOAD_TYPE_2_PROPERTY = "loadType2";
	
	/** The Constant LOAD_TYPE_3_PROPERTY. */
	private static final String LOAD_TYPE_3_PROPERTY = "loadType3";
	
	/** The start index. */
	private int startIndex = 0;

	/** The Load type 0. */
	private LoadType loadType0 = LoadType.UNMODIFIED;
	
	/** The Load type 1. */
	private LoadType loadType1 = LoadType.UNMODIFIED;
	
	/** The Load type 2. */
	private LoadType loadType2 = LoadType.UNMODIFIED;
	
	/** The Load type 3. */
	private LoadType loadType3 = LoadType.UNMODIFIED;

	/**
	 * Instantiates a new laon block.
	 *
	 * @param blockFactory the block factory
	 */
	protected LaonBlock(LaonBlockFactory blockFactory) {
		// A new block starts with start index 0 and all four load types UNMODIFIED.
		super(blockFactory);
	}

	/**
	 * Gets the summary.
	 *
	 * @return the summary
	 */
	@Override
	public String getSummary() {
		// Start index is stored zero-based but shown one-based, so startIndex 0 reads "Start
		// Address 1". Load types print their display labels, one per line.
		return "Start Address " + (startIndex + 1) + ":\n" + loadType0 + "\n" + loadType1 + "\n" + loadType2 + "\n" + loadType3 + "\n";
	}

	/**
	 * Opens the edit dialog.
	 */
	@Override
	public void edit() {
		new EditDialog(this).setVisible(true);
	}

	/**
	 * Gets the start index number.
	 * 
	 * @return startIndex
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * Sets the start index number.
	 *
	 * @param startIndex the new start index number
	 */
	public void setStartIndex(int startIndex) {
		// The old value is read before assignment so the event carries both old and new. The other
		// setters follow the same pattern.
		int oldValue = getStartIndex();
		this.startIndex = startIndex;
		firePropertyChange(LaonBlock.START_INDEX_PROPERTY, oldValue, getStartIndex());
	}

	/**
	 * Gets the load type for the 0 channel.
	 * 
	 * @return loadType0
	 */
	public LoadType getLoadType0() {
		return loadType0;
	}

	/**
	 * Sets the load type for the 0 channel.
	 *
	 * @param loadType0 the new load type 0
	 */
	public void setLoadType0(LoadType loadType0) {
		LoadType oldValue = getLoadType0();
		this.loadType0 = loadType0;
		firePropertyChange(LaonBlock.LOAD_TYPE_0_PROPERTY, oldValue, getLoadType0());
	}

	
	/**
	 * Gets the load type for the 1 channel.
	 * 
	 * @return loadType1
	 */
	public LoadType getLoadType1() {
		return loadType1;
	}

	/**
	 * Sets the load type for the 1 channel.
	 *
	 * @param loadType1 the new load type 1
	 */
	public void setLoadType1(LoadType loadType1) {
		LoadType oldValue = getLoadType1();
		this.loadType1 = loadType1;
		firePropertyChange(LaonBlock.LOAD_TYPE_1_PROPERTY, oldValue, getLoadType1());
	}

	/**
	 * Gets the load type for the 2 channel.
	 * 
	 * @return loadType2
	 */
	public LoadType getLoadType2() {
		return loadType2;
	}

	/**
	 * Sets the load type for the 2 channel.
	 *
	 * @param loadType2 the new load type 2
	 */
	public void setLoadType2(LoadType loadType2) {
		LoadType oldValue = getLoadType2();
		this.loadType2 = loadType2;
		firePropertyChange(LaonBlock.LOAD_TYPE_2_PROPERTY, oldValue, getLoadType2());
	}

	/**
	 * Gets the load type for the 3 channel.
	 * 
	 * @return loadType3
	 */
	public LoadType getLoadType3() {
		return loadType3;
	}

	/**
	 * Sets the load type for the 3 channel.
	 *
	 * @param loadType3 the new load type 3
	 */
	public void setLoadType3(LoadType loadType3) {
		LoadType oldValue = getLoadType3();
		this.loadType3 = loadType3;
		firePropertyChange(LaonBlock.LOAD_TYPE_3_PROPERTY, oldValue, getLoadType3());
	}

	/**
	 * Xml get params.
	 *
	 * @return params
	 */
	@Override
	protected Map<String, String> xmlGetParams() {
		Map<String, String> returnVal = new HashMap<>();
		returnVal.put(LaonBlock.START_INDEX_PROPERTY, Integer.toString(getStartIndex()));
		// XML stores enum constant names, which xmlSetParams reads back with valueOf. Renaming a
		// LoadType constant makes existing files fail to load.
		returnVal.put(LaonBlock.LOAD_TYPE_0_PROPERTY, getLoadType0().name());
		returnVal.put(LaonBlock.LOAD_TYPE_1_PROPERTY, getLoadType1().name());
		returnVal.put(LaonBlock.LOAD_TYPE_2_PROPERTY, getLoadType2().name());
		returnVal.put(LaonBlock.LOAD_TYPE_3_PROPERTY, getLoadType3().name());
		return returnVal;
	}

	/**
	 * Merger get params.
	 *
	 * @return params
	 */
	@Override
	protected List<Integer> mergerGetParams() {
		// Order must match the indices read in mergerSetParams: start index first, then ordinals
		// of load types 0 to 3. Ordinals tie stored lists to LoadType declaration order.
		return Arrays.asList(getStartIndex(), getLoadType0().ordinal(), getLoadType1().ordinal(), getLoadType2().ordinal(), getLoadType3().ordinal());
	}

	/**
	 * Xml set params.
	 *
	 * @param xmlElement      the xml element
	 * @param namespacePrefix the namespace prefix
	 * @param xPath           the x path
	 */
	@Override
	public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
		// A missing attribute comes back as an empty string, so parseInt or valueOf throws. Fields
		// parsed before the failure keep their new values.
		startIndex = Integer.parseInt(xmlElement.getAttribute(LaonBlock.START_INDEX_PROPERTY));
		loadType0 = LoadType.valueOf(xmlElement.getAttribute(LaonBlock.LOAD_TYPE_0_PROPERTY));
		loadType1 = LoadType.valueOf(xmlElement.getAttribute(LaonBlock.LOAD_TYPE_1_PROPERTY));
		loadType2 = LoadType.valueOf(xmlElement.getAttribute(LaonBlock.LOAD_TYPE_2_PROPERTY));
		loadType3 = LoadType.valueOf(xmlElement.getAttribute(LaonBlock.LOAD_TYPE_3_PROPERTY));
	}

	/**
	 * Merger set params.
	 *
	 * @param params params
	 */
	@Override
	public void mergerSetParams(List<Integer> params) {
		// Fields are assigned directly, so no property change is fired, unlike the setters. An
		// index outside LoadType.values() throws ArrayIndexOutOfBoundsException.
		startIndex = params.get(0);
		loadType0 = LoadType.values()[params.get(1)];
		loadType1 = LoadType.values()[params.get(2)];
		loadType2 = LoadType.values()[params.get(3)];
		loadType3 = LoadType.values()[params.get(4)];
	}
}
