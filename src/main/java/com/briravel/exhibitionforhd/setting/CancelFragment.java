/*
 * Shows a single confirm button that, when pressed, passes the host activity, the "Exhibition"
 * shared preferences and the MyApplication instance to MyUtils.zhuxiao, which does all the work.
 */
package com.briravel.exhibitionforhd.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.utils.MyUtils;

public class CancelFragment extends Fragment {
	private View view;
	SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.interner_user, null);
		sp = getActivity().getSharedPreferences("Exhibition",
				Context.MODE_PRIVATE);

		Button zhuxiao = (Button) view.findViewById(R.id.bt_zhuxiao_ok);
		zhuxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The application is looked up at click time, so the fragment must still be
				// attached to an activity when the button is pressed.
				MyApplication myApplication = (MyApplication) getActivity()
						.getApplication();
				MyUtils.zhuxiao(getActivity(), sp, myApplication);
			}
		});

		return view;
	}

}
