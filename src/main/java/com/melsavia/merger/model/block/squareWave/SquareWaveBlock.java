/*
 * Describes a square wave by four values: its period in milliseconds, the fraction of each period
 * spent high, and the high and low output values. The setters fire a property event for each
 * change. The XML methods store all four values as text attributes. The merger methods convert the
 * period and duty cycle into frame counts at Constants.DMX_FREQ_HZ and back.
 */
package com.melsavia.merger.model.block.squareWave;

import com.melsavia.merger.Constants;
import com.melsavia.merger.model.block.AbstractBlock;
import com.melsavia.util.Duration;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class SquareWaveBlock extends AbstractBlock
{
 private static final String PERIOD_MILLIS_PROPERTY = "periodMillis";
 private static final String DUTY_CYCLE_PROPERTY = "dutyCycle";
 protected static final String HIGH_VALUE_PROPERTY = "highValue";
 protected static final String LOW_VALUE_PROPERTY = "lowValue";

 private long periodMillis = 2000;
 private double dutyCycle = 0.5;
 private int highValue = 255, lowValue = 0;
 protected SquareWaveBlock(SquareWaveBlockFactory factory)
 {
  super(factory);
 }
 public int getHighValue()
 {
  return highValue;
 }
 public void setHighValue(int value)
 {
  int oldValue = getHighValue();
  highValue = value;
  firePropertyChange(HIGH_VALUE_PROPERTY, oldValue, getHighValue());
 }
 public int getLowValue()
 {
  return lowValue;
 }
 public void setLowValue(int value)
 {
  int oldValue = getLowValue();
  lowValue = value;
  firePropertyChange(LOW_VALUE_PROPERTY, oldValue, getLowValue());
 }
 public long getPeriodMillis()
 {
  return periodMillis;
 }
 public void setPeriodMillis(long millis)
 {
  long oldValue = getPeriodMillis();
  periodMillis = millis;
  firePropertyChange(PERIOD_MILLIS_PROPERTY, oldValue, getPeriodMillis());
 }
 public double getDutyCycle()
 {
  return dutyCycle;
 }
 public void setDutyCycle(double dutyCycle)
 {
  double oldValue = getDutyCycle();
  this.dutyCycle = dutyCycle;
  firePropertyChange(DUTY_CYCLE_PROPERTY, oldValue, getDutyCycle());
 }
 public void edit()
 {
  new EditDialog(this).setVisible(true);
 }
 protected Map<String,String> xmlGetParams()
 {
  Map<String,String> returnVal = new HashMap<String,String>();
  returnVal.put("periodMillis", Long.toString(periodMillis));
  returnVal.put("dutyCycle", Double.toString(dutyCycle));
  returnVal.put("highValue", Integer.toString(highValue));
  returnVal.put("lowValue", Integer.toString(lowValue));
  return returnVal;
 }
 @Override
 public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) 
 {
  // Fields are set directly, without property events. Each attribute must hold a number of its
  // type or parsing throws.
  periodMillis = Long.parseLong(xmlElement.getAttribute("periodMillis"));
  dutyCycle = Double.parseDouble(xmlElement.getAttribute("dutyCycle"));
  highValue = Integer.parseInt(xmlElement.getAttribute("highValue"));
  lowValue = Integer.parseInt(xmlElement.getAttribute("lowValue"));
 }
 @Override
 protected List<Integer> mergerGetParams() 
 {
  // Frame counts are truncated toward zero. Taking 40 Hz for the example, the default 2000 ms
  // gives 2.0 s and 80 frames, and a duty cycle of 0.5 gives 40 high frames.
  double periodSeconds = periodMillis / 1000.0;
  double periodFrames = periodSeconds * Constants.DMX_FREQ_HZ;
  return Arrays.asList(
   (int) periodFrames,
   (int) (dutyCycle * periodFrames),
   highValue,
   lowValue);
 }
 @Override
 public void mergerSetParams(List<Integer> params) 
 {
  // Inverts mergerGetParams: 80 frames at 40 Hz become 2000 ms, and 40 of 80 frames become 0.5.
  // Because the forward step truncates, a round trip can shorten the period or shift the duty
  // cycle. A zero period count makes the double division give NaN or infinity instead of throwing.
  double periodFrames = params.get(0);
  double periodSeconds = periodFrames / Constants.DMX_FREQ_HZ;
  double dutyCycleFrames = params.get(1);
  periodMillis = (long) (periodSeconds * 1000);
  dutyCycle = dutyCycleFrames / periodFrames;
  highValue = params.get(2);
  lowValue = params.get(3);
 }
 public String getSummary()
 {
  // The duty cycle is shown as a locale percentage, so 0.5 prints as 50%.
  return new StringBuilder().append("Period: ").append(new Duration(periodMillis)).
   append("\n").append("Duty Cycle: ").append(NumberFormat.getPercentInstance().format(dutyCycle)).
   append("\n").append("Hi: ").append(highValue).
   append(" / Lo: ").append(lowValue).toString();
 }
}
