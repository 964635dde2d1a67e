/*
 * Defines a compare block that also carries a high and a low output value, defaulting to 255 and
 * 0. The two values travel with the inherited compare settings: setters fire property changes,
 * xmlGetParams and xmlSetParams store them as the highValue and lowValue attributes, and
 * mergerGetParams and mergerSetParams append them to, and read them back from, the superclass
 * integer list.
 */
package com.melsavia.merger.model.block.toggle;

import com.melsavia.merger.model.block.compare.CompareBlock;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class ToggleBlock extends CompareBlock {
    protected static final String HIGH_VALUE_PROPERTY = "highValue";
    protected static final String LOW_VALUE_PROPERTY = "lowValue";

    private int highValue = 255;
    private int lowValue = 0;

    protected ToggleBlock(final ToggleBlockFactory factory) {
        super(factory);
    }

    @Override
    public void edit() {
        new EditDialog(this).setVisible(true);
    }

    /* **** Getters / Setters **** */

    public int getHighValue() {
        return highValue;
    }

    public void setHighValue(final int value) {
        final int oldValue = getHighValue();
        highValue = value;
        // The new value is read back through the getter, so listeners receive the old and new
        // values as stored.
        firePropertyChange(this, HIGH_VALUE_PROPERTY, oldValue, getHighValue());
    }

    public int getLowValue() {
        return lowValue;
    }

    public void setLowValue(final int value) {
        final int oldValue = getLowValue();
        lowValue = value;
        firePropertyChange(this, LOW_VALUE_PROPERTY, oldValue, getLowValue());
    }

    /* **** Superclass Overrides **** */

    @Override
    protected Map<String, String> xmlGetParams() {
        final Map<String, String> returnVal = super.xmlGetParams();
        returnVal.put(HIGH_VALUE_PROPERTY, String.valueOf(highValue));
        returnVal.put(LOW_VALUE_PROPERTY, String.valueOf(lowValue));
        return returnVal;
    }

    @Override
    public void xmlSetParams(final Element xmlElement, final String namespacePrefix, final XPath xPath) {
        super.xmlSetParams(xmlElement, namespacePrefix, xPath);
        // Assigns the fields directly, so no property change is fired; parseInt throws
        // NumberFormatException if either attribute is missing or not an integer.
        highValue = Integer.parseInt(xmlElement.getAttribute(HIGH_VALUE_PROPERTY));
        lowValue = Integer.parseInt(xmlElement.getAttribute(LOW_VALUE_PROPERTY));
    }

    @Override
    protected List<Integer> mergerGetParams() {
        final List<Integer> returnVal = super.mergerGetParams();
        returnVal.addAll(Arrays.asList(highValue, lowValue));
        return returnVal;
    }

    @Override
    public void mergerSetParams(final List<Integer> params) {
        super.mergerSetParams(params);
        // Positions 3 and 4 line up with the order mergerGetParams appends only when the
        // superclass list holds exactly three entries.
        highValue = params.get(3);
        lowValue = params.get(4);
    }

    @Override
    public String getSummary() {
        // compareIndex is shown one-based; index 0, compare value 128, high 255 and low 0 give
        // "CH1 <type> 128?" with "Hi: 255 / Lo: 0" on a second line.
        return "CH" + (compareIndex + 1) + " " + compareType.toString() + " " + compareValue + '?'
                + "\nHi: " + highValue + " / Lo: " + lowValue;
    }
}
