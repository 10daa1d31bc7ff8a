/*
 * Robolectric tests of the screens that fetch from a server. TestEnv.serve runs before each test
 * and stopServing after it. Before a screen starts, each test stores its lists in the default
 * preferences under MainActivity's BOOKS, IPINFO and APPS keys. filled waits until a list has an
 * adapter before the list is used. click taps the row whose url field matches and returns the
 * intent that was started.
 */
package com.talrero.liangyushengNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.talrero.liangyushengNew.util.UtilBook;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** More books, the update check and more apps, against the books server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * IPINFO in the stored JSON form, with host, port and a server path; the host here is the
	 * local machine on port 80.
	 */
	private static final String IPINFO = "{\"ip\":\"127.0.0.1\",\"port\":\"80\",\"path\":\"/books/liangyusheng/\"}";
	private final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() throws Exception {
		TestEnv.reset();
		TestEnv.serve();
	}

	@After
	public void tearDown() {
		TestEnv.stopServing();
	}

	private static ListView filled(Activity activity, int id) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		// getAdapter stays null until the screen sets one, so polling it shows when the list is
		// ready.
		TestEnv.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@SuppressWarnings("unchecked")
	private static Intent click(Activity activity, ListView list, String url) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched on url, not title: apps are matched by package and books by their
			// zip path.
			if (((Map<String, Object>) list.getAdapter().getItem(i)).get("url").equals(url)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError(url + " not listed");
	}

	@Test
	public void tappedBookIsDownloadedAndUnzippedIntoDownloadedBooks() throws Exception {
		TestEnv.wifiOnly();
		TestEnv.serveBook("远方", "第一章", "第二章");
		sPref.edit().putString(MainActivity.BOOKS, "[{\"path\":\"远方.zip\",\"title\":\"远方\"}]")
				.putString(MainActivity.IPINFO, IPINFO).commit();
		new File(UtilBook.bookloadpath).mkdirs(); // made by the splash
		MoreBooksActivity more = Robolectric.buildActivity(MoreBooksActivity.class).setup().get();
		click(more, filled(more, R.id.listViewBooks), "远方.zip");

		File downloads = new File(UtilBook.bookloadpath + "com.talrero.liangyushengNew");
		// The download and unzip finish out of sight, so the test waits until the chapter exists
		// and the zip is gone, which shows the archive is removed after unpacking.
		TestEnv.waitFor(() -> new File(downloads, "远方/第二章.txt").exists() && !new File(downloads, "远方.zip").exists());
		assertEquals("第二章", new String(Files.readAllBytes(new File(downloads, "远方/第二章.txt").toPath()),
				StandardCharsets.UTF_8));

		// Opens the download folder the way tab2 does, to see the new book listed as its single
		// row.
		Intent tab = new Intent(more, BookActivity.class).putExtra("url", downloads.getPath()).putExtra("title", "");
		ListView books = (ListView) Robolectric.buildActivity(BookActivity.class, tab).setup().get()
				.findViewById(R.id.listViewMain);
		assertEquals(1, books.getAdapter().getCount());
		assertEquals("远方", ((Map<?, ?>) books.getAdapter().getItem(0)).get("title"));
	}

	@Test
	public void updateCheckOffersOnlyANewerVersionAndInstallsTheDownload() throws Exception {
		TestEnv.wifiOnly();
		// The server reports the manifest's own versionCode, so no update dialog may appear.
		TestEnv.write("versionCode", "1"); // the manifest's own
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Once the splash finishes, the sleep and a waitFor that holds at once leave time for a
		// late check before asserting that there is no dialog.
		TestEnv.waitFor(main::isFinishing);
		Thread.sleep(500);
		TestEnv.waitFor(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A higher versionCode on the server must bring up the dialog.
		TestEnv.write("versionCode", "2");
		TestEnv.write("android/app/Liangyusheng.rar", "新版本");
		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		TestEnv.waitFor(() -> {
			// Every started intent is drained, because the splash also starts the tab screen; the
			// install request is the ACTION_VIEW one.
			for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null;) {
				if (Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
			}
			return install[0] != null;
		});
		File update = new File(TestEnv.SDCARD, "download/Liangyusheng.rar");
		// The update is saved under download on external storage and opened with the
		// package-archive MIME type.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(Uri.fromFile(update), install[0].getData());
		assertEquals("新版本", new String(Files.readAllBytes(update.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void moreAppsLeavesThisAppOutAndOpensItsLinks() throws Exception {
		sPref.edit().putString(MainActivity.IPINFO, IPINFO).putString(MainActivity.APPS,
				"[{'package':'com.talrero.liangyushengNew','appName':'本应用'},"
						+ "{'package':'com.example.reader','appName':'阅读器'},{'package':'tools.apk','appName':'工具'}]")
				.commit();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = filled(more, R.id.listViewMore);
		// Three apps are stored but two rows are shown: the entry with this app's own package is
		// left out.
		assertEquals(2, list.getAdapter().getCount());
		// A package name opens its market page, while tools.apk gets an http link under apps on
		// the IPINFO host.
		assertEquals(Uri.parse("market://details?id=com.example.reader"), click(more, list, "com.example.reader").getData());
		assertEquals(Uri.parse("http://127.0.0.1/apps/tools.apk"), click(more, list, "tools.apk").getData());
		more.findViewById(R.id.moreApp).performClick();
		// The default test locale is not China, so the page ending in _tw is expected.
		assertEquals(Uri.parse("http://www.books-portal.example/android/books/appHtml/index_tw.php"),
				shadowOf(more).getNextStartedActivity().getData());
	}
}
