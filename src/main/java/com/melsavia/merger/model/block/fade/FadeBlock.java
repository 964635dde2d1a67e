/*
 * Keeps the fade block's single setting, the largest step its output may take, and moves it
 * between the edit dialog, XML attributes and the merger's integer list.
 */
package com.melsavia.merger.model.block.fade;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class FadeBlock extends AbstractBlock {

    private static final String MAX_DELTA_PROPERTY = "maxDelta";

    private int maxDelta = 1;

    protected FadeBlock(FadeBlockFactory factory) {
        super(factory);
    }

    public int getMaxDelta() {
        return maxDelta;
    }

    public void setMaxDelta(int maxDelta) {
        int oldValue = getMaxDelta();
        this.maxDelta = maxDelta;
        firePropertyChange(MAX_DELTA_PROPERTY, oldValue, getMaxDelta());
    }

    @Override
    public void edit() {
        new EditDialog(this).setVisible(true);
    }

    @Override
    public String getSummary() {
        return "∆max " + maxDelta;
    }

    @Override
    protected Map<String, String> xmlGetParams() {
        return Collections.singletonMap(MAX_DELTA_PROPERTY, Integer.toString(maxDelta));
    }

    @Override
    protected List<Integer> mergerGetParams() {
        // Produces a one-element list, and mergerSetParams reads it back from index 0, so both
        // must keep that position.
        return Arrays.asList(maxDelta);
    }

    @Override
    public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
        // Assigned directly, so no property change fires. A missing or non-numeric attribute
        // throws NumberFormatException.
        maxDelta = Integer.parseInt(xmlElement.getAttribute(MAX_DELTA_PROPERTY));
    }

    @Override
    public void mergerSetParams(List<Integer> params) {
        maxDelta = params.get(0);
    }
}
