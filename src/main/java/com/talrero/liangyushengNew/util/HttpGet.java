package com.talrero.liangyushengNew.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGet {
    public static String getResult(String path, Context activity) throws Exception {
        int id = path.indexOf("/", 8);
        String start = path.substring(7, id);
        String end = path.substring(id, path.length());
        String result = "";
        String type = null;

        // 网络类型检测
        ConnectivityManager manager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();
        // A device without a mobile radio (a wifi-only tablet) has no mobile network info.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            info.getState();
            // The mobile network's extra info is read whether or not that network is the active
            // one, so the proxy decision below rests only on this value.
            type = info.getExtraInfo();
        }

        HttpClient client = new DefaultHttpClient();
        // The whole host string is used as the host name, with the http scheme and no explicit
        // port.
        HttpHost host = new HttpHost(start);
        org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(
                end);

        // Only a case-insensitive match on cmwap sets the proxy; a null extra info or any other
        // value sends the request straight to the host.
        if (type != null && type.equalsIgnoreCase("cmwap")) {
            HttpHost proxy = new HttpHost("10.0.0.172", 80);
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        // Network and protocol errors from execute leave the method as the declared Exception.
        HttpResponse res = client.execute(host, get);
        // Any status other than 200 leaves result empty, so an error status and an empty 200 body
        // both yield "".
        if (res.getStatusLine().getStatusCode() == 200) {
            // EntityUtils uses utf8 only when the response declares no charset in its
            // Content-Type.
            result = EntityUtils.toString(res.getEntity(), "utf8");
        }
        // Shutting down the connection manager releases the connection; it is reached only when
        // execute and decoding succeed.
        client.getConnectionManager().shutdown();
        return result;
    }

    /**
     * Behaves like the two-argument form except that code names the charset used when the response
     * declares none, for example "gbk".
     */
    public static String getResult(String path, Context activity, String code)
            throws Exception {
        int id = path.indexOf("/", 8);
        String start = path.substring(7, id);
        String end = path.substring(id, path.length());
        String result = "";
        String type = null;

        // 网络类型检测
        ConnectivityManager manager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();
        // A device without a mobile radio (a wifi-only tablet) has no mobile network info.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            info.getState();
            type = info.getExtraInfo();
        }

        HttpClient client = new DefaultHttpClient();
        HttpHost host = new HttpHost(start);
        org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(
                end);

        if (type != null && type.equalsIgnoreCase("cmwap")) {
            HttpHost proxy = new HttpHost("10.0.0.172", 80);
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        HttpResponse res = client.execute(host, get);
        if (res.getStatusLine().getStatusCode() == 200) {
            // An unsupported charset name in code makes toString throw to the caller.
            result = EntityUtils.toString(res.getEntity(), code);
        }
        client.getConnectionManager().shutdown();
        return result;
    }

    /**
     * Downloads url into a new file under sdPath and returns only the generated name, not the full
     * path, so sdPath must end with a separator. Every exception is swallowed: the result is "" if
     * the failure comes before the name is built, and the name otherwise, even when nothing was
     * written.
     */
    public static String downFile(String url, String sdPath, Context activity) {
        String imagePath = "";
        try {
            int id = url.indexOf("/", 8);
            String start = url.substring(7, id);
            String end = url.substring(id, url.length());
            String type = null;

            // 网络类型检测
            ConnectivityManager manager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                info.getState();
                type = info.getExtraInfo();
            }

            HttpClient client = new DefaultHttpClient();
            HttpHost host = new HttpHost(start);
            org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(
                    end);

            if (type != null && type.equalsIgnoreCase("cmwap")) {
                HttpHost proxy = new HttpHost("10.0.0.172", 80);
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        proxy);
            }
            HttpResponse res = client.execute(host, get);

            String file = ".png";
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());
            int rannum = new Random().nextInt() * 100000;
            // The name is the current time as yyyyMMddHHmmss, then the absolute value of a random
            // number, then .png, whatever the content type of the body.
            imagePath = formatter.format(curDate) + Long.toString(Math.abs(rannum)) + file;
            File localFile = new File(sdPath + imagePath);
            File file2 = new File(sdPath);
            if (!file2.exists()) {
                // mkdir creates only the last directory level; if the parent of sdPath is missing,
                // opening the output stream below throws into the empty catch.
                file2.mkdir();
            }
            // For a non-200 status no file is created, yet the generated name is still returned.
            if (200 == res.getStatusLine().getStatusCode()) {
                HttpEntity te = res.getEntity();
                if (te != null) {
                    FileOutputStream ou = new FileOutputStream(localFile);
                    InputStream in = te.getContent();
                    byte[] t = new byte[1024];
                    while (true) {
                        int j = in.read(t);
                        if (j == -1) {
                            break;
                        }
                        ou.write(t, 0, j);
                    }
                    ou.flush();
                    ou.close();
                }
                if (te != null) {
                    // consumeContent finishes the entity so its underlying stream is released
                    // after the copy.
                    te.consumeContent();
                }
            }
        } catch (Exception e) {
        }

        return imagePath;
    }

    /**
     * Saves httpUrl to /sdcard/download/local, creating that folder if needed, and always returns
     * that File. Any existing file of the same name is deleted first, so after a non-200 status or
     * a failure before the output is opened the returned File does not exist, which callers can
     * check with exists(). Errors are printed, not rethrown.
     */
    public static File downLoadFile(String httpUrl, String local,
                                    Context activity) {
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
            int id = httpUrl.indexOf("/", 8);
            String start = httpUrl.substring(7, id);
            String end = httpUrl.substring(id, httpUrl.length());

            String type = null;

            // 网络类型检测
            ConnectivityManager manager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                type = info.getExtraInfo();
            }
            DefaultHttpClient client = new DefaultHttpClient();
            HttpHost host = new HttpHost(start);
            org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(
                    end);
            if (type != null && type.equalsIgnoreCase("cmwap")) {
                HttpHost proxy = new HttpHost("10.0.0.172", 80);
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        proxy);
            }
            HttpResponse res = client.execute(host, get);
            if (200 == res.getStatusLine().getStatusCode()) {
                HttpEntity te = res.getEntity();
                if (te != null) {
                    FileOutputStream ou = new FileOutputStream(file);
                    InputStream in = te.getContent();
                    byte[] t = new byte[1024];
                    while (true) {
                        int j = in.read(t);
                        if (j == -1) {
                            break;
                        }
                        ou.write(t, 0, j);
                    }
                    ou.flush();
                    ou.close();
                }
                if (te != null) {
                    te.consumeContent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

}
