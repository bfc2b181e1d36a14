/*
 * Checks Excel-to-PDF conversion through the OfficeService instance that
 * GOTModelManager.registerObjects puts into ObjectContainer. Registration runs before each test
 * and the container is cleared after it, so each test looks the service up from a fresh registry.
 * One test writes an xlsx with text, a number and a formula and expects all three values in the
 * PDF text. The other passes a missing file and expects a RuntimeException with a fixed message
 * prefix and no output file.
 */
package dravedor.erp.gotmodel.util;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.GOTModelManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 通过ObjectContainer中的OfficeService（JacobService，stubs/中的替身交由LibreOffice执行）转换Excel
 */
public class JacobServiceTest {
	@TempDir
	File dir;

	@BeforeEach
	void register() {
		// 启动时的注册
		GOTModelManager.registerObjects();
	}

	@AfterEach
	void remove() {
		// Cleared after each test so the next registration starts from an empty container.
		ObjectContainer.clear();
	}

	@Test
	void convertsWorkbookThroughOffice() throws Exception {
		File excel = new File(dir, "invoice.xlsx");
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(excel)) {
			Sheet sheet = workbook.createSheet("Invoice");
			Row row = sheet.createRow(0);
			row.createCell(0).setCellValue("数量");
			row.createCell(1).setCellValue(42);
			// B1 is 42, so the formula gives 126, expected in the PDF text.
			row.createCell(2).setCellFormula("B1*3");
			workbook.write(out);
		}
		File pdf = new File(dir, "out/invoice.pdf");
		// The output sits in a subdirectory, created here before the conversion.
		pdf.getParentFile().mkdirs();
		ObjectContainer.getInstance(OfficeService.class).excel2Pdf(excel, pdf);
		String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getAbsolutePath()), 1);
		assertTrue(text.matches("(?s).*数量.*42.*126.*"), text);
	}

	@Test
	void failureIsReported() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> ObjectContainer
				.getInstance(OfficeService.class).excel2Pdf(new File(dir, "missing.xlsx"), new File(dir, "m.pdf")));
		// Checks the fixed prefix of the failure message, not the whole text.
		assertTrue(e.getMessage().startsWith("Excel转PDF异常："), e.getMessage());
		// A failed conversion must leave no PDF behind.
		assertTrue(!new File(dir, "m.pdf").exists());
	}
}
