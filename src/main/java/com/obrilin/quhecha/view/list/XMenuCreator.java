/*
 * Callback interface whose single method receives an XMenu to build.
 */
package com.obrilin.quhecha.view.list;

public abstract interface XMenuCreator
{
  public abstract void create(XMenu menu);
}
