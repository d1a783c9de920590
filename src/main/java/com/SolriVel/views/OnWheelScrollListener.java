/*
 * Callbacks that mark the start and the end of a wheel's scrolling.
 */
package com.SolriVel.views;

public abstract interface OnWheelScrollListener
{
  public abstract void onScrollingFinished(WheelView wheel);
  
  public abstract void onScrollingStarted(WheelView wheel);
}
