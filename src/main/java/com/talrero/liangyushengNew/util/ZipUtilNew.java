/*
 * Unpacks zip archives and removes folder trees. unzip walks the entries in archive order. It
 * makes folders for directory entries and copies each file entry through a 4096-byte buffer, and
 * the archive is closed even on failure. delete recurses depth-first, so each folder is emptied
 * before its own delete.
 */
package com.talrero.liangyushengNew.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtilNew {

	/**
	 * Unpacks every entry of zipFile into folder, sub-folders included. Each file keeps its
	 * entry's time.
	 */
	public static void unzip(String zipFile, String folder) throws Exception {
		File root = new File(folder);
		root.mkdirs();
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are resolved under root, so an entry such as a/b.txt lands in a
				// sub-folder a.
				File out = new File(root, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// An archive need not list a directory entry before the files inside it, so the
				// parents are made here.
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				} finally {
					in.close();
					os.close();
				}
				// getTime is -1 when the archive stores no time; the file then keeps the time it
				// was written.
				if (entry.getTime() != -1) {
					out.setLastModified(entry.getTime());
				}
			}
		} finally {
			zip.close();
		}
	}

	/** Removes folder with all that it holds; does nothing when it is missing. */
	public static void deleteDirectory(String folder) {
		delete(new File(folder));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// A plain file reaches this line directly, because listFiles returned null for it.
		file.delete();
	}
}
