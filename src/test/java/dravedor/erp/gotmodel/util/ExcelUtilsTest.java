/*
 * Checks ExcelUtils.convertToPDF end to end. The tests build workbooks in memory with POI, write
 * them to a temp file, convert them, and read the PDF back with iText. The HSSF test puts a
 * styled, merged title, a number, text, formula, boolean and error cells and two sheets with no
 * content rows into one workbook. It expects a single A5 page with the values as text and yellow
 * fill and red stroke operators. The XSSF test uses Legal landscape and expects a landscape A4
 * page, an RGB fill operator and exactly one image XObject.
 */
package dravedor.erp.gotmodel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Excel工作簿转换为PDF
 */
public class ExcelUtilsTest {
	/**
	 * JUnit injects a fresh temporary directory for each test.
	 */
	@TempDir
	File dir;

	/** 标题A1:C1合并、加粗、黄底红框；第2行数字、文本、公式；另有一个空表、一个只有无单元格行的表和一个只有首行（布尔、错误值）的表 */
	@Test
	void convertsSheetTextStylesAndPaperSize() throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet("报表");
		// A sheet with no rows; together with the sheet of one empty row it adds no page, since
		// one page is expected overall.
		workbook.createSheet("空表");
		// A5 is checked below as about 420 by 595 points.
		sheet.getPrintSetup().setPaperSize(PrintSetup.A5_PAPERSIZE);
		CellStyle title = workbook.createCellStyle();
		Font bold = workbook.createFont();
		bold.setBold(true);
		title.setFont(bold);
		title.setFillForegroundColor(HSSFColor.YELLOW.index);
		// The solid pattern makes the yellow foreground show as fill; the content check looks for
		// its operator.
		title.setFillPattern(CellStyle.SOLID_FOREGROUND);
		title.setBorderBottom(CellStyle.BORDER_THIN);
		title.setBottomBorderColor(HSSFColor.RED.index);
		title.setBorderTop(CellStyle.BORDER_THICK);
		title.setTopBorderColor(HSSFColor.RED.index);
		Row row0 = sheet.createRow(0);
		for (int i = 0; i < 3; i++) {
			row0.createCell(i).setCellStyle(title);
		}
		row0.getCell(0).setCellValue("销售报表");
		// Merges A1:C1, the three cells styled in the loop above.
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 2));
		Row row1 = sheet.createRow(1);
		Cell number = row1.createCell(0);
		number.setCellValue(12.5);
		CellStyle twoDecimals = workbook.createCellStyle();
		// Format "0.00" makes 12.5 expected as the text 12.50.
		twoDecimals.setDataFormat(workbook.createDataFormat().getFormat("0.00"));
		number.setCellStyle(twoDecimals);
		row1.createCell(1).setCellValue("苹果");
		// Formula A2*2 with A2 = 12.5 gives 25, expected in the page text.
		row1.createCell(2).setCellFormula("A2*2");
		// A row with a height but no cells.
		workbook.createSheet("空行").createRow(2).setHeightInPoints(30);
		Row only = workbook.createSheet("首行").createRow(0);
		only.createCell(0).setCellValue(true);
		// The DIV0 error code is expected to appear as #DIV/0!.
		only.createCell(1).setCellErrorValue(FormulaError.DIV0.getCode());

		PdfReader reader = convert(workbook, "book.xls");
		assertEquals(1, reader.getNumberOfPages());
		Rectangle page = reader.getPageSizeWithRotation(1);
		// Sizes are in points, each checked within 1 point.
		assertEquals(420, page.getWidth(), 1);
		assertEquals(595, page.getHeight(), 1);
		String text = PdfTextExtractor.getTextFromPage(reader, 1);
		// (?s) lets . match line breaks; the pattern also fixes the order in which the values
		// appear.
		assertTrue(text.matches("(?s).*销售报表.*12\\.50.*苹果.*25.*TRUE.*#DIV/0!.*"), text);
		// ISO-8859-1 maps each byte to one char, so PDF operators can be searched as plain text.
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// "r g b rg" sets the fill colour and "r g b RG" the stroke colour in PDF, so 1 1 0 is
		// yellow fill and 1 0 0 is red stroke.
		assertTrue(content.contains("1 1 0 rg"), "黄色底色");
		assertTrue(content.contains("1 0 0 RG"), "红色边框");
		// No ExtGState resource on the page means no graphics-state dictionary, such as
		// transparency, was used.
		assertEquals(null, reader.getPageN(1).getAsDict(PdfName.RESOURCES).get(PdfName.EXTGSTATE), "边框不透明");
	}

	/** 横向、非常用纸张（Legal）按横向A4输出；RGB底色与单元格图片 */
	@Test
	void landscapeSheetGivesLandscapePage() throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("横向");
		// Legal paper in landscape is expected as landscape A4, 842 by 595 points.
		sheet.getPrintSetup().setPaperSize(PrintSetup.LEGAL_PAPERSIZE);
		sheet.getPrintSetup().setLandscape(true);
		XSSFCellStyle fill = workbook.createCellStyle();
		// Bytes 0x33, 0x66, 0x99 are 51, 102 and 153 of 255, that is 0.2, 0.4 and 0.6, the fill
		// operator checked below.
		fill.setFillForegroundColor(new XSSFColor(new byte[] { 0x33, 0x66, (byte) 0x99 }));
		fill.setFillPattern(CellStyle.SOLID_FOREGROUND);
		// 四列，使按列宽缩放的图片留在第一页
		Row row0 = sheet.createRow(0);
		for (int i = 0; i < 4; i++) {
			row0.createCell(i).setCellStyle(fill);
		}
		row0.getCell(0).setCellValue("Landscape");
		sheet.createRow(1).createCell(0).setCellValue("picture");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4 by 4 image, black since its pixels are never set, encoded as PNG.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
		// Anchored at row index 1, column index 0, the cell holding "picture".
		anchor.setRow1(1);
		anchor.setCol1(0);
		sheet.createDrawingPatriarch().createPicture(anchor,
				workbook.addPicture(png.toByteArray(), Workbook.PICTURE_TYPE_PNG));

		PdfReader reader = convert(workbook, "wide.xlsx");
		Rectangle page = reader.getPageSizeWithRotation(1);
		assertEquals(842, page.getWidth(), 1);
		assertEquals(595, page.getHeight(), 1);
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("Landscape"));
		assertTrue(new String(reader.getPageContent(1), "ISO-8859-1").contains("0.2 0.4 0.6 rg"), "RGB底色");
		PdfDictionary xObjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		// Exactly one XObject in the page resources: the picture.
		assertEquals(1, xObjects.size(), "单元格图片");
	}

	/**
	 * Writes the workbook to dir under the given name, closes it, converts it to name plus ".pdf"
	 * and opens the result.
	 */
	private PdfReader convert(Workbook workbook, String name) throws Exception {
		File excel = new File(dir, name);
		try (OutputStream out = new FileOutputStream(excel)) {
			workbook.write(out);
		}
		workbook.close();
		File pdf = new File(dir, name + ".pdf");
		ExcelUtils.convertToPDF(excel, pdf);
		return new PdfReader(pdf.getAbsolutePath());
	}
}
