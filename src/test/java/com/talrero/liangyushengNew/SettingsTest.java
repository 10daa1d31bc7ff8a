/*
 * Robolectric tests of FontSetActivity and TtsPluginActivity. The font values live in the "fwp"
 * preferences under size, color, bgcolor, lineSpaceing, isNight and DONGTOVOICE. The speech speed
 * lives in the default preferences under SPRFSTR. select picks a spinner item by its text and
 * idles the main looper, so the selection listener runs before the test goes on.
 */
package com.talrero.liangyushengNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The font settings and voice settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The action that the settings button starts once some activity resolves it.
	 */
	private static final String TTS_SETTINGS = "com.android.settings.TTS_SETTINGS";

	@Before
	public void setUp() {
		TestEnv.reset();
	}

	private static SharedPreferences fwp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("fwp", 0);
	}

	private static Spinner spinner(Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	private static void select(Activity activity, int id, String item) {
		Spinner spinner = spinner(activity, id);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items are matched by their text, so a renamed entry in the spinner's list makes
			// select fail with "not offered".
			if (spinner.getItemAtPosition(i).toString().equals(item)) {
				spinner.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(item + " not offered");
	}

	private static String selected(Activity activity, int id) {
		return spinner(activity, id).getSelectedItem().toString();
	}

	@Test
	public void fontSettingsAreSavedOnGoAndShownOnReopen() {
		FontSetActivity font = Robolectric.buildActivity(FontSetActivity.class).setup().get();
		// On first open the spinners show spacing 5 and size 22, the same values Detail falls back
		// to.
		assertEquals("5", selected(font, R.id.lineSpaceingSpinner));
		assertEquals("22", selected(font, R.id.fontsizespinner));
		select(font, R.id.lineSpaceingSpinner, "15");
		select(font, R.id.fontsizespinner, "26");
		select(font, R.id.fontcolorspinner, "红色");
		select(font, R.id.bgcolorspinner, "海天蓝");
		// The values are written on the gotoreader button, which also finishes the screen.
		font.findViewById(R.id.gotoreader).performClick();
		assertTrue(font.isFinishing());
		assertEquals(15, fwp().getInt("lineSpaceing", 0));
		assertEquals(26, fwp().getInt("size", 0));
		assertEquals("红色", fwp().getString("color", ""));
		assertEquals("海天蓝", fwp().getString("bgcolor", ""));

		FontSetActivity again = Robolectric.buildActivity(FontSetActivity.class).setup().get();
		// A fresh screen must show the saved values once its posted work has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("15", selected(again, R.id.lineSpaceingSpinner));
		assertEquals("26", selected(again, R.id.fontsizespinner));
		assertEquals("红色", selected(again, R.id.fontcolorspinner));
		assertEquals("海天蓝", selected(again, R.id.bgcolorspinner));
	}

	@Test
	public void nightModeSelectsWhiteOnBlackAndDongToVoiceSavesAtOnce() {
		FontSetActivity font = Robolectric.buildActivity(FontSetActivity.class).setup().get();
		((CheckBox) font.findViewById(R.id.isNight)).setChecked(true);
		// Checking night mode switches the colour spinners to white text on black.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("白色", selected(font, R.id.fontcolorspinner));
		assertEquals("黑色", selected(font, R.id.bgcolorspinner));
		font.findViewById(R.id.gotoreader).performClick();
		// isNight is stored as an int, with 1 meaning checked.
		assertEquals(1, fwp().getInt("isNight", 0));

		((CheckBox) font.findViewById(R.id.isDongToVoice)).setChecked(true);
		// DONGTOVOICE is written as soon as the box is checked, with no gotoreader click.
		assertTrue(fwp().getBoolean(TtsPluginActivity.DONGTOVOICE, false));
	}

	@Test
	public void engineRowOpensItsDownloadLink() throws Exception {
		TtsPluginActivity voice = Robolectric.buildActivity(TtsPluginActivity.class).setup().get();
		ListView list = (ListView) voice.findViewById(R.id.listViewTts);
		// The engine list is filled once it has loaded; its first row must open an http link.
		TestEnv.waitFor(() -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent link = shadowOf(voice).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http", link.getData().getScheme());
	}

	@Test
	public void settingsButtonOpensTtsSettingsOnlyWhenSomethingAnswers() {
		TtsPluginActivity voice = Robolectric.buildActivity(TtsPluginActivity.class).setup().get();
		voice.findViewById(R.id.settingBtn).performClick();
		// With nothing resolving TTS_SETTINGS, no activity starts and the notts toast is shown
		// instead.
		assertNull(shadowOf(voice).getNextStartedActivity());
		assertEquals(voice.getString(R.string.notts), ShadowToast.getTextOfLatestToast());

		ResolveInfo settings = new ResolveInfo();
		settings.activityInfo = new ActivityInfo();
		settings.activityInfo.packageName = "com.android.settings";
		settings.activityInfo.name = "TtsSettings";
		// Once a resolver is registered for the action, the same button starts it.
		shadowOf(voice.getPackageManager()).addResolveInfoForIntent(new Intent(TTS_SETTINGS), settings);
		voice.findViewById(R.id.settingBtn).performClick();
		assertEquals(TTS_SETTINGS, shadowOf(voice).getNextStartedActivity().getAction());
	}

	@Test
	public void speedBarSavesSpeedAndVolumeBarSetsMusicVolume() {
		TtsPluginActivity voice = Robolectric.buildActivity(TtsPluginActivity.class).setup().get();
		((SeekBar) voice.findViewById(R.id.speedBar)).setProgress(5);
		// The speed is saved as raw progress, which Detail turns into a rate: 5 gives 0.5 + 5 / 20
		// = 0.75.
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(voice).getInt(TtsPluginActivity.SPRFSTR, 0));
		((SeekBar) voice.findViewById(R.id.volumeBar)).setProgress(3);
		AudioManager audio = (AudioManager) voice.getSystemService(Context.AUDIO_SERVICE);
		// The volume bar sets the music stream volume to its progress directly.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
