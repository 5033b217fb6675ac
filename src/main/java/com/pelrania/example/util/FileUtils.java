/*
 * Static helpers that save bitmaps into a fixed download folder on external storage, check names
 * in that folder, delete by path, and read or write whole text files as UTF-8.
 */
package com.pelrania.example.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers. Image file names are relative to /sdcard/magazine/download/, where their callers read them.
 */
public class FileUtils {

	private static File getDownloadDir() {
		return new File("/sdcard/magazine/download");
	}

	public static boolean isExists(String fileName) {
		return new File(getDownloadDir(), fileName).exists();
	}

	/**
	 * Takes a full path, not a name under the download folder; the result of the delete is
	 * ignored.
	 */
	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/**
	 * Writes the bitmap as PNG when the name ends with .png, otherwise as JPEG. Returns false for a
	 * null bitmap or a failed write.
	 */
	public static boolean saveToSDCard(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return false;
		}
		File dir = getDownloadDir();
		// Creates the folder and any missing parents on the first save; an existing folder is left
		// as it is.
		dir.mkdirs();
		// The extension check ignores case, so "a.PNG" is saved as PNG; any other name, even one
		// with no extension, is written as JPEG.
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void saveToLocal(Bitmap bitmap, String fileName) {
		saveToSDCard(bitmap, fileName);
	}

	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// The bytes are collected first and decoded once, so a multi-byte UTF-8 character
			// split across two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeTextFile(File file, String data) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
