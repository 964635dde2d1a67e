/*
 * Adds two output values to the comparison that CompareBlock keeps; per the summary and the help
 * text, the output is the true value when the comparison holds and the false value otherwise. Each
 * setter fires a property change with the old and new value. Both values are saved after the
 * parent's parameters, as XML attributes and as two entries appended to the parent's integer list
 * for the merger.
 */
package com.melsavia.merger.model.block.selectFill;

import com.melsavia.merger.model.block.compare.CompareBlock;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class SelectFillBlock extends CompareBlock {
    protected static final String TRUE_VALUE_PROPERTY = "trueValue";
    protected static final String FALSE_VALUE_PROPERTY = "falseValue";
    
    /**
     * The defaults are 255 for true and 0 for false. The setters store any int without clamping
     * it.
     */
    private int trueValue = 0xFF;
    private int falseValue = 0;

    protected SelectFillBlock(final SelectFillBlockFactory factory){
        super(factory);
    }
    
    @Override
    public void edit() {
        new EditDialog(this).setVisible(true);
    }
    
    public int getTrueValue() {
        return trueValue;
    }

    public void setTrueValue(final int value) {
        // The old value is read before the assignment so that listeners get both the old and the
        // new value.
        final int oldValue = getTrueValue();
        trueValue = value;
        firePropertyChange(this, TRUE_VALUE_PROPERTY, oldValue, getTrueValue());
    }

    public int getFalseValue() {
        return falseValue;
    }

    public void setFalseValue(final int value) {
        final int oldValue = getFalseValue();
        falseValue = value;
        firePropertyChange(this, FALSE_VALUE_PROPERTY, oldValue, getFalseValue());
    }
    
    @Override
    protected Map<String, String> xmlGetParams() {
        final Map<String, String> returnVal = super.xmlGetParams();
        returnVal.put(TRUE_VALUE_PROPERTY, String.valueOf(trueValue));
        returnVal.put(FALSE_VALUE_PROPERTY, String.valueOf(falseValue));
        return returnVal;
    }

    @Override
    public void xmlSetParams(final Element xmlElement, final String namespacePrefix, final XPath xPath) {
        super.xmlSetParams(xmlElement, namespacePrefix, xPath);
        // The parent's attributes are read first. A missing or non-numeric attribute makes
        // Integer.parseInt throw NumberFormatException.
        trueValue = Integer.parseInt(xmlElement.getAttribute(TRUE_VALUE_PROPERTY));
        falseValue = Integer.parseInt(xmlElement.getAttribute(FALSE_VALUE_PROPERTY));
    }

    @Override
    protected List<Integer> mergerGetParams() {
        final List<Integer> returnVal = super.mergerGetParams();
        returnVal.addAll(Arrays.asList(trueValue, falseValue));
        return returnVal;
    }

    @Override
    public void mergerSetParams(List<Integer> params) {
        super.mergerSetParams(params);
        // Positions 3 and 4 match mergerGetParams, which appends after the parent's entries, so
        // this relies on the parent writing exactly three values.
        trueValue = params.get(3);
        falseValue = params.get(4);
    }
    
    @Override
    public String getSummary() {
        // The zero-based index is shown one-based. For example, index 0 with value 128 and the
        // defaults gives "CH1 <type> 128?" and then "True: 255 / False: 0".
        return "CH" + (compareIndex + 1) + 
                " " + compareType.toString() + " " + compareValue + "?\n" + 
                "True: " + trueValue + " / False: " + falseValue;
    }
}
