/*
 * Lists the entries of the folder whose path arrives in the starting intent. A tapped file opens
 * in Detail, and a tapped folder opens in Book1Activity with the same extras. onCreate reads the
 * path and title, and init binds an adapter to the shared listItem list. Each onResume clears that
 * list, refills it from disk through loadBooks, refreshes the adapter and scrolls to prePosition.
 * After either start, both the entry path and this folder's path go to Util.saveMark. The options
 * menu opens FontSetActivity, or after a confirming dialog empties a folder under
 * UtilBook.bookloadpath.
 */
package com.talrero.liangyushengNew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrero.liangyushengNew.util.LastModifiedFileComparator;
import com.talrero.liangyushengNew.util.Util;
import com.talrero.liangyushengNew.util.UtilBook;
import com.talrero.liangyushengNew.util.ZipUtilNew;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BookActivity extends Activity{
	private static final int CHANGEFONT = Menu.FIRST;
	private static final int CHANGEDELETE = Menu.FIRST + 1;
	private ListView listView = null;
	/**
	 * Rows built by loadBooks. The adapter keeps this same list object, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter m_adapter;
	private SharedPreferences sPref = null;
	private String url;
	private String title;
	/**
	 * Row index onResume scrolls to. It is set to the last row whose title differs from its file
	 * name; with no such row, the previous value is kept.
	 */
	private int prePosition = 0;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booklist);
		sPref = PreferenceManager.getDefaultSharedPreferences(this);
		Bundle mBundle = getIntent().getExtras();
		// Both "url" and "title" extras are required. A missing one, or an intent with no extras,
		// makes trim throw.
		url = mBundle.getString("url").trim();
		title = mBundle.getString("title").trim();
		setTitle(title);
		listView = (ListView) findViewById(R.id.listViewMain);
		init();
	}
	private void init(){
		// Keys "title", "url" and "time" map by position onto the itemTitle, url and time views of
		// each row.
		m_adapter = new SimpleAdapter(this, listItem, 
				R.layout.listview, new String[] { "title", "url", "time" }, 
				new int[] { R.id.itemTitle, R.id.url, R.id.time });
		listView.setAdapter(m_adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// This local url holds the tapped entry's path and hides the field, so the folder
				// path is reached as BookActivity.this.url.
				String url = (String)listItem.get(position).get("url");
				String title = (String)listItem.get(position).get("title");
				String time = (String)listItem.get(position).get("time");
					Intent intent = new Intent(BookActivity.this,Detail.class);
					// Both intents get the same bundle; which one starts depends on whether the
					// path is a file.
					Intent intent1 = new Intent(BookActivity.this,Book1Activity.class);
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					// MainActivity.MARK acts as a regex here, removing every match from the passed
					// title.
					bundle.putString("title", title.replaceAll(MainActivity.MARK, ""));
					bundle.putString("time", time);
					// files open in the reader, folders open another list
					File file = new File(url);
					if(file.isFile()){
						intent.putExtras(bundle);
						BookActivity.this.startActivity(intent);
					}else{
						intent1.putExtras(bundle);
						BookActivity.this.startActivity(intent1);
					}
					Util.saveMark(BookActivity.this, sPref, url, BookActivity.this.url);
				}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() { 
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Returning false leaves touches unconsumed, so scrolling and item clicks still work.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	
	private void loadBooks(){
		try{
			File path = new File(url);
			// A null result means the path is not a readable folder, which leaves the list empty.
			File[] fils = path.listFiles();
			if(fils != null){
				Arrays.sort(fils, new LastModifiedFileComparator());
				int i =0;
				for(File fileTmp : fils){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("url", fileTmp.getAbsolutePath());
					// Each ".txt" is stripped wherever it appears in the name to give the default
					// title; "b.txt" becomes "b".
					String titleTmp = Util.viewMark(this, sPref ,fileTmp.getAbsolutePath(),fileTmp.getName().replaceAll("\\.txt", ""));
					// a title that differs from the file name carries the mark; remember its position
					if(!titleTmp.equals(fileTmp.getName().replaceAll("\\.txt", ""))){
						prePosition = i;
					}
					map.put("title",titleTmp);
					if(fileTmp.isFile()){
						// Bytes become kilobytes with two decimals. 3072 bytes gives 3.0, shown as
						// "3.00", and 256 bytes gives 0.25, shown as ".25" since "#" drops the
						// leading zero. R.string.length is prefixed and "K" appended.
						String mess = getResources().getString(R.string.length)+(new DecimalFormat("#.00")).format(fileTmp.length()/1024.0)+"K";
						map.put("time", mess);
					}else{
						// Folders have no size text, so their time view shows an empty string.
						map.put("time", "");
					}
					listItem.add(map);
					i++;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// loadBooks only appends, so clearing first stops rows from repeating on every resume.
		listItem.clear();
		loadBooks();
		m_adapter.notifyDataSetChanged();
		listView.setSelection(prePosition);
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, CHANGEFONT, 0, R.string.set);
		menu.add(0, CHANGEDELETE, 1, R.string.deleteDown);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CHANGEFONT:
			startActivity(new Intent(this, FontSetActivity.class));
			return true;
		case CHANGEDELETE:
			dialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	protected void dialog(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setIcon(R.drawable.ic_launcher);
		 builder.setMessage(getResources().getString(R.string.deleting));
		 builder.setTitle(getResources().getString(R.string.tip));
		 builder.setPositiveButton(getResources().getString(R.string.ok),
	            new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	            	  dialog.dismiss();
	            	  deletes();
	              }
	              });
		 builder.setNegativeButton(getResources().getString(R.string.cancel),
	            new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	            	  dialog.dismiss();
	              }
	            });
		 builder.create().show();
	}
	
	private void deletes(){
		// Empties the folder built from UtilBook.bookloadpath and the package name, not the listed
		// one. Each entry is removed with all that it holds.
		File f = new File(UtilBook.bookloadpath + this.getPackageName());
		File[] files = f.listFiles();
		if(files != null){
			for(File fi:files){
				ZipUtilNew.deleteDirectory(fi.getAbsolutePath());
				// onResume is called directly after each removed entry, so the list is rebuilt
				// once per deletion.
				this.onResume();
			}
		}
	}

}
