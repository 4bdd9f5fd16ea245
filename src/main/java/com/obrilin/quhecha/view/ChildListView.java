/*
 * A ListView that measures itself to the height of all its rows instead of scrolling. All three
 * constructors call initialComponent, which turns off click and focus on the list itself.
 */
package com.obrilin.quhecha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ChildListView extends ListView {

	public ChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialComponent();
	}

	public ChildListView(Context context) {
		super(context);
		initialComponent();
	}

	public ChildListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialComponent();
	}

	private void initialComponent() {
		this.setClickable(false);
		this.setFocusable(false);
	}

	// Measure with an unbounded height so all rows show when nested in a scroll view
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the size bits that a MeasureSpec keeps below its two mode
		// bits. AT_MOST lets the list take the full height of its rows up to that cap.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
