/*
 * Shows the static about page: the fragment only inflates a layout and keeps the resulting view.
 */
package com.briravel.exhibitionforhd.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briravel.exhibitionforhd.R;

// 关于我们
public class AbortFragment extends Fragment {
	private View view;

	/**
	 * Inflating with a null root ignores the root's own layout_ attributes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The three texts (abort1–abort3) come from the layout itself.
		view = inflater.inflate(R.layout.abort, null);
		return view;
	}

}
