/*
 * Holds the configuration of a set/reset block: two channel indexes, one compare type and compare
 * value shared by both the set and the reset test, and the high and low output values. Each setter
 * fires a property change carrying the old and new value. The configuration is saved in two ways:
 * as named XML attributes, and as a six-entry integer list for the merger. The read methods parse
 * the same names and list positions that the write methods produce.
 */
package com.melsavia.merger.model.block.setReset;

import com.melsavia.merger.model.block.AbstractBlock;
import com.melsavia.merger.model.block.compare.CompareType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

/**
 * Unlike SelectFillBlock, this block extends AbstractBlock directly and keeps its own comparison
 * fields.
 */
public class SetResetBlock extends AbstractBlock {
    protected static final String SET_COMPARE_INDEX_PROPERTY = "setCompareIndex";
    protected static final String RESET_COMPARE_INDEX_PROPERTY = "resetCompareIndex";
    protected static final String COMPARE_VALUE_PROPERTY = "compareValue";
    protected static final String COMPARE_TYPE_PROPERTY = "compareType";
    private static final String HIGH_VALUE_PROPERTY = "highValue";
    private static final String LOW_VALUE_PROPERTY = "lowValue";
    
    /**
     * Zero-based channel indexes. The editor shows them one-based, in the range 1 to 256.
     */
    private int setCompareIndex = 0;
    private int resetCompareIndex = 0;
    private CompareType compareType = CompareType.EQUAL;
    private int compareValue = 0;
    /**
     * 0xff is 255, the same value as the editor's high spinner default.
     */
    private int highValue = 0xff;
    private int lowValue = 0;

    protected SetResetBlock(final SetResetBlockFactory factory){
        super(factory);
    }
    
    @Override
    public void edit() {
        new EditDialog(this).setVisible(true);
    }
    
    public int getHighValue() {
        return highValue;
    }

    public void setHighValue(final int value) {
        // The old value is captured before the assignment so that the event can report both the
        // old and the new value.
        final long oldValue = getHighValue();
        highValue = value;
        firePropertyChange(HIGH_VALUE_PROPERTY, oldValue, getHighValue());
    }

    public int getLowValue() {
        return lowValue;
    }

    public void setLowValue(final int value) {
        final long oldValue = getLowValue();
        lowValue = value;
        firePropertyChange(LOW_VALUE_PROPERTY, oldValue, getLowValue());
    }

    public int getSetCompareIndex() {
        return setCompareIndex;
    }

    public void setSetCompareIndex(final int setCompareIndex) {
        final int oldValue = getSetCompareIndex();
        this.setCompareIndex = setCompareIndex;
        firePropertyChange(SET_COMPARE_INDEX_PROPERTY, oldValue, getSetCompareIndex());
    }
    
    public int getResetCompareIndex() {
        return resetCompareIndex;
    }

    public void setResetCompareIndex(final int resetCompareIndex) {
        final int oldValue = getResetCompareIndex();
        this.resetCompareIndex = resetCompareIndex;
        firePropertyChange(RESET_COMPARE_INDEX_PROPERTY, oldValue, getResetCompareIndex());
    }
    
    public int getCompareValue() {
        return compareValue;
    }

    public void setCompareValue(final int compareValue) {
        final int oldValue = getCompareValue();
        this.compareValue = compareValue;
        firePropertyChange(COMPARE_VALUE_PROPERTY, oldValue, getCompareValue());
    }

    public CompareType getCompareType() {
        return compareType;
    }

    public void setCompareType(final CompareType compareType) {
        final CompareType oldValue = getCompareType();
        this.compareType = compareType;
        firePropertyChange(COMPARE_TYPE_PROPERTY, oldValue, getCompareType());
    }

    @Override
    protected Map<String, String> xmlGetParams() {
        // Builds a fresh map instead of extending a parent map, so only these six attributes are
        // written.
        final Map<String, String> returnVal = new HashMap<>();
        returnVal.put(SET_COMPARE_INDEX_PROPERTY, String.valueOf(setCompareIndex));
        returnVal.put(RESET_COMPARE_INDEX_PROPERTY, String.valueOf(resetCompareIndex));
        // The type is stored by constant name and read back with valueOf, so renaming a constant
        // breaks files that were already saved.
        returnVal.put(COMPARE_TYPE_PROPERTY, compareType.name());
        returnVal.put(COMPARE_VALUE_PROPERTY, String.valueOf(compareValue));
        returnVal.put(HIGH_VALUE_PROPERTY, String.valueOf(highValue));
        returnVal.put(LOW_VALUE_PROPERTY, String.valueOf(lowValue));
        return returnVal;
    }

    @Override
    public void xmlSetParams(final Element xmlElement, final String namespacePrefix, final XPath xPath) {
        // No attribute has a default. A missing or non-numeric value makes parseInt throw, and an
        // unknown type name makes valueOf throw IllegalArgumentException.
        setCompareIndex = Integer.parseInt(xmlElement.getAttribute(SET_COMPARE_INDEX_PROPERTY));
        resetCompareIndex = Integer.parseInt(xmlElement.getAttribute(RESET_COMPARE_INDEX_PROPERTY));
        compareType = CompareType.valueOf(xmlElement.getAttribute(COMPARE_TYPE_PROPERTY));
        compareValue = Integer.parseInt(xmlElement.getAttribute(COMPARE_VALUE_PROPERTY));
        highValue = Integer.parseInt(xmlElement.getAttribute(HIGH_VALUE_PROPERTY));
        lowValue = Integer.parseInt(xmlElement.getAttribute(LOW_VALUE_PROPERTY));
    }
    
    @Override
    protected List<Integer> mergerGetParams() {
        // The fixed order is set index, reset index, type position, compare value, high, low, and
        // mergerSetParams reads the same positions. For example, indexes 0 and 1, a type at
        // position k, value 10 and the default outputs give [0, 1, k, 10, 255, 0].
        return Arrays.asList(
                setCompareIndex,
                resetCompareIndex,
                Arrays.asList(CompareType.values()).indexOf(compareType),
                compareValue,
                highValue,
                lowValue);
    }

    @Override
    public void mergerSetParams(List<Integer> params) {
        setCompareIndex = params.get(0);
        resetCompareIndex = params.get(1);
        // A position outside values() throws ArrayIndexOutOfBoundsException.
        compareType = CompareType.values()[params.get(2)];
        compareValue = params.get(3);
        highValue = params.get(4);
        lowValue = params.get(5);
    }
    
    @Override
    public String getSummary() {
        // Both lines repeat the shared type and value. For example, indexes 0 and 1, value 10,
        // high 255 and low 0 give "Set CH1 <type> 10? → 255" and then "Reset CH2 <type> 10? → 0".
        return "Set CH" + (setCompareIndex + 1) + 
                " " + compareType.toString() + " " + compareValue +
                "? → " + highValue + "\n" + 
                "Reset CH" + (resetCompareIndex + 1) + 
                " " + compareType.toString() + " " + compareValue +
                "? → " + lowValue;
    }
}
