/*
 * Single-method callback given the index of the selected item.
 */
package com.obrilin.quhecha.view.wheel.listener;

public abstract interface OnItemSelectedListener
{
  public abstract void onItemSelected(int index);
}
