/*
 * File helpers for checking whether a path exists and for writing a stream to disk.
 */
package cn.dorsato.llsq.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 把输入流写到 path，写完关闭输入流
	 */
	public static void saveFile(InputStream in, String path) throws IOException {
		File file = new File(path);
		// Creates missing parent folders first, so path must have a parent directory; an existing
		// file is overwritten.
		file.getParentFile().mkdirs();
		// Both streams close even when a read or a write throws.
		try (InputStream is = in; OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}
	}
}
