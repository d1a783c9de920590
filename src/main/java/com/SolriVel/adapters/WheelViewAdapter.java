/*
 * Declares the contract a wheel view uses to fetch item views by index, an empty placeholder view,
 * the item count, and data-change observer registration.
 */
package com.SolriVel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter
{
  public abstract View getEmptyItem(View view, ViewGroup viewGroup);
  
  public abstract View getItem(int index, View convertView, ViewGroup parent);
  
  public abstract int getItemsCount();
  
  public abstract void registerDataSetObserver(DataSetObserver observer);
  
  public abstract void unregisterDataSetObserver(DataSetObserver observer);
}
