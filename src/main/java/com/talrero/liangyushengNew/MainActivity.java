/*
 * Shows a splash screen while a background thread copies bundled assets and fetches the book list
 * and server info into default shared preferences, then opens MainTabActivity. The built-in app
 * list and server info are stored first when absent, so later screens have values even if the
 * downloads fail. The worker thread hands control back through two handlers created on the main
 * thread. On success the tabs open and a second thread refreshes the app list; if the asset copy
 * or the book fetch fails, the tabs open without that refresh.
 */
package com.talrero.liangyushengNew;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.talrero.liangyushengNew.util.HttpGet;
import com.talrero.liangyushengNew.util.Util;
import com.talrero.liangyushengNew.util.UtilBook;
import com.talrero.liangyushengNew.util.Versioned;

public class MainActivity extends Activity {

	public static String BOOKS = "books";
	public static String APPS = "apps";
	public static String BOOKMARK = "bookmark";
	public static String MARK = " reading";
	public static String BRIGHT = " bright";
	public static String IPINFO = "ipinfo";

	/**
	 * A single-quoted, JSON-like list of package and appName pairs. It is stored under APPS only
	 * when that key is empty, and loadApps later replaces it.
	 */
	public static String appsStr = "[{'package':'com.talrero.chinaClassics','appName':'四大名著'},{'package':'com.samplemaker.papers','appName':'八点读报 : 全国报纸手机平台'},{'package':'com.samplemaker.colorline','appName':'彩色连珠'},{'package':'com.mail163','appName':'网易邮箱'},{'package':'com.talrero.sidamingzhu','appName':'中国四大名著(新)'},{'package':'com.talrero.smile','appName':'听笑话：成人笑话，夫妻笑话...'},{'package':'com.talrero.huangyiNew','appName':'黄易小说全集(新)'},{'package':'com.talrero.yanqing1','appName':'2012言情小说精选(新)'},{'package':'com.talrero.gulongNew','appName':'古龙小说全集(新)'},{'package':'com.paper.huanqiuNew','appName':'环球时报(新)'},{'package':'com.talrero.yishu','appName':'亦舒言情小说全集(新)'},{'package':'com.talrero.qiongyao','appName':'琼瑶言情小说全集(新)'},{'package':'com.talrero.cenkailun','appName':'岑凯伦小说全集(新)'},{'package':'com.talrero.nikuang','appName':'倪匡小说全集(新)'},{'package':'com.talrero.huochebooks','appName':'火车上读的小说(新)'},{'package':'com.talrero.guling','appName':'古灵言情小说全集(新)'},{'package':'com.talrero.liangyusheng','appName':'梁羽生武侠小说全集(新)'},{'package':'com.talrero.moyan','appName':'莫言小说全集(新)'},{'package':'com.talrero.jinpingmei','appName':'金瓶梅全集(新新)'},{'package':'com.talrero.xijuan','appName':'席绢言情小说全集(新)'},{'package':'com.talrero.shijiemingzhu','appName':'世界名著精选(新)'},{'package':'com.talrero.jiqiu','appName':'寄秋言情小说全集(新)'},{'package':'com.talrero.pengyv','appName':'芃羽言情小说全集(新)'},{'package':'com.talrero.jinxuan','appName':'金萱言情小说全集(新)'}]";

	/**
	 * Fallback server info with ip, port and path fields, stored under IPINFO only when that key
	 * is empty.
	 */
	public static String ipInfo = "{'ip':'203.0.113.10','port':'80','path':'/books/liangyusheng/'}";

	/**
	 * Created on the main thread, so handleMessage runs there and may start activities. Any
	 * exception from login or loadApps is dropped.
	 */
	private Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				login();
				loadApps();
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Error path: opens the tabs without refreshing the app list.
	 */
	private Handler m_handlerError = new Handler() {
		public void handleMessage(Message msg) {
			login();
		}
	};

	private SharedPreferences sPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashscreen);
		sPref = PreferenceManager.getDefaultSharedPreferences(this);

		if (sPref.getString(APPS, "").equals(""))
			sPref.edit().putString(APPS, appsStr).commit();
		if (sPref.getString(IPINFO, "").equals(""))
			sPref.edit().putString(IPINFO, ipInfo).commit();
		init();
		new Versioned(this).init();
	}

	private void init() {
		// Network and file work run off the main thread, and results reach the UI only through the
		// two handlers.
		new Thread() {
			public void run() {
				try {
					UtilBook.assetsToSdcard(MainActivity.this);
					String result = HttpGet
							.getResult(
									"http://www.books-host.example/android/xiaoshuo/books.php?type=13&cntw="
											+ getCnTw(), MainActivity.this,
									"utf8");
					// Keeps the text from the first '[' through the last ']', so "cb([1,2])"
					// becomes "[1,2]". Without a '[' or a ']', indexOf returns -1 and substring
					// throws. The outer catch then takes the error path.
					sPref.edit()
							.putString(
									BOOKS,
									result.substring(result.indexOf("["),
											result.lastIndexOf("]")) + "]")
							.commit();

					// A failed server-info fetch is caught here, so the book list already saved
					// still reaches m_handler and IPINFO keeps its previous value. Adding 1 to
					// lastIndexOf keeps the closing '}' in the stored text.
					try {
						String result1 = HttpGet.getResult(
								"http://www.books-host.example/android/books/ip.php?type=13&cntw="
										+ getCnTw(), MainActivity.this, "utf8");
						sPref.edit()
								.putString(
										IPINFO,
										result1.substring(
												result1.indexOf("{"),
												result1.lastIndexOf("}") + 1))
								.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					m_handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					m_handlerError.sendEmptyMessage(0);
				}
			}
		}.start();

	}

	/**
	 * This runs after login has already finished this activity. The thread still completes and
	 * overwrites APPS, and any failure leaves the previous list in place.
	 */
	private void loadApps() {
		new Thread() {
			public void run() {
				try {
					String result = HttpGet
							.getResult(
									"http://www.books-host.example/android/xiaoshuo/apps.php?type=1&cntw="
											+ getCnTw(), MainActivity.this,
									"utf8");
					sPref.edit()
							.putString(
									APPS,
									result.substring(result.indexOf("["),
											result.lastIndexOf("]") + 1))
							.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Any country code other than "cn" maps to "tw". The result is sent as the cntw query
	 * parameter of each request.
	 */
	private String getCnTw() {
		if (Util.getCountry().equals("cn")) // 如果是中国
			return "cn";
		else
			return "tw";
	}

	/**
	 * Finishing removes the splash from the back stack, so Back from the tabs does not return
	 * here.
	 */
	private void login() {
		Intent mainIntent = new Intent(this, MainTabActivity.class);
		startActivity(mainIntent);
		MainActivity.this.finish();
	}

	/**
	 * Posts the same switch to MainTabActivity after 1500 ms, on a Handler bound to the calling
	 * thread's looper.
	 */
	private void load() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mainIntent = new Intent(MainActivity.this,
						MainTabActivity.class);
				MainActivity.this.startActivity(mainIntent);
				MainActivity.this.finish();
			}
		}, 1500);
	}
}
