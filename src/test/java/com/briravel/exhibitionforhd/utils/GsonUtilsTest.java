package com.briravel.exhibitionforhd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.UserInner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)// org.json is android-all's
public class GsonUtilsTest {
	static final String BOOK = "{'id':%d,'category_id':1,'expo_name':'n','expo_people':'p','title':'t','p_c_content':'c',"
			+ "'preface':'f','isfree':1,'pagenumb':2,'expo_cover':'%s','expo_p_cover':'%<s','big_img':'%<s'}";
	static final String FEED = "{'data':[" + String.format(BOOK, 1, "/upload/a.png") + ","
			+ String.format(BOOK, 2, "http:") + "]}";

	/** The feeds put the image host before paths, but keep the bare "http:". */
	@Test
	public void feedsPrefixImagePaths() throws Exception {
		for (List<DataInner> feed : List.of(GsonUtils.getWeeks(FEED), GsonUtils.getFrees(FEED))) {
			DataInner a = feed.get(0), b = feed.get(1);
			String url = "http://www.exhibition.example/upload/a.png";
			assertEquals(url, a.getExpo_cover());
			assertEquals(url, a.getExpo_p_cover());
			assertEquals(url, a.getBig_img());
			assertEquals("http:", b.getExpo_cover());
			assertEquals("http:", b.getExpo_p_cover());
			assertEquals("http:", b.getBig_img());
		}
	}

	/** Only code 0 carries data: libraries and the user's fields. */
	@Test
	public void onlyCodeZeroReadsData() throws Exception {
		assertTrue(GsonUtils.getLibraryName("{'code':1,'data':[{'id':1,'libname':'x'}]}").isEmpty());
		assertEquals("x", GsonUtils.getLibraryName("{'code':0,'data':[{'id':1,'libname':'x'}]}").get(0).getLibname());
		String data = ",'data':{'id':101,'username':'test','email':'e@x','type':'互联网用户'}}";
		UserInner refused = GsonUtils.getUserLogin("{'code':4" + data);
		assertEquals(4, refused.getCode());
		assertEquals(0, refused.getId());
		assertNull(refused.getUsername());
		UserInner user = GsonUtils.getUserLogin("{'code':0" + data);
		assertEquals(0, user.getCode());
		assertEquals(101, user.getId());
		assertEquals("test", user.getUsername());
		assertEquals("e@x", user.getEmail());
		assertEquals("互联网用户", user.getType());
	}
}
