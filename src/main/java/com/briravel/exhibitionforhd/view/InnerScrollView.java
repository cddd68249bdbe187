/*
 * Handles nested vertical scrolling. On every touch event the inner view asks canScrollVertically
 * in the drag's direction and decides whether the outer ScrollView may intercept. It gives the
 * outer view back its interception when the finger lifts.
 */
package com.briravel.exhibitionforhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView inside a pager page inside the home page's ScrollView: while it can still scroll in
 * the drag's direction it keeps parentScrollView from taking the touch.
 */
public class InnerScrollView extends ScrollView {
	/** 外层ScrollView, set by ShouyePageAdapter; may be null. */
	public ScrollView parentScrollView;
	/**
	 * The Y of the previous event, used to tell the direction of each move.
	 */
	private float lastY;

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// After super: ScrollView itself asks its parents to keep off once it drags, this decides
		boolean handled = super.dispatchTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// Direction unknown yet: hold the touch if this view can scroll at all
			setParentScrollAble(!canScrollVertically(1) && !canScrollVertically(-1));
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (y != lastY) {
				// Finger up (y decreasing) scrolls the content down
				int direction = y < lastY ? 1 : -1;
				// For example, at the top of the content with the finger moving down, direction is
				// -1 and nothing can scroll up, so the outer view may take over.
				setParentScrollAble(!canScrollVertically(direction));
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Each gesture ends by giving the outer view back its interception.
			setParentScrollAble(true);
			break;
		default:
			break;
		}
		return handled;
	}

	/** 是否让外层ScrollView拦截触摸 */
	private void setParentScrollAble(boolean able) {
		if (parentScrollView != null) {
			parentScrollView.requestDisallowInterceptTouchEvent(!able);
		}
	}
}
