/*
 * Tests the page reader. The open helper starts it with a book as the "yuelan" extra and a
 * "locality" flag. The pixel helper waits for a page's progress bar to go GONE and then samples
 * the centre of the page's bitmap. The online test compares pages, the label text and the bar
 * toggled by photo taps; the local test plants a one-colour first page in the download folder and
 * expects only page 1 to come from it. Native graphics mode gives the bitmaps real pixels for
 * these colour checks.
 */
package com.briravel.exhibitionforhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravel.exhibitionforhd.model.DataInner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YuelanLianhuanhuaTest {
	DataInner book;// the first free book, 4 pages

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// Each test reads the feed afresh, so both work on its first entry.
		book = Host.freeFeed().get(0);
	}

	/** Job 6 online: a page per page number, its label and image, the tap that hides the bar. */
	@Test
	public void online() throws Exception {
		ViewPager pager = open(false);
		TextView label = pager.getRootView().findViewById(R.id.tv_yuelan);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("第1页/共4页", label.getText().toString());
		// Page 1's centre colour is kept so the next check can prove page 2 shows a different
		// image.
		int first = pixel(pager, 0);
		pager.setCurrentItem(1, false);
		assertEquals("第2页/共4页", label.getText().toString());
		assertNotEquals(first, pixel(pager, 1));
		PhotoView photo = pager.getChildAt(1).findViewById(R.id.pv_yuelan);
		View bar = pager.getRootView().findViewById(R.id.ly_yuelan);
		// The tap listener is called directly at the centre point. Each call flips the bar's
		// visibility, so the second tap shows it again.
		photo.getOnPhotoTapListener().onPhotoTap(photo, .5f, .5f);
		assertEquals(View.GONE, bar.getVisibility());
		photo.getOnPhotoTapListener().onPhotoTap(photo, .5f, .5f);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	/** Job 6 local: the downloaded page first (a colour the server has not), the network for the rest. */
	@Test
	public void localFirst() throws Exception {
		// The path follows the download layout: the book's expo name as the folder, and 001.png.c
		// for page 1.
		File file = new File(Environment.getExternalStorageDirectory(),
				"Exhibition/download/" + book.getExpo_name() + "/001.png.c");
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Every pixel is magenta, so finding it at the centre proves the local file was drawn.
		bitmap.eraseColor(Color.MAGENTA);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ViewPager pager = open(true);
		assertEquals(Color.MAGENTA, pixel(pager, 0));
		// Page 2 has no local file, so it must come from the network and must not be magenta.
		assertNotEquals(Color.MAGENTA, pixel(pager, 1));
	}

	/** The reader as the details page (online) or the download list (local) starts it. */
	private ViewPager open(boolean locality) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuelanLianhuanhua.class)
				.putExtra("yuelan", book).putExtra("locality", locality);
		return Robolectric.buildActivity(YuelanLianhuanhua.class, intent).setup().get()
				.findViewById(R.id.vPager_yuelan);
	}

	/** The centre pixel of a page once its image is in. */
	private static int pixel(ViewPager pager, int page) throws Exception {
		View item = pager.getChildAt(page);
		// Taking a child by page index assumes the pager has that page attached. The bar going
		// GONE marks the image as set.
		Host.waitFor(() -> item.findViewById(R.id.pb_liulan).getVisibility() == View.GONE);
		Bitmap b = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.pv_yuelan)).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
