/*
 * A block with one integer parameter, delta, which starts at 1. It exposes delta through a setter
 * that notifies listeners, stores it as a "delta" XML attribute and as a one-element binary
 * parameter list, and edits it through a dialog.
 */
package com.melsavia.merger.model.block.add;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class AddBlock extends AbstractBlock {
    private static final String DELTA_PROPERTY = "delta";
    
    private int delta = 1;

    protected AddBlock(AddBlockFactory factory) {
        super(factory);
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        int oldValue = getDelta();
        this.delta = delta;
        // The old value is captured before the assignment, so listeners receive the pair, for
        // example 1 then 4 when delta changes from 1 to 4.
        firePropertyChange(DELTA_PROPERTY, oldValue, getDelta());
    }

//======================================================== XML ====================================================

    @Override
    protected Map<String, String> xmlGetParams() {
        Map<String, String> returnVal = new HashMap<>();
        returnVal.put("delta", Integer.toString(delta));
        return returnVal;
    }

    @Override
    public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
        // Assigns the field directly, so no property change fires while loading. A non-numeric or
        // absent attribute makes parseInt throw NumberFormatException.
        delta = Integer.parseInt(xmlElement.getAttribute("delta"));
    }

//===================================================== Merger =====================================================
    
    @Override
    protected List<Integer> mergerGetParams() {
        return Arrays.asList(delta);
    }
    
    /**
     * Restores this block's parameters as read from the binary file
     */
    @Override
    public void mergerSetParams(List<Integer> params) {
        // Reads only index 0, matching the single element written by mergerGetParams. An empty
        // list throws IndexOutOfBoundsException.
        delta = params.get(0);
    }
    
//========================================================= Edit ===================================================
    
    @Override
    public void edit() {
        new EditDialog(this).setVisible(true);
    }

    @Override
    public String getSummary() {
        // Prefixes the increment sign U+2206 to the value. A delta of -3 gives the sign followed
        // by "-3".
        return "\u2206" + delta;
    }
}
