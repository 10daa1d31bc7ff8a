/*
 * Helps the user set up text-to-speech. A background thread picks engine download links by API
 * level, and m_handler binds them to a list whose rows open their link in a view intent. A button
 * opens the system TTS settings when that action is available, otherwise it shows a toast. Two
 * seek bars share one listener: the volume bar sets the music stream volume directly, and the
 * speed bar maps its progress to a speech rate and stores the progress under SPRFSTR. onCreate
 * orders the listener and initial-progress calls differently for each bar.
 */
package com.talrero.liangyushengNew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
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
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.talrero.liangyushengNew.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TtsPluginActivity extends Activity {
	 /**
	  * Preference key holding the speed bar's raw progress, not the derived rate.
	  */
	 public static String SPRFSTR = "voicespeed";
	 public static String VOLUME  = "volume";
	 public static String DONGTOVOICE  = "dongToVoice";
	 private ListView listView = null;
	 private List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	 private SimpleAdapter m_adapter;
	 private Button settingBtn;
	 private SharedPreferences sPref;
	 private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

	  private AudioManager audioManager;
	  /**
	   * TTS volume is controlled through the music stream, so the volume bar changes media volume
	   * too.
	   */
	  private static final int STREAM_TTS = AudioManager.STREAM_MUSIC;
	  private SeekBar volumeBar;
	  private SeekBar speedBar;
	  /**
	   * Starts at 1.0, the same rate a progress of 10 yields, and changes only when the speed
	   * bar's listener runs.
	   */
	  private float mSpeechRate = 1.0f;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.tts);
        listView = (ListView) findViewById(R.id.listViewTts);
        sPref = PreferenceManager.getDefaultSharedPreferences(this);
        settingBtn = (Button) findViewById(R.id.settingBtn);
        settingBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					if(Util.isIntentAvailable(TtsPluginActivity.this, "com.android.settings.TTS_SETTINGS")){
				  	  		startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
				  	  	}else{
				  	  		Toast.makeText(TtsPluginActivity.this, getResources().getString(R.string.notts), Toast.LENGTH_SHORT).show();
				  	  	} 
				}catch(Exception e){
	                e.printStackTrace();
	            }
			}
        	
        });
        init();
	   	seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
	   		public void onStartTrackingTouch(SeekBar seekBar) {
	   		}

	   		public void onStopTrackingTouch(SeekBar seekBar) {
	   		}
	   		public void onProgressChanged(SeekBar seekBar, int progress,
	   									  boolean fromUser) {
	   			switch (seekBar.getId()) {
	   				case R.id.volumeBar:
	   					// Progress is used as the raw stream volume index, and flags 0 shows no
	   					// system volume UI; the bar's maximum from the layout bounds the range.
	   					audioManager.setStreamVolume(STREAM_TTS, progress, 0);
	   					break;
	   				
	   				case R.id.speedBar:
	   					// Progress of 10 and above divides by ten (25 gives 2.5). Below 10 it
	   					// ramps from 0.5 at 0 to 0.95 at 9, meeting 1.0 at 10 with no jump.
	   					mSpeechRate = progress >= 10 ? progress / 10.0f
	   							: 0.5f + progress / 20.0f;
	   					// commit() writes synchronously on every change.
	   					sPref.edit().putInt(SPRFSTR, progress).commit();
	   					break;
	   			
	   				default:
	   					break;	   				
	   			}
	   		}
	   	}; 
    	// audioManager must exist before volumeBar.setProgress. The listener is attached first, so
    	// a nonzero initial volume triggers onProgressChanged, which uses audioManager.
    	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	volumeBar = (SeekBar) findViewById(R.id.volumeBar);
        volumeBar.setOnSeekBarChangeListener(seekBarChangeListener);
        volumeBar.setProgress(audioManager.getStreamVolume(STREAM_TTS));
        speedBar = (SeekBar) findViewById(R.id.speedBar);
        // Progress is set before the listener is attached, so restoring the stored value neither
        // rewrites the preference nor recomputes mSpeechRate. The default of 10 matches a rate of
        // 1.0.
        speedBar.setProgress(sPref.getInt(SPRFSTR, 10));
        speedBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }
    
	private void init() {
    	new Thread(){
    		@Override
    		public void run() {
    			try{
            	// Ice Cream Sandwich and later get one download entry; earlier releases get two
            	// alternatives.
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            		 HashMap<String, Object> map = new HashMap<String, Object>();
					    map.put("url", "http://img.yingyonghui.com/apk/437785/com.iflytek.tts.1353136766265.apk");
						map.put("title", getResources().getString(R.string.tts1));
						map.put("time", getResources().getString(R.string.tts));
						listItem.add(map);
  	  	  		 
            	}else{
            		HashMap<String, Object> map = new HashMap<String, Object>();
					    map.put("url", "http://down.mumayi.com/68137");
						map.put("title", getResources().getString(R.string.tts2));
						map.put("time", getResources().getString(R.string.tts));
						listItem.add(map);
					 HashMap<String, Object> map1 = new HashMap<String, Object>();
					    map1.put("url", "http://down.mumayi.com/68135");
						map1.put("title", getResources().getString(R.string.tts3));
						map1.put("time", getResources().getString(R.string.tts));
						listItem.add(map1);
            	}
        		// Posted after the rows are added, so the handler binds a complete list.
        		m_handler.sendEmptyMessage(0);
    			}catch(Exception e){
                    e.printStackTrace();
                    m_handlerError.sendEmptyMessage(0); 
                }
    		}
    	}.start();
    }
	private Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				m_adapter = new SimpleAdapter(TtsPluginActivity.this, listItem,
						R.layout.listview,
						new String[] { "title", "url", "time" }, new int[] {
								R.id.itemTitle, R.id.url, R.id.time });
				listView.setAdapter(m_adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						String url = (String) listItem.get(position).get("url");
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
