/*
 * Builds the pages of the weekly exhibition pager, one page per DataInner, in one of three layouts
 * picked by yangshi. Style 0 shows a cover image, style 1 the curator name, text and picture, and
 * style 2 the preface text. Both scrolling layouts get the outer ScrollView passed to the
 * constructor. Tapping a page opens ParticularsActivity with that page's item. The style must be
 * set with setYangshi before the pager asks for pages, because instantiateItem reads it each time
 * it builds one.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briravel.exhibitionforhd.ParticularsActivity;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.utils.AsyncBitmapLoader;
import com.briravel.exhibitionforhd.utils.MyUtils;
import com.briravel.exhibitionforhd.view.InnerScrollView;

import java.util.List;

public class ShouyePageAdapter extends PagerAdapter {
	Context context;
	List<DataInner> list;
	private AsyncBitmapLoader asyncImageLoader;
	ScrollView parentScrollView;
	/**
	 * Layout style read by instantiateItem; it stays 0 unless setYangshi is called.
	 */
	private int yangshi = 0;

	public ShouyePageAdapter(Context context, List<DataInner> list, ScrollView parentScrollView) {
		this.context = context;
		this.list = list;
		this.asyncImageLoader = new AsyncBitmapLoader();
		this.parentScrollView = parentScrollView;
	}

	public void setYangshi(int yangshi) {
		this.yangshi = yangshi;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so a page and its key
		// are the same object.
		return view == object;
	}

	/**
	 * Removes the page the pager gives up, so only the pages it holds stay in the container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		View view = null;
		switch (yangshi) {
		case 0:
			view = LayoutInflater.from(context).inflate(R.layout.first_jianjie_item, null);
			ImageView iv_jianjie_cover = (ImageView) view.findViewById(R.id.iv_jianjie_cover);
			loadImage(iv_jianjie_cover, list.get(position).getExpo_cover());
			break;

		case 1:
			view = LayoutInflater.from(context).inflate(R.layout.first_cezhanren_item, null);
			TextView tv_cezhanren_name = (TextView) view.findViewById(R.id.tv_cezhanren_name);
			TextView tv_cezhanren_ziliao = (TextView) view.findViewById(R.id.tv_cezhanren_ziliao);
			InnerScrollView sv_cezhanren = (InnerScrollView) view.findViewById(R.id.sv_cezhanren);
			// Every page built in style 1 or 2 gets the same outer ScrollView from the
			// constructor.
			sv_cezhanren.parentScrollView = parentScrollView;
			ImageView iv_cezhanren = (ImageView) view.findViewById(R.id.iv_cezhanren);
			tv_cezhanren_name.setText("策展人：" + list.get(position).getExpo_people());
			tv_cezhanren_ziliao.setText(MyUtils.isNull(list.get(position).getP_c_content()));
			// The picture depends on the text field: when the content holds the literal text
			// "null", no picture request is made.
			if (!list.get(position).getP_c_content().equals("null")) {
				loadImage(iv_cezhanren, list.get(position).getExpo_p_cover());
			}
			break;
		case 2:
			view = LayoutInflater.from(context).inflate(R.layout.first_qianyan_item, null);
			TextView tv_qianyan = (TextView) view.findViewById(R.id.tv_qianyan);
			tv_qianyan.setText(MyUtils.isNull(list.get(position).getPreface()));
			InnerScrollView isv_qianyan = (InnerScrollView) view.findViewById(R.id.isv_qianyan);
			isv_qianyan.parentScrollView = parentScrollView;
			break;
		default:
			break;
		}

		// position is final so that the listener, which runs later, sends the item this page was
		// built for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ParticularsActivity.class);
				intent.putExtra("data", list.get(position));
				context.startActivity(intent);

			}
		});
		// The page is added here and removed again by destroyItem when the pager drops it.
		container.addView(view);
		return view;
	}

	// 图片异步加载
	private void loadImage(final ImageView view, String url) {
		// 50 is passed to AsyncBitmapLoader as is, along with the URL; when the callback is
		// called, it sets the bitmap as this view's background.
		Bitmap cachedImage = asyncImageLoader.loadBitmap(view, 50, url, new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap drawable) {
				view.setBackgroundDrawable(new BitmapDrawable(drawable));
			}
		});
		// When null comes back, nothing is set here and the background is left to the callback.
		if (null == cachedImage) {
			System.out.println(cachedImage + "!!!!!!!!!!!!!!!!!!!!!");
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(cachedImage));
		}
	}
}
