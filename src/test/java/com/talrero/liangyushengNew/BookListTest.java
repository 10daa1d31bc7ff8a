/*
 * Robolectric tests of the book list screens. BookActivity lists book folders, Book1Activity lists
 * a book's chapters, and tapping a chapter opens Detail. The helpers start a screen with url and
 * title extras and read the title field of an adapter row, which is a Map. They also find a row by
 * its title and simulate a tap, returning the intent the activity started. Marks are checked after
 * a pause and resume of the list screen.
 */
package com.talrero.liangyushengNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;

import com.talrero.liangyushengNew.util.UtilBook;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookListTest {

	@Before
	public void setUp() {
		TestEnv.reset();
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> screen, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("url", url).putExtra("title", "list");
		// setup drives the activity through create, start and resume, so the list is filled before
		// the helpers read it.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listViewMain);
	}

	@SuppressWarnings("unchecked")
	private static String title(ListView list, int position) {
		// The title read here carries the MainActivity.MARK suffix when the row is marked, and the
		// assertions rely on that.
		return (String) ((Map<String, Object>) list.getAdapter().getItem(position)).get("title");
	}

	private static int indexOf(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title(list, i).equals(title)) {
				return i;
			}
		}
		// Failing here, rather than returning -1, reports which title was missing.
		throw new AssertionError(title + " not listed");
	}

	private static Intent click(Activity activity, int position) {
		ListView list = list(activity);
		// performItemClick fires the list's item click listener as a tap would.
		// getNextStartedActivity then takes the started intent off the shadow's queue.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void browseBookAndChapterOpensReaderAndMarksWhatWasOpened() {
		UtilBook.assetsToSdcard(RuntimeEnvironment.getApplication());
		// UtilBook.path ends in '/', the entries' paths don't: the marks must still match
		ActivityController<BookActivity> books = open(BookActivity.class, UtilBook.path);
		int book = indexOf(list(books.get()), "白雲客棧");
		Intent chapters = click(books.get(), book);
		assertEquals(Book1Activity.class.getName(), chapters.getComponent().getClassName());
		// After the list screen comes back to the front, the opened book must carry the mark and
		// be the selected row.
		books.pause().resume();
		assertEquals("白雲客棧" + MainActivity.MARK, title(list(books.get()), book));
		assertEquals(book, list(books.get()).getSelectedItemPosition());

		ActivityController<Book1Activity> book1 = Robolectric.buildActivity(Book1Activity.class, chapters).setup();
		assertEquals("第一章", title(list(book1.get()), 0));
		Intent reader = click(book1.get(), 1);
		assertEquals(Detail.class.getName(), reader.getComponent().getClassName());
		// The reader gets the chapter's absolute path, which is the form that saveMark stores and
		// viewMark compares.
		assertEquals(new File(UtilBook.path, "白雲客棧/第二章.txt").getAbsolutePath(), reader.getStringExtra("url"));
		book1.pause().resume();
		assertEquals("第二章" + MainActivity.MARK, title(list(book1.get()), 1));
		assertEquals(1, list(book1.get()).getSelectedItemPosition());
		// the reader gets the title without the mark
		assertEquals("第二章", click(book1.get(), 1).getStringExtra("title"));
	}

	@Test
	public void deleteDownloadsRemovesEveryBookAfterOkOnly() throws Exception {
		// This is the package-named download folder that the second tab opens.
		File downloads = new File(UtilBook.bookloadpath + "com.talrero.liangyushengNew");
		File chapter = new File(downloads, "书/第一章.txt");
		chapter.getParentFile().mkdirs();
		chapter.createNewFile();
		BookActivity books = open(BookActivity.class, downloads.getPath()).get();

		// Menu.FIRST opens the font settings, and Menu.FIRST + 1 asks through a dialog whether to
		// delete the downloads.
		assertTrue(shadowOf(books).clickMenuItem(Menu.FIRST));
		assertEquals(FontSetActivity.class.getName(),
				shadowOf(books).getNextStartedActivity().getComponent().getClassName());

		shadowOf(books).clickMenuItem(Menu.FIRST + 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work posted by the click before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chapter.exists());
		assertEquals(1, list(books).getAdapter().getCount());

		shadowOf(books).clickMenuItem(Menu.FIRST + 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The folder is emptied but must still exist, since list() would return null for a missing
		// folder.
		assertEquals(0, downloads.list().length);
		assertEquals(0, list(books).getAdapter().getCount());
		assertFalse(chapter.exists());
	}
}
