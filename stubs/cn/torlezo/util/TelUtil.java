package cn.torlezo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 短信网关的替身(stand-in): 真实的短信网关在这里无法使用, 每条短信不发出, 而是按
 * "时间<TAB>手机号<TAB>内容" 一行追加到发件箱文件, 文件路径为设置 sms.outbox。
 */
public class TelUtil {

	public static void sendMessage(String[] mobiles, String text) throws IOException {
		File outbox = new File(ConfigUtil.get("sms.outbox"));
		if (outbox.getParentFile() != null) {
			outbox.getParentFile().mkdirs();
		}
		String time = DateUtils.getDatetime();
		String line = text == null ? "" : text.replace('\r', ' ').replace('\n', ' ');
		synchronized (TelUtil.class) {
			Writer out = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
			try {
				for (String mobile : mobiles) {
					out.write(time + "\t" + mobile + "\t" + line + "\n");
				}
			} finally {
				out.close();
			}
		}
	}
}
