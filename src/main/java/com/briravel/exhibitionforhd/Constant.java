/*
 * Shared static state and tab tables. userXinxi and isRegister are filled by MainActivity from the
 * saved login and read by other screens. Each label array pairs by index with the class array
 * beside it, so their lengths and order must match.
 */
package com.briravel.exhibitionforhd;

import com.briravel.exhibitionforhd.firstpage.FirstActivity;
import com.briravel.exhibitionforhd.library.LibraryActivity;
import com.briravel.exhibitionforhd.library.LibraryDetail;
import com.briravel.exhibitionforhd.library.LibraryThumbnail;
import com.briravel.exhibitionforhd.model.UserInner;
import com.briravel.exhibitionforhd.my.MyActivity;
import com.briravel.exhibitionforhd.setting.SettingActivity;

public class Constant {

	public static UserInner userXinxi = new UserInner();//个人信息
	public static boolean isRegister = false;//是否已经注册
	// 全局所使用到得字
	public static final class ConValue {

		public static String mTextviewArray[] = { "首页", "阅读馆", "我的", "设置" }; // Tab选项卡的文字
		/**
		 * MainActivity builds one tab per entry, using the same index i in both arrays.
		 */
		public static Class<?> mTabClassArray[] = { FirstActivity.class,
				LibraryActivity.class, MyActivity.class, SettingActivity.class }; // Tab选项卡对应的Activity

		public static String LibTextviewArray[] = { "thumbnail", "detail" }; // Tab选项卡的文字
		public static Class<?> LibTabClassArray[] = { LibraryThumbnail.class,
				LibraryDetail.class }; // Tab选项卡对应的Activity 
		
		public static Class<?> mTabClassArray2[] = { LibraryActivity.class,
				LibraryActivity.class, MyActivity.class, SettingActivity.class };
	}
}
