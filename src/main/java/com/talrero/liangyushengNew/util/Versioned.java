/*
 * Checks a remote server for a newer version code and downloads either an installer package or a
 * zipped book, reporting progress in a custom notification. Background threads do the network and
 * file work and hand results to the main thread: init posts checkVersionTask to uiHandler, and the
 * download methods send numbered messages to handler, which updates the notification, starts the
 * installer or starts unzip. fileSize, downLoadFileSize, downloadedFile and appName are shared
 * between those worker threads and the handlers. Both handlers bind to the constructing thread's
 * Looper, so the object must be built on a thread that has one.
 */
package com.talrero.liangyushengNew.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talrero.liangyushengNew.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Versioned {

	private Context context;
	/**
	 * Fixed file name, used both as the last segment of the download URL built in dialog and as
	 * the target name in downLoadFile.
	 */
	private final String NAME = "Liangyusheng.rar";
	private boolean downOk = false;
	private boolean type = true;
	/**
	 * Raw response of the version query; written by the thread in init and trimmed in place to its
	 * JSON object by checkVersionTask.
	 */
	private String result = "";
	/**
	 * Created on the constructing thread, so runnables posted from init run there, where showing a
	 * dialog is allowed.
	 */
	final Handler uiHandler = new Handler();
	File downloadedFile = null;
	NotificationManager nm;
	Notification notification;
	int notification_id = 1;
	/**
	 * Bytes written so far in the current download, reset to 0 before message 0 is sent.
	 */
	int downLoadFileSize;
	/**
	 * Total byte count from the server, used as progress-bar maximum and as divisor; each download
	 * replaces it before sending message 0 or 1.
	 */
	int fileSize = 100;
	/**
	 * Last path segment of the download URL, e.g. a URL ending in /app/x.apk gives x.apk.
	 */
	String filename;
	/**
	 * Carries the URL from updateApk or downTxt to its worker thread; a second call before that
	 * thread reads it replaces it.
	 */
	private String updateUrl = "";
	/**
	 * Prefix for notification and toast text, and for book downloads the name of the folder the
	 * zip is unpacked into.
	 */
	private String appName = "";

	
	String fileEx, fileNa;
	/**
	 * Full path of the file most recently targeted by down_fileDefault.
	 */
	private String fileLoadSuc = "";
	private boolean isLoading = false;
	

	
	
	/**
	 * Message codes: -1 shows the error string from the message data, 0 resets the bar and falls
	 * into 1, 1 redraws bar and percentage, 2 announces install and calls update, 3 shows the
	 * notification as it stands, 8 removes it and starts unzip.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(context, error, Toast.LENGTH_LONG).show();
					break;
				case 0:
					notification.contentView.setProgressBar(R.id.pb, fileSize, 0,
							false);
					// falls through to the progress update
				case 1:
					// Multiplies as long before dividing so large files don't overflow int; e.g.
					// 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
					int percent = (int) (downLoadFileSize * 100L / fileSize);
					notification.contentView.setProgressBar(R.id.pb, fileSize,
							downLoadFileSize, false);
					notification.contentView.setTextViewText(
							R.id.down_tv, 
							appName
									+ context.getResources().getString(
											R.string.isloading) + String.valueOf(percent)
									+ "%");
					// Posting again with the same id replaces the existing notification instead of
					// adding another.
					nm.notify(notification_id, notification);
					break;
				case 2:
					Toast.makeText(
							context,
							appName
									+ context.getResources().getString(
											R.string.startinstall),
							Toast.LENGTH_LONG).show();
					// Opens downloadedFile, which down_file set just before sending this message.
					update();
					break;

				case 3:
					nm.notify(notification_id, notification);
					break;
				
				case 8:
					nm.cancel(notification_id);
					Toast.makeText(
							context, 
							context.getResources().getString(R.string.startunzip),
							Toast.LENGTH_LONG).show();
					unzip();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives message 0 from the unzip thread and shows the finished toast on the thread that
	 * built this object.
	 */
	private Handler m_handlerUnzip = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Toast.makeText(context, context.getResources().getString(R.string.unzipfinish), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	// 解压缩
	public void unzip(){
		// Removes the folder named appName under the book path, unpacks appName.zip into it, then
		// deletes the zip; an exception at any step is only printed and no finished message is
		// sent.
		new Thread(){
			@Override
			public void run() {
				try {
					// The old copy of the book goes only once the new one has downloaded.
					ZipUtilNew.deleteDirectory(UtilBook.bookloadpath + context.getPackageName() + "/" + appName);
					ZipUtilNew.unzip(UtilBook.bookloadpath + context.getPackageName() + "/" + appName + ".zip", UtilBook.bookloadpath + context.getPackageName() + "/" + appName);
					// Reached only after extraction returned normally, since a throw from unzip
					// skips this line and keeps the archive.
					new File(UtilBook.bookloadpath + context.getPackageName() + "/" + appName + ".zip").delete();
					m_handlerUnzip.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	
	

	/**
	 * Sets up the single notification whose RemoteViews the handler rewrites on every progress
	 * update; appName comes from the app_name string.
	 */
	public Versioned(Context ac) {
		context = ac;
		nm = (NotificationManager) ac
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(
				R.drawable.stat_notify_marketplace_update, "",
				System.currentTimeMillis());
		// Calls this class's getPackageName, the Java package of the context's class, not
		// Context.getPackageName.
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.notification);
		final Intent notificationIntent = new Intent();
		final PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		appName = ac.getResources().getString(R.string.app_name);

	}

	/**
	 * Same as the other constructor, but the caller supplies appName, which the book download uses
	 * as its folder name.
	 */
	public Versioned(Context ac, String name) {
		context = ac;
		nm = (NotificationManager) ac
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(
				R.drawable.stat_notify_marketplace_update, "",
				System.currentTimeMillis());
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.notification);
		final Intent notificationIntent = new Intent();
		final PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		appName = name;
	}

	/** 得到包名 **/
	public String getPackageName() {

		// Returns the Java package of the context's runtime class, which need not be the installed
		// application's package name.
		return context.getClass().getPackage().getName();
	}

	/** 得到版本号 **/
	public int getVersionCode() {

		int versionCode = 0;

		try {
			// If no installed package has that name, the exception is swallowed and 0 is returned,
			// so any server version then counts as newer.
			versionCode = context.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (Exception ex) {
		}
		return versionCode;
	}

	public String getVersionName() {

		String versionName = "";

		try {
			// Returns an empty string on any lookup failure.
			versionName = context.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (Exception ex) {
		}
		return versionName;
	}

	/**
	 * Downloads httpUrl into download/NAME under the SD path synchronously on the calling thread
	 * and returns that file even when the connection failed.
	 */
	protected File downLoadFile(String httpUrl) {
		// 创建下载目录
		File tmpFile = new File(Util.getSDPath() + "/download/");
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File(Util.getSDPath() + "/download/" + NAME);
		if (file.exists()) {
			file.delete();
		}
		try {
			URL myURL = new URL(httpUrl);

			try {
				HttpURLConnection conn = (HttpURLConnection) myURL
						.openConnection();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[256];
				conn.connect();
				double count = 0;
				// On a status of 400 or above the file stays empty and is still returned.
				if (conn.getResponseCode() >= 400) {
					Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
				} else {
					while (count <= 100) {
						if (is != null) {
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}
						} else {
							break;
						}
					}
				}
				conn.disconnect();
				fos.close();
				is.close();
				downOk = false;

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return file;

	}

	private void update() {
		// Does nothing until a download in this object has finished writing its file.
		if (downloadedFile != null) {

			openFile(downloadedFile);

		}
	}

	/**
	 * Cancels the progress notification and asks the system to view the file as an Android
	 * package; FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity.
	 */
	private void openFile(File f) {
		nm.cancel(notification_id);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType( Uri.fromFile(f),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private void installFile() {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		intent.setDataAndType(Uri.parse("file:///sdcard/Android_gc.apk"),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private void unInstallFile() {

		Uri uri = Uri.parse("package:com.gameclient");
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		context.startActivity(intent);
	}

	public void init() {

		// Fetches the version record off the main thread, then hands it to checkVersionTask; a
		// failed fetch is dropped and no dialog appears.
		new Thread() {

			@Override
			public void run() {
				try {
					result = HttpGet.getResult(
							"http://updates.example/android/index.php?package="
									+ getPackageName(), context);
					uiHandler.post(checkVersionTask);
				} catch (Exception e) {
				}
			}
		}.start();

	}

	final Runnable updateTask = new Runnable() {

		public void run() {
			update();
		}
	};

	final Runnable checkVersionTask = new Runnable() {

		public void run() {
			try {
				// Keeps the text from the first { to the last }, e.g. ok{"versionCode":5} becomes
				// {"versionCode":5}; with no braces substring throws and the catch ends the check.
				result = result.substring(result.indexOf("{"),
						result.lastIndexOf("}") + 1);

				if (!result.equals("")) {
					JSONObject curVersionObject = new JSONObject(result);
					int updateVersionCode = curVersionObject
							.getInt("versionCode");
					// Only a strictly higher versionCode prompts; equal or lower is ignored.
					if (updateVersionCode > getVersionCode()) {
						dialog();
					}
				}
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * The positive button starts down_file on a new thread for the fixed installer URL into the
	 * download folder; exceptions there are discarded.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getResources().getString(R.string.newVersion));
		builder.setTitle(context.getResources().getString(R.string.tip));
		builder.setPositiveButton(context.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new Thread() {
					@Override
					public void run() {

						try {

							down_file(
									"http://updates.example/android/app/" + NAME, Util.getSDPath() + "/download/" );

						} catch (Exception e) {
						}

					}

				}.start();
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();

	}

	/**
	 * Runs on a worker thread and drives the handler: 3 shows the notification, 0 once the size is
	 * known, 1 at most every 1.5 seconds while reading, 2 after the file is closed, which leads to
	 * installation.
	 */
	public void down_file(String url, String path) throws IOException {
		sendMsg(3);

		filename = url.substring(url.lastIndexOf("/") + 1);
		File tmpFile = new File(path);
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File(path + filename);
		if (file.exists()) {
			file.delete();
		}
		// 如果目标文件已经存在，则删除。产生覆盖旧文件的效果

		int id = url.indexOf("/", 8);
		String start = url.substring(7, id);
		String end = url.substring(id, url.length());
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String type = info == null ? null : info.getExtraInfo();
		HttpClient httpClient = new DefaultHttpClient();
		HttpHost httpHost = new HttpHost(start);
		org.apache.http.client.methods.HttpGet httpGet = new org.apache.http.client.methods.HttpGet(
				end);

		// When the mobile network's extra info reads cmwap, requests are routed through the fixed
		// proxy host and port.
		if ((type != null) && (type.equalsIgnoreCase("cmwap"))) {
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}
		HttpResponse httpResponse = httpClient.execute(httpHost, httpGet);
		HttpEntity entity = httpResponse.getEntity();
		InputStream is = entity.getContent();

		// A missing (-1) or zero length throws before the output file is opened, leaving the old
		// file deleted and the notification shown.
		fileSize = (int) entity.getContentLength();
		if (fileSize <= 0) {
			throw new RuntimeException("无法获知文件大小 ");
		}
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		FileOutputStream fos = new FileOutputStream(path + filename);
		// 把服务器数据转成文件保存到SDCARD上面去

		byte[] buf = new byte[1024];

		downLoadFileSize = 0;
		sendMsg(0);
		long lastReport = 0;

		while (true) {
			int numread = is.read(buf);
			if (numread == -1) {
				break;
			}
			fos.write(buf, 0, numread);
			downLoadFileSize += numread; // 更新进度条
			Date nowDate = new Date();
			// lastReport starts at 0, so the first chunk always sends message 1; the last chunks
			// may go unreported, and the closing message follows instead.
			if ((nowDate.getTime() - lastReport) > 1500) {
				sendMsg(1);
				lastReport = new Date().getTime();
			}
		}
		fos.close();
		// Set only after the whole stream is written, so update never opens a partly written file
		// from this run.
		downloadedFile = new File(path + filename);
		try {
			is.close(); // 所有内容写入文件之后关闭SESSION
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
		sendMsg(2);

	}

	/**
	 * Same flow as down_file but records the target in fileLoadSuc and ends with message 8, so the
	 * handler unzips instead of installing.
	 */
	public void down_fileDefault(String url, String path) throws IOException {
		sendMsg(3);

		filename = url.substring(url.lastIndexOf("/") + 1);
		File tmpFile = new File(path);
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File(path + filename);
		fileLoadSuc  = path + filename;
		if (file.exists()) {
			file.delete();
		}
		// 如果目标文件已经存在，则删除。产生覆盖旧文件的效果
		int id = url.indexOf("/", 8);
		String start = url.substring(7, id);
		String end = url.substring(id, url.length());
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String type = info == null ? null : info.getExtraInfo();
		HttpClient httpClient = new DefaultHttpClient();
		HttpHost httpHost = new HttpHost(start);
		org.apache.http.client.methods.HttpGet httpGet = new org.apache.http.client.methods.HttpGet(
				end);

		if ((type != null) && (type.equalsIgnoreCase("cmwap"))) {
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		HttpResponse httpResponse = httpClient.execute(httpHost, httpGet);
		HttpEntity entity = httpResponse.getEntity();
		InputStream is = entity.getContent();

		fileSize = (int) entity.getContentLength();
		if (fileSize <= 0) {
			throw new RuntimeException("无法获知文件大小 ");
		}
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		FileOutputStream fos = new FileOutputStream(path + filename);
		// 把服务器数据转成文件保存下来
		byte[] buf = new byte[1024];
		downLoadFileSize = 0;
		sendMsg(0);
		long lastReport = 0;
		while (true) {
			int numread = is.read(buf);
			if (numread == -1) {
				break;
			}

			fos.write(buf, 0, numread);
			downLoadFileSize += numread; // 更新进度条
			Date nowDate = new Date();
			if ((nowDate.getTime() - lastReport) > 1500) {
				sendMsg(1);
				lastReport = new Date().getTime();
			}
		}
		fos.close();
		downloadedFile = new File(path + filename);
		try {
			is.close(); // 所有内容写入文件之后关闭SESSION
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
		// unzip expects bookloadpath/package/appName.zip, which matches only when the URL's last
		// segment is appName plus .zip.
		sendMsg(8);

	}

	/**
	 * Messages queue on handler's Looper in send order, so 0 is handled before any 1 from the same
	 * download.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	

	

	
	/**
	 * Downloads and then installs from a caller-given URL on a new thread; errors are only
	 * printed.
	 */
	public void updateApk(String addUrl) {
		updateUrl = addUrl;
		new Thread() {
			@Override
			public void run() {
				try {
					down_file(updateUrl, Util.getSDPath() + "/download/");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 下载书籍
	 * @param addUrl
	 */
	public void downTxt(String addUrl) {
		updateUrl = addUrl;
		new Thread() {
			@Override
			public void run() {
				try {
					// Skips the request while a book download is marked running; the flag is
					// cleared on return or on any exception.
					if (!isLoading) {
						isLoading = true;
						// Context.getPackageName here gives the installed package, the same name
						// unzip uses to build its paths.
						down_fileDefault(updateUrl, UtilBook.bookloadpath + context.getPackageName() + "/");
						isLoading = false;
					}
				} catch (Exception e) {
					isLoading = false;
					e.printStackTrace();
				}
			}
		}.start();
	}


}
