/*
 * Callback that receives the wheel and the index of a clicked item.
 */
package com.SolriVel.views;

public abstract interface OnWheelClickedListener {
    public abstract void onItemClicked(WheelView wheel, int itemIndex);
}
