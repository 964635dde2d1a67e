package com.melsavia.merger.model.block.limiter;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

/**
 * The Class LimiterBlock.
 *
 */
public class LimiterBlock extends AbstractBlock {
	/**
	 * The Constant MIN_VALUE_PROPERTY.
	 */
	protected static final String MIN_VALUE_PROPERTY = "minValue";
	
	/**
	 * The Constant MAX_VALUE_PROPERTY.
	 */
	protected static final String MAX_VALUE_PROPERTY = "maxValue";

	/**
	 * The min value.
	 */
	private int minValue;
	
	/**
	 * The max value.
	 */
	private int maxValue;

	/**
	 * Instantiates a new limiter block.
	 * @param blockFactory the block factory
	 */
	protected LimiterBlock(LimiterBlockFactory blockFactory) {
		super(blockFactory);

		// The defaults span 0 to 255, which getSummary shows as "[0..255]".
		this.minValue = 0;
		this.maxValue = 255;
	}

	/**
	 * Gets the min value.
	 * @return the min value
	 */
	public int getMinValue() {
		return this.minValue;
	}

	/**
	 * Sets the min value.
	 * @param minValue the new min value
	 */
	public void setMinValue(int minValue) {
		int oldValue = getMinValue();

		this.minValue = minValue;

		firePropertyChange(MIN_VALUE_PROPERTY, oldValue, getMinValue());
	}

	/**
	 * Gets the max value.
	 * @return the max value
	 */
	public int getMaxValue() {
		return this.maxValue;
	}

	/**
	 * Sets the max value.
	 * @param maxValue the new max value
	 */
	public void setMaxValue(int maxValue) {
		int oldValue = getMaxValue();

		this.maxValue = maxValue;

		firePropertyChange(MAX_VALUE_PROPERTY, oldValue, getMaxValue());
	}

	/**
	 * Opens the edit dialog.
	 */
	@Override
	public void edit() {
		new EditDialog(this).setVisible(true);
	}

	/**
	 * Xml get params.
	 * @return the map
	 */
	@Override
	protected Map<String, String> xmlGetParams() {
		Map<String, String> returnVal = new HashMap<>();

		returnVal.put(LimiterBlock.MIN_VALUE_PROPERTY, Integer.toString(this.minValue));
		returnVal.put(LimiterBlock.MAX_VALUE_PROPERTY, Integer.toString(this.maxValue));

		return returnVal;
	}

	/**
	 * Merger get params.
	 * @return the list
	 */
	@Override
	protected List<Integer> mergerGetParams() {
		// Order must match mergerSetParams: index 0 is min and index 1 is max.
		return Arrays.asList(this.minValue, this.maxValue);
	}

	/**
	 * Gets the summary.
	 * @return the summary
	 */
	@Override
	public String getSummary() {
		return "[" + this.minValue + ".." + this.maxValue + "]";
	}

	/**
	 * Xml set params.
	 *
	 * @param xmlElement the xml element
	 * @param namespacePrefix the namespace prefix
	 * @param xPath the x path
	 */
	@Override
	public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
		// A missing attribute yields an empty string and parseInt throws NumberFormatException. If
		// only maxValue fails, minValue has already changed.
		this.minValue = Integer.parseInt(xmlElement.getAttribute(LimiterBlock.MIN_VALUE_PROPERTY));
		this.maxValue = Integer.parseInt(xmlElement.getAttribute(LimiterBlock.MAX_VALUE_PROPERTY));
	}

	/**
	 * Merger set params.
	 * @param params the params
	 */
	@Override
	public void mergerSetParams(List<Integer> params) {
		// Values are assigned without firing property changes. The list needs at least two
		// elements or get throws.
		this.minValue = params.get(0);
		this.maxValue = params.get(1);
	}
}
