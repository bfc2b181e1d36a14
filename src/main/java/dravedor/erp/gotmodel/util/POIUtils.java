/*
 * Reads, for one cell at a time, the layout facts that an Excel-to-PDF conversion needs: the
 * merged region the cell belongs to, colours as RGB, a picture anchored at the cell, and the text
 * Excel would display. Each method works from the cell's own sheet and workbook and keeps no state
 * between calls. Old-format (HSSF) and new-format (XSSF) workbooks are told apart by instanceof
 * checks on the colour, drawing or workbook. Any colour that cannot be read falls back to the
 * shared black default.
 */
package dravedor.erp.gotmodel.util;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.ExtendedColor;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFDrawing;

/**
 * ExcelUtils转换PDF时读取单元格合并区域、颜色、图片与显示文本的工具（POI 3.15）
 */
public class POIUtils {
	/** 无法取得颜色时采用黑色（Excel的自动颜色） */
	private static final int[] DEFAULT_RGB = { 0, 0, 0 };

	public static boolean isInMergedRegion(Cell cell) {
		return getMergedRegionRangeAddres(cell) != null;
	}

	/**
	 * 单元格所在的合并区域，不在合并区域内时为null
	 */
	public static CellRangeAddress getMergedRegionRangeAddres(Cell cell) {
		// This is a linear scan over every merged region of the sheet, and the first region that
		// contains the cell is returned. The cost therefore grows with the number of merged
		// regions, and it is paid again by each of the three merge methods.
		for (CellRangeAddress range : cell.getSheet().getMergedRegions()) {
			if (range.isInRange(cell.getRowIndex(), cell.getColumnIndex())) {
				return range;
			}
		}
		return null;
	}

	public static boolean isMergedRegionFirstCell(Cell cell) {
		CellRangeAddress range = getMergedRegionRangeAddres(cell);
		// True only for the top-left cell of a region. For a region B2:D3, only B2 passes; C2 and
		// B3 return false.
		return range != null && range.getFirstRow() == cell.getRowIndex()
				&& range.getFirstColumn() == cell.getColumnIndex();
	}

	/**
	 * 颜色的{r,g,b}（0-255）：HSSF取调色板三元组，XSSF取RGB
	 */
	public static int[] getColorRGB(Color color) {
		if (color instanceof HSSFColor) {
			// The HSSF palette triplet is held as shorts that are already in the range 0-255, so
			// they are copied across unchanged.
			short[] triplet = ((HSSFColor) color).getTriplet();
			return new int[] { triplet[0], triplet[1], triplet[2] };
		}
		if (color instanceof ExtendedColor) {
			// 主题色带色调，索引色只有getRGB
			byte[] rgb = ((ExtendedColor) color).getRGBWithTint();
			if (rgb == null) {
				rgb = ((ExtendedColor) color).getRGB();
			}
			if (rgb != null && rgb.length >= 3) {
				// Taking the last three bytes skips a leading alpha byte when one is present. For
				// example, {FF,12,34,56} gives {0x12,0x34,0x56}. The & 0xFF turns Java's signed
				// bytes into 0-255.
				int offset = rgb.length - 3;
				return new int[] { rgb[offset] & 0xFF, rgb[offset + 1] & 0xFF, rgb[offset + 2] & 0xFF };
			}
		}
		// A clone is returned so a caller that writes into the array cannot change the shared
		// default.
		return DEFAULT_RGB.clone();
	}

	/**
	 * 锚定在该单元格（左上角）的图片数据，没有时为null
	 */
	public static byte[] getCellImage(Cell cell) {
		// A sheet without drawings, or with another kind of drawing, leaves shapes null, and the
		// method returns null.
		Drawing drawing = cell.getSheet().getDrawingPatriarch();
		List<?> shapes = null;
		if (drawing instanceof HSSFPatriarch) {
			shapes = ((HSSFPatriarch) drawing).getChildren();
		} else if (drawing instanceof XSSFDrawing) {
			shapes = ((XSSFDrawing) drawing).getShapes();
		}
		if (shapes == null) {
			return null;
		}
		for (Object shape : shapes) {
			if (shape instanceof Picture) {
				ClientAnchor anchor = ((Picture) shape).getClientAnchor();
				// Only the anchor's top-left corner (row1/col1) is compared. A picture that merely
				// spans the cell does not match, and the first matching picture wins.
				if (anchor != null && anchor.getRow1() == cell.getRowIndex()
						&& anchor.getCol1() == cell.getColumnIndex()) {
					return ((Picture) shape).getPictureData().getData();
				}
			}
		}
		return null;
	}

	/**
	 * 数值或日期单元格按其格式显示的文本
	 */
	public static String getNumericCellValue(Cell cell) {
		// DataFormatter applies the cell's own number or date format. A new formatter is made per
		// call, so no formatting state carries over between cells.
		return new DataFormatter().formatCellValue(cell);
	}

	/**
	 * 公式单元格计算结果按其格式显示的文本
	 */
	public static String getFormulaCellValue(Cell cell) {
		Workbook workbook = cell.getSheet().getWorkbook();
		// With an evaluator the formula is computed at read time rather than taken from a cached
		// result. The evaluator comes from the cell's own workbook, so it works for both HSSF and
		// XSSF.
		return new DataFormatter().formatCellValue(cell,
				workbook.getCreationHelper().createFormulaEvaluator());
	}

	/**
	 * 边框颜色索引对应的ARGB（不透明），自动颜色或未知索引为黑色
	 */
	public static int getBorderRBG(Workbook workbook, short colorIndex) {
		HSSFColor color = null;
		if (workbook instanceof HSSFWorkbook) {
			// A workbook's custom palette can override a standard index, so it is consulted first.
			// Only HSSF workbooks have one.
			color = ((HSSFWorkbook) workbook).getCustomPalette().getColor(colorIndex);
		}
		if (color == null) {
			// The fallback uses POI's table of built-in indexed colours. An index missing from
			// both sources leaves color null.
			color = HSSFColor.getIndexHash().get((int) colorIndex);
		}
		// DEFAULT_RGB is only read here, so it is used directly without a clone.
		int[] rgb = color == null ? DEFAULT_RGB : getColorRGB(color);
		// The alpha byte is forced to opaque and the three channels are packed below it. For
		// example, rgb {255,0,0} gives 0xFFFF0000.
		return 0xFF000000 | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
	}
}
