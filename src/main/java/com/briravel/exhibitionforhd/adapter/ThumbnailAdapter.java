/*
 * Pages a grid of exhibition thumbnails: each page of the outer pager holds a GridView built from
 * one inner list of DataInner. The grid adapter inflates one cell per item and tags its ImageView
 * with the item's cover URL, but it sets no image. Images are loaded from the grid's scroll
 * callback, which finds each visible cell by that tag and hands it to loadImage. Tapping a cell
 * opens ParticularsActivity with that item.
 */
package com.briravel.exhibitionforhd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.briravel.exhibitionforhd.ParticularsActivity;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.utils.AsyncBitmapLoader;

import java.util.List;

public class ThumbnailAdapter extends PagerAdapter {
	Context context;
	/**
	 * One inner list per pager page; the outer size is the page count.
	 */
	List<List<DataInner>> list;
	private AsyncBitmapLoader asyncImageLoader;

	float xDistance = 0.0f;
	float yDistance = 0.0f;
	float xLast = 0.0f;
	float yLast = 0.0f;
	
	public ThumbnailAdapter(Context context, List<List<DataInner>> list) {
		this.context = context;
		this.list = list;

		asyncImageLoader = new AsyncBitmapLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {

		View convertView = LayoutInflater.from(context).inflate(R.layout.thumbnail_item, null);
		GridView gv = (GridView) convertView.findViewById(R.id.gv_lib_thumbnail);
		// Each page's grid gets its own cell adapter, and that adapter registers itself as the
		// grid's scroll listener.
		gv.setAdapter(new GVThunbnailAdapter(list.get(position), gv));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ParticularsActivity.class);
				DataInner fi = (DataInner) parent.getAdapter().getItem(position);
				// The flag lets startActivity work from a context that is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("data", fi);
				context.startActivity(intent);
				
			}
		});

		
		// destroyItem removes the page again.
		container.addView(convertView);

		return convertView;
	}

	// 图片异步加载
	private void loadImage(ImageView view, String url) {
		// The callback sets the bitmap on the view it receives, not on the view passed in here.
		// The 100 is passed to AsyncBitmapLoader as is.
		Bitmap cachedImage = asyncImageLoader.loadBitmap(view, 100, url, new AsyncBitmapLoader.ImageCallBack() {

			@Override
			public void imageLoad(ImageView view, Bitmap drawable) {
				view.setBackgroundDrawable(new BitmapDrawable(drawable));
			}
		});
		if (null == cachedImage) {
			System.out.println(cachedImage + "!!!!!!!!!!!!!!!!!!!!!");
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(cachedImage));
		}
	}

	/**
	 * Cell adapter for one page's grid; it also loads images for the cells in view as the grid
	 * scrolls.
	 */
	public class GVThunbnailAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
		List<DataInner> dataList;
		GridView gv;

		public GVThunbnailAdapter(List<DataInner> datalList, GridView gv) {
			this.dataList = datalList;
			this.gv = gv;
			gv.setOnScrollListener(this);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item has id 0, so ids cannot tell items apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so a new cell is inflated on every call.
			View view = LayoutInflater.from(context).inflate(R.layout.thumbnail_item_item, null);
			// The tag set below, the cover URL, is the key onScroll uses to find this ImageView
			// again.
			ImageView iv = (ImageView) view.findViewById(R.id.iv_thumbnail_item_item);
			// 给每个图片添加tag
			iv.setTag(dataList.get(position).getExpo_cover());

			return view;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The loop covers the visible window only, as only its rows have views to find.
			// Items that share a cover URL share a tag, so only the first matching view is found.
			if (visibleItemCount > 0) {
				// For example, with firstVisibleItem 4 and visibleItemCount 6 the loop covers
				// items 4 to 9.
				for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
					// 通过tag查找
					ImageView iv = (ImageView) gv.findViewWithTag(dataList.get(i).getExpo_cover());
					loadImage(iv, dataList.get(i).getExpo_cover());
				}
			}
		}

		/**
		 * Scroll state changes are not used; loading follows onScroll only.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}

}
