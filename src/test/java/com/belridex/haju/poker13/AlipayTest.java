package com.belridex.haju.poker13;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import air.com.belridex.android.ChinesePokerMobile.alipay.Alipay;

import org.junit.Test;

/** Alipay pay through the real Alipay SDK, which can't reach Alipay here and so answers unpaid. */
public class AlipayTest extends AppTestBase {

	@Test
	public void unpaidOrderAnswersFailedOnce() throws Exception {
		Alipay.pay("app_id=2021000000000000&biz_content=%7B%7D&method=alipay.trade.app.pay", 100);
		assertEquals(asList(call(100, "failed"), release(100)), luaWithin(20000, 2));
	}
}
