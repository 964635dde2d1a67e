package com.melsavia.merger.model.block.rtc;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

/**
 * The RTC block.
 * 
 */
public class RtcBlock extends AbstractBlock {
	/**
	 * Keys shared by property change events and XML attributes; renaming one changes saved files
	 * too.
	 */
	private static final String START_SECONDS_PROPERTY = "startSeconds";
	private static final String STOP_SECONDS_PROPERTY = "stopSeconds";
	private static final String DAY_OF_WEEK_CODE_PROPERTY = "dayOfWeekCode";
	private static final String DAY_OF_MONTH_CODE_PROPERTY = "dayOfMonthCode";
	private static final String MONTH_CODE_PROPERTY = "monthCode";
	private static final String HIGH_VALUE_PROPERTY = "highValue";
	private static final String LOW_VALUE_PROPERTY = "lowValue";
	
	/**
	 * The high value.
	 */
	private int highValue = 255;
	
	/**
	 * The low value.
	 */
	private int lowValue = 0;
	
	/**
	 * The start time value.
	 */
	private int startSeconds = 43200;
	
	/**
	 * The stop time value.
	 */
	private int stopSeconds = 46800;
	
	/**
	 * The day of week code.
	 */
	private int dayOfWeekCode = 127;
	
	/**
	 * The day of month code.
	 */
	private int dayOfMonthCode = 2147483647;
	
	/**
	 * The month code.
	 */
	private int monthCode = 4095;
	
	/**
	 * Construct an RTC block.
	 * 
	 * @param factory The factory that created the block.
	 */
	protected RtcBlock(RtcBlockFactory factory) {
		super(factory);
	}

	@Override
	public void edit() {
		new EditDialog(this).setVisible(true);
	}
	
	/**
	 * @return The start time value.
	 */
	public int getStartSeconds() {
		return startSeconds;
	}

	/**
	 * @param startSeconds The start time value.
	 */
	public void setStartSeconds(int startSeconds) {
		int oldValue = getStartSeconds();
		this.startSeconds = startSeconds;
		this.firePropertyChange(START_SECONDS_PROPERTY, oldValue, getStartSeconds());
	}

	/**
	 * @return The stop time value.
	 */
	public int getStopSeconds() {
		return stopSeconds;
	}

	/**
	 * @param stopSeconds The stop time value.
	 */
	public void setStopSeconds(int stopSeconds) {
		int oldValue = getStopSeconds();
		this.stopSeconds = stopSeconds;
		this.firePropertyChange(STOP_SECONDS_PROPERTY, oldValue, getStopSeconds());
	}

	/**
	 * @return The day of week code.
	 */
	public int getDayOfWeekCode() {
		return dayOfWeekCode;
	}

	/**
	 * @param dayOfWeekCode The day of the week code.
	 */
	public void setDayOfWeekCode(int dayOfWeekCode) {
		int oldValue = getDayOfWeekCode();
		this.dayOfWeekCode = dayOfWeekCode;
		this.firePropertyChange(DAY_OF_WEEK_CODE_PROPERTY, oldValue, getDayOfWeekCode());
	}

	/**
	 * @return The day of month code.
	 */
	public int getDayOfMonthCode() {
		return dayOfMonthCode;
	}

	/**
	 * @param dayOfMonthCode The day of month code.
	 */
	public void setDayOfMonthCode(int dayOfMonthCode) {
		int oldValue = getDayOfMonthCode();
		this.dayOfMonthCode = dayOfMonthCode;
		this.firePropertyChange(DAY_OF_MONTH_CODE_PROPERTY, oldValue, getDayOfMonthCode());
	}

	/**
	 * @return The month code.
	 */
	public int getMonthCode() {
		return monthCode;
	}

	/**
	 * @param monthCode The month code.
	 */
	public void setMonthCode(int monthCode) {
		int oldValue = getMonthCode();
		this.monthCode = monthCode;
		this.firePropertyChange(MONTH_CODE_PROPERTY, oldValue, getMonthCode());
	}

	/**
	 * @return The high value.
	 */
	public int getHighValue() {
		return highValue;
	}

	/**
	 * @param highValue The high value.
	 */
	public void setHighValue(int highValue) {
		long oldValue = getHighValue();
		this.highValue = highValue;
		this.firePropertyChange(HIGH_VALUE_PROPERTY, oldValue, getHighValue());
	}

	/**
	 * @return The low value.
	 */
	public int getLowValue() {
		return lowValue;
	}

	/**
	 * @param lowValue The low value.
	 */
	public void setLowValue(int lowValue) {
		long oldValue = getLowValue();
		this.lowValue = lowValue;
		this.firePropertyChange(LOW_VALUE_PROPERTY, oldValue, getLowValue());
	}

	/**
	 * @return The time in hours, minutes, and seconds.
	 */
	private static long[] getParts(int totalSeconds) {
		// Splits a second count into whole hours, minutes and seconds. Example: 3725 gives {1, 2,
		// 5}. Hours are not wrapped at 24, so 90000 gives {25, 0, 0}. TimeUnit truncates toward
		// zero, so -61 gives {0, -1, -1}.
		long seconds = totalSeconds;
		long h = TimeUnit.SECONDS.toHours(seconds);
		seconds -= TimeUnit.HOURS.toSeconds(h);
		long m = TimeUnit.SECONDS.toMinutes(seconds);
		seconds -= TimeUnit.MINUTES.toSeconds(m);
		return new long[] {h, m, seconds};
	}

	/**
	 * @return The start time in hours, minutes, and seconds.
	 */
	protected long[] getStartParts() {
		return getParts(this.startSeconds);
	}

	/**
	 * @return The stop time in hours, minutes, and seconds.
	 */
	protected long[] getStopParts() {
		return getParts(this.stopSeconds);
	}

	@Override
	protected Map<String, String> xmlGetParams() {
		Map<String, String> returnVal = new HashMap<String, String>();
		returnVal.put(START_SECONDS_PROPERTY, Integer.toString(this.startSeconds));
		returnVal.put(STOP_SECONDS_PROPERTY, Integer.toString(this.stopSeconds));
		returnVal.put(DAY_OF_WEEK_CODE_PROPERTY, Integer.toString(this.dayOfWeekCode));
		returnVal.put(DAY_OF_MONTH_CODE_PROPERTY, Integer.toString(this.dayOfMonthCode));
		returnVal.put(MONTH_CODE_PROPERTY, Integer.toString(this.monthCode));
		returnVal.put(HIGH_VALUE_PROPERTY, Integer.toString(this.highValue));
		returnVal.put(LOW_VALUE_PROPERTY, Integer.toString(this.lowValue));
		return returnVal;
	}

	@Override
	public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
		// Fields are set one by one as read. A missing or non-numeric attribute throws
		// NumberFormatException part way, leaving earlier fields updated and later ones unchanged.
		// No property change is fired.
		this.startSeconds = Integer.parseInt(xmlElement.getAttribute(START_SECONDS_PROPERTY));
		this.stopSeconds = Integer.parseInt(xmlElement.getAttribute(STOP_SECONDS_PROPERTY));
		this.dayOfWeekCode = Integer.parseInt(xmlElement.getAttribute(DAY_OF_WEEK_CODE_PROPERTY));
		this.dayOfMonthCode = Integer.parseInt(xmlElement.getAttribute(DAY_OF_MONTH_CODE_PROPERTY));
		this.monthCode = Integer.parseInt(xmlElement.getAttribute(MONTH_CODE_PROPERTY));
		this.highValue = Integer.parseInt(xmlElement.getAttribute(HIGH_VALUE_PROPERTY));
		this.lowValue = Integer.parseInt(xmlElement.getAttribute(LOW_VALUE_PROPERTY));
	}

	@Override
	protected List<Integer> mergerGetParams() {
		// Fixed order of seven values; mergerSetParams reads the same indices, so both must change
		// together.
		return Arrays.asList(this.startSeconds, this.stopSeconds, this.dayOfWeekCode, this.dayOfMonthCode, this.monthCode,
				this.highValue, this.lowValue);
	}

	@Override
	public void mergerSetParams(List<Integer> params) {
		// Expects at least seven entries; a shorter list throws IndexOutOfBoundsException after
		// the earlier fields are set.
		this.startSeconds = params.get(0);
		this.stopSeconds = params.get(1);
		this.dayOfWeekCode = params.get(2);
		this.dayOfMonthCode = params.get(3);
		this.monthCode = params.get(4);
		this.highValue = params.get(5);
		this.lowValue = params.get(6);
	}

	@Override
	public String getSummary() {
		long[] startParts = getStartParts();
		long[] stopParts = getStopParts();

		// Times are shown unpadded, for example "12h0m0s".
		return startParts[0] + "h" + startParts[1] + "m" + startParts[2] + "s \u2192 " +
				stopParts[0] + "h" + stopParts[1] + "m" + stopParts[2] + "s\n" +
				"...\n" +
				"Hi: " + this.highValue + " / Lo: " + this.lowValue;
	}
}
