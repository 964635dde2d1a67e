/*
 * Lists three conflict rules; toString gives the short label, and declaration order fixes each
 * ordinal.
 */
package com.melsavia.merger.model.block.takesPlace;

public enum TakesPlaceMode 
{
 HIGHEST_TAKES_PLACE("HIGHEST"),
 LOWEST_TAKES_PLACE("LOWEST"),
 LATEST_TAKES_PLACE("LATEST");
 private final String text;
 TakesPlaceMode(String text)
 {
  this.text = text;
 }
 public String toString()
 {
  return text;
 }
}
