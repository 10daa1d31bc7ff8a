/*
 * Robolectric tests of HttpGet and HttpGetBak. Each test writes a page with TestEnv.write and
 * fetches it through URL, with serving started before each test and stopped after it.
 */
package com.talrero.liangyushengNew;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talrero.liangyushengNew.util.HttpGet;
import com.talrero.liangyushengNew.util.HttpGetBak;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpGetTest {
	private static final String URL = "http://www.books-host.example/page.txt";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestEnv.reset();
		TestEnv.serve();
	}

	@After
	public void tearDown() {
		TestEnv.stopServing();
	}

	@Test
	public void helpersFetchTextAndFilesFromTheServer() throws Exception {
		TestEnv.write("page.txt", "第一行\r\n第二行");
		assertEquals("第一行\r\n第二行", HttpGet.getResult(URL, context));
		assertEquals("第一行\r\n第二行", HttpGet.getResult(URL, context, "utf8"));
		// HttpGetBak returns the text line by line: CRLF comes back as LF, and every line, the
		// last included, ends in a newline.
		assertEquals("第一行\n第二行\n", HttpGetBak.getResult(URL, context));
		// downFile returns the saved file's name, relative to the folder passed with a trailing
		// separator.
		String name = HttpGet.downFile(URL, TestEnv.SDCARD.getPath() + "/", context);
		assertEquals("第一行\r\n第二行",
				new String(Files.readAllBytes(new File(TestEnv.SDCARD, name).toPath()), StandardCharsets.UTF_8));

		// With wifiOnly set, both helpers must still give the same text.
		TestEnv.wifiOnly();
		assertEquals("第一行\r\n第二行", HttpGet.getResult(URL, context));
		assertEquals("第一行\n第二行\n", HttpGetBak.getResult(URL, context));
	}

	@Test
	public void manualCheckPrintsThePortalPage() throws Exception {
		TestEnv.write("index.html", "<h1>应用</h1>");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is replaced by a UTF-8 capture and restored in finally, so a failure cannot
		// leave later output captured.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			HttpGetBak.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Expected output is the page, the newline HttpGetBak adds after each line, and then the
		// platform line separator.
		assertEquals("<h1>应用</h1>\n" + System.lineSeparator(), printed.toString("UTF-8"));
	}

	@Test
	public void getResultAnswersEmptyOnNon200() throws Exception {
		// A missing page gives the empty string rather than an exception.
		assertEquals("", HttpGet.getResult("http://www.books-host.example/missing.txt", context));
	}
}
