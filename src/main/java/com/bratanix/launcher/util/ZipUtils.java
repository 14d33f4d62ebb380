package com.bratanix.launcher.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Utility class for zipping and unzipping.
 */
public class ZipUtils {

	/**
	 * 设置缓冲区大小
	 */
	public static final int BUFFER_SIZE = 2048;

	/**
	 * Entries whose name contains this sequence are skipped during unzip.
	 */
	public static final String DIRECTORY_LEVEL_UP = "../";

	public static void unzip(String zipFile, String root) throws IOException {
		unzip(zipFile, null, root);
	}

	/**
	 * unzip files that prefix specified folder
	 */
	public static void unzip(String zipFile, String prefix, String root) throws IOException {
		InputStream is = null;
		try {
			is = new FileInputStream(zipFile);
			unzip(is, prefix, root);
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

	public static void unzip(InputStream zipFile, String root) throws IOException {
		unzip(zipFile, null, root);
	}

	/**
	 * unzip file from inputStream, root indicates the target directory
	 */
	public static void unzip(InputStream zipFile, String prefix, String root) throws IOException {

		ZipInputStream zis = new ZipInputStream(zipFile);

		try {
			ZipEntry entry = null;

			while ((entry = zis.getNextEntry()) != null) {
				String name = entry.getName();
				if (name.contains(DIRECTORY_LEVEL_UP) || (prefix != null && !name.startsWith(prefix))) {
					continue;
				}

				File f = new File(root, name);
				if (entry.isDirectory()) {
					f.mkdirs();
				} else {
					// you must ensure you have created the file's directory
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}

					android.os.FileUtils.copyToFile(zis, f);
				}
			}
		} finally {
			IOUtils.closeQuietly(zis);
		}
	}

	public static void zip(File source, File destination) {
		zip(source, destination, Deflater.DEFAULT_COMPRESSION);
	}

	/**
	 * @param source
	 *            Source directory
	 * @param destination
	 *            File object
	 */
	public static void zip(File source, File destination, int level) {
		// The source is also the root, so entry names are relative to it: source /sd/theme with
		// file /sd/theme/img/a.png gives "img/a.png".
		zip(source, source, destination, level);
	}

	/**
	 * 可以设置root根目录
	 */
	public static void zip(File source, File root, File destination) {
		zip(source, root, destination, Deflater.DEFAULT_COMPRESSION);
	}

	/**
	 * 可以设置root根目录和压缩级别
	 */
	public static void zip(File source, File root, File destination, int level) {
		// The archive is built in a fixed temp file, copied to destination, then the temp file and
		// its directory are deleted. An IOException while zipping becomes a RuntimeException, and
		// no copy happens then.
		File temp = new File(PathUtils.getLauncherTempDir(), "temp");
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
			handleDir(source, root, out, level);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeQuietly(out);
		}

		android.os.FileUtils.copyFile(temp, destination);
		temp.delete();
		temp.getParentFile().delete();
	}

	public static void handleDir(File dir, File root, ZipOutputStream out, int zipLevel) throws IOException {
		File[] files = dir.listFiles();
		// An empty directory gets its own entry ending in "/" so it is recreated on unzip; other
		// directories are implied by their files' paths. An empty root has no name of its own,
		// and its archive holds no entry.
		if (files.length == 0) {
			if (!dir.equals(root)) {
				out.putNextEntry(new ZipEntry(purge(dir, root) + "/"));
				out.closeEntry();
			}
			return;
		}

		for (File f : files) {
			if (f.isDirectory()) {
				handleDir(f, root, out, zipLevel);
			} else {
				zipFile(f, root, out, zipLevel);
			}
		}
	}

	public static void zipFile(File file, File root, ZipOutputStream out, int zipLevel) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		FileInputStream in = null;

		try {
			in = new FileInputStream(file);

			// 压缩级别必须在putNextEntry之前调用
			out.setLevel(zipLevel);

			out.putNextEntry(new ZipEntry(purge(file, root)));
			int count = -1;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.closeEntry();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Root must be a path prefix of file. One extra character is dropped for the separator, and
	 * backslashes become '/': root "/sd/theme" and file "/sd/theme/img\a.png" give "img/a.png".
	 */
	public static String purge(File file, File root) {
		return file.toString().substring(root.toString().length() + 1).replace('\\', '/');
	}
}
