/*
 * Loads XML files with dom4j and saves them pretty-printed in UTF-8. Saving first strips
 * whitespace-only text from elements that have child elements, so the indentation is rebuilt fresh
 * each time.
 */
package dravedor.erp.framework.tools.io;

import dravedor.erp.framework.exception.ERPException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Text;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * XML文件读写（UTF-8）
 */
public final class FileIOXML {

	public static Document loadDocument(String path) {
		try {
			return new SAXReader().read(new File(path));
		} catch (DocumentException e) {
			throw new ERPException("读取XML文件失败：" + path, e);
		}
	}

	/**
	 * 保存XML，需要时创建上级目录
	 */
	public static boolean saveDocument(String path, Document document) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			// The mkdirs result is not checked; a failure shows up as the IOException when the
			// file is opened.
			file.getParentFile().mkdirs();
		}
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		// 文本原样写出；原有的缩进去掉后重新缩进，反复读写不增加空行
		format.setTrimText(false);
		// This edits the caller's document in place, so the stripped whitespace is gone from it
		// after saving.
		removeIndent(document.getRootElement());
		try (OutputStream out = new FileOutputStream(file)) {
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(document);
			writer.flush();
			return true;
		} catch (IOException e) {
			throw new ERPException("写入XML文件失败：" + path, e);
		}
	}

	/**
	 * 去掉有子元素的元素中只含空白的文本
	 */
	private static void removeIndent(Element element) {
		// Leaf elements keep their text even when it is only spaces, as in <a>  </a>.
		if (element.elements().isEmpty()) {
			return;
		}
		// Iterates over a copy because remove changes the content list during the loop.
		for (Object node : new ArrayList<Object>(element.content())) {
			// Only text that is all whitespace is removed; in <p>x <b/></p> the "x " text stays.
			if (node instanceof Text && ((Text) node).getText().trim().isEmpty()) {
				element.remove((Text) node);
			} else if (node instanceof Element) {
				removeIndent((Element) node);
			}
		}
	}
}
