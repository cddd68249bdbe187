/*
 * Static helpers for activity screens: fill the user header from the login state in Constant, show
 * toasts, progress and alert dialogs, reshape strings and URLs, and log out. The dialog helpers
 * build and show an AlertDialog at once and return nothing. Outcomes reach callers only through
 * listeners: either the AgainGain passed in, or the logout slot held by MyApplication's Updating
 * instance. Logout and setUserXinxi share the static Constant fields, so logout resets them before
 * notifying, and a listener can redraw the header from the cleared state.
 */
package com.briravel.exhibitionforhd.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravel.exhibitionforhd.Constant;
import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.model.UserInner;

public class MyUtils {
	/**
	 * The activity's layout must hold all three views or the setText calls fail; values are read
	 * from Constant, so call this again after login state changes.
	 */
	public static void setUserXinxi(final Activity context){
		TextView username=(TextView) context.findViewById(R.id.tv_yonghuming);
		TextView shenfen=(TextView) context.findViewById(R.id.tv_shenfen);
		ImageView biaoti=(ImageView) context.findViewById(R.id.im_shenfen);
		if(Constant.isRegister){
			username.setText(Constant.userXinxi.getUsername());
			shenfen.setText(Constant.userXinxi.getType());
			// A libid of 0 picks one icon and any other value picks the other; the guest branch
			// leaves the icon as it was.
			if(Constant.userXinxi.getLibid()==0){
				biaoti.setImageResource(R.drawable.hulianwangyonghu);
			}else{
				biaoti.setImageResource(R.drawable.tushuguanyonghu);
			}
		}else{
			username.setText("");
			shenfen.setText("游客");
		}
	}
	public static void ToastWarn(Context context,int message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	public static void ToastWarn(Context context,String message,int i){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The caller owns the returned dialog and must dismiss it; outside touches don't close it, but
	 * the back key still can.
	 */
	public static ProgressDialog ShowDialog(String message,Context context){
		ProgressDialog dialog=new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
	public static void showNetDialog(final Context context) {
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage("网络异常");
		builder.setTitle("提示");
		builder.setPositiveButton("设置网络", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(Settings.ACTION_SETTINGS);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Dismisses before calling back, so the callback can reload or show another dialog without
	 * this one still on screen.
	 */
	public static void againGain(Context context,final AgainGain listener){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage("网络异常！");
		builder.setTitle("提示");
		builder.setPositiveButton("重新加载", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.CallBack();
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	public interface AgainGain{
		public void CallBack();
	}
	/**
	 * 字符串为"null"时返回空串
	 * @param s
	 * @return
	 */
	public static String isNull(String s){
		if(s.equals("null")){
			s="";
		}
		return s;
	}
	/**
	 * Zero-pads num to three digits and puts it in place of every "001" in url, e.g. num 7 gives
	 * "007" and num 42 gives "042"; from 1000 up the loop adds no zeros.
	 */
	public static String getUrl(String url,int num){
		String s=String.valueOf(num);
		String t="";
		for(int i=0;i<3-s.length();i++){
			t=t+"0";
		}
		return url.replace("001",t+s);
	}
	public static void dengluDialog(Context context,String message) {
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	public static void zhuxiao(final Activity context,final SharedPreferences sp,final MyApplication myApplication){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage("确定要注销?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.setPositiveButton("确定", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the static login state first so the listener below sees a logged-out
				// user; commit writes the removal synchronously.
				Constant.isRegister=false;
				Constant.userXinxi=new UserInner();
				Editor editor=sp.edit();
				editor.remove("user");
				editor.commit();
				dialog.dismiss();
				// Needs a listener set through setInfpdZhuxiao; the 0 carries no other data.
				myApplication.updating.infpdZuxiao.Callback(0);
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
