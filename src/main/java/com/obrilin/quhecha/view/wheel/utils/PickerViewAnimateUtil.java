/*
 * Maps a gravity and a direction to an animation resource id; only Gravity.BOTTOM has one,
 * anything else gives -1.
 */
package com.obrilin.quhecha.view.wheel.utils;

import android.view.Gravity;

import com.obrilin.quhecha.R;

public class PickerViewAnimateUtil
{
  private static final int INVALID = -1;

  public static int getAnimationResource(int gravity, boolean isInAnimation)
  {
    switch (gravity)
    {
    // Any other gravity falls through to INVALID.
    case Gravity.BOTTOM:
      // An in-animation gets slide_in_bottom and an out-animation gets slide_out_bottom.
      return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
    }
    return INVALID;
  }
}
