/*
 * Robolectric tests of the reader. open writes TEXT as a UTF-8 chapter file, starts Detail on it
 * and returns the controller. tts reaches the shadow of the latest TextToSpeech, through which the
 * tests fire onInit by hand and read what was spoken. The first test sets every saved font value
 * and a speed of 15; the second sets only DONGTOVOICE and checks the defaults.
 */
package com.talrero.liangyushengNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * Two lines with multi-byte characters, so a wrong decoding or a lost line break would show in
	 * the page or the spoken text.
	 */
	private static final String TEXT = "第一章 夜雨\n客栈的灯笼亮了。";

	@Before
	public void setUp() {
		TestEnv.reset();
	}

	private ActivityController<Detail> open() throws Exception {
		File chapter = new File(TestEnv.SDCARD, "第一章.txt");
		Files.write(chapter.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail.class);
		intent.putExtra("url", chapter.getPath()).putExtra("title", "第一章").putExtra("time", "");
		return Robolectric.buildActivity(Detail.class, intent).setup();
	}

	private static ShadowTextToSpeech tts() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	@Test
	public void showsChapterWithSavedSettingsAndReadsItAloudOnRequest() throws Exception {
		// The colour names are turned into colours by FontSetActivity.getInitColor; the test
		// expects white and black from these two.
		RuntimeEnvironment.getApplication().getSharedPreferences("fwp", 0).edit().putInt("size", 30)
				.putString("color", "白色").putString("bgcolor", "黑色").putInt("lineSpaceing", 10).commit();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(TtsPluginActivity.SPRFSTR, 15).commit();
		ActivityController<Detail> controller = open();
		Detail detail = controller.get();
		TextView page = (TextView) detail.findViewById(R.id.page);
		assertEquals("第一章", detail.getTitle().toString());
		assertEquals(TEXT, page.getText().toString());
		assertEquals(30f, page.getTextSize(), 0.01f);
		assertEquals(Color.WHITE, page.getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) page.getBackground()).getColor());
		assertEquals(10f, page.getLineSpacingExtra(), 0.01f);

		// onInit is fired by hand. Without DONGTOVOICE nothing is spoken until soundOn is chosen.
		tts().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertNull(tts().getLastSpokenText());
		assertTrue(shadowOf(detail).clickMenuItem(R.id.soundOn));
		assertEquals(TEXT, tts().getLastSpokenText());
		Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
		// The engine's parameters hold the rate scaled by 100: progress 15 gives 15 / 10 = 1.5,
		// stored as 150.
		assertEquals(150, params.getInt("rate"));
		shadowOf(detail).clickMenuItem(R.id.soundOff);
		assertTrue(tts().isStopped());
		controller.destroy();
		// destroy runs onDestroy, which must shut the engine down.
		assertTrue(tts().isShutdown());
	}

	@Test
	public void defaultsApplyAndDongToVoiceReadsOnceReady() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("fwp", 0).edit()
				.putBoolean(TtsPluginActivity.DONGTOVOICE, true).commit();
		TextView page = (TextView) open().get().findViewById(R.id.page);
		// These are Detail's fallbacks: size 22, and the colours from the R.string.color and
		// R.string.bgcolor resources, expected as black on rgb(199, 237, 204).
		assertEquals(22f, page.getTextSize(), 0.01f);
		assertEquals(Color.BLACK, page.getCurrentTextColor());
		assertEquals(Color.rgb(199, 237, 204), ((ColorDrawable) page.getBackground()).getColor());
		// Even with DONGTOVOICE set, nothing is spoken before the engine reports that it is ready.
		assertNull(tts().getLastSpokenText());
		tts().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(TEXT, tts().getLastSpokenText());
		Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
		// The default progress of 10 gives a rate of 10 / 10 = 1.0, stored as 100.
		assertEquals(100, params.getInt("rate"));
	}
}
