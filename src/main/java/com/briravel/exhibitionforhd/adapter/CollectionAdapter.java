/*
 * Fills the collection grid with one cell per DataInner: its name, its cover image and a checkbox
 * used in selection mode. The checkbox shows only while isXuanze is true. Ticking it writes the
 * choice straight into the matching DataInner in the shared list, so code holding that list reads
 * the selection from it. Cell minimum height comes from the GridViewBook passed in.
 */
package com.briravel.exhibitionforhd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.utils.AsyncBitmapLoader;
import com.briravel.exhibitionforhd.utils.MyUtils;
import com.briravel.exhibitionforhd.view.GridViewBook;

import java.util.List;

/**
 * 我的收藏页面GridView的适配器
 */
public class CollectionAdapter extends BaseAdapter{
	private Context context;
	private List<DataInner> list;
	private AsyncBitmapLoader asyncImageLoader;
	/**
	 * Selection mode flag. getView reads it, so a change shows only in cells built afterwards.
	 */
	public boolean isXuanze=false;
	GridViewBook myView;
	public CollectionAdapter(Context context, List<DataInner> list,GridViewBook myView) {
		this.context = context;
		this.list = list;
		this.myView=myView;
		asyncImageLoader = new AsyncBitmapLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy of the position, so the checkbox listener updates the item this cell was
		// built for.
		final int id=position;
		ImageView imview;
		RelativeLayout ly;
		TextView name;
		CheckBox biaoji;
		System.out.println(position);
        // The recycled view is ignored and a new cell is inflated on every call, so an old
        // listener is never left on a view shown for another item.
        convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, null);  
        imview=(ImageView) convertView.findViewById(R.id.image_shoucang);
        ly=(RelativeLayout) convertView.findViewById(R.id.ly_shoucangbg);
        name=(TextView) convertView.findViewById(R.id.tv_shoucangname);
        biaoji=(CheckBox) convertView.findViewById(R.id.im_biaoji);
        // This runs before the listener is attached, so the box shows the item's choice without
        // changing it.
        biaoji.setChecked(list.get(position).getChoice());
        if(isXuanze){
        	biaoji.setVisibility(View.VISIBLE);
        }else{
        	biaoji.setVisibility(View.GONE);
        }
        
        biaoji.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					list.get(id).setChoice(true);
					// The toast shows the position, e.g. "选中了：3" when the fourth item is ticked.
					MyUtils.ToastWarn(context,"选中了："+id,Toast.LENGTH_SHORT);
				}else{
					list.get(id).setChoice(false);
					MyUtils.ToastWarn(context,"取消了："+id,Toast.LENGTH_SHORT);
				}
			}
		});
        ly.setMinimumHeight(myView.getImgHeitg());
        name.setText(list.get(position).getExpo_name());
        convertView.invalidate();
        
        loadImage(imview, list.get(position).getExpo_cover());
        return convertView;  
	}
	

	/** 加载网络图片 */
	private void loadImage(ImageView imageView, String url) {
		// A bitmap returned now is set as the background; a null result leaves the background
		// unset until the callback sets it.
		Bitmap loadDrawable = asyncImageLoader.loadBitmap(imageView, 50, url,
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap drawable) {
						imageView.setBackgroundDrawable(new BitmapDrawable(
								drawable));
					}
				});
		if (loadDrawable == null) {
			System.out.println(loadDrawable + "!!!!!!!!!!!!!!!!!!!!!");
		} else {
			imageView.setBackgroundDrawable(new BitmapDrawable(loadDrawable));
		}
	}

}
