/*
 * Single-method callback invoked with an arbitrary object on dismiss.
 */
package com.obrilin.quhecha.view.wheel.listener;

public abstract interface OnDismissListener
{
  public abstract void onDismiss(Object object);
}
