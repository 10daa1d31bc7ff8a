/*
 * Robolectric tests of the splash screen, MainActivity. start launches it, waits until it finishes
 * and returns the intent it started next. The tests check several things: the bundled books are
 * unpacked for the device's region, and the server's lists are stored in the default preferences.
 * Stored lists must survive when no server answers, and the tab screen opened from the splash must
 * have its six tabs.
 */
package com.talrero.liangyushengNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import com.talrero.liangyushengNew.util.UtilBook;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.reset();
	}

	@After
	public void tearDown() {
		TestEnv.stopServing();
	}

	private Intent start() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.waitFor(main::isFinishing);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void startUnpacksBooksStoresListsAndOpensSixTabs() throws Exception {
		TestEnv.serveBook("远方", "第一章");
		String apps = "[{\"package\":\"com.example.reader\",\"appName\":\"阅读器\"}]";
		TestEnv.write("apps.json", apps);
		TestEnv.serve();
		Intent next = start();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

		// the tw set, as the default locale is not China; each book a folder of two chapters
		assertEquals(2, new File(UtilBook.path, "青山劍影").list().length);
		assertEquals(2, new File(UtilBook.path, "白雲客棧").list().length);
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// BOOKS holds one entry for the served book: its zip path and its title.
		assertEquals("[{\"path\":\"远方.zip\",\"title\":\"远方\"}]", sPref.getString(MainActivity.BOOKS, ""));
		assertEquals("{\"ip\":\"127.0.0.1\",\"port\":\"80\",\"path\":\"/books/liangyusheng/\"}",
				sPref.getString(MainActivity.IPINFO, ""));
		// APPS may be stored after the splash has finished, hence the wait instead of a direct
		// check.
		TestEnv.waitFor(() -> apps.equals(sPref.getString(MainActivity.APPS, "")));

		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		TabHost tabHost = tabs.getTabHost();
		Class<?>[] screens = { BookActivity.class, BookActivity.class, MoreBooksActivity.class,
				FontSetActivity.class, TtsPluginActivity.class, MoreActivity.class };
		int[] labels = { R.string.tab1, R.string.tab2, R.string.tab3, R.string.tab4, R.string.tab5, R.string.tab6 };
		// Each tag tabN must show label R.string.tabN and start the matching screen; tabs 1 and 2
		// both start BookActivity.
		for (int i = 0; i < 6; i++) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabHost).getSpecByTag("tab" + (i + 1)));
			assertEquals(tabs.getString(labels[i]), spec.getIndicatorLabel());
			assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
		}
		Intent downloads = shadowOf(shadowOf(tabHost).getSpecByTag("tab2")).getContentAsIntent();
		// No separator is added between bookloadpath and the package name.
		assertEquals(UtilBook.bookloadpath + "com.talrero.liangyushengNew", downloads.getStringExtra("url"));
		assertTrue(downloads.hasExtra("title"));
	}

	@Test
	public void serverDownStillOpensTabsAndKeepsStoredLists() throws Exception {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// serve is not called here, so the fetch fails and these stored values must stay
		// unchanged.
		sPref.edit().putString(MainActivity.BOOKS, "[stored]").putString(MainActivity.IPINFO, "{stored}").commit();
		assertEquals(MainTabActivity.class.getName(), start().getComponent().getClassName());
		assertEquals("[stored]", sPref.getString(MainActivity.BOOKS, ""));
		assertEquals("{stored}", sPref.getString(MainActivity.IPINFO, ""));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void inChinaTheSimplifiedBooksAreUnpacked() throws Exception {
		start();
		assertEquals(2, new File(UtilBook.path, "青山剑影").list().length);
		assertFalse(new File(UtilBook.path, "青山劍影").exists());
	}
}
