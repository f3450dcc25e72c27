/*
 * Drives the exportexcel and importexcel actions of PARENTMODEL on DEMOITEM through MockMvc
 * requests to /api. export turns the returned .xls into text lines so a whole sheet can be
 * compared as one string. importSheet builds an .xls in memory and uploads it as the multipart
 * part named file. Every row a test inserts or imports has a code starting with its run prefix, so
 * LIKE run% finds only that test's rows.
 */
package cn.torlezo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import cn.torlezo.ApiTestBase;

import com.alibaba.fastjson.JSONObject;

/** exportexcel / importexcel of PARENTMODEL on the demo app DEMOITEM, on rows each test creates. */
public class ParentModelTest extends ApiTestBase {
	/**
	 * The prefix is X plus the first 8 characters of a random UUID. JUnit makes a new instance for
	 * each test, so each test gets its own prefix.
	 */
	private final String run = "X" + UUID.randomUUID().toString().substring(0, 8);

	private JdbcTemplate jdbc() {
		return new JdbcTemplate((DataSource) context.getBean("dataSource"));
	}

	/** exportexcel with the given name/value pairs; returns the rows of the .xls as "a|b|c" lines. */
	private String export(String... nameValues) throws Exception {
		MockHttpServletRequestBuilder request = post("/api").param("PRODUCTID", "SYSTEM").param("SID", "PARENTMODEL")
				.param("AID", "DEMOITEM").param("ACT", "exportexcel");
		// nameValues alternates names and values. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < nameValues.length; i += 2) {
			request.param(nameValues[i], nameValues[i + 1]);
		}
		MockHttpServletResponse response = mvc.perform(request).andReturn().getResponse();
		// The content type is checked first, so a JSON error reply fails here and not inside the
		// workbook parser.
		assertEquals("application/vnd.ms-excel", response.getContentType());
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()));
		StringBuilder sb = new StringBuilder();
		for (Row row : wb.getSheetAt(0)) {
			// getLastCellNum is one past the last cell, and DataFormatter turns a null cell into
			// an empty string, so empty columns still get their | separators.
			for (int c = 0; c < row.getLastCellNum(); c++) {
				sb.append(c > 0 ? "|" : "").append(new DataFormatter().formatCellValue(row.getCell(c)));
			}
			sb.append("\n");
		}
		wb.close();
		return sb.toString();
	}

	/** importexcel of a sheet of the given rows (a Number or Date value makes a numeric or date cell) */
	private JSONObject importSheet(Object[]... rows) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet();
		CellStyle dateStyle = wb.createCellStyle();
		// Date cells get this display format. The value itself is stored as an Excel date number
		// either way.
		dateStyle.setDataFormat(wb.createDataFormat().getFormat("yyyy-MM-dd HH:mm:ss"));
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				Cell cell = row.createCell(c);
				// Numbers are written as doubles, so the 3 in a row becomes 3.0 in its cell.
				if (rows[r][c] instanceof Number) {
					cell.setCellValue(((Number) rows[r][c]).doubleValue());
				} else if (rows[r][c] instanceof Date) {
					cell.setCellValue((Date) rows[r][c]);
					cell.setCellStyle(dateStyle);
				} else {
					// Any other value is cast to String, so a value of another type throws
					// ClassCastException.
					cell.setCellValue((String) rows[r][c]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		wb.close();
		// The reply body is parsed as JSON, and the tests read CODE, MSG and DATA from it.
		return JSONObject.parseObject(mvc.perform(fileUpload("/api").file(new MockMultipartFile("file", "items.xls",
				"application/vnd.ms-excel", out.toByteArray())).param("PRODUCTID", "SYSTEM").param("SID", "PARENTMODEL")
				.param("AID", "DEMOITEM").param("ACT", "importexcel")).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void exportWritesTheListFieldsOrTheSelectedOnesOfTheWhereRows() throws Exception {
		// Two rows under this run's prefix: the first fills every column except 备注, the second
		// only CODE, NAME and PRICE.
		jdbc().update("INSERT INTO DEMO_ITEM (ID, CODE, NAME, PRICE, QTY, CREATETIME) VALUES (?, ?, '梨', 2.5, 3, '2024-05-06 07:08:09')", run + "-1", run + "1");
		jdbc().update("INSERT INTO DEMO_ITEM (ID, CODE, NAME, PRICE) VALUES (?, ?, '桃', 4)", run + "-2", run + "2");
		// Without SELECT the header lists the list fields by name. The whole price 4 prints as 4,
		// and null columns come out empty.
		assertEquals("编码|名称|单价|数量|创建时间|备注\n" + run + "1|梨|2.5|3|2024-05-06 07:08:09|\n" + run + "2|桃|4|||\n",
				export("WHERE", "{'CODE':{'LIKE':'" + run + "%'}}"));
		// SELECT narrows the sheet to CODE and PRICE, in that order, each headed by its field
		// name.
		assertEquals("编码|单价\n" + run + "2|4\n", export("WHERE", "{'CODE':'" + run + "2'}", "SELECT", "CODE,PRICE"));
	}

	@Test
	public void exportOfAnSqlkeyWritesTheStoredQuery() throws Exception {
		jdbc().update("INSERT INTO DEMO_ITEM (ID, CODE, NAME, PRICE, QTY) VALUES (?, ?, '李', 1, 2)", run + "-1", run + "1");
		// DEMOITEMBYCODE is a stored query that takes the parameter CODE. Its sheet has the same
		// columns as the plain export.
		assertEquals("编码|名称|单价|数量|创建时间|备注\n" + run + "1|李|1|2||\n",
				export("SQLKEY", "{'KEY':'DEMOITEMBYCODE','VALUE':[{'PARAMKEY':'CODE','PARAMVALUE':'" + run + "1'}]}"));
		// A code with an apostrophe, e.g. Xab12cd34'2, must reach the stored query intact. This
		// time the SQLKEY is written in double-quoted JSON.
		jdbc().update("INSERT INTO DEMO_ITEM (ID, CODE, NAME) VALUES (?, ?, '杏')", run + "-2", run + "'2");
		assertEquals("编码|名称|单价|数量|创建时间|备注\n" + run + "'2|杏||||\n",
				export("SQLKEY", "{\"KEY\":\"DEMOITEMBYCODE\",\"VALUE\":[{\"PARAMKEY\":\"CODE\",\"PARAMVALUE\":\"" + run + "'2\"}]}"));
	}

	@Test
	public void importInsertsTheSheetRowsConvertedByType() throws Exception {
		Timestamp time = Timestamp.valueOf("2024-05-06 07:08:09");
		// Headers are field names, not column codes. The second row gives 数量 as an empty string
		// and has no 创建时间 cell.
		JSONObject reply = importSheet(new Object[] { "编码", "名称", "单价", "数量", "创建时间" },
				new Object[] { run + "1", "甲", 1.25, "7", time }, new Object[] { run + "2", "乙", 3, "" });
		assertEquals("0", reply.getString("CODE"));
		assertEquals(2, reply.getJSONArray("DATA").size());
		Map<String, Object> row = jdbc().queryForMap("SELECT NAME, PRICE, QTY, CREATETIME FROM DEMO_ITEM WHERE CODE=?", run + "1");
		assertEquals("甲", row.get("NAME"));
		// compareTo is used instead of equals, because BigDecimal.equals also compares scale.
		assertEquals(0, new BigDecimal("1.25").compareTo((BigDecimal) row.get("PRICE")));
		assertEquals(7, ((Number) row.get("QTY")).intValue());
		assertEquals(time, row.get("CREATETIME"));
		// The second row is still inserted even though its 数量 is empty and it has no 创建时间.
		assertEquals(1, jdbc().queryForList("SELECT ID FROM DEMO_ITEM WHERE CODE=?", run + "2").size());
	}

	@Test
	public void aSheetThatDoesNotFitInsertsNothing() throws Exception {
		// Row 3, column 2 holds text where 单价 needs a number. Row 2 is valid, but it must not be
		// inserted either.
		JSONObject badValue = importSheet(new Object[] { "编码", "单价" }, new Object[] { run + "1", 1 }, new Object[] { run + "2", "abc" });
		// The header 颜色 does not fit DEMOITEM, so this sheet is refused as a whole.
		JSONObject badHeader = importSheet(new Object[] { "编码", "颜色" }, new Object[] { run + "3", "红" });
		assertNull(badValue.get("DATA"));
		assertNull(badHeader.get("DATA"));
		assertEquals("-1", badValue.getString("CODE"));
		// The message counts rows and columns from 1, with the header as row 1, so the second cell
		// of the third sheet row is 第3行第2列.
		assertEquals("第3行第2列的值[abc]不是数值", badValue.getString("MSG"));
		assertEquals("-1", badHeader.getString("CODE"));
		// No code with this run's prefix exists afterwards, not even the valid first row of the
		// first sheet.
		assertEquals(0, jdbc().queryForList("SELECT ID FROM DEMO_ITEM WHERE CODE like ?", run + "%").size());
	}
}
