/*
 * Drives the search screen under Robolectric. Each test builds the activity with or without a
 * preset word, waits for the result grid, and then checks item clicks and button presses against
 * the intents started, the latest toast and the button label. The private first helper reads the
 * title of the grid's first child, so it can only run once the grid has laid out a row. The last
 * test calls MyUtils.getUrl directly, with no activity.
 */
package com.briravel.exhibitionforhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeekActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/**
	 * getChildAt(0) returns null until the grid has laid out a row, which is why the callers wait
	 * for getChildCount() > 0 before calling this.
	 */
	private static String first(GridView grid) {
		return ((TextView) grid.getChildAt(0).findViewById(R.id.textView_book)).getText().toString();
	}

	/** Job 4: the main search box's word is searched; a result opens the details. */
	@Test
	public void searchOpensDetails() throws Exception {
		// The word arrives as the "shuru" extra, so the search runs as soon as the activity
		// starts, with no typing.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekActivity.class).putExtra("shuru", "三国");
		SeekActivity seek = Robolectric.buildActivity(SeekActivity.class, intent).setup().get();
		GridView grid = seek.findViewById(R.id.lv_sousuo);
		Host.waitFor(() -> grid.getChildCount() > 0);
		// Exactly one item must match the word, so the count is pinned at 1 and the first row is
		// the only one.
		assertEquals(1, grid.getCount());
		assertEquals("三国演义", first(grid));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The details intent carries the clicked item as a serializable "data" extra, which is
		// checked below by its expo name.
		Intent details = Host.next(seek);
		assertEquals(ParticularsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("三国演义", ((DataInner) details.getSerializableExtra("data")).getExpo_name());
	}

	/** Job 4: IME search with no match (a text with a space too) shows 未找到; the button toggles 搜  索/返  回 and goes back. */
	@Test
	public void buttonToggleImeAndNoMatch() throws Exception {
		SeekActivity seek = Robolectric.buildActivity(SeekActivity.class).setup().get();
		EditText box = seek.findViewById(R.id.ed_sousuoneirong);
		Button button = seek.findViewById(R.id.bt_querensousuo);
		GridView grid = seek.findViewById(R.id.lv_sousuo);
		Host.waitFor(() -> grid.getCount() == 12);// no word: everything
		box.setText("江南 水乡");
		assertEquals("搜  索", button.getText().toString());
		// Setting the text alone leaves the label at 搜  索; it is the IME search action that runs
		// the lookup here.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.waitFor(() -> "未找到".equals(ShadowToast.getTextOfLatestToast()));
		box.setText("");
		// An empty box switches the label, and it stays 返  回 after typing 黄河 and pressing. The
		// later press on the same label therefore finishes the activity instead of searching.
		assertEquals("返  回", button.getText().toString());
		box.setText("黄河");
		button.performClick();
		assertEquals("返  回", button.getText().toString());
		Host.waitFor(() -> grid.getChildCount() > 0 && first(grid).equals("黄河之水"));
		// After the second search the grid is expected to hold one match, not the twelve from the
		// empty word.
		assertEquals(1, grid.getCount());
		button.performClick();
		assertTrue(seek.isFinishing());
	}

	/** Reader rule: 001 in the big_img URL becomes the page number padded to three digits. */
	@Test
	public void pageUrl() {
		String url = "http://www.exhibition.example/upload/e08/001.png";
		// Page 1 returns the URL unchanged. The next two lines show the padding to three digits,
		// for example 12 becomes 012.
		assertEquals(url, MyUtils.getUrl(url, 1));
		assertEquals("http://www.exhibition.example/upload/e08/012.png", MyUtils.getUrl(url, 12));
		assertEquals("http://www.exhibition.example/upload/e08/123.png", MyUtils.getUrl(url, 123));
	}
}
