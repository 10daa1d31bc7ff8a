/*
 * Packs three chapters under one nested folder with modification times a minute apart, unzips them
 * with ZipUtilNew, and sorts the unpacked files with LastModifiedFileComparator. The test expects
 * that sort to give back the packed order.
 */
package com.talrero.liangyushengNew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talrero.liangyushengNew.util.LastModifiedFileComparator;
import com.talrero.liangyushengNew.util.ZipUtilNew;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilNewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unzipUnpacksNestedEntriesThatListInPackedOrder() throws Exception {
		File zipFile = tmp.newFile("书.zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		// The names are in descending code-point order (十, then 二, then 一), so sorting by name
		// would reverse them and fail the test.
		String[] packed = { "第十章.txt", "第二章.txt", "第一章.txt" };
		long time = 1357034400000L;
		for (String name : packed) {
			ZipEntry entry = new ZipEntry("卷一/" + name);
			// The entries get times a minute apart, rising in packed order: the first is the base
			// time plus 60000 ms.
			entry.setTime(time += 60000);
			zip.putNextEntry(entry);
			zip.write(name.getBytes(StandardCharsets.UTF_8));
		}
		zip.close();

		File folder = new File(tmp.getRoot(), "书");
		ZipUtilNew.unzip(zipFile.getPath(), folder.getPath());
		File[] files = new File(folder, "卷一").listFiles();
		Arrays.sort(files, new LastModifiedFileComparator());
		String[] listed = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			listed[i] = files[i].getName();
			// Each entry holds its own name, so this checks that every file got its matching
			// bytes.
			assertEquals(listed[i], new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
		}
		assertArrayEquals(packed, listed);
	}
}
