/*
 * Renders an Excel workbook into a PDF with iText. convertToPDF reads the workbook with POI and
 * sizes the PDF page and margins from the active sheet's print setup. It then turns each sheet
 * that has cells into one PdfPTable and adds the tables in sheet order. convertSheet builds each
 * table cell by cell, using the helpers below for text, font, alignment and borders, and
 * eraseBorder then drops borders that would be drawn twice between neighbours. Font sizes and row
 * heights are scaled by each sheet's print scale through zoom, with fonts from PDFUtils and
 * colours, merges, images and values from POIUtils.
 */
package dravedor.erp.gotmodel.util;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPRow;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FontUnderline;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelUtils {
	private static Logger log = LoggerFactory.getLogger(ExcelUtils.class);
	
	/**
	 * Converts the whole workbook into pdfFile. Any failure, including a workbook POI cannot read,
	 * is rethrown as a RuntimeException wrapping the cause. Errors while closing in the finally
	 * block are swallowed, so they never hide that exception.
	 */
	public static void convertToPDF(File excelFile, File pdfFile) {
		InputStream excelStream = null;
		OutputStream pdfStream = null;
		Document pdfDocument = null;
		Workbook workbook = null;
		try {
			// The PDF file is opened before the workbook is read, so it is created or truncated
			// even when reading the Excel file then fails.
			pdfStream = new FileOutputStream(pdfFile);
			excelStream = new FileInputStream(excelFile);
			workbook = WorkbookFactory.create(excelStream);
			// Page size and margins come from the active sheet only, and that one page setup is
			// used for every sheet's table.
			org.apache.poi.ss.usermodel.Sheet activeSheet = workbook
					.getSheetAt(workbook.getActiveSheetIndex());
			double leftMargin = activeSheet.getMargin(org.apache.poi.ss.usermodel.Sheet.LeftMargin);
			double rightMargin = activeSheet.getMargin(org.apache.poi.ss.usermodel.Sheet.RightMargin);
			double topMargin = activeSheet.getMargin(org.apache.poi.ss.usermodel.Sheet.TopMargin);
			double bottomMargin = activeSheet.getMargin(org.apache.poi.ss.usermodel.Sheet.BottomMargin);
			double headerMargin = activeSheet.getMargin(org.apache.poi.ss.usermodel.Sheet.HeaderMargin);
			double footerMargin = activeSheet.getMargin(org.apache.poi.ss.usermodel.Sheet.FooterMargin);
			Rectangle rectangle = getSheetRectangle(activeSheet);
			pdfDocument = new Document();
			pdfDocument.setPageSize(rectangle);
			// Sheet margins are in inches. The header margin is added to the top and the footer
			// margin to the bottom. For example, 0.75 + 0.3 inches becomes 75.6 points.
			pdfDocument.setMargins(inchesToPoint(leftMargin),
					inchesToPoint(rightMargin), inchesToPoint(topMargin + headerMargin),
					inchesToPoint(bottomMargin + footerMargin));
			// The writer must be attached before open(). Setting its page size again keeps it in
			// step with the document's rectangle.
			PdfWriter pdfWriter = PdfWriter.getInstance(pdfDocument, pdfStream);
			pdfWriter.setPageSize(rectangle);
			pdfDocument.open();

			int numberOfSheets = workbook.getNumberOfSheets();
			// Sheets with no rows or no cells make convertSheet return null and add nothing.
			for(int i = 0; i < numberOfSheets; i++){
				org.apache.poi.ss.usermodel.Sheet sheet = workbook.getSheetAt(i);
				PdfPTable pdfTable = convertSheet(sheet);
				if(pdfTable != null){
					pdfDocument.add(pdfTable);
				}
			}
			// Closing the document writes the rest of the PDF to pdfStream, so it has to happen
			// before that stream is closed in the finally block.
			pdfDocument.close();
		} catch (Exception exp) {
			throw new RuntimeException("转换PDF失败", exp);
		} finally {
			if (excelStream != null) {
				try {
					excelStream.close();
				} catch (IOException e) {
				}
			}
			if (pdfStream != null) {
				try {
					pdfStream.flush();
					pdfStream.close();
				} catch (IOException e) {
				}
			}
			if (workbook != null) {
				try {
					workbook.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The column count is the largest last-cell number of any row. Cells are first collected in
	 * row-major order in cellList and added only at the end, because the table needs its column
	 * count and widths before any cell goes in.
	 */
	private static PdfPTable convertSheet(org.apache.poi.ss.usermodel.Sheet sheet) throws Exception {
		PdfPTable pdfTable = null;
		List<PdfPCell> cellList = new ArrayList<PdfPCell>();
		PdfPCell pdfCell = null;
		short maxRowColumns = 0;
		float maxRowWidth = 0;
		float[] widths = null;
		int rowCount = sheet.getLastRowNum();
		// getLastRowNum is zero-based, so 0 covers both an empty sheet and a sheet with only row
		// 0. Only an empty sheet, which has no rows, returns null.
		if(sheet.getPhysicalNumberOfRows() == 0){
			return pdfTable;
		}
		// getLastCellNum is one past the last cell index, so a row whose last cell is at index 4
		// counts as 5 columns.
		for(int i = 0; i <= rowCount; i++) {
			Row row = sheet.getRow(i);
			if(row == null){
				continue;
			}
			short rowColumns = row.getLastCellNum();
			if (rowColumns > maxRowColumns) {
				maxRowColumns = rowColumns;
			}
		}
		// Rows without cells give no columns, and such a sheet returns null as well.
		if(maxRowColumns == 0){
			return pdfTable;
		}
		// The second pass emits one PDF cell per cell or merged region, plus padding, so that each
		// row fills maxRowColumns.
		for(int i = 0; i <= rowCount; i++) {
			Row row = sheet.getRow(i);
			
			if(row != null){
				short rowColumns = row.getLastCellNum();
				float rowWidth = 0f;
				// getLastCellNum is -1 for a row without cells, and that is clamped to an empty
				// width array.
				float[] cellWidths = new float[row.getLastCellNum()<0?0:row.getLastCellNum()];
				for(int j = 0; j < rowColumns; j++) {
					Cell cell = row.getCell(j);
					if(cell == null){
						// A blank position gets a cell created in the in-memory workbook, so it
						// still takes a column and carries a style.
						cell = row.createCell(j);
					}
					// Column width is stored in 1/256 of a character, so 2560 units gives a
					// relative width of 10.
					float columnWidth = (float)cell.getSheet().getColumnWidth(
						cell.getColumnIndex()) / 256;
					cellWidths[cell.getColumnIndex()] = columnWidth;
					// The width is added before the merge check, so cells hidden inside a merged
					// region still count toward rowWidth.
					rowWidth += columnWidth;
					int rowSpan = 1;
					int columnSpan = 1;
					if(POIUtils.isInMergedRegion(cell)){
						CellRangeAddress rangeAddress = POIUtils.getMergedRegionRangeAddres(cell);
						// Only the top-left cell of a merged region emits a PDF cell, carrying the
						// region's spans. The other cells are skipped, including those in later
						// rows, which the row span covers. For the region B2:D3, the first cell
						// gets rowspan 2 and colspan 3.
						if(!POIUtils.isMergedRegionFirstCell(cell)){
							continue;
						}
						rowSpan =  rangeAddress.getLastRow() - rangeAddress.getFirstRow() + 1;
						columnSpan = rangeAddress.getLastColumn() - rangeAddress.getFirstColumn() + 1;
					}
					
					CellStyle cellStyle = cell.getCellStyle();
					pdfCell = new PdfPCell();
					pdfCell.setPadding(0f);
					pdfCell.setBorderWidth(0f);
					// A fill pattern of 0 means no fill, so only filled cells get a background,
					// taken from the foreground colour.
					if(cellStyle.getFillPattern() != 0){
						Color cellForegroundColor = cellStyle.getFillForegroundColorColor();
						int [] cellForegroundColorRGB = POIUtils.getColorRGB(cellForegroundColor);
						pdfCell.setBackgroundColor(new BaseColor(cellForegroundColorRGB[0],
								cellForegroundColorRGB[1], cellForegroundColorRGB[2]));
					}
					
					pdfCell.setRowspan(rowSpan);
					pdfCell.setColspan(columnSpan);
					pdfCell.setHorizontalAlignment(getHorizontalAlignment(cell));
					short verticalAlignment = cellStyle.getVerticalAlignment();
					pdfCell.setVerticalAlignment(getVerticalAlignment(verticalAlignment));
					pdfCell.setPhrase(convertCell(cell));
					
					// The row height in points, scaled by the print scale, becomes the cell's
					// minimum height.
					pdfCell.setMinimumHeight(zoom(sheet, row.getHeightInPoints()));

					pdfCell.setNoWrap(!cell.getCellStyle().getWrapText());
					convertBorder(pdfCell, cell);
					pdfCell.setPadding(1.25f);
					// When POIUtils returns image bytes for the cell, they are set as the cell's
					// image.
					byte[] imageBytes = POIUtils.getCellImage(cell);
					
					if(imageBytes != null){
						Image image = Image.getInstance(imageBytes);
						pdfCell.setImage(image);
					}
					// Adding columnSpan - 1 skips the rest of a merged region in this row. For a
					// colspan of 3 at j = 1, the next j is 4.
					j = j + columnSpan-1;
					cellList.add(pdfCell);
				}
				// pad shorter rows up to the widest row
				if(maxRowColumns > rowColumns){
					pdfCell  = new PdfPCell();
					pdfCell.setPadding(1.25f);
					pdfCell.setMinimumHeight(zoom(sheet, row.getHeightInPoints()));
					pdfCell.setColspan(maxRowColumns - rowColumns);
					pdfCell.setRowspan(1);
					pdfCell.setBorderWidth(0);
					cellList.add(pdfCell);
				}
				
				// The relative column widths are taken from the row with the largest total width.
				if(rowWidth > maxRowWidth){
					maxRowWidth = rowWidth;
					widths = cellWidths;
				}
			}else{
				// A missing row becomes one borderless cell that spans all columns, at the sheet's
				// default row height.
				pdfCell  = new PdfPCell();
				pdfCell.setPadding(1.25f);
				pdfCell.setMinimumHeight(zoom(sheet, sheet.getDefaultRowHeightInPoints()));
				pdfCell.setColspan(maxRowColumns);
				pdfCell.setRowspan(1);
				pdfCell.setBorderWidth(0);
				cellList.add(pdfCell);
			}
		}
		log.debug(String.format("生成表格：%s列", maxRowColumns));
		pdfTable = new PdfPTable(maxRowColumns);
		pdfTable.setWidthPercentage(100f);
		pdfTable.setKeepTogether(true);
		pdfTable.getDefaultCell().setBorder(0);
		pdfTable.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		pdfTable.setWidths(widths);
		for(int i = 0 ; i < cellList.size(); i++){
			pdfTable.addCell(cellList.get(i));
		}
		// Borders are erased only after all cells are added, because only then are the
		// neighbouring cells laid out in rows.
		eraseBorder(pdfTable);
		return pdfTable;
	}
	
	// Removes right/bottom borders that coincide with a neighbouring cell's left/top border.
	private static void eraseBorder(PdfPTable table){
		// Works on the table's laid-out rows, where a position covered by another cell's colspan
		// or rowspan holds null.
		ArrayList<PdfPRow> rows = table.getRows();
		for(int i = 0; i < rows.size(); i++){
			PdfPRow row = rows.get(i);
			PdfPCell[] cells = row.getCells();
			for(int j = 0; j < cells.length; j++){
				PdfPCell cell = cells[j];
				if(cell == null){
					continue;
				}
				// The right border is checked only when a column exists to the right of the cell's
				// span.
				if(j + cell.getColspan() < cells.length){
					// For each row the cell spans, the neighbour is whatever starts at column j +
					// colspan in that row.
					for(int k = 0; k < cell.getRowspan(); k++){
						PdfPRow sideRow = rows.get(i + k);
						if(cell.getBorderWidthRight() > 0){
							PdfPCell  sideCell = sideRow.getCells()[j + cell.getColspan()];
							if(sideCell == null){
								// A null neighbour is covered by a row span from above. The loop
								// walks up to the row where that spanning cell starts and tests
								// its left border.
								for(int z = i + k; z > 0; z--){
									sideRow = rows.get(z - 1);
									sideCell = sideRow.getCells()[j + cell.getColspan()];
									if(sideCell != null){
										if(sideCell.getBorderWidthLeft() > 0){
											cell.setBorderWidthRight(0);
										}
										break;
									}
								}
							} else if(sideCell.getBorderWidthLeft() > 0){
								cell.setBorderWidthRight(0);
							}
						}
					}
				}
				// The bottom border is checked against the row directly below the cell's row span.
				if(i + cell.getRowspan() < rows.size() && cell.getBorderWidthBottom() > 0){
					PdfPRow bottomRow = rows.get(i + cell.getRowspan());
					PdfPCell[] bottomCells = bottomRow.getCells();
					for(int k = 0; k<bottomCells.length; k++){
						PdfPCell bottomCell = bottomCells[k];
						// The first cell whose span reaches past column j sits under the cell's
						// left edge. For a cell at j = 2, a bottom cell at k = 1 with colspan 2
						// qualifies, since 1 + 2 > 2. Only that cell is tested before the loop
						// stops.
						if(bottomCell != null && k + bottomCell.getColspan() > j ){
							if(bottomCell.getBorderWidthTop() > 0){
								cell.setBorderWidthBottom(0);	
							}
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Numeric and formula cells are formatted through POIUtils, and other types through POI's
	 * DataFormatter. The text gets the font derived from the cell's style.
	 */
	private static Phrase convertCell(Cell cell) throws Exception {
		String value = "";
		if(cell.getCellType() == Cell.CELL_TYPE_NUMERIC){
			value = POIUtils.getNumericCellValue(cell);
		}else if(cell.getCellType() == Cell.CELL_TYPE_FORMULA){
			value = POIUtils.getFormulaCellValue(cell);
		}else{
			value = new DataFormatter().formatCellValue(cell);
		}
		return new Phrase(value, getCellFont(cell));
	}

	/**
	 * Maps POI vertical alignment to the iText constants. Any other value returns
	 * Element.ALIGN_CENTER.
	 */
	private static int getVerticalAlignment(short poiVerticalAlignment) {
		if (poiVerticalAlignment == CellStyle.VERTICAL_BOTTOM) {
            return Element.ALIGN_BOTTOM;
        }
        if (poiVerticalAlignment == CellStyle.VERTICAL_CENTER) {
            return Element.ALIGN_MIDDLE;
        }
        if (poiVerticalAlignment == CellStyle.VERTICAL_JUSTIFY) {
            return Element.ALIGN_JUSTIFIED;
        }
        if (poiVerticalAlignment == CellStyle.VERTICAL_TOP) {
            return Element.ALIGN_TOP;
        }
        return Element.ALIGN_CENTER;
	}

	private static int getHorizontalAlignment(Cell cell) {
		short poiHorizontalAlignment = cell.getCellStyle().getAlignment();
		if (poiHorizontalAlignment == CellStyle.ALIGN_CENTER) {
            return Element.ALIGN_CENTER;
        }
        if (poiHorizontalAlignment == CellStyle.ALIGN_JUSTIFY) {
            return Element.ALIGN_JUSTIFIED;
        }
        if (poiHorizontalAlignment == CellStyle.ALIGN_RIGHT) {
            return Element.ALIGN_RIGHT;
        }
        if (poiHorizontalAlignment == CellStyle.ALIGN_LEFT) {
            return Element.ALIGN_LEFT;
        }
        // With no explicit alignment, numbers go right and everything else goes left.
        if(cell.getCellType() == Cell.CELL_TYPE_NUMERIC){
        	return Element.ALIGN_RIGHT;
        }
        return Element.ALIGN_LEFT;
	}



	/**
	 * Page size comes from the print setup's paper code and orientation flag.
	 */
	private static Rectangle getSheetRectangle(org.apache.poi.ss.usermodel.Sheet sheet) {
		short size = sheet.getPrintSetup().getPaperSize();
		boolean landScape = sheet.getPrintSetup().getLandscape();
		return getRectangle(size, landScape);
	}
	
	// size is the Excel print setup paper size code
	private static Rectangle getRectangle(short size,boolean landScape){
		switch (size) {
		case 1: // letter
			return (landScape) ? PageSize.LETTER.rotate() : PageSize.LETTER;
		case 8: // A3
			return (landScape) ? PageSize.A3.rotate() : PageSize.A3;
		case 9: // A4
			return (landScape) ? PageSize.A4.rotate() : PageSize.A4;
		case 10: // A4 small
			return (landScape) ? PageSize.A4.rotate() : PageSize.A4;
		case 11: // A5
			return (landScape) ? PageSize.A5.rotate() : PageSize.A5;
		case 12: // B4
			return (landScape) ? PageSize.B4.rotate() : PageSize.B4;
		case 13: // B5
			return (landScape) ? PageSize.B5.rotate() : PageSize.B5;
		// For the rotated paper codes, the landscape flag works the other way round: a portrait
		// setting yields the rotated page.
		case 75: // letter rotated
			return (landScape) ? PageSize.LETTER : PageSize.LETTER.rotate();
		case 77: // A4 rotated
			return (landScape) ? PageSize.A4 : PageSize.A4.rotate();
		// Unknown paper codes fall back to A4.
		default:
			return (landScape) ? PageSize.A4.rotate() : PageSize.A4;
		}
	}
	
	/**
	 * The font family comes from PDFUtils. The size is the POI point size scaled by the print
	 * scale, so 11 points at scale 100 stays 11.
	 */
	private static Font getCellFont(Cell cell)
			throws Exception {
		short fontIndex = cell.getCellStyle().getFontIndex();
		org.apache.poi.ss.usermodel.Font poiFont = cell.getSheet().getWorkbook().getFontAt(fontIndex);
		Font font = PDFUtils.getFont(poiFont.getFontName());
		font.setSize(zoom(cell.getSheet(), poiFont.getFontHeightInPoints()));
		// Bold plus italic has to be tested first, because each later branch sets a single style.
		if(poiFont.getBoldweight() == org.apache.poi.ss.usermodel.Font.BOLDWEIGHT_BOLD && poiFont.getItalic()){
			font.setStyle(Font.BOLDITALIC);
		}else if(poiFont.getBoldweight() == org.apache.poi.ss.usermodel.Font.BOLDWEIGHT_BOLD){
			font.setStyle(Font.BOLD);
		}else if(poiFont.getItalic()){
			font.setStyle(Font.ITALIC);
		}
		
		int colorIndex = poiFont.getColor();
		// Only colours found in the HSSF indexed palette are applied. Other indexes keep the
		// font's default colour.
		HSSFColor color = HSSFColor.getIndexHash().get(colorIndex);
		if(color != null){
			int[] rgb = POIUtils.getColorRGB(color);
			font.setColor(new BaseColor(rgb[0], rgb[1], rgb[2]));
		}
		FontUnderline underline = FontUnderline.valueOf(poiFont.getUnderline());
		// Only a single underline is carried over, and other underline kinds are dropped.
		if(underline == FontUnderline.SINGLE){
			String ulString = Font.FontStyle.UNDERLINE.getValue();
			font.setStyle(ulString);
		}
		return font;
	}

	/**
	 * Copies all four border colours and widths from the cell style. eraseBorder later removes the
	 * duplicated right and bottom borders.
	 */
	private static void convertBorder(PdfPCell pdfCell, Cell poiCell) {
		CellStyle cellStyle = poiCell.getCellStyle();
		Workbook workbook = poiCell.getSheet().getWorkbook();
		// getBorderRBG turns the style's colour index into the int colour that BaseColor's int
		// constructor takes.
		pdfCell.setBorderColorLeft(new BaseColor(POIUtils.getBorderRBG(workbook,cellStyle
				.getLeftBorderColor())));
		pdfCell.setBorderColorRight(new BaseColor(POIUtils.getBorderRBG(workbook,cellStyle
				.getRightBorderColor())));
		pdfCell.setBorderColorTop(new BaseColor(POIUtils.getBorderRBG(workbook,cellStyle
				.getTopBorderColor())));
		pdfCell.setBorderColorBottom(new BaseColor(POIUtils.getBorderRBG(workbook,cellStyle
				.getBottomBorderColor())));

		float borderWidthLeft = getBorderWidth(cellStyle.getBorderLeft());
		pdfCell.setBorderWidthLeft(borderWidthLeft);

		float borderWidthRight = getBorderWidth(cellStyle.getBorderRight());
		pdfCell.setBorderWidthRight(borderWidthRight);

		float borderWidthTop = getBorderWidth(cellStyle.getBorderTop());
		pdfCell.setBorderWidthTop(borderWidthTop);

		float borderWidthBottom = getBorderWidth(cellStyle.getBorderBottom());
		pdfCell.setBorderWidthBottom(borderWidthBottom);
	}

	/**
	 * Excel border styles collapse to two widths. Thick draws 1 point, none and unknown styles
	 * draw nothing, and every other listed style draws 0.5 point.
	 */
	private static float getBorderWidth(short borderType) {
		switch (borderType) {
		case CellStyle.BORDER_NONE:
			return 0.0f;
		case CellStyle.BORDER_DASH_DOT:
			return 0.5f;
		case CellStyle.BORDER_DASH_DOT_DOT:
			return 0.5f;
		case CellStyle.BORDER_DASHED:
			return 0.5f;
		case CellStyle.BORDER_DOTTED:
			return 0.5f;
		case CellStyle.BORDER_DOUBLE:
			return 0.5f;
		case CellStyle.BORDER_HAIR:
			return 0.5f;
		case CellStyle.BORDER_MEDIUM:
			return 0.5f;
		case CellStyle.BORDER_MEDIUM_DASH_DOT:
			return 0.5f;
		case CellStyle.BORDER_MEDIUM_DASH_DOT_DOT:
			return 0.5f;
		case CellStyle.BORDER_MEDIUM_DASHED:
			return 0.5f;
		case CellStyle.BORDER_SLANTED_DASH_DOT:
			return 0.5f;
		case CellStyle.BORDER_THICK:
			return 1.0f;
		case CellStyle.BORDER_THIN:
			return 0.5f;
		default:
			return 0.0f;
		}
	}

	/**
	 * There are 72 points per inch, so a 0.7 inch margin becomes 50.4 points.
	 */
	private static float inchesToPoint(double inches) {
		return ((float) inches * 72f);
	}
	
	/**
	 * The print scale is a percentage, so an 11 point font at scale 80 becomes 8.8 points.
	 */
	private static float zoom(org.apache.poi.ss.usermodel.Sheet sheet, float source){
		short scale = sheet.getPrintSetup().getScale();
		float target = source* scale / 100f;
		return target;
	}
}
