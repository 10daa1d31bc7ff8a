package com.talrero.liangyushengNew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import booksserver.BooksServer;

import com.talrero.liangyushengNew.util.ZipUtilNew;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Shared by the tests: one external storage folder for the whole run (UtilBook keeps its paths in
 * static fields), and the books server stand-in serving CONTENT.
 */
final class TestEnv {
	static final File SDCARD = new File(System.getProperty("java.io.tmpdir"), "liangyusheng-sdcard");
	static final File CONTENT = new File(System.getProperty("java.io.tmpdir"), "liangyusheng-content");
	private static BooksServer server;

	/** An empty external storage folder, and an empty content folder for the server. */
	static void reset() {
		clear(SDCARD);
		clear(CONTENT);
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
	}

	private static void clear(File dir) {
		ZipUtilNew.deleteDirectory(dir.getPath());
		dir.mkdirs();
	}

	/** A device without a mobile radio, such as a wifi-only tablet: no mobile network info. */
	static void wifiOnly() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	static void serve() throws Exception {
		if (server == null) {
			server = new BooksServer(CONTENT).start();
		}
	}

	static void stopServing() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	static File write(String path, String text) throws Exception {
		File file = new File(CONTENT, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** A book on the server: a zip of chapters, each holding its own name as text. */
	static void serveBook(String title, String... chapters) throws Exception {
		File file = new File(CONTENT, BooksServer.BOOK_PATH + title + ".zip");
		file.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		for (String chapter : chapters) {
			zip.putNextEntry(new ZipEntry(chapter + ".txt"));
			zip.write(chapter.getBytes(StandardCharsets.UTF_8));
		}
		zip.close();
	}

	/** Runs the main looper until condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
