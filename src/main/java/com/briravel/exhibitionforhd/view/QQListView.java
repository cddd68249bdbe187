/*
 * Draws a floating group header over an ExpandableListView. Layout and every scroll call
 * updateHeader, which finds the group of the first visible row. When that group changes,
 * updateHeader asks the adapter to fill the header and re-measures it with the specs saved in
 * onMeasure, then places it. dispatchDraw then paints the header over the rows. The view listens
 * to its own scrolling, so a later setOnScrollListener from outside would stop the header from
 * following.
 */
package com.briravel.exhibitionforhd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组列表 with a pinned group header: the header shows the group of the first visible row and is
 * pushed up as the next group's row reaches it. The adapter fills it through HeaderAdapter.
 */
public class QQListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/** Implemented by the adapter: fill the header with the group's name. */
	public interface HeaderAdapter {
		void configureHeader(View header, int groupPosition);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	/**
	 * -1 means no group is bound yet, so the next update always configures the header.
	 */
	private int mHeaderGroup = -1;
	/**
	 * The specs from the last onMeasure, reused when the header's text changes between layouts.
	 */
	private int mWidthSpec, mHeightSpec;

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/** 设置悬浮的组头 */
	public void setHeaderView(View view) {
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		mHeaderView = view;
		// A new header view must be bound again even if the group has not changed.
		mHeaderGroup = -1;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidthSpec = widthMeasureSpec;
		mHeightSpec = heightMeasureSpec;
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateHeader(getFirstVisiblePosition());
	}

	/** Picks the group of the first visible row and places the header. */
	private void updateHeader(int firstVisible) {
		mHeaderVisible = false;
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (mHeaderView == null || adapter == null || getChildCount() == 0) {
			return;
		}
		long packed = getExpandableListPosition(firstVisible);
		int group = getPackedPositionGroup(packed);
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL || group < 0) {
			return;
		}
		if (group != mHeaderGroup) {
			if (adapter instanceof HeaderAdapter) {
				((HeaderAdapter) adapter).configureHeader(mHeaderView, group);
			}
			mHeaderGroup = group;
			// The header is not a child, so its new text is measured here
			measureChild(mHeaderView, mWidthSpec, mHeightSpec);
		}
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		// 下一组的行顶上来时把头推上去
		if (group + 1 < adapter.getGroupCount()) {
			int next = getFlatListPosition(getPackedPositionForGroup(group + 1));
			// The flat position minus the first visible position is the child index. A row off
			// screen gives null, and the header stays at 0.
			View nextRow = getChildAt(next - firstVisible);
			if (nextRow != null && nextRow.getTop() < height) {
				// For example, a header height of 40 and a next-row top of 25 give y = -15, so the
				// header's bottom sits on that row.
				y = nextRow.getTop() - height;
			}
		}
		mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + height);
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			canvas.save();
			// The header is not attached, so it is drawn by hand at the place updateHeader gave
			// it.
			canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		updateHeader(firstVisibleItem);
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
