/*
 * Reads and writes UTF-8 text files, deletes files and sorts file arrays. load throws ERPException
 * on failure, while save and delete report failure as false.
 */
package dravedor.erp.framework.tools.io;

import dravedor.erp.framework.exception.ERPException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文本文件读写（UTF-8）
 */
public final class FileIO {

	/**
	 * 读取文本，每行（包括最后一行）以一个换行符结束
	 */
	public static String load(String path) {
		StringBuilder text = new StringBuilder();
		try (BufferedReader reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops "\r\n", "\n" and "\r", so "a\r\nb" loads as "a\nb\n", and an
				// empty file loads as "".
				text.append(line).append('\n');
			}
		} catch (IOException e) {
			throw new ERPException("读取文件失败：" + path, e);
		}
		return text.toString();
	}

	/**
	 * 写入文本，需要时创建上级目录
	 */
	public static boolean save(String path, String text) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			return false;
		}
		try {
			// Files.write truncates an existing file; a null text throws NullPointerException
			// rather than returning false.
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 删除文件或空目录；文件已不存在时同样返回true
	 */
	public static boolean delete(String path) {
		File file = new File(path);
		// A non-empty directory is not deleted and gives false.
		return !file.exists() || file.delete();
	}

	/**
	 * 按文件名升序排列；null时返回空数组
	 */
	public static File[] sortByName(File[] files) {
		if (files == null) {
			return new File[0];
		}
		File[] sorted = files.clone();
		// Sorts a clone, leaving the caller's array as it was; String order is case-sensitive, so
		// "B.txt" comes before "a.txt".
		Arrays.sort(sorted, Comparator.comparing(File::getName));
		return sorted;
	}
}
