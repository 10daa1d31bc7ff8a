package com.talrero.liangyushengNew.util;

import java.io.File;
import java.util.Comparator;

/** Orders files by last-modified time, oldest first. */
public class LastModifiedFileComparator implements Comparator<File> {
	@Override
	public int compare(File a, File b) {
		return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
	}
}
