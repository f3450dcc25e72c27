/*
 * Exercises the SYSSMS actions telsms, checksms and sendmsg through api(). Each call's CODE is
 * checked, and "0" means success. The verification codes it stores are read back from SYS_SMS by
 * phone number, and the sent text is read from the last line of the SMS outbox file. Checking the
 * response, the stored code and the outbox line together confirms that the code sent is the one
 * stored.
 */
package service.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.torlezo.ApiTestBase;

import com.alibaba.fastjson.JSONObject;

/** telsms / checksms / sendmsg of SYSSMS; messages land in the outbox of the TelUtil stand-in. */
public class SyssmsServiceTest extends ApiTestBase {
	/**
	 * Gives 11 digits, for example a nanoTime ending in 12345678 gives 13912345678, so each test
	 * likely sees only its own SYS_SMS rows.
	 */
	private final String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);

	/**
	 * Puts the fixed SID, AID and ACT pairs first and then the caller's key-value pairs, so
	 * sms("telsms", "MOBILEPHONE", p) sends eight strings.
	 */
	private JSONObject sms(String act, String... more) throws Exception {
		String[] args = new String[more.length + 6];
		System.arraycopy(new String[] { "SID", "SYSSMS", "AID", "SYSSMS", "ACT", act }, 0, args, 0, 6);
		System.arraycopy(more, 0, args, 6, more.length);
		return api(args);
	}

	/**
	 * Newest first, so get(0) is the latest code.
	 */
	private List<String> codes() {
		return new JdbcTemplate((DataSource) context.getBean("dataSource")).queryForList(
				"SELECT SMSCODE FROM SYS_SMS WHERE MOBILEPHONE=? ORDER BY CREATETIME DESC", String.class, phone);
	}

	private String lastOutboxLine() throws Exception {
		// The system property must name the same file the sender appends to; an empty file makes
		// get(-1) throw.
		List<String> lines = Files.readAllLines(new File(System.getProperty("sms.outbox", "target/sms-outbox.txt")).toPath(), StandardCharsets.UTF_8);
		return lines.get(lines.size() - 1);
	}

	@Test
	public void telsmsStoresAFourDigitCodeAndSendsIt() throws Exception {
		assertEquals("0", sms("telsms", "MOBILEPHONE", phone).getString("CODE"));
		String code = codes().get(0);
		assertTrue(code.matches("\\d{4}"));
		// Outbox lines are time, phone and text separated by tabs; the code is followed by a comma
		// in the text.
		assertTrue(lastOutboxLine().matches(".*\t" + phone + "\t" + code + ",.*"));
	}

	@Test
	public void telsmsRefusesAMissingOrMalformedPhone() throws Exception {
		assertEquals("40016", sms("telsms").getString("CODE"));
		// A seven-digit number is refused like a missing one, and the empty list shows that
		// neither call stored a code.
		assertEquals("40016", sms("telsms", "MOBILEPHONE", "1380013").getString("CODE"));
		assertTrue(codes().isEmpty());
	}

	@Test
	public void checksmsAcceptsTheLatestCodeOnly() throws Exception {
		sms("telsms", "MOBILEPHONE", phone);
		// Keeps the two CREATETIME values at least a second apart, so the ORDER BY reliably puts
		// the second code first.
		Thread.sleep(1100);
		sms("telsms", "MOBILEPHONE", phone);
		List<String> codes = codes();
		assertEquals("0", sms("checksms", "MOBILEPHONE", phone, "SMSCODE", codes.get(0)).getString("CODE"));
		// Two random four-digit codes can be equal, and only distinct ones can show that the older
		// code is rejected.
		if (!codes.get(1).equals(codes.get(0))) {
			assertEquals("40017", sms("checksms", "MOBILEPHONE", phone, "SMSCODE", codes.get(1)).getString("CODE"));
		}
		assertEquals("40017", sms("checksms", "MOBILEPHONE", phone, "SMSCODE", "x").getString("CODE"));
		// A malformed phone gives 40016 even with the correct code.
		assertEquals("40016", sms("checksms", "MOBILEPHONE", "12", "SMSCODE", codes.get(0)).getString("CODE"));
	}

	@Test
	public void sendmsgSendsTheMessage() throws Exception {
		assertEquals("0", sms("sendmsg", "MOBILEPHONE", phone, "MESSAGE", "您的订单已发货").getString("CODE"));
		assertTrue(lastOutboxLine().endsWith("\t" + phone + "\t您的订单已发货"));
	}
}
