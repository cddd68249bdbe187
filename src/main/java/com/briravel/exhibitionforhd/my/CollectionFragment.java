/*
 * Shows the application's shared collection list in a grid that switches between browse and select
 * mode. In browse mode a tap opens ParticularsActivity with the tapped DataInner in the "data"
 * extra; in select mode a tap only toggles the row's checkbox. A long press flips the adapter's
 * isXuanze flag and posts a message, so the grid redraws through the handler. A callback
 * registered with the application's Updating object starts the same redraw when the collection
 * changes elsewhere.
 */
package com.briravel.exhibitionforhd.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.ParticularsActivity;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.adapter.CollectionAdapter;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.utils.Updating;
import com.briravel.exhibitionforhd.view.GridViewBook;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends Fragment {
	private View view;
	GridViewBook gv_collection;
	List<DataInner> frees = new ArrayList<DataInner>();

	CollectionAdapter adapter;
	/**
	 * Every message, whatever its what value, only tells the adapter to redraw, and it runs on the
	 * thread that created this fragment's handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_fragment_activity, null);

		final MyApplication myApplication = (MyApplication) getActivity()
				.getApplication();

		gv_collection = (GridViewBook) view.findViewById(R.id.mygv_shoucang);
		// The adapter is built over the application's collection list, the list that the Updating
		// callback below asks to redraw.
		adapter = new CollectionAdapter(getActivity(),
				myApplication.collection, gv_collection);
		gv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter.isXuanze) {
					CheckBox biaoji = (CheckBox) view
							.findViewById(R.id.im_biaoji);

					if (biaoji.isChecked()) {
						biaoji.setChecked(false);

					} else {
						biaoji.setChecked(true);
					}

				} else {

					Intent intent = new Intent(view.getContext(),
							ParticularsActivity.class);
					DataInner fi = (DataInner) parent.getAdapter().getItem(
							position);
					intent.putExtra("data", fi);
					startActivity(intent);
				}

			}
		});
		gv_collection
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {

						// Each long press toggles the mode, so two long presses return to browse
						// mode; returning true stops a plain click from also firing.
						if (!adapter.isXuanze) {
							adapter.isXuanze = true;
						} else {
							adapter.isXuanze = false;
						}
						Message message = handler.obtainMessage(0);
						handler.sendMessage(message);

						return true;
					}

				});
		gv_collection.setAdapter(adapter);
		// The id argument is ignored, so any update redraws the whole grid through the handler.
		myApplication.updating.setCollection(new Updating.InfUpdating() {
			@Override
			public void Callback(int id) {
				System.out.println("刷新了，，，，");
				Message message = handler.obtainMessage(0);
				handler.sendMessage(message);
			}
		});
		return view;
	}

}
