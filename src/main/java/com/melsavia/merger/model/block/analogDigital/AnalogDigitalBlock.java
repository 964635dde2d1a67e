/*
 * A block with four integer parameters: low threshold, low value, high threshold and high value.
 * They default to 64, 0, 192 and 255. Each one has a getter and a setter that notifies listeners.
 * All four are written to XML attributes and to a binary list in a fixed order, read back the same
 * way, and edited through this package's modal EditDialog.
 */
package com.melsavia.merger.model.block.analogDigital;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class AnalogDigitalBlock extends AbstractBlock {
    /**
     * These property names are reused as the XML attribute keys, spelling included. Changing one
     * here without changing the literal strings below would make saved files unreadable.
     */
    private static final String LOW_TRESHOLD_PROPERTY = "lowTreshold";
    private static final String LOW_VALUE_PROPERTY = "lowValue";
    private static final String HIGH_TRESHOLD_PROPERTY = "highTreshold";
    private static final String HIGH_VALUE_PROPERTY = "highValue";
    
    private int lowThreshold = 64;
    private int lowValue = 0;
    private int highThreshold = 192;
    private int highValue = 255;

    protected AnalogDigitalBlock(AnalogDigitalBlockFactory factory) {
        super(factory);
    }

    public int getLowThreshold() {
        return lowThreshold;
    }

    /**
     * No range or ordering check is made here, so low above high is accepted. Only the edit
     * dialog's Ok button guards that case.
     */
    public void setLowThreshold(int lowThreshold) {
        int oldValue = getLowThreshold();
        this.lowThreshold = lowThreshold;
        firePropertyChange(LOW_TRESHOLD_PROPERTY, oldValue, getLowThreshold());
    }

    public int getLowValue() {
        return lowValue;
    }

    public void setLowValue(int lowValue) {
        int oldValue = getLowValue();
        this.lowValue = lowValue;
        firePropertyChange(LOW_VALUE_PROPERTY, oldValue, getLowValue());
    }

    public int getHighThreshold() {
        return highThreshold;
    }

    public void setHighThreshold(int highThreshold) {
        int oldValue = getHighThreshold();
        this.highThreshold = highThreshold;
        firePropertyChange(HIGH_TRESHOLD_PROPERTY, oldValue, getHighThreshold());
    }

    public int getHighValue() {
        return highValue;
    }

    public void setHighValue(int highValue) {
        int oldValue = getHighValue();
        this.highValue = highValue;
        firePropertyChange(HIGH_VALUE_PROPERTY, oldValue, getHighValue());
    }

//======================================================== XML ====================================================

    @Override
    protected Map<String, String> xmlGetParams() {
        Map<String, String> returnVal = new HashMap<>();
        returnVal.put("lowTreshold", Integer.toString(lowThreshold));
        returnVal.put("lowValue", Integer.toString(lowValue));
        returnVal.put("highTreshold", Integer.toString(highThreshold));
        returnVal.put("highValue", Integer.toString(highValue));
        return returnVal;
    }

    @Override
    public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
        // Each attribute is parsed independently, and a non-numeric or absent value throws
        // NumberFormatException. Fields are assigned directly, so loading fires no property
        // change.
        lowThreshold = Integer.parseInt(xmlElement.getAttribute("lowTreshold"));
        lowValue = Integer.parseInt(xmlElement.getAttribute("lowValue"));
        highThreshold = Integer.parseInt(xmlElement.getAttribute("highTreshold"));
        highValue = Integer.parseInt(xmlElement.getAttribute("highValue"));
    }
    
//===================================================== Merger =====================================================
    
    @Override
    protected List<Integer> mergerGetParams() {
        // The order lowThreshold, lowValue, highThreshold, highValue is the binary layout.
        // mergerSetParams reads indexes 0 to 3 in the same order.
        return Arrays.asList(lowThreshold, lowValue, highThreshold, highValue);
    }
    
    @Override
    public void mergerSetParams(List<Integer> params) {
        // The list must hold at least four elements, or get throws IndexOutOfBoundsException.
        // Extra elements are ignored.
        lowThreshold = params.get(0);
        lowValue = params.get(1);
        highThreshold = params.get(2);
        highValue = params.get(3);
    }
    
//========================================================= Edit ===================================================

    @Override
    public void edit() {
        // The dialog is modal, so this call blocks until the user presses Ok or Cancel or closes
        // the window.
        new EditDialog(this).setVisible(true);
    }

    @Override
    public String getSummary() {
        StringBuilder builder = new StringBuilder();
        // With the defaults, the summary is "< 64 → 0" on the first line and "> 192 → 255" on the
        // second, using the arrow U+2192.
        builder.append("< ").append(lowThreshold).append(" \u2192 ").append(lowValue).append("\n");
        builder.append("> ").append(highThreshold).append(" \u2192 ").append(highValue);
        return builder.toString();
    }
}
