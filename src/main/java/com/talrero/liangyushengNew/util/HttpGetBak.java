package com.talrero.liangyushengNew.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class HttpGetBak {
	public static String getResult(String path,Context activity) throws Exception{
		 // Same split as in HttpGet: start is the host between the seven-character prefix and the
		 // first slash found from index 8, and end is the rest, beginning with that slash.
		 int id=path.indexOf("/", 8);
         String start=path.substring(7, id);
         String end=path.substring(id, path.length());	
         
         String type = null;

			// 网络类型检测
			ConnectivityManager manager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			manager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			// A device without a mobile radio (a wifi-only tablet) has no mobile network info.
			NetworkInfo info = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null) {
				info.getState();
				type = info.getExtraInfo();
			}
			
		URL url;
		URLConnection conn = null;
		if (type != null && type.equalsIgnoreCase("cmwap")) {
			// The URL is rebuilt from the proxy and the path alone, so the original host travels
			// only in the X-Online-Host header set below.
			url = new URL("http://10.0.0.172:80" + end);
			conn = url.openConnection();
			conn.setRequestProperty("X-Online-Host", start);
			conn.setRequestProperty("Accept", "*/*");
		} else {
			url = new URL(path);
			conn = url.openConnection();
		}

	// For an http URL this is an HttpURLConnection, whose getInputStream throws an IOException for
	// error statuses such as 404, so errors reach the caller as exceptions.
	InputStream inputStream = conn.getInputStream();
	InputStreamReader isr = new InputStreamReader(inputStream, "utf8");
	StringBuffer sb = new StringBuffer();
	BufferedReader in = new BufferedReader(isr);
	String inputLine;
	// readLine strips each line terminator and a newline is appended after every line, so CRLF
	// becomes LF and a non-empty result always ends with a newline.
	while ((inputLine = in.readLine()) != null) {
		sb.append(inputLine);
		sb.append("\n");
	}
	in.close();
	return sb.toString();
	}
	/**
	 * Writes the response to sdPath plus a name made of a timestamp, random digits and .png, and
	 * returns that name; sdPath must end with a separator. Exceptions are swallowed, so a name may
	 * be returned for a file that is empty or partly written.
	 */
	public static String downFile(String url,String sdPath,Context activity){
		String imagePath=	"";
		try {
			 int id=url.indexOf("/", 8);
             String start=url.substring(7, id);
             String end=url.substring(id, url.length());
             
             String type = null;

				// 网络类型检测
				ConnectivityManager manager = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				manager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState();
				NetworkInfo info = manager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (info != null) {
					info.getState();
					type = info.getExtraInfo();
				}
             
			URL u;
			URLConnection conn = null;
			if (type != null && type.equalsIgnoreCase("cmwap")) {
				u = new URL("http://10.0.0.172:80" + end);
				conn = u.openConnection();
				conn.setRequestProperty("X-Online-Host", start);
				conn.setRequestProperty("Accept", "*/*");
			} else {
				u = new URL(url);
				conn = u.openConnection();
			}
			
        	String file=".png";
        	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
        	Date curDate = new Date(System.currentTimeMillis());
        	int rannum = new Random().nextInt()*100000;
 
        	imagePath=formatter.format(curDate) + Long.toString(Math.abs(rannum))+ file; 
            File file1 =new File(sdPath+imagePath);
            File file2=new File(sdPath);
            if(!file2.exists()){
            	file2.mkdir();
            }
            // The output file is created before the input stream is opened, so a connection error
            // from here on leaves an empty file under the returned name.
            OutputStream out = new FileOutputStream(file1);
            InputStream in=conn.getInputStream();
            byte[] buff = new byte[1024];
            int readed;
            while((readed = in.read(buff)) != -1){
                out.write(buff, 0, readed);

        }
            in.close();
            out.close();
			} catch (Exception e) {
			}
	
		return imagePath;
	}
	/**
	 * Saves httpUrl as /sdcard/download/local and always returns that File, deleting any older
	 * file of that name first. Errors from the inner read block and from the outer setup block are
	 * both printed, not rethrown.
	 */
	public static File downLoadFile(String httpUrl,String local,Context activity){	
			File tmpFile = new File("/sdcard/download");
			if (!tmpFile.exists()) {
				tmpFile.mkdir();
			}
			// 获取文件名
			final File file = new File(
					"/sdcard/download/" + local);

			if (file.exists()) {
				file.delete();
			}
			try {
				 int id=httpUrl.indexOf("/", 8);
	             String start=httpUrl.substring(7, id);
	             String end=httpUrl.substring(id, httpUrl.length());	
	             
	             URL url;
	 			URLConnection conn = null;
	             String type = null;

					// 网络类型检测
					ConnectivityManager manager = (ConnectivityManager) activity
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = manager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (info != null) {
						type = info.getExtraInfo();
					}
					if (type != null && type.equalsIgnoreCase("cmwap")) {
						url = new URL("http://10.0.0.172:80" + end);
						conn = url.openConnection();
						conn.setRequestProperty("X-Online-Host", start);
						conn.setRequestProperty("Accept", "*/*");
					} else {
						url = new URL(httpUrl);
						conn = url.openConnection();
					}
				try {
				      InputStream is = conn.getInputStream();
				      FileOutputStream fos = new FileOutputStream(file);
				      int numRead;
				      double count=0;
				      byte[] buf = new byte[256];
				      conn.connect();
				      // The loop stops when read returns zero or less, or when the stream is null.
				      while (count<=100) {
				        if(is != null) {
				         numRead = is.read(buf);
				            if(numRead <= 0) {
				              break;
				            } else { 
				              fos.write(buf, 0, numRead);
				            }
				          } else break;
				      }	
				      fos.close();          
				      is.close();
				    } catch (IOException e) {	   		
				      e.printStackTrace();
				   }
	          
			} catch (Exception e) {
				e.printStackTrace();	
			}
		

		return file;
	}
	 /**
	  * Runs the same text fetch as getResult without a Context: type is fixed to a value other
	  * than cmwap, so the URL is always opened directly as given.
	  */
	 public static String getResultTest(String path) throws Exception{
		 int id=path.indexOf("/", 8);
         String start=path.substring(7, id);
         String end=path.substring(id, path.length());	
         
         String type = "aaaa";

			
		URL url;
		URLConnection conn = null;
		if (type != null && type.equalsIgnoreCase("cmwap")) {
			url = new URL("http://10.0.0.172:80" + end);
			conn = url.openConnection();
			conn.setRequestProperty("X-Online-Host", start);
			conn.setRequestProperty("Accept", "*/*");
		} else {
			url = new URL(path);
			conn = url.openConnection();
		}

	InputStream inputStream = conn.getInputStream();
	InputStreamReader isr = new InputStreamReader(inputStream, "utf8");
	StringBuffer sb = new StringBuffer();
	BufferedReader in = new BufferedReader(isr);
	String inputLine;
	while ((inputLine = in.readLine()) != null) {
		sb.append(inputLine);
		sb.append("\n");
	}
	in.close();
	return sb.toString();
	}
	 /**
	  * Prints the fetched text, or only the exception's localized message if the request fails.
	  */
	 public static void main(String[] args){
		 try {
			 
			 System.out.println(HttpGetBak.getResultTest("http://www.appsite.example/"));
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}
	 }
}
