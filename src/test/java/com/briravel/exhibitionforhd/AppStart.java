/*
 * Walks the app's start as one test. It builds the welcome activity from a launcher intent, taps
 * through to MainActivity and builds the first tab itself. It then waits until the home page's
 * data and covers arrive from the stub server. Each screen's visible text is printed, and the
 * whole window is drawn into a PNG.
 */
package com.briravel.exhibitionforhd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briravel.exhibitionforhd.firstpage.FirstActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README): the launcher, the way in, the main shell and its
 * first tab, each printed and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.setUp();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		show(welcome);
		// Host.tap swallows the exit the handler may ask for, and the next activity comes from the
		// intent it started.
		Host.tap(welcome.findViewById(R.id.im_image1_tiyan));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.next(welcome)).setup().get();
		show(main);
		// The TabHost does not run its tab's activity here, so Host builds a separate
		// FirstActivity from the current tab's intent.
		FirstActivity first = Host.currentTab(main.getTabHost(), FirstActivity.class);
		Host.waitFor(() -> ((TextView) first.findViewById(R.id.tv_meizhouyizhanname)).length() > 0
				&& ((ViewGroup) first.findViewById(R.id.gv_tiyan)).getChildCount() > 0);
		// The covers are checked on their own, after the text and grid are in.
		Host.waitFor(() -> first.findViewById(R.id.iv_jianjie_cover).getBackground() != null
				&& first.findViewById(R.id.imageView_book).getBackground() != null);// the covers
		show(first);
	}

	static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root);
		// The bitmap takes the decor view's laid-out size, the screen given by the Config
		// qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   " + file);
	}

	static void print(View v) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
