/*
 * Lists other apps for the user to open. A background thread parses the JSON array stored in
 * default preferences under MainActivity.APPS, drops the entry whose package equals this app's
 * own, fills listItem and then signals m_handler. That handler is created with the activity, so it
 * runs on the main thread, where it binds listItem to the ListView. A tapped row becomes a view
 * intent for either an http download link or a store details URI, and the button opens a web page
 * named with Util.getCnTw().
 */
package com.talrero.liangyushengNew;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrero.liangyushengNew.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//更多应用
public class MoreActivity extends Activity {

	private ListView listView = null;
	private List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter m_adapter;
	private Button moreApp;
	private SharedPreferences sPref;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more);
		sPref = PreferenceManager.getDefaultSharedPreferences(this);
		listView = (ListView) findViewById(R.id.listViewMore);
		moreApp = (Button)findViewById(R.id.moreApp);
		moreApp.setOnClickListener(new View.OnClickListener(){
		    @Override
			public void onClick(View v) {
		    	  Uri uri = Uri.parse("http://www.books-portal.example/android/books/appHtml/index_"+Util.getCnTw()+".php");  
				  Intent i = new Intent(Intent.ACTION_VIEW, uri);  
				  startActivity(i);
			}
			
		});
		init();
	}
	private void init() {
		new Thread() {
			@Override
			public void run() {
				try {
					// An absent key yields "[]", which gives an empty list instead of an
					// exception; an entry lacking "package" or "appName" throws and sends the
					// error message instead.
					JSONArray jsonArray = new JSONArray(sPref.getString(
							MainActivity.APPS, "[]"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						if (!jo.get("package").equals(getPackageName())) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("url", jo.get("package"));
							map.put("title", jo.get("appName"));
							map.put("time", getResources().getString(R.string.top));
							// Inserting at index 0 reverses the stored order: stored [A, B, C]
							// shows as C, B, A.
							listItem.add(0, map);
						}
					}
					// Sent only after every row is added, so the adapter is built over the
					// complete list.
					m_handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					m_handlerError.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				m_adapter = new SimpleAdapter(MoreActivity.this, listItem,
						R.layout.listview,
						new String[] { "title", "url", "time" }, new int[] {
								R.id.itemTitle, R.id.url, R.id.time });
				listView.setAdapter(m_adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						String url = (String) listItem.get(position).get("url");
						// Values containing ".apk" are file names under the host's /apps/ folder;
						// anything else is treated as a package name.
						if(url.indexOf(".apk")>-1){
							String ipInfo = sPref.getString(MainActivity.IPINFO, "");
							String ip = MoreBooksActivity.ip;
							if(!ipInfo.equals("")){
								try {
									ip = new JSONObject(ipInfo).getString("ip");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							url ="http://"+ip+"/apps/"+url;
						}else{
							url = "market://details?id="+ url;
						}
						Uri uri = Uri.parse(url); 
						Intent i = new Intent(Intent.ACTION_VIEW, uri); 
						startActivity(i);	
					}
				});
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});
	
				listView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			} catch (Exception e1) {
			}
		}
	};
	private Handler m_handlerError = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
}
