/*
 * Holds the settings of the DMX-valid block: a time-out and the output values for the ok and
 * not-ok cases. The edit dialog and setters change them, xmlGetParams and xmlSetParams store them
 * as named string attributes, and mergerGetParams and mergerSetParams pass them as an ordered
 * integer list with the time-out counted in frames.
 */
package com.melsavia.merger.model.block.dmxOk;

import com.melsavia.merger.Constants;
import com.melsavia.merger.model.block.AbstractBlock;
import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.util.Duration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class DmxOkBlock extends AbstractBlock {

    private static final String TIME_OUT_PROPERTY = "timeOutMillis";
    private static final String OK_VALUE_PROPERTY = "okValue";
    private static final String NOT_OK_VALUE_PROPERTY = "notOkValue";

    private long timeOutMillis = 2000;
    private int okValue = 255;
    private int notOkValue = 0;


    protected DmxOkBlock(AbstractBlockFactory<DmxOkBlock> factory) {
        super(factory);
    }

    @Override
    public void edit() {
        new EditDialog(this).setVisible(true);
    }

    protected long getTimeOutMillis() {
        return timeOutMillis;
    }

    public void setTimeOutMillis(long timeOutMillis) {
        long oldValue = getTimeOutMillis();
        this.timeOutMillis = timeOutMillis;
        firePropertyChange(TIME_OUT_PROPERTY, oldValue, getTimeOutMillis());
    }

    public int getOkValue() {
        return okValue;
    }

    public void setOkValue(int value) {
        int oldValue = getOkValue();
        this.okValue = value;
        firePropertyChange(this, OK_VALUE_PROPERTY, oldValue, getOkValue());
    }

    public int getNotOkValue() {
        return notOkValue;
    }

    public void setNotOkValue(int value) {
        int oldValue = getNotOkValue();
        this.notOkValue = value;
        firePropertyChange(this, NOT_OK_VALUE_PROPERTY, oldValue, getNotOkValue());
    }

    @Override
    protected Map<String, String> xmlGetParams() {
        Map<String, String> returnVal = new HashMap<>();
        returnVal.put(TIME_OUT_PROPERTY, Long.toString(timeOutMillis));
        returnVal.put(OK_VALUE_PROPERTY, Integer.toString(okValue));
        returnVal.put(NOT_OK_VALUE_PROPERTY, Integer.toString(notOkValue));
        return returnVal;
    }

    @Override
    public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
        // Fields are assigned directly, so no property change fires. A missing or non-numeric
        // attribute throws NumberFormatException, and any field assigned earlier in this sequence
        // stays overwritten.
        this.timeOutMillis = Long.parseLong(xmlElement.getAttribute(TIME_OUT_PROPERTY));
        this.okValue = Integer.parseInt(xmlElement.getAttribute(OK_VALUE_PROPERTY));
        this.notOkValue = Integer.parseInt(xmlElement.getAttribute(NOT_OK_VALUE_PROPERTY));
    }

    @Override
    protected List<Integer> mergerGetParams() {
        // Dividing by 1000d keeps the fraction, so 2000 ms gives 2.0 s, which at 44 Hz becomes 88
        // frames.
        double timeOutSeconds = timeOutMillis / 1000d;
        // the merger runs at 44 frames per second
        double timeOutFrames = timeOutSeconds * Constants.DMX_FREQ_HZ;
        // The cast truncates, so 1010 ms gives 44.44 frames at 44 Hz and is sent as 44. The order
        // time-out, ok, not-ok must match the indices read in mergerSetParams.
        return Arrays.asList((int) timeOutFrames, okValue, notOkValue);
    }

    @Override
    public void mergerSetParams(List<Integer> params) {
        double timeOutFrames = params.get(0);
        double timeOutSeconds = timeOutFrames / Constants.DMX_FREQ_HZ;
        // Reverses the conversion, so a truncated frame count comes back shorter. At 44 Hz, 44
        // frames return as 1000 ms, not the 1010 ms that produced them.
        this.timeOutMillis = (int) (timeOutSeconds * 1000d);
        this.okValue = params.get(1);
        this.notOkValue = params.get(2);
    }

    @Override
    public String getSummary() {
        return "Time Out: " + new Duration(timeOutMillis) + "\n" +
                "Ok: " + okValue + " / Not ok: " + notOkValue;
    }
}
