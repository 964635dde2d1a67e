/*
 * Holds the rule for resolving conflicts between two inputs as a TakesPlaceMode. The mode is
 * written to XML by its constant name and to the merger by its ordinal. It also decides the
 * runtime size: 3 for LATEST and 1 otherwise.
 */
package com.melsavia.merger.model.block.takesPlace;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class TakesPlaceBlock extends AbstractBlock
{
 private static final String MODE_PROPERTY = "mode";

 private TakesPlaceMode mode = TakesPlaceMode.HIGHEST_TAKES_PLACE;
 protected TakesPlaceBlock(TakesPlaceBlockFactory factory)
 {
  super(factory);
 }
 public void edit()
 {
  new EditDialog(this).setVisible(true);
 }
 protected TakesPlaceMode getMode()
 {
  return mode;
 }
 protected void setMode(TakesPlaceMode mode)
 {
  TakesPlaceMode oldValue = getMode();
  this.mode = mode;
  firePropertyChange(this, MODE_PROPERTY, oldValue, getMode());
 }
 @Override
 protected Map<String,String> xmlGetParams() 
 {
  Map<String,String> returnVal = new HashMap<String,String>();
  returnVal.put("mode", mode.name());
  return returnVal;
 }
 @Override
 public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) 
 {
  // valueOf needs the exact constant name, such as HIGHEST_TAKES_PLACE, as written by
  // xmlGetParams, not the short toString label.
  mode = TakesPlaceMode.valueOf(xmlElement.getAttribute("mode"));
 }
 @Override
 protected List<Integer> mergerGetParams() 
 {
  // The ordinal ties the merger value to declaration order: HIGHEST 0, LOWEST 1, LATEST 2. In
  // mergerSetParams an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
  return Arrays.asList(mode.ordinal());
 }
 @Override
 public void mergerSetParams(List<Integer> params) {
  mode = TakesPlaceMode.values()[params.get(0)];
 }
 @Override
 public String getSummary() 
 {
  return mode.toString();
 }
 @Override
 public int getRuntimeSize()
 {
  return (mode == TakesPlaceMode.LATEST_TAKES_PLACE) ? 3 : 1;
 }
}
