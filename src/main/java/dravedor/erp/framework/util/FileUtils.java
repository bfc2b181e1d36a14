/*
 * Extends commons-io FileUtils with a settable working directory and dom4j loaders for XML files
 * and strings.
 */
package dravedor.erp.framework.util;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.tools.io.FileIOXML;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * 文件工具：commons-io的FileUtils加上XML读取与工作目录
 */
public class FileUtils extends org.apache.commons.io.FileUtils {
	/**
	 * Volatile, so a directory set by one thread is seen by threads that read it later.
	 */
	private static volatile File tempDirectory;

	/**
	 * 设置服务器的工作目录
	 */
	public static void setTempDirectory(File dir) {
		tempDirectory = dir;
	}

	/**
	 * 服务器的工作目录，未设置时为系统临时目录
	 */
	public static File getTempDirectory() {
		// Static methods hide rather than override, so calls made through the commons-io class
		// still get the system temp directory.
		return tempDirectory == null ? org.apache.commons.io.FileUtils.getTempDirectory() : tempDirectory;
	}

	public static Document readFileToDocument(File file) {
		return FileIOXML.loadDocument(file.getAbsolutePath());
	}

	public static Document parseStringToDocument(String text) {
		try {
			return DocumentHelper.parseText(text);
		} catch (DocumentException e) {
			throw new ERPException("解析XML失败", e);
		}
	}
}
