/*
 * Supplies wheel items as strings by index, along with their count and a maximum length.
 */
package com.SolriVel.views;

public abstract interface WheelAdapter
{
  public abstract String getItem(int index);
  
  public abstract int getItemsCount();

  public abstract int getMaximumLength();
}
