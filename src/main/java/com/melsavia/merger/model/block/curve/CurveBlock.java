/*
 * Holds the single curve choice for a value-mapping block, edited through a setter that announces
 * changes. It is serialized as the constant name in XML and as its position in CurveType.values()
 * for the merger.
 */
package com.melsavia.merger.model.block.curve;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class CurveBlock extends AbstractBlock {
	private static final String CURVE_TYPE_PROPERTY = "curveType";
	private CurveType curveType = CurveType.LOG_8_BIT;

	protected CurveBlock(final CurveBlockFactory factory) {
		super(factory);
	}

	@Override
	public String getSummary() {
		return this.curveType.toString();
	}

	@Override
	public void edit() {
		new EditDialog(this).setVisible(true);
	}

	public CurveType getCurveType() {
		return this.curveType;
	}

	public void setCurveType(final CurveType type) {
		final CurveType oldValue = getCurveType();
		this.curveType = type;
		firePropertyChange(CURVE_TYPE_PROPERTY, oldValue, getCurveType());
	}

	@Override
	protected Map<String, String> xmlGetParams() {
		// Returns an immutable single-entry map, so unlike CompareBlock's map nothing can be added
		// to it afterwards.
		return Collections.singletonMap(CURVE_TYPE_PROPERTY, this.curveType.name());
	}

	@Override
	protected List<Integer> mergerGetParams() {
		return Arrays.asList(Arrays.asList(CurveType.values()).indexOf(this.curveType));
	}

	@Override
	public void xmlSetParams(final Element xmlElement, final String namespacePrefix, final XPath xPath) {
		this.curveType = CurveType.valueOf(xmlElement.getAttribute(CURVE_TYPE_PROPERTY));
	}

	@Override
	public void mergerSetParams(final List<Integer> params) {
		// The first entry must be a valid position in CurveType.values(); otherwise the array
		// access throws.
		this.curveType = CurveType.values()[params.get(0)];
	}
}
