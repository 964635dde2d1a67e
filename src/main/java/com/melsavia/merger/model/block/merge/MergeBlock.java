/*
 * Holds four channel ranges, each a zero-based start index and a stop index plus a display name;
 * the merge help describes these as the ranges taken from input B. The editor changes them through
 * setters that fire property changes, while xmlSetParams and mergerSetParams assign the fields
 * directly. XML carries all twelve values, including the names, but the merger list carries only
 * the eight indices, in the order start0, stop0 through start3, stop3. A range whose start equals
 * its stop counts as empty and is left out of the summary.
 */
package com.melsavia.merger.model.block.merge;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

/**
 * Each range pairs startIndexN with stopIndexN; N runs from 0 to 3, and the same N is used in the
 * getters, setters, XML keys and list positions.
 */
public class MergeBlock extends AbstractBlock {
    /**
     * These are the attribute names in the XML element, and they also serve as the property-change
     * names in the setters.
     */
    private static final String START_INDEX_0_PROPERTY = "startIndex0";
    private static final String STOP_INDEX_0_PROPERTY = "stopIndex0";
    private static final String START_INDEX_1_PROPERTY = "startIndex1";
    private static final String STOP_INDEX_1_PROPERTY = "stopIndex1";
    private static final String START_INDEX_2_PROPERTY = "startIndex2";
    private static final String STOP_INDEX_2_PROPERTY = "stopIndex2";
    private static final String START_INDEX_3_PROPERTY = "startIndex3";
    private static final String STOP_INDEX_3_PROPERTY = "stopIndex3";
    private static final String RANGE_NAME_0_PROPERTY = "rangeName0";
    private static final String RANGE_NAME_1_PROPERTY = "rangeName1";
    private static final String RANGE_NAME_2_PROPERTY = "rangeName2";
    private static final String RANGE_NAME_3_PROPERTY = "rangeName3";

    /**
     * Range 0 defaults to start 0 and stop 1, shown as [1..1]; ranges 1 to 3 default to 0..0 and
     * are left out of the summary.
     */
    private int startIndex0 = 0;
    private int stopIndex0 = 1;
    private int startIndex1 = 0;
    private int stopIndex1 = 0;
    private int startIndex2 = 0;
    private int stopIndex2 = 0;
    private int startIndex3 = 0;
    private int stopIndex3 = 0;
    /**
     * Names travel only in XML; mergerGetParams and mergerSetParams leave them out.
     */
    private String rangeName0 = "Range 1";
    private String rangeName1 = "Range 2";
    private String rangeName2 = "Range 3";
    private String rangeName3 = "Range 4";

    protected MergeBlock(MergeBlockFactory factory) {
        super(factory);
    }

    @Override
    public void edit() {
        new EditDialog(this).setVisible(true);
    }

    public int getStartIndex0() {
        return startIndex0;
    }

    /**
     * Each setter reads the old value first, so the property change reports both old and new. No
     * range check is made here, so callers must keep start and stop consistent.
     */
    public void setStartIndex0(int startIndex0) {
        int oldValue = getStartIndex0();
        this.startIndex0 = startIndex0;
        firePropertyChange(START_INDEX_0_PROPERTY, oldValue, getStartIndex0());
    }

    public int getStopIndex0() {
        return stopIndex0;
    }

    /**
     * Setting stop equal to start empties the range, so it drops out of the summary.
     */
    public void setStopIndex0(int stopIndex0) {
        int oldValue = getStopIndex0();
        this.stopIndex0 = stopIndex0;
        firePropertyChange(STOP_INDEX_0_PROPERTY, oldValue, getStopIndex0());
    }

    public int getStartIndex1() {
        return startIndex1;
    }

    public void setStartIndex1(int startIndex1) {
        int oldValue = getStartIndex1();
        this.startIndex1 = startIndex1;
        firePropertyChange(START_INDEX_1_PROPERTY, oldValue, getStartIndex1());
    }

    public int getStopIndex1() {
        return stopIndex1;
    }

    public void setStopIndex1(int stopIndex1) {
        int oldValue = getStopIndex1();
        this.stopIndex1 = stopIndex1;
        firePropertyChange(STOP_INDEX_1_PROPERTY, oldValue, getStopIndex1());
    }

    public int getStartIndex2() {
        return startIndex2;
    }

    public void setStartIndex2(int startIndex2) {
        int oldValue = getStartIndex2();
        this.startIndex2 = startIndex2;
        firePropertyChange(START_INDEX_2_PROPERTY, oldValue, getStartIndex2());
    }

    public int getStopIndex2() {
        return stopIndex2;
    }

    public void setStopIndex2(int stopIndex2) {
        int oldValue = getStopIndex2();
        this.stopIndex2 = stopIndex2;
        firePropertyChange(STOP_INDEX_2_PROPERTY, oldValue, getStopIndex2());
    }

    public int getStartIndex3() {
        return startIndex3;
    }

    public void setStartIndex3(int startIndex3) {
        int oldValue = getStartIndex3();
        this.startIndex3 = startIndex3;
        firePropertyChange(START_INDEX_3_PROPERTY, oldValue, getStartIndex3());
    }

    public int getStopIndex3() {
        return stopIndex3;
    }

    public void setStopIndex3(int stopIndex3) {
        int oldValue = getStopIndex3();
        this.stopIndex3 = stopIndex3;
        firePropertyChange(STOP_INDEX_3_PROPERTY, oldValue, getStopIndex3());
    }

    public String getRange0Name() {
        return rangeName0;
    }

    /**
     * Renaming a range changes neither its indices nor the summary, which shows only numbers.
     */
    public void setRange0Name(String range0Name) {
        String oldValue = getRange0Name();
        this.rangeName0 = range0Name;
        firePropertyChange(RANGE_NAME_0_PROPERTY, oldValue, getRange0Name());
    }

    public String getRange1Name() {
        return rangeName1;
    }

    public void setRange1Name(String range1Name) {
        String oldValue = getRange1Name();
        this.rangeName1 = range1Name;
        firePropertyChange(RANGE_NAME_1_PROPERTY, oldValue, getRange1Name());
    }

    public String getRange2Name() {
        return rangeName2;
    }

    public void setRange2Name(String range2Name) {
        String oldValue = getRange2Name();
        this.rangeName2 = range2Name;
        firePropertyChange(RANGE_NAME_2_PROPERTY, oldValue, getRange2Name());
    }

    public String getRange3Name() {
        return rangeName3;
    }

    public void setRange3Name(String range3Name) {
        String oldValue = getRange3Name();
        this.rangeName3 = range3Name;
        firePropertyChange(RANGE_NAME_3_PROPERTY, oldValue, getRange3Name());
    }

    @Override
    protected Map<String, String> xmlGetParams() {
        // Builds twelve entries, one per attribute name; indices become decimal strings and names
        // are stored as they are.
        Map<String, String> returnVal = new HashMap<>();
        returnVal.put(START_INDEX_0_PROPERTY, String.valueOf(startIndex0));
        returnVal.put(STOP_INDEX_0_PROPERTY, String.valueOf(stopIndex0));
        returnVal.put(START_INDEX_1_PROPERTY, String.valueOf(startIndex1));
        returnVal.put(STOP_INDEX_1_PROPERTY, String.valueOf(stopIndex1));
        returnVal.put(START_INDEX_2_PROPERTY, String.valueOf(startIndex2));
        returnVal.put(STOP_INDEX_2_PROPERTY, String.valueOf(stopIndex2));
        returnVal.put(START_INDEX_3_PROPERTY, String.valueOf(startIndex3));
        returnVal.put(STOP_INDEX_3_PROPERTY, String.valueOf(stopIndex3));
        returnVal.put(RANGE_NAME_0_PROPERTY, rangeName0);
        returnVal.put(RANGE_NAME_1_PROPERTY, rangeName1);
        returnVal.put(RANGE_NAME_2_PROPERTY, rangeName2);
        returnVal.put(RANGE_NAME_3_PROPERTY, rangeName3);

        return returnVal;
    }

    @Override
    protected List<Integer> mergerGetParams() {
        // Lists the eight indices in pair order; mergerSetParams reads positions 0 to 7 in the
        // same order, so both must change together.
        return Arrays.asList(startIndex0, stopIndex0, startIndex1, stopIndex1, startIndex2, stopIndex2, startIndex3, stopIndex3);
    }

    @Override
    public String getSummary() {
        // Builds one line per non-empty range, printed from start plus one up to stop; for
        // example, start 9 and stop 16 give [10..16].
        String returnVal = "";

        // Equal start and stop mean an empty range, which is skipped.
        if (startIndex0 != stopIndex0) {
            returnVal += "[" + (startIndex0 + 1) + ".." + stopIndex0 + "]\n";
        }
        if (startIndex1 != stopIndex1) {
            returnVal += "[" + (startIndex1 + 1) + ".." + stopIndex1 + "]\n";
        }
        if (startIndex2 != stopIndex2) {
            returnVal += "[" + (startIndex2 + 1) + ".." + stopIndex2 + "]\n";
        }
        if (startIndex3 != stopIndex3) {
            returnVal += "[" + (startIndex3 + 1) + ".." + stopIndex3 + "]\n";
        }
        // trim drops the final newline; when every range is empty, the result has no text.
        return returnVal.trim();
    }

    @Override
    public void xmlSetParams(Element xmlElement, String nsPrefix, XPath xPath) {
        // Each index attribute must be present and numeric; otherwise parseInt throws
        // NumberFormatException, and the fields after the failing one keep their previous values.
        this.startIndex0 = Integer.parseInt(xmlElement.getAttribute(START_INDEX_0_PROPERTY));
        this.stopIndex0 = Integer.parseInt(xmlElement.getAttribute(STOP_INDEX_0_PROPERTY));
        this.startIndex1 = Integer.parseInt(xmlElement.getAttribute(START_INDEX_1_PROPERTY));
        this.stopIndex1 = Integer.parseInt(xmlElement.getAttribute(STOP_INDEX_1_PROPERTY));
        this.startIndex2 = Integer.parseInt(xmlElement.getAttribute(START_INDEX_2_PROPERTY));
        this.stopIndex2 = Integer.parseInt(xmlElement.getAttribute(STOP_INDEX_2_PROPERTY));
        this.startIndex3 = Integer.parseInt(xmlElement.getAttribute(START_INDEX_3_PROPERTY));
        this.stopIndex3 = Integer.parseInt(xmlElement.getAttribute(STOP_INDEX_3_PROPERTY));
        // Name attributes are optional: getAttribute returns an empty string for a missing one,
        // and the checks below then keep the current name, such as the default Range 1.
        String xmlRangeName0 = xmlElement.getAttribute(RANGE_NAME_0_PROPERTY);
        String xmlRangeName1 = xmlElement.getAttribute(RANGE_NAME_1_PROPERTY);
        String xmlRangeName2 = xmlElement.getAttribute(RANGE_NAME_2_PROPERTY);
        String xmlRangeName3 = xmlElement.getAttribute(RANGE_NAME_3_PROPERTY);
        
        // Only a non-empty attribute replaces a name, so a blank name in the file is never loaded.
        if(!xmlRangeName0.isEmpty()){
            this.rangeName0 = xmlRangeName0;
        }       
        if(!xmlRangeName1.isEmpty()){
            this.rangeName1 = xmlRangeName1;
        }       
        if(!xmlRangeName2.isEmpty()){
            this.rangeName2 = xmlRangeName2;
        }       
        if(!xmlRangeName3.isEmpty()){
            this.rangeName3 = xmlRangeName3;
        }       

    }

    @Override
    public void mergerSetParams(List<Integer> params) {
        // Expects at least eight values in the order written by mergerGetParams; the range names
        // are left untouched.
        this.startIndex0 = params.get(0);
        this.stopIndex0 = params.get(1);
        this.startIndex1 = params.get(2);
        this.stopIndex1 = params.get(3);
        this.startIndex2 = params.get(4);
        this.stopIndex2 = params.get(5);
        this.startIndex3 = params.get(6);
        this.stopIndex3 = params.get(7);
    }
}
