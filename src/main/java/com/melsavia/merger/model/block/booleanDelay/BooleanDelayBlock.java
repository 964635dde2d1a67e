/*
 * Holds the settings of a block that pairs the inherited channel comparison with a timer: the
 * mode, the length, and the high and low output values. Setters announce each change. There are
 * two serializers, XML attributes and an ordered merger integer list, and both call the superclass
 * first so the compare settings come before the timer settings. Loading assigns the fields
 * directly, not through the setters.
 */
package com.melsavia.merger.model.block.booleanDelay;

import com.melsavia.merger.Constants;
import com.melsavia.merger.model.block.compare.CompareBlock;
import com.melsavia.util.Duration;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class BooleanDelayBlock extends CompareBlock {
	private static final String TIMER_TYPE_PROPERTY = "timerType";
	private static final String LENGTH_MILLIS_PROPERTY = "lengthMillis";
	private static final String HIGH_VALUE_PROPERTY = "highValue";
	private static final String LOW_VALUE_PROPERTY = "lowValue";
	private int highValue = 255;
	private int lowValue = 0;
	private TimerType timerType = TimerType.ON_PULSE_TIMER;
	/**
	 * Length is kept in milliseconds and is converted to merger frames only when the integer list
	 * is built; the default is two seconds.
	 */
	private long lengthMillis = 2 * 1000;

	protected BooleanDelayBlock(final BooleanDelayBlockFactory factory) {
		super(factory);
	}

	public TimerType getTimerType() {
		return this.timerType;
	}

	public void setTimerType(TimerType timerType) {
		final TimerType oldValue = getTimerType();
		this.timerType = timerType;
		this.firePropertyChange(TIMER_TYPE_PROPERTY, oldValue, getTimerType());
	}

	public long getLengthMillis() {
		return this.lengthMillis;
	}

	public void setLengthMillis(long millis) {
		final long oldValue = getLengthMillis();
		this.lengthMillis = millis;
		this.firePropertyChange(LENGTH_MILLIS_PROPERTY, oldValue, getLengthMillis());
	}

	public int getHighValue() {
		return this.highValue;
	}

	public void setHighValue(int highValue) {
		final long oldValue = getHighValue();
		this.highValue = highValue;
		this.firePropertyChange(HIGH_VALUE_PROPERTY, oldValue, getHighValue());
	}

	public int getLowValue() {
		return this.lowValue;
	}

	public void setLowValue(int lowValue) {
		final long oldValue = getLowValue();
		this.lowValue = lowValue;
		this.firePropertyChange(LOW_VALUE_PROPERTY, oldValue, getLowValue());
	}

	@Override
	public void edit() {
		new EditDialog(this).setVisible(true);
	}

	@Override
	public String getSummary() {
		// The channel appears one-based, so compareIndex 0 shows as CH1.
		return "CH" + (this.compareIndex + 1) //
				+ " " + this.compareType.toString() + " " + this.compareValue + "?\n" //
				+ this.timerType.toString() + " (" + new Duration(this.lengthMillis) + ")\n" //
				+ "Hi: " + this.highValue + " / Lo: " + this.lowValue;
	}

	@Override
	protected Map<String, String> xmlGetParams() {
		Map<String, String> returnVal = super.xmlGetParams();

		returnVal.put(TIMER_TYPE_PROPERTY, this.timerType.name());
		returnVal.put(LENGTH_MILLIS_PROPERTY, String.valueOf(this.lengthMillis));
		returnVal.put(HIGH_VALUE_PROPERTY, String.valueOf(this.highValue));
		returnVal.put(LOW_VALUE_PROPERTY, String.valueOf(this.lowValue));

		return returnVal;
	}

	@Override
	public void xmlSetParams(final Element xmlElement, final String namespacePrefix, final XPath xPath) {
		super.xmlSetParams(xmlElement, namespacePrefix, xPath);

		// An unknown timer name throws IllegalArgumentException, and a non-numeric length or level
		// throws NumberFormatException.
		this.timerType = TimerType.valueOf(xmlElement.getAttribute(TIMER_TYPE_PROPERTY));
		this.lengthMillis = Long.parseLong(xmlElement.getAttribute(LENGTH_MILLIS_PROPERTY));
		this.highValue = Integer.parseInt(xmlElement.getAttribute(HIGH_VALUE_PROPERTY));
		this.lowValue = Integer.parseInt(xmlElement.getAttribute(LOW_VALUE_PROPERTY));
	}

	@Override
	protected List<Integer> mergerGetParams() {

		final double MILLIS_PER_SECOND = 1000.0;
		final double MERGER_FREQUENCY_HZ = Constants.DMX_FREQ_HZ;

		// length in seconds
		final double lengthSeconds = this.lengthMillis / MILLIS_PER_SECOND;
		// length in merger frames
		final double lengthFrames = lengthSeconds * MERGER_FREQUENCY_HZ;

		List<Integer> returnVal = super.mergerGetParams();

		// Appends after the three compare values, filling positions 3 to 6: timer type as its
		// position in TimerType.values(), then length in frames, high and low. The int cast
		// truncates, so 2000 ms becomes 2.0 seconds times Constants.DMX_FREQ_HZ with any fraction
		// dropped. Reordering the enum constants changes the encoded numbers.
		returnVal.addAll(Arrays.asList(Arrays.asList(TimerType.values()).indexOf(this.timerType), (int) lengthFrames, this.highValue, this.lowValue));

		return returnVal;
	}

	@Override
	public void mergerSetParams(final List<Integer> params) {

		final double MERGER_FREQUENCY_HZ = Constants.DMX_FREQ_HZ;
		final double LENGTH_SECONDS_TO_MILLIS = 1.0 * 1000.0;

		super.mergerSetParams(params);

		// Reads positions 3 to 6 after the superclass has taken 0 to 2; a list shorter than seven
		// entries, or a timer index outside TimerType.values(), throws.
		this.timerType = TimerType.values()[params.get(3)];
		// length in merger frames
		final double lengthFrames = params.get(4);
		// length in seconds
		final double lengthSeconds = lengthFrames / MERGER_FREQUENCY_HZ;
		// Frames are turned back into milliseconds and truncated, so a length that did not fill
		// whole frames comes back shorter than it was saved.
		this.lengthMillis = (long) (lengthSeconds * LENGTH_SECONDS_TO_MILLIS);
		this.highValue = params.get(5);
		this.lowValue = params.get(6);
	}
}
