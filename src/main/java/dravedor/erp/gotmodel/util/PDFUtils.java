/*
 * Resolves an Excel font name to an iText Font. A font that iText's FontFactory already knows is
 * used as is. Otherwise the name is mapped through fontMap to a font file, which is loaded from a
 * fonts folder under this package's path and then from the Windows font directory. If that also
 * fails, the STSongStd-Light CJK font is used. Fonts built here use Identity-H encoding and are
 * embedded.
 */
package dravedor.erp.gotmodel.util;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.BaseFont;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFUtils {
	private static Logger log = LoggerFactory.getLogger(PDFUtils.class);
	
	/**
	 * Maps Excel font family names to font file names. A ",n" suffix picks the n-th font inside a
	 * TrueType collection.
	 */
	private static Map<String, String> fontMap = new HashMap<>();
	
	private static final String MS_SONG_FOR_WINDOWS = "simsun.ttc,0";
	private static final String MS_XINSONG_FOR_WINDOWS = "simsun.ttc,1";
	private static final String MS_FANGSONG_FOR_WINDOWS = "simfang.ttf";
	private static final String MS_HEI_FOR_WINDOWS= "simhei.ttf";
	
	static {
		fontMap.put("宋体", MS_SONG_FOR_WINDOWS);
		fontMap.put("新宋体", MS_XINSONG_FOR_WINDOWS);
		fontMap.put("仿宋", MS_FANGSONG_FOR_WINDOWS);
		fontMap.put("黑体", MS_HEI_FOR_WINDOWS);
		fontMap.put("华文行楷", "STXINGKA.TTF");
		fontMap.put("华文楷体", "STKAITI.TTF");
		fontMap.put("华文隶书", "STLITI.TTF");
		fontMap.put("楷体", "simkai.ttf");
		fontMap.put("隶书", "SIMLI.TTF");
		fontMap.put("微软雅黑", "msyh.ttf");
		fontMap.put("微软雅黑 Light", "msyhl.ttc,0");
		fontMap.put("等线", "DENG.TTF");
		fontMap.put("Arial", "arial.ttf");
	}
	
	public static Font getFont(String fontName) throws IOException, DocumentException {
		
		Font font = FontFactory.getFont(fontName);
		if(font == null || font.getFamily() == Font.FontFamily.UNDEFINED){
			// Without an exact match, the first key that the name contains is used. HashMap order
			// decides which key wins when several match, for example a name containing both "宋体"
			// and "新宋体".
			String name = fontMap.get(fontName);
			if(name == null){
				for(String key : fontMap.keySet()){
					if(fontName.contains(key)){
						name = fontMap.get(key);
						log.warn(String.format("PDF无法处理【%s】字体，采用近似字体【%s】处理", fontName, key));
						break;
					}
				}
			}
			BaseFont baseFont = null;
			try {
				if(name != null){
					try {
						String packagePath = PDFUtils.class.getPackage().getName().replace('.', '/') + "/fonts/";
						baseFont = BaseFont.createFont(packagePath +
								name, BaseFont.IDENTITY_H, true);
					} catch (Exception e) {
						// If the copy under the package path cannot be loaded, Windows reads the
						// file from its font folder, and other systems use the fallback font.
						String os = System.getProperty("os.name").toLowerCase();
						if (os.contains("windows")){
							baseFont = BaseFont.createFont("C:\\Windows\\Fonts\\" + name, BaseFont.IDENTITY_H, true);
						} else{
							baseFont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", true);
							log.warn(String.format("PDF处理【%s】字体异常，采用字体【%s】处理", fontName, "STSongStd-Light"));
						}
					}
				} else {
					baseFont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", true);
					log.warn(String.format("PDF无法处理【%s】字体，采用字体【%s】处理", fontName, "STSongStd-Light"));
				}
			} catch (Exception e) {
				// Also reached when the Windows font folder lacks the mapped file.
				baseFont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", true);
				log.warn(String.format("PDF处理【%s】字体异常，采用字体【%s】处理", fontName, "STSongStd-Light"));
			}
			// The new font has no size or style of its own, and callers such as getCellFont set
			// them.
			font = new Font(baseFont);
		}
		
        return font;
	}
	
}
