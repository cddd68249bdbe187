package com.briravel.exhibitionforhd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.briravel.exhibitionforhd.Host;
import com.briravel.exhibitionforhd.MainActivity;
import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.ParticularsActivity;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.sql.CollectDaoImpl;
import com.briravel.exhibitionforhd.sql.DBHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the collection in MyActivity, from the table collect loaded at the start. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	@Test
	public void collection() throws Exception {
		Host.setUp();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		List<DataInner> books = Host.freeFeed().subList(0, 2);
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		for (DataInner b : books) {
			new CollectDaoImpl().insert(db, b, "collect");
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		Host.waitFor(() -> app.collection.size() == 2);
		MyActivity my = Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class)).setup().get();
		GridView gv = my.findViewById(R.id.mygv_shoucang);
		Host.waitFor(() -> gv.getChildCount() == 2);
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		Intent next = Host.next(my);
		assertEquals(ParticularsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(books.get(1).getId(), ((DataInner) next.getSerializableExtra("data")).getId());

		gv.getOnItemLongClickListener().onItemLongClick(gv, gv.getChildAt(0), 0, 0);
		Host.waitFor(() -> gv.getChildAt(1).findViewById(R.id.im_biaoji).getVisibility() == View.VISIBLE);
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		View old = gv.getChildAt(0);
		app.updating.infpdCollection.Callback(0);// the rows are bound again
		Host.waitFor(() -> gv.getChildAt(0) != old);
		assertTrue(((CheckBox) gv.getChildAt(0).findViewById(R.id.im_biaoji)).isChecked());
		Host.tap(my.findViewById(R.id.bt_my_shanchu));
		assertEquals(1, app.collection.size());// removed on the main thread, where the grid reads it
		Host.waitFor(() -> gv.getChildCount() == 1);
		assertEquals(books.get(1).getExpo_name(), ((TextView) gv.getChildAt(0).findViewById(R.id.tv_shoucangname)).getText());
		List<DataInner> rows = new CollectDaoImpl().query(db, "collect");
		assertEquals(1, rows.size());
		assertEquals(books.get(1).getId(), rows.get(0).getId());
		db.close();
	}
}
