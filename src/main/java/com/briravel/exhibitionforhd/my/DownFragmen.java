/*
 * Shows books that have already been downloaded, loaded through a callback from
 * DBgongju.queryCollect for "download". That callback stores the list in
 * myApplication.alreadyDown, builds the adapter and posts to handler1, so setAdapter runs through
 * a handler. In browse mode a tap opens YuelanLianhuanhua with the book in "yuelan" and "locality"
 * set to true; in select mode it toggles the row's checkbox, and a long press switches between the
 * two modes. Progress and delete events from DownloadService, plus the Updating down callback, all
 * post to handler, which redraws once the adapter exists.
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
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.YuelanLianhuanhua;
import com.briravel.exhibitionforhd.adapter.CollectionAdapter;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.DownloadInner;
import com.briravel.exhibitionforhd.sql.DBgongju;
import com.briravel.exhibitionforhd.utils.DownloadService;
import com.briravel.exhibitionforhd.utils.Updating;
import com.briravel.exhibitionforhd.view.GridViewBook;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载书籍
 * 
 *
 */
public class DownFragmen extends Fragment implements DownloadService.OnYiDownListener {
	private View view;
	private List<DataInner> frees = new ArrayList<DataInner>();
	GridViewBook myView;

	/**
	 * Assigned only inside the queryCollect callback. Both listeners read it, so they rely on that
	 * callback having run; the handler skips the refresh until then.
	 */
	CollectionAdapter adapter1;

	private DownloadService msgService;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (adapter1 != null)
				adapter1.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_fragment_down_activity, null);

		final MyApplication myApplication = (MyApplication) getActivity()
				.getApplication();

		myView = (GridViewBook) view.findViewById(R.id.mygv_down);

		myView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter1.isXuanze) {
					CheckBox biaoji = (CheckBox) view
							.findViewById(R.id.im_biaoji);
					if (biaoji.isChecked()) {
						biaoji.setChecked(false);
					} else {
						biaoji.setChecked(true);
					}

				} else {

					Intent intent = new Intent(view.getContext(),
							YuelanLianhuanhua.class);
					DataInner fi = (DataInner) parent.getAdapter().getItem(
							position);
					intent.putExtra("yuelan", fi);
					intent.putExtra("locality", true);
					startActivity(intent);
				}

			}
		});
		myView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (!adapter1.isXuanze) {
					adapter1.isXuanze = true;
				} else {
					adapter1.isXuanze = false;
				}
				Message message = handler.obtainMessage(0);
				handler.sendMessage(message);

				return true;
			}

		});

		// msgService comes from the application, so it must exist there before this view is
		// created; onDestroyView reads it again.
		msgService = myApplication.msgService;
		// The service keeps a single onYiDownListener field, so registering here replaces any
		// earlier listener.
		msgService.setOnYiDownListener(this);
		myApplication.updating.setDownCallback(new Updating.InfUpdating() {
			@Override
			public void Callback(int id) {
				handler.sendMessage(handler.obtainMessage(0));
			}
		});

		DBgongju gongju1 = new DBgongju();

		gongju1.queryCollect(getActivity(), "download",
				new DBgongju.Inthuidiao() {
					@Override
					public void huidiao(List<DataInner> list) {
						// The shared alreadyDown list is replaced by the query result, the same
						// list that is handed to the adapter.
						myApplication.alreadyDown = list;
						adapter1 = new CollectionAdapter(myApplication, list, myView);
						// The callback goes through handler1 instead of calling setAdapter here,
						// so the grid is changed only on the handler's thread.
						Message message1 = handler1.obtainMessage(0);
						handler1.sendMessage(message1);
					}
				});
		return view;
	}

	/** 在主线程中为列表设置适配器 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			myView.setAdapter(adapter1);
		}
	};

	@Override
	public void onProgress(int progress, DownloadInner down) {
		// The progress value and down are ignored; every progress tick redraws the whole grid.
		Message message = handler.obtainMessage(0);
		handler.sendMessage(message);
	}

	@Override
	public void ondelet() {
		Message message = handler.obtainMessage(0);
		handler.sendMessage(message);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The listener is cleared only if the service still points at this fragment, so a fragment
		// that registered later keeps its listener.
		if (msgService.onYiDownListener == this)
			msgService.setOnYiDownListener(null);
	}
}
