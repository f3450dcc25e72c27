/*
 * Checked exception whose message describes rejected spreadsheet content.
 */
package cn.torlezo.util;

/**
 * Excel 内容不合规(表头不认识、值与字段类型不符)时抛出
 */
public class ExcelException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExcelException(String message) {
		super(message);
	}
}
