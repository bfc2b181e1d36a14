/*
 * Declares one call that turns an Excel file into a PDF file.
 */
package dravedor.erp.gotmodel.util;

import java.io.File;

/**
 * 通过Office将Excel转换为PDF
 */
public interface OfficeService {
	void excel2Pdf(File excelFile, File pdfFile);
}
