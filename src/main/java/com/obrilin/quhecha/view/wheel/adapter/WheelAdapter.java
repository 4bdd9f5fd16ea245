/*
 * Item source for a wheel: item count, item at an index, and the index of an item.
 */
package com.obrilin.quhecha.view.wheel.adapter;

public abstract interface WheelAdapter<T>
{
  public abstract int getItemsCount();

  public abstract T getItem(int index);

  public abstract int indexOf(T item);
}
