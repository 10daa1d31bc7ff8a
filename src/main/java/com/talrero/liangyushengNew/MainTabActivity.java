/*
 * Builds the main screen as six tabs tagged tab1 to tab6, in a fixed order. The first two both
 * open BookActivity and differ only in their url extra. One points at the bundled book folder; the
 * other points at UtilBook.bookloadpath with the package name appended. The other four each open a
 * single activity.
 */
package com.talrero.liangyushengNew;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.talrero.liangyushengNew.util.UtilBook;

/**
 * The main screen: one tab a screen, each tab showing its Activity.
 */
public class MainTabActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// bundled books, and the downloaded books that Versioned.downTxt puts under the package name
		addTab(tabHost, "tab1", R.string.tab1, bookIntent(UtilBook.path, R.string.tab1));
		addTab(tabHost, "tab2", R.string.tab2,
				bookIntent(UtilBook.bookloadpath + getPackageName(), R.string.tab2));
		addTab(tabHost, "tab3", R.string.tab3, new Intent(this, MoreBooksActivity.class));
		addTab(tabHost, "tab4", R.string.tab4, new Intent(this, FontSetActivity.class));
		addTab(tabHost, "tab5", R.string.tab5, new Intent(this, TtsPluginActivity.class));
		addTab(tabHost, "tab6", R.string.tab6, new Intent(this, MoreActivity.class));
	}

	/**
	 * title is a string resource id, resolved here so that the list screen receives text.
	 */
	private Intent bookIntent(String url, int title) {
		Intent intent = new Intent(this, BookActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", getResources().getString(title));
		return intent;
	}

	private void addTab(TabHost tabHost, String tag, int label, Intent content) {
		tabHost.addTab(tabHost.newTabSpec(tag)
				.setIndicator(getResources().getString(label)).setContent(content));
	}
}
