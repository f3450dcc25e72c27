/*
 * Converts between lists of DynaBean records and .xls workbooks with Apache POI. Export writes a
 * header row of display names, then one row per bean with values taken by field code, and streams
 * the workbook to the servlet response as an attachment. Import reads the first sheet and maps its
 * header names to field codes through enMap. It converts each cell according to typeMap and
 * returns one bean for each row that has at least one value. Both directions close the workbook in
 * a finally block.
 */
package cn.torlezo.util;

import cn.torlezo.dao.MainDao;
import cn.torlezo.model.DynaBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.web.multipart.MultipartFile;

/**
 * Excel(.xls) 导入导出
 */
public class ExcelUtil {

	/**
	 * 导出: 第一行为字段名称(header 的值), 其后每条数据按字段编码(header 的键)取值, 作为 .xls 下载写入 response;
	 * 日期写成日期单元格, 导入时按日期读回
	 */
	public static void listToExcel(List<DynaBean> rows, LinkedHashMap<String, String> header, String sheetName,
			HttpServletResponse response, DynaBean appBean, String dbKey) throws IOException {
		HSSFWorkbook wb = new HSSFWorkbook();
		try {
			Sheet sheet = wb.createSheet(sheetName);
			CellStyle dateStyle = wb.createCellStyle();
			// One style is created and reused for every date cell instead of adding a style per
			// cell.
			dateStyle.setDataFormat(wb.createDataFormat().getFormat(DateUtils.DATETIME_PATTERN));
			Row headRow = sheet.createRow(0);
			int c = 0;
			// Columns follow the LinkedHashMap's insertion order, so the header names and the
			// per-row loop over keySet line up column by column.
			for (String name : header.values()) {
				headRow.createCell(c++).setCellValue(name);
			}
			int r = 1;
			if (rows != null) {
				for (DynaBean bean : rows) {
					Row row = sheet.createRow(r++);
					c = 0;
					for (String code : header.keySet()) {
						Object value = bean.get(code);
						Cell cell = row.createCell(c++);
						// Numbers become numeric cells through doubleValue, dates get the shared
						// datetime style, other non-null values are written as text, and null
						// leaves the cell empty.
						if (value instanceof Number) {
							cell.setCellValue(((Number) value).doubleValue());
						} else if (value instanceof Date) {
							cell.setCellValue((Date) value);
							cell.setCellStyle(dateStyle);
						} else if (value != null) {
							cell.setCellValue(value.toString());
						}
					}
				}
			}
			// The download name prefers APPNAME, then MAINTABLE, then the sheet name; it is
			// URL-encoded as UTF-8 and .xls is appended.
			String fileName = appBean.getStr("APPNAME", appBean.getStr("MAINTABLE", sheetName));
			// reset clears headers and buffered output already placed on the response before the
			// content type and disposition are set; on a committed response it throws
			// IllegalStateException.
			response.reset();
			response.setContentType("application/vnd.ms-excel");
			response.setHeader("Content-Disposition",
					"attachment;filename=" + URLEncoder.encode(fileName, "UTF-8") + ".xls");
			OutputStream out = response.getOutputStream();
			wb.write(out);
			out.flush();
		} finally {
			wb.close();
		}
	}

	/**
	 * 导入: 第一个工作表的第一行为字段名称(enMap: 名称->编码), 其后每行一条数据;
	 * typeMap 中为 "num" 的字段转为数值, 其它为字符串; 空单元格不取值
	 */
	public static List<DynaBean> excelToList(DynaBean paramBean, MainDao dao, MultipartFile file, String tableName,
			Map typeMap, LinkedHashMap<String, String> enMap) throws IOException, ExcelException {
		List<DynaBean> list = new ArrayList<DynaBean>();
		// The stream is opened before the try block and closed in finally after the workbook, so
		// it is closed even when HSSFWorkbook fails to parse it.
		InputStream in = file.getInputStream();
		HSSFWorkbook wb = null;
		try {
			wb = new HSSFWorkbook(in);
			FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
			DataFormatter formatter = new DataFormatter();
			Sheet sheet = wb.getSheetAt(0);
			// The header is the first physical row, not necessarily row 0; if that row is absent,
			// the result is an empty list.
			Row headRow = sheet.getRow(sheet.getFirstRowNum());
			if (headRow == null) {
				return list;
			}
			// getLastCellNum is one past the last cell index, or -1 for a row without cells, hence
			// the max with 0. codes[c] holds the field code of column c, or null when the header
			// cell is blank.
			String[] codes = new String[Math.max(headRow.getLastCellNum(), 0)];
			for (int c = 0; c < codes.length; c++) {
				String name = formatter.formatCellValue(headRow.getCell(c)).trim();
				if (name.length() == 0) {
					continue;
				}
				// A header must equal an enMap key after trimming. An unknown name aborts the
				// whole import with a 1-based column, so index 2 is reported as column 3.
				codes[c] = enMap.get(name);
				if (codes[c] == null) {
					throw new ExcelException("第1行第" + (c + 1) + "列的表头[" + name + "]不是本模型的字段");
				}
			}
			for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				if (row == null) {
					continue;
				}
				DynaBean bean = new DynaBean(tableName);
				boolean hasValue = false;
				for (int c = 0; c < codes.length; c++) {
					Cell cell = row.getCell(c);
					// Columns with a blank header and absent cells are skipped, so the bean gets
					// no key for them.
					if (codes[c] == null || cell == null) {
						continue;
					}
					Object value;
					// typeMap is raw and compared with equals, so numeric conversion needs exactly
					// the string "num".
					if ("num".equals(typeMap.get(codes[c]))) {
						value = getNumValue(cell, r, c);
					} else {
						// Passing the evaluator makes formulas yield their computed value, and
						// numbers and dates come out as displayed; an empty result counts as no
						// value.
						String text = formatter.formatCellValue(cell, evaluator);
						value = text.length() == 0 ? null : text;
					}
					if (value != null) {
						bean.set(codes[c], value);
						hasValue = true;
					}
				}
				// A row in which every mapped cell is empty or absent produces no bean.
				if (hasValue) {
					list.add(bean);
				}
			}
		} finally {
			if (wb != null) {
				wb.close();
			}
			in.close();
		}
		return list;
	}

	// 数值单元格: 整数为 Long, 否则 Double; 日期格式的单元格为 yyyy-MM-dd HH:mm:ss 文本; 空为 null
	private static Object getNumValue(Cell cell, int r, int c) throws ExcelException {
		// Formula cells are judged by the type of their cached result.
		CellType type = cell.getCellTypeEnum();
		if (type == CellType.FORMULA) {
			type = cell.getCachedFormulaResultTypeEnum();
		}
		double d;
		if (type == CellType.BLANK) {
			return null;
		} else if (type == CellType.NUMERIC) {
			// Date-formatted numeric cells return datetime text, not a number, even for a num
			// field.
			if (DateUtil.isCellDateFormatted(cell)) {
				return DateUtils.getStringFromDate(cell.getDateCellValue(), DateUtils.DATETIME_PATTERN);
			}
			d = cell.getNumericCellValue();
		} else if (type == CellType.STRING) {
			// Text is trimmed and parsed with Double.parseDouble. Failure is reported with a
			// 1-based row and column, so r=4, c=0 reads as row 5, column 1.
			String text = cell.getStringCellValue().trim();
			if (text.length() == 0) {
				return null;
			}
			try {
				d = Double.parseDouble(text);
			} catch (NumberFormatException e) {
				throw new ExcelException("第" + (r + 1) + "行第" + (c + 1) + "列的值[" + text + "]不是数值");
			}
		} else {
			// Boolean and error cells are rejected.
			throw new ExcelException("第" + (r + 1) + "行第" + (c + 1) + "列的值不是数值");
		}
		// Whole values below 1e15 in magnitude become Long, so 42.0 gives 42L, while 42.5 and 1e16
		// stay Double; the bound keeps the value inside the range where a double holds every
		// integer exactly.
		if (d == Math.rint(d) && Math.abs(d) < 1e15) {
			return Long.valueOf((long) d);
		}
		return Double.valueOf(d);
	}
}
