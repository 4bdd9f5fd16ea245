/*
 * A Switch subclass with no added behavior; both constructors only pass their arguments on to
 * Switch.
 */
package com.obrilin.quhecha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关（设置页的接收消息、省流量）
 */
public class MySwitch extends Switch {

    public MySwitch(Context context) {
        super(context);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
