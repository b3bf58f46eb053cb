package cn.com.dorvebex.csb.system.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.stubs.CsbBusStub;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CsbApiHttpClientTest {
	private static CsbBusStub bus;
	// The remark holds characters that a form body must URL-encode.
	private static final String IN = "{\"cityCode\":\"0128\",\"accNbr\":\"13300000000\",\"remark\":\"1+1=2 & 50%\"}";
	private final String password = CsbConfig.password;

	@BeforeAll
	static void startBus() throws Exception {
		bus = new CsbBusStub();
		bus.start();
	}

	@AfterAll
	static void stopBus() {
		bus.stop();
	}

	@AfterEach
	void reset() {
		CsbConfig.isDes = false;
		CsbConfig.password = password;
		CsbConfig.csbSessionID = "";
	}

	private static JSONObject call() {
		return JSONObject.parseObject(CsbApiHttpClient.getInstance().goCallAPI("queryAccount", IN));
	}

	@Test
	void callGivesTheServiceAnswerPlainAndWith3des() {
		for (boolean des : new boolean[] { false, true }) {
			CsbConfig.isDes = des;
			JSONObject out = call();
			assertEquals("0", out.getString("retCode"));
			assertEquals(JSONObject.parseObject(IN), out.getJSONObject("message"));
		}
	}

	@Test
	void refusedLoginAnswersNotLoggedIn() {
		CsbConfig.password = "wrong";
		JSONObject out = call();
		assertEquals("400", out.getString("retCode"));
		assertEquals("本地异常:客户端未登陆", out.getString("retMsg"));
	}

	@Test
	void expiredSessionLogsInAgainPlainAndWith3des() {
		for (boolean des : new boolean[] { false, true }) {
			CsbConfig.isDes = des;
			CsbConfig.csbSessionID = "expired";
			JSONObject out = call();
			assertEquals("0", out.getString("retCode"));
			assertEquals(JSONObject.parseObject(IN), out.getJSONObject("message"));
			assertNotEquals("expired", CsbConfig.csbSessionID);
		}
	}
}
