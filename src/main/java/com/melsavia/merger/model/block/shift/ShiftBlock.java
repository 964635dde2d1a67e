/*
 * Holds a signed shift distance and carries it between the edit dialog, a "distance" XML attribute
 * and the single integer handed to the merger. setDistance fires a property event for each change.
 */
package com.melsavia.merger.model.block.shift;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class ShiftBlock extends AbstractBlock
{
 private static final String DISTANCE_PROPERTY = "distance";

 private int distance = 1;
 protected ShiftBlock(ShiftBlockFactory factory)
 {
  super(factory);
 }
 public void edit()
 {
  new EditDialog(this).setVisible(true);
 }
 public int getDistance()
 {
  return distance;
 }
 public void setDistance(int shiftValue)
 {
  int oldValue = getDistance();
  distance = shiftValue;
  firePropertyChange(DISTANCE_PROPERTY, oldValue, getDistance());
 }
 protected Map<String,String> xmlGetParams()
 {
  Map<String,String> returnVal = new HashMap<String,String>();
  returnVal.put("distance", Integer.toString(distance));
  return returnVal;
 }
 @Override
 public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) 
 {
  // Assigns the field directly, so no property event is fired, unlike setDistance. A non-numeric
  // attribute makes parseInt throw NumberFormatException.
  distance = Integer.parseInt(xmlElement.getAttribute("distance"));
 }
 protected List<Integer> mergerGetParams() 
 {
  return Arrays.asList(distance);
 }
 @Override
 public void mergerSetParams(List<Integer> params) 
 {
  distance = params.get(0);
 }
 public String getSummary()
 {
  // The sign picks the arrow: 3 gives ">> 3" and -3 gives "<< 3". Zero falls to the else branch
  // and reads "<< 0".
  return ((distance > 0) ? ">> " : "<< ")
   + Math.abs(distance);
 }
 @Override
 protected void copyProperties(AbstractBlock dest)
 {
  super.copyProperties(dest);
  ShiftBlock.class.cast(dest).setDistance(distance);
 }
}
