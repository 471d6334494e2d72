/*
 * Single-method callback contract that receives one TextLine and returns nothing.
 */
package com.zf.font;

public interface RowRegenerator {
  public void regenerateRow(TextLine row);
}
