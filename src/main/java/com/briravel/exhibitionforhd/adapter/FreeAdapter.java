/*
 * Fills the free-reading grid with each DataInner's name and cover image. Cells are recycled
 * through a ViewHolder kept in the view's tag, so inflation and view lookups happen only for new
 * cells. The text and the image are reset on every call.
 */
package com.briravel.exhibitionforhd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.utils.AsyncBitmapLoader;

import java.util.List;

/**
 * 免费阅览画画页面GridView的适配器
 */
public class FreeAdapter extends BaseAdapter {

	private List<DataInner> list = null;
	private Context context = null;

	private AsyncBitmapLoader asyncImageLoader;

	public FreeAdapter(Context context, List<DataInner> list) {
		this.list = list;
		this.context = context;
		asyncImageLoader = new AsyncBitmapLoader();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new cell is inflated, and its child views looked up, only when the grid has no view to
		// recycle.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.free_item, null);
			holder = new ViewHolder();

			holder.image = (ImageView) convertView
					.findViewById(R.id.imageView_book);
			holder.textView_Free = (TextView) convertView
					.findViewById(R.id.textView_book);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DataInner datas = list.get(position);
		holder.textView_Free.setText(datas.getExpo_name());
		String url = datas.getExpo_cover();
		// Tags the image view with the cover address it was last asked to show.
		holder.image.setTag(url);

		System.out.println(holder.image + "++++++++++++++++++++" + url);
		loadImage(holder.image, url);

		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView textView_Free;
	}

	/** 加载网络图片 */
	private void loadImage(ImageView imageView, String url) {
		Bitmap loadDrawable = asyncImageLoader.loadBitmap(imageView, 50, url,
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap drawable) {
						imageView.setBackgroundDrawable(new BitmapDrawable(
								drawable));
					}
				});

		// A null result leaves the background as it was. On a recycled cell that can be the
		// previous item's cover until the callback replaces it.
		if (loadDrawable == null) {
			System.out.println(loadDrawable + "!!!!!!!!!!!!!!!!!!!!!");
		} else {
			imageView.setBackgroundDrawable(new BitmapDrawable(loadDrawable));
		}
	}
}
