/*
 * A horizontal row of ImageViews used as page dots. setCount rebuilds the row, and setIndex only
 * repaints the dots setCount created.
 */
package com.briravel.exhibitionforhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briravel.exhibitionforhd.R;

/**
 * 页码指示点: a row of dots, the current one full_dot and the others empty_dot.
 */
public class IndicationDotList extends LinearLayout {

	public IndicationDotList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Shows n dots, the first one full (a new pager adapter starts at page 0). */
	public void setCount(int n) {
		removeAllViews();
		// 4 dp in pixels, for example 8 px on each side at density 2.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < n; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
		setIndex(0);
	}

	/** Dot i full, the rest empty. */
	public void setIndex(int index) {
		// An index outside 0..n-1 leaves every dot empty; with no dots the loop does nothing.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(
					i == index ? R.drawable.full_dot : R.drawable.empty_dot);
		}
	}
}
