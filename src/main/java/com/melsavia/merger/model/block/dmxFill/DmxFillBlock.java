/*
 * Holds one fill value for a block with no input, edited through a setter that announces the
 * change, and written as a single XML attribute or as a one-element merger list.
 */
package com.melsavia.merger.model.block.dmxFill;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class DmxFillBlock extends AbstractBlock {
	private static final String VALUE_PROPERTY = "value";
	private int value = 0;

	protected DmxFillBlock(final DmxFillBlockFactory factory) {
		super(factory);
	}

	public int getValue() {
		return this.value;
	}

	public void setValue(final int value) {
		final int oldValue = getValue();
		this.value = value;
		firePropertyChange(VALUE_PROPERTY, oldValue, getValue());
	}

	@Override
	public void edit() {
		new EditDialog(this).setVisible(true);
	}

	@Override
	public String getSummary() {
		return "Value: " + this.value;
	}

	@Override
	protected Map<String, String> xmlGetParams() {
		return Collections.singletonMap(VALUE_PROPERTY, Integer.toString(this.value));
	}

	@Override
	protected List<Integer> mergerGetParams() {
		return Arrays.asList(this.value);
	}

	@Override
	public void xmlSetParams(final Element xmlElement, final String namespacePrefix, final XPath xPath) {
		// Parses the attribute straight into the field without the setter, so loading fires no
		// change event; a non-numeric attribute throws NumberFormatException.
		this.value = Integer.parseInt(xmlElement.getAttribute(VALUE_PROPERTY));
	}

	@Override
	public void mergerSetParams(final List<Integer> params) {
		// Only the first entry is read; any further entries are ignored.
		this.value = params.get(0);
	}
}
