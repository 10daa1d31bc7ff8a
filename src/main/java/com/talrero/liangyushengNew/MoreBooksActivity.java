package com.talrero.liangyushengNew;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrero.liangyushengNew.util.Versioned;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//更多书籍
public class MoreBooksActivity extends Activity {
	/**
	 * Static and public, so the value outlives this activity and is read by MoreActivity as its
	 * fallback host; init() replaces it whenever IPINFO is stored.
	 */
	public static String ip = "203.0.113.10";
	private ListView listView = null;
	private List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String,Object>>();
	private SimpleAdapter m_adapter;
	private SharedPreferences sPref;
	private String port = "80";
	private String path = "/books/liangyusheng/";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.morebooks);
		sPref = PreferenceManager.getDefaultSharedPreferences(this);
		listView = (ListView) findViewById(R.id.listViewBooks);
		init();
	}
	private void init(){
		new Thread(){
			public void run(){
				try{
					JSONArray jsonArray = new JSONArray(sPref.getString(MainActivity.BOOKS, "[]"));
					for (int i = 0; i < jsonArray.length(); i++) {	
						JSONObject jo = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("url", jo.get("path"));
							map.put("title", jo.get("title"));
							map.put("time", getResources().getString(R.string.top));
							listItem.add(map);
					}
					String ipInfo = sPref.getString(MainActivity.IPINFO, "");
					// IPINFO must carry "ip", "port" and "path". A missing key throws after the
					// earlier fields were already reassigned, and the error branch then leaves the
					// list unbound.
					if(!ipInfo.equals("")){
						JSONObject jsonObject = new JSONObject(ipInfo);
						ip = jsonObject.getString("ip");
						port = jsonObject.getString("port");
						path = jsonObject.getString("path");
					}
					m_handler.sendEmptyMessage(0);
				}catch(Exception e){
					e.printStackTrace();
					m_handlerError.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	private Handler m_handler = new Handler(){
		public void handleMessage(Message msg){
			try{
			m_adapter = new SimpleAdapter(MoreBooksActivity.this, listItem,
					R.layout.listview,
					new String[] { "title", "url", "time" }, new int[] {
							R.id.itemTitle, R.id.url, R.id.time });
			listView.setAdapter(m_adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					String url = (String) listItem.get(position).get("url");
					String title = (String) listItem.get(position).get("title");
					System.out.println("http://"+ ip + path + url);
					// ip and path are read at tap time, so they reflect any overrides applied in
					// init().
					new Versioned(MoreBooksActivity.this, title).downTxt("http://"+ ip + path + url);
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
			}catch(Exception e){}
		}
	};
	
	private Handler m_handlerError = new Handler(){
		// Does nothing, so after a failure in init() the list simply stays empty.
		public void handleMessage(Message msg){
			
		}
	};
}
