/*
 * Shows one chapter file as text and can read it aloud. onCreate takes the title and file path
 * from the intent extras and loads the file as UTF-8 into text. It styles the page from the "fwp"
 * preferences, works out speechRate from the default preferences, and then creates the
 * TextToSpeech engine. Speech starts in onInit when the engine reports success and dongToVoice is
 * set, or later from the menu; onDestroy shuts the engine down.
 */
package com.talrero.liangyushengNew;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The reader: shows the chapter file of the "url" extra with the settings saved by
 * FontSetActivity, and reads it aloud at the speed saved by TtsPluginActivity.
 */
public class Detail extends Activity implements TextToSpeech.OnInitListener {

	private TextView page;
	private String text = "";
	private TextToSpeech tts;
	private float speechRate;
	private boolean dongToVoice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		Bundle mBundle = getIntent().getExtras();
		setTitle(mBundle.getString("title"));
		page = (TextView) findViewById(R.id.page);
		try {
			// On a read failure the trace is printed and text stays empty, so the page shows
			// nothing and nothing is spoken.
			text = readText(mBundle.getString("url"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		page.setText(text);

		SharedPreferences sp = getSharedPreferences("fwp", MODE_PRIVATE);
		page.setTextSize(sp.getInt("size", 22));
		page.setTextColor(FontSetActivity.getInitColor(
				sp.getString("color", getResources().getString(R.string.color))));
		page.setBackgroundColor(FontSetActivity.getInitColor(
				sp.getString("bgcolor", getResources().getString(R.string.bgcolor))));
		// The first argument adds extra space between lines; the multiplier 1.0 keeps the normal
		// line height.
		page.setLineSpacing(sp.getInt("lineSpaceing", 5), 1.0f);
		dongToVoice = sp.getBoolean(TtsPluginActivity.DONGTOVOICE, false);

		// the seek bar's progress, turned into a rate as TtsPluginActivity does
		int progress = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt(TtsPluginActivity.SPRFSTR, 10);
		// Progress 10 and above maps as progress/10, so 15 gives 1.5. Below 10 the rate rises from
		// 0.5 at 0 by 0.05 a step, so 5 gives 0.75. The default 10 gives 1.0, the normal rate.
		speechRate = progress >= 10 ? progress / 10.0f : 0.5f + progress / 20.0f;
		// This activity is the init listener, so onInit runs once the engine has finished
		// starting.
		tts = new TextToSpeech(this, this);
	}

	private static String readText(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The whole file is buffered before it is decoded once, so a multi-byte character
			// split across two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS && dongToVoice) {
			speak();
		}
	}

	private void speak() {
		tts.setSpeechRate(speechRate);
		// QUEUE_FLUSH drops anything still queued, so choosing soundOn again restarts the chapter
		// from its beginning at the current rate.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.voice, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.soundOn:
			speak();
			return true;
		case R.id.soundOff:
			tts.stop();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		// The engine is released before the activity goes; tts must not be used after this.
		tts.shutdown();
		super.onDestroy();
	}
}
