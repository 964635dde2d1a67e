/*
 * Holds a channel comparison: a channel index, a comparison kind and a value, each edited through
 * a setter that announces the change. It writes these as XML attributes and as a three-integer
 * merger list in the order index, type position, value, and reads them back in that same order.
 * Subclasses such as the timer block extend both forms by adding to what this class returns.
 */
package com.melsavia.merger.model.block.compare;

import com.melsavia.merger.model.block.AbstractBlock;
import com.melsavia.merger.model.block.IBlockFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class CompareBlock extends AbstractBlock {
	protected static final String COMPARE_INDEX_PROPERTY = "compareIndex";
	protected static final String COMPARE_VALUE_PROPERTY = "compareValue";
	protected static final String COMPARE_TYPE_PROPERTY = "compareType";
	protected int compareIndex = 0;
	protected CompareType compareType = CompareType.EQUAL;
	protected int compareValue = 0;

	public CompareBlock(final IBlockFactory<? extends CompareBlock> factory) {
		super(factory);
	}

	@Override
	public void edit() {
		new EditDialog(this).setVisible(true);
	}

	@Override
	protected Map<String, String> xmlGetParams() {
		// A mutable HashMap is returned so that subclasses can put their own attributes into it
		// after calling super.
		final Map<String, String> returnVal = new HashMap<String, String>();

		returnVal.put(COMPARE_INDEX_PROPERTY, String.valueOf(this.compareIndex));
		returnVal.put(COMPARE_TYPE_PROPERTY, this.compareType.name());
		returnVal.put(COMPARE_VALUE_PROPERTY, String.valueOf(this.compareValue));

		return returnVal;
	}

	@Override
	public void xmlSetParams(final Element xmlElement, final String namespacePrefix, final XPath xPath) {
		this.compareIndex = Integer.parseInt(xmlElement.getAttribute(COMPARE_INDEX_PROPERTY));
		this.compareType = CompareType.valueOf(xmlElement.getAttribute(COMPARE_TYPE_PROPERTY));
		this.compareValue = Integer.parseInt(xmlElement.getAttribute(COMPARE_VALUE_PROPERTY));
	}

	@Override
	protected List<Integer> mergerGetParams() {
		// Wrapped in a new ArrayList because Arrays.asList is fixed-size and subclasses append to
		// the result; the compare type is encoded as its position in CompareType.values().
		return new ArrayList<Integer>(Arrays.asList(this.compareIndex, Arrays.asList(CompareType.values()).indexOf(this.compareType), this.compareValue));
	}

	@Override
	public void mergerSetParams(final List<Integer> params) {
		this.compareIndex = params.get(0);
		// An index outside CompareType.values() throws, and a list with fewer than three entries
		// throws on get.
		this.compareType = CompareType.values()[params.get(1)];
		this.compareValue = params.get(2);
	}

	@Override
	public String getSummary() {
		// compareIndex is zero-based, so index 0 appears as CH1.
		return "Compare CH" + (this.compareIndex + 1) + " " + this.compareType.toString() + " " + this.compareValue + "?";
	}

	public int getCompareIndex() {
		return this.compareIndex;
	}

	public void setCompareIndex(final int compareIndex) {
		final int oldValue = getCompareIndex();
		this.compareIndex = compareIndex;
		firePropertyChange(this, COMPARE_INDEX_PROPERTY, oldValue, getCompareIndex());
	}

	public int getCompareValue() {
		return this.compareValue;
	}

	public void setCompareValue(final int compareValue) {
		final int oldValue = getCompareValue();
		this.compareValue = compareValue;
		firePropertyChange(this, COMPARE_VALUE_PROPERTY, oldValue, getCompareValue());
	}

	public CompareType getCompareType() {
		return this.compareType;
	}

	public void setCompareType(final CompareType compareType) {
		final CompareType oldValue = getCompareType();
		this.compareType = compareType;
		firePropertyChange(this, COMPARE_TYPE_PROPERTY, oldValue, getCompareType());
	}
}
