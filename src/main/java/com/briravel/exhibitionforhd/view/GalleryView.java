/*
 * A Gallery whose children are scaled around their centres by a factor the ImageAdapter gives for
 * their distance from the middle. The factor is interpolated between neighbouring slots.
 */
package com.briravel.exhibitionforhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.briravel.exhibitionforhd.adapter.ImageAdapter;

/**
 * 3D画廊: each item is drawn smaller with its distance from the centre, by
 * ImageAdapter.getScale. Gallery already enables static transformations.
 */
public class GalleryView extends Gallery {

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		// Other adapters get no scaling, and so do unmeasured children, whose width 0 would divide
		// by zero below.
		if (!(getAdapter() instanceof ImageAdapter) || child.getWidth() == 0) {
			return true;
		}
		ImageAdapter adapter = (ImageAdapter) getAdapter();
		int centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCentre = child.getLeft() + child.getWidth() / 2;
		// 偏移量(以子项宽度计), interpolated between whole steps so scrolling is smooth
		float offset = (childCentre - centre) / (float) child.getWidth();
		// floor is used rather than an int cast so that negative offsets work. For example, -1.25
		// gives step -2 and f 0.75, blending getScale(-2) at 0.25 with getScale(-1) at 0.75.
		int step = (int) Math.floor(offset);
		float f = offset - step;
		boolean focused = child == getSelectedView();
		float scale = adapter.getScale(focused, step) * (1 - f)
				+ adapter.getScale(focused, step + 1) * f;
		t.getMatrix().setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
