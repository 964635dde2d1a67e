/*
 * Holds the one setting of the noise filter block, a frame count that starts at 1, and moves it
 * between the edit dialog, the XML attributes and the merger's integer parameter list. Only
 * setFilterFrames fires a property change; xmlSetParams and mergerSetParams assign the field
 * without any event.
 */
package com.melsavia.merger.model.block.noiseFilter;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

/**
 * The noise filter block.
 * 
 */
public class NoiseFilterBlock extends AbstractBlock {
	private static final String FILTER_FRAMES_PROPERTY = "filterFrames";
	
	/**
	 * The filter frames value.
	 */
	private int filterFrames = 1;
	
	/**
	 * Construct a new noise filter block.
	 * 
	 * @param factory The factory that created the block.
	 */
	protected NoiseFilterBlock(NoiseFilterBlockFactory factory) {
		super(factory);
	}

	/**
	 * @return The filter frames value.
	 */
	public int getFilterFrames() {
		return filterFrames;
	}
	
	/**
	 * @param filterFrames The filter frames value.
	 */
	public void setFilterFrames(int filterFrames) {
		int oldValue = getFilterFrames();
		this.filterFrames = filterFrames;
		this.firePropertyChange(FILTER_FRAMES_PROPERTY, oldValue, getFilterFrames());
	}

	@Override
	public void edit() {
		new EditDialog(this).setVisible(true);
	}

	@Override
	public String getSummary() {
		return "Frames: " + this.filterFrames;
	}

	@Override
	protected Map<String, String> xmlGetParams() {
		// This attribute name must stay equal to the one read in xmlSetParams, or saved files will
		// not load back.
		return Collections.singletonMap("filterFrames", Integer.toString(this.filterFrames));
	}

	@Override
	protected List<Integer> mergerGetParams() {
		return Arrays.asList(this.filterFrames);
	}

	@Override
	public void  xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
		// A missing or non-numeric attribute makes parseInt throw NumberFormatException.
		this.filterFrames = Integer.parseInt(xmlElement.getAttribute("filterFrames"));
	}

	@Override
	public void mergerSetParams(List<Integer> params) {
		// Position 0 matches the one-element list built by mergerGetParams; an empty list throws
		// IndexOutOfBoundsException.
		this.filterFrames = params.get(0);
	}

	@Override
	public int getRuntimeSize() {
		return 2;
	}
}
