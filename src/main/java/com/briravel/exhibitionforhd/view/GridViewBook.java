/*
 * A GridView that reports the cover height its cells should use, derived from the column width.
 */
package com.briravel.exhibitionforhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 书架GridView (collection and downloaded books): gives each cell's cover height.
 */
public class GridViewBook extends GridView {

	public GridViewBook(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Cover height for a portrait (3:4) cover from the column width. */
	public int getImgHeitg() {
		int width = getColumnWidth();
		// Before the first measure the column width is not known yet
		if (width <= 0) {
			width = getRequestedColumnWidth();
		}
		// For example, a 150 px column gives 200 px, and a negative width gives 0.
		return Math.max(0, width) * 4 / 3;
	}
}
