/*
 * Lists downloads from myApplication.freeList; each row shows a name, a progress bar, a pause
 * button and a delete button. The activity registers as DownloadService's progress listener.
 * onProgress updates one row's bar in place through the progressbars map, keyed by DataInner id.
 * Completion, refresh and failure each post to handler, which redraws the whole list. Pausing sets
 * the entry's state and passes its id to the Updating infpdDownZT callback; resuming hands the
 * entry back to msgService.startDownLoad.
 */
package com.briravel.exhibitionforhd.my;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.model.DownloadInner;
import com.briravel.exhibitionforhd.sql.DBHelper;
import com.briravel.exhibitionforhd.sql.FirmwareDaoImpl;
import com.briravel.exhibitionforhd.utils.AsyncDownLoader;
import com.briravel.exhibitionforhd.utils.DownloadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownListActivity extends Activity implements DownloadService.OnProgressListener {
	ListView downList;

	private DownloadService msgService;

	private List<DownloadInner> downs = new ArrayList<DownloadInner>();

	/**
	 * Maps a DataInner id to the bar last bound for that id. Rows are rebuilt on every redraw, so
	 * each getView call overwrites the entry, and onComplete removes it.
	 */
	private Map<Integer, ProgressBar> progressbars = new HashMap<Integer, ProgressBar>();

	DownListAdapter adapter;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_list);

		downList = (ListView) findViewById(R.id.lv_down);

		MyApplication myApplication = (MyApplication) getApplication();
		msgService = myApplication.msgService;
		msgService.setOnProgressListener(this);

		// downs now refers to the application's freeList itself, so removing an entry from
		// freeList in the delete handler also lowers getCount.
		downs = myApplication.freeList;
		System.out.println("DownListActivity:" + downs);

		adapter = new DownListAdapter();
		downList.setAdapter(adapter);
	}

	public class DownListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downs.size();
		}

		@Override
		public Object getItem(int position) {
			return downs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view is ignored, so each redraw
			// creates a new ViewHolder and new listeners.
			view = LayoutInflater.from(DownListActivity.this).inflate(R.layout.xiazaiitem, null);
			ViewHolder holder = new ViewHolder();
			holder.bookname = (TextView) view
					.findViewById(R.id.tv_xiazaibookname);
			holder.xiazaijindu = (ProgressBar) view
					.findViewById(R.id.pb_xiazai);
			holder.pause = (Button) view.findViewById(R.id.bt_zanting);

			ImageView shanchu = (ImageView) view
					.findViewById(R.id.im_shanchu_down);
			shanchu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Delete runs in this order: mark the entry PAUSE, delete its FIRMWARE row by
					// id, delete the file named by expo_name, then remove the entry from freeList
					// and redraw.
					downs.get(position).isPause = DownloadInner.PAUSE;
					DBHelper helper = new DBHelper(DownListActivity.this);
					System.out.println("打开数据库----------");
					SQLiteDatabase db = helper.getWritableDatabase();
					FirmwareDaoImpl fdip = new FirmwareDaoImpl();
					fdip.delete(db, "FIRMWARE", downs.get(position)
							.getDataInner().getId());
					db.close();
					helper.close();

					// If deleting the file fails, the error is only printed, so the list entry is
					// still removed.
					try {
						AsyncDownLoader.deletFile(downs.get(position)
								.getDataInner().getExpo_name());
					} catch (Exception e) {
						e.printStackTrace();
					}
					MyApplication myApplication = (MyApplication) getApplication();
					myApplication.freeList.remove(downs.get(position));
					notifyDataSetChanged();
				}
			});
			if (downs.get(position).getPause() == DownloadInner.START) {
				holder.pause.setBackgroundResource(R.drawable.zanting);
			} else {
				holder.pause.setBackgroundResource(R.drawable.kaishi);
			}
			// Rows whose progress has reached MAX_PROGRESS get no pause listener. For example, 99
			// of 100 gets one and 100 of 100 does not. A fresh entry, with progress 1 and max 0,
			// also gets none.
			if (downs.get(position).getProgress() < downs.get(position)
					.getMAX_PROGRESS()) {
				holder.pause.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (downs.get(position).getPause() == DownloadInner.START) {
							downs.get(position).setPause(DownloadInner.PAUSE);
							MyApplication application = (MyApplication) getApplication();
							// This callback may be unset, so it is called only when present and is
							// given the entry's id.
							if (application.updating.infpdDownZT != null) {
								application.updating.infpdDownZT
										.Callback(downs.get(position)
												.getDataInner().getId());
							}
							holder.pause.setBackgroundResource(R.drawable.kaishi);
						} else if (downs.get(position).getPause() == DownloadInner.PAUSE) {
							downs.get(position).setPause(DownloadInner.START);
							holder.pause.setBackgroundResource(R.drawable.zanting);
							msgService.startDownLoad(downs.get(position));
						}

					}
				});

			}
			view.setTag(holder);
			// The max is set before the progress because ProgressBar clamps the progress to the
			// current max.
			holder.xiazaijindu.setMax(downs.get(position).getMAX_PROGRESS());
			holder.xiazaijindu.setProgress(downs.get(position).getProgress());

			holder.bookname.setText(downs.get(position).getDataInner()
					.getExpo_name());
			// Registering the bar here lets onProgress move it without redrawing the whole list.
			progressbars.put(downs.get(position).getDataInner().getId(),
					holder.xiazaijindu);
			return view;
		}
	}

	@Override
	public void onProgress(int progress, int max, int ID) {
		// Ids that were never bound in getView, or were already removed by onComplete, find no bar
		// and are skipped.
		ProgressBar pbar = progressbars.get(ID);
		if (pbar != null) {
			pbar.setMax(max);
			pbar.setProgress(progress);
		}
	}

	@Override
	public void onComplete(int ID, DownloadInner down) {
		// The bar is dropped before the redraw, so later progress for this id is ignored until
		// getView binds a new bar.
		progressbars.remove(ID);
		Message message = handler.obtainMessage(0);
		handler.sendMessage(message);
	}

	@Override
	public void onRefresh() {
		Message message = handler.obtainMessage(0);
		handler.sendMessage(message);
	}

	@Override
	public void onFailed() {
		Message message = handler.obtainMessage(0);
		handler.sendMessage(message);
	}

	static class ViewHolder {
		TextView bookname;
		ProgressBar xiazaijindu;
		Button pause, kaishi;
	}
}
