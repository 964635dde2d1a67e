package com.melsavia.merger.model.block.repeatRange;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

/**
 * The repeat range block.
 * 
 */
public class RepeatRangeBlock extends AbstractBlock {
	private static final String START_INDEX_ATTRIBUTE_NAME = "startIndex";
	private static final String STOP_INDEX_ATTRIBUTE_NAME = "stopIndex";
	
	/**
	 * The start index value.
	 */
	private int startIndex = 0;
	
	/**
	 * The stop index value.
	 */
	private int stopIndex = 1;

	/**
	 * Construct a repeat range block.
	 * 
	 * @param factory The factory that created the block.
	 */
	protected RepeatRangeBlock(RepeatRangeBlockFactory factory) {
		// Defaults are start 0 and stop 1, which getSummary shows as "[1, 1]".
		super(factory);
	}

	@Override
	public void edit() {
		new EditDialog(this).setVisible(true);
	}
	
	/**
	 * @return The start index value.
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @param startIndex The start index value.
	 */
	public void setStartIndex(int startIndex) {
		int oldValue = getStartIndex();
		this.startIndex = startIndex;
		this.firePropertyChange("startIndex", oldValue, getStartIndex());
	}

	/**
	 * @return The stop index value.
	 */
	public int getStopIndex() {
		return stopIndex;
	}

	/**
	 * @param stopIndex The stop index value.
	 */
	public void setStopIndex(int stopIndex) {
		int oldValue = getStopIndex();
		this.stopIndex = stopIndex;
		this.firePropertyChange("stopIndex", oldValue, getStopIndex());
	}

	@Override
	protected Map<String, String> xmlGetParams() {
		Map<String, String> returnVal = new HashMap<String, String>();
		// Attribute names must match those read in xmlSetParams.
		returnVal.put(START_INDEX_ATTRIBUTE_NAME, Integer.toString(this.startIndex));
		returnVal.put(STOP_INDEX_ATTRIBUTE_NAME, Integer.toString(this.stopIndex));
		return returnVal;
	}

	@Override
	public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
		// If the stop attribute fails to parse, startIndex has already been replaced, leaving the
		// block half updated.
		this.startIndex = Integer.parseInt(xmlElement.getAttribute(START_INDEX_ATTRIBUTE_NAME));
		this.stopIndex = Integer.parseInt(xmlElement.getAttribute(STOP_INDEX_ATTRIBUTE_NAME));
	}

	@Override
	protected List<Integer> mergerGetParams() {
		// Order is start then stop; mergerSetParams reads the same positions.
		return Arrays.asList(this.startIndex, this.stopIndex);
	}

	@Override
	public void mergerSetParams(List<Integer> params) {
		this.startIndex = params.get(0);
		this.stopIndex = params.get(1);
	}

	@Override
	public String getSummary() {
		// Start is shown plus one and stop as stored. With start 0 and stop 1 this reads "[1, 1]".
		return "[" + (this.startIndex + 1) + ", " + this.stopIndex + "]";
	}
}
