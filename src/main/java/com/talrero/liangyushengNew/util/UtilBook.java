/*
 * Installs bundled books from the app's assets into a folder on external storage. assetsToSdcard
 * first prepares the target folders with mkDir, then picks the cn or tw asset set by
 * Util.isChina(). For each name listed in that set's book.txt, it copies the matching numbered zip
 * out of assets, unzips it into a folder of that name and deletes the zip. The static paths are
 * fixed from Util.getSDPath() when the class is first loaded.
 */
package com.talrero.liangyushengNew.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class UtilBook {
	public static String bookpath = "/bookfwp/";
	/**
	 * Computed once at class load, so a later change in what Util.getSDPath() returns is not
	 * picked up.
	 */
	public static String bookloadpath= Util.getSDPath() + bookpath;
	public static String path=Util.getSDPath() + bookpath+"defaultLiangyusheng/";

	public static void assetsToSdcard(Context context) {
		mkDir(context);
		if (Util.isChina()) {
			try {
				AssetManager am = context.getAssets();
				InputStream file = am.open("cn/book.txt");
				BufferedReader br = new BufferedReader(new InputStreamReader(
						file));
				String row = "";
				int i = 1;
				// Line N of book.txt names the book stored in asset N.zip; a third line "abc" in
				// the cn set copies cn/3.zip to path + "abc.zip" and unpacks it into path + "abc".
				while ((row = br.readLine()) != null) {
					// A book is unpacked only when no file or folder of its trimmed name exists
					// yet; an empty line matches path itself and is skipped.
					if (!(new File(path + row.trim()).exists())) {
						copyFile(path + row.trim() + ".zip", am.open("cn/" + i
								+ ".zip"));
						ZipUtilNew.unzip(path + row.trim() + ".zip", path
								+ row.trim());
						new File(path+ row.trim() + ".zip").delete(); 
					}
					// i advances for every line, skipped ones included, so the zip number always
					// matches the line position.
					i++;
				}
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				AssetManager am = context.getAssets();
				InputStream file = am.open("tw/book.txt");
				BufferedReader br = new BufferedReader(new InputStreamReader(
						file));
				String row = "";
				int i = 1;
				while ((row = br.readLine()) != null) {
					if (!(new File(path + row.trim()).exists())) {
						copyFile(path + row.trim() + ".zip", am.open("tw/" + i
								+ ".zip"));
						ZipUtilNew.unzip(path + row.trim() + ".zip", path
								+ row.trim());
						new File(path+ row.trim() + ".zip").delete(); 
					}
					i++;
				}
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the bookfwp folder and the folder in path if they are missing. If the folder in path
	 * already exists, each entry in it is deleted; File.delete removes files and empty folders and
	 * returns false for non-empty ones, so unpacked book folders stay.
	 */
	public static void mkDir(Context context) {
		try {	
			File dstPath = new File(Util.getSDPath() + bookpath);		
			if (!dstPath.isDirectory()) {
				// mkdir makes one level only, so the root returned by Util.getSDPath() must
				// already exist.
				dstPath.mkdir();
				dstPath = new File(path);
				dstPath.mkdir();
			} else {
				dstPath = new File(path);
				if (!dstPath.isDirectory()) {
					dstPath.mkdir();
				} else {
					File list[] = dstPath.listFiles();
					for (int i = 0; i < list.length; i++) {
						list[i].delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the whole stream to fileToPath in 1024-byte chunks, replacing any existing file. It
	 * takes ownership of in, closing it in the finally block even when the copy fails, and flushes
	 * and closes the output; exceptions still propagate.
	 */
	public static void copyFile(String fileToPath, InputStream in)
			throws Exception {
		OutputStream out = null;
		try {
			out = new FileOutputStream(fileToPath);
			byte buffer[] = new byte[1024];
			int ins;
			while ((ins = in.read(buffer)) != -1) {
				out.write(buffer, 0, ins);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}

}
