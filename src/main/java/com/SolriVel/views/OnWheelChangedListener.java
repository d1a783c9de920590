/*
 * Callback that receives a wheel view and two integer values when the wheel changes.
 */
package com.SolriVel.views;

public abstract interface OnWheelChangedListener {
    public abstract void onChanged(WheelView paramWheelView, int paramInt1, int paramInt2);
}
