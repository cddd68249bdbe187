package com.briravel.exhibitionforhd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.briravel.exhibitionforhd.Host;
import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.DownloadInner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloaded pages stay under Exhibition/download, whatever a book's name (jobs 6, 10). */
@RunWith(RobolectricTestRunner.class)
public class PathRulesTest {

	@Test
	public void localPagesReadOnlyFromDownloadFolder() throws Exception {
		Host.setUp();
		File root = Environment.getExternalStorageDirectory();
		for (String dir : new String[] { "Exhibition/download/书", "Exhibition/x" }) {
			new File(root, dir).mkdirs();
			Files.write(new File(root, dir + "/001.png.c").toPath(), new byte[] { 1 });
		}
		String url = "http://www.exhibition.example/upload/e01/001.png";
		assertNotNull(new AsyncDownLoader().loadBitmap(url, book("书")));
		assertNull(new AsyncDownLoader().loadBitmap(url, book("../x")));
	}

	@Test
	public void downloadRefusesNameOutsideFolder() throws Exception {
		Host.setUp();
		DownloadInner down = new DownloadInner();
		down.setDataInner(book("../../evil"));
		down.setMAX_PROGRESS(1);
		AtomicReference<String> result = new AtomicReference<>();
		new DownloadComicStrip().downloadImage((MyApplication) RuntimeEnvironment.getApplication(), down,
				new DownloadComicStrip.DownloadCallBack() {
					public void onSuccess(DownloadInner d) {
						result.set("success");
					}

					public void onFailed() {
						result.set("failed");
					}

					public void onComplete(DownloadInner d) {
					}
				});
		Host.waitFor(() -> result.get() != null);
		assertEquals("failed", result.get());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "evil").exists());
	}

	static DataInner book(String name) {
		DataInner b = new DataInner();
		b.setExpo_name(name);
		b.setBig_img("http://www.exhibition.example/upload/e01/001.png");
		return b;
	}
}
