/*
 * Checks, under Robolectric, the SDK's request headers, how its default Jackson mapper reads power
 * hook JSON and writes the upload body, and when a power hook counts as running.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.dorvilor.jackson.JacksonUtils;
import com.dorvilor.network.ArtisanAPIJsonUploadBody;
import com.dorvilor.network.HTTPUtils;
import com.dorvilor.playlist.model.PowerHooks;
import com.dorvilor.powerhooks.PowerHook;
import com.dorvilor.utils.SystemInfo;
import com.dorvilor.webservice.WSRequest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.http.message.BasicHttpRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
	/**
	 * This is the SDK's own mapper rather than a plain ObjectMapper, so the tests cover its
	 * settings for dates and unknown keys.
	 */
	private final ObjectMapper mapper = JacksonUtils.getDefaultMapper();

	@Test
	public void addsTheSdkAndOsHeaderToBothRequestKinds() {
		// The value joins the SDK version, the platform and the device OS release with semicolons;
		// 2.0.12 is the same sdk_version that the upload body carries.
		String expected = "2.0.12;Android;" + Build.VERSION.RELEASE;
		BasicHttpRequest request = new BasicHttpRequest("GET", "/");
		HTTPUtils.addArtisanHeaders(request, new SystemInfo());
		assertEquals(expected, request.getFirstHeader("Artisan-SDK-OS-Version").getValue());
		WSRequest wsRequest = HTTPUtils.addArtisanHeaders(new WSRequest(), new SystemInfo());
		assertEquals(expected, wsRequest.getHeaders().get("Artisan-SDK-OS-Version"));
	}

	@Test
	public void readsPowerHooksWithUtcDatesAndUnknownKeys() throws Exception {
		// The keys colour and extra match no property, and the read is expected to skip them
		// rather than fail.
		PowerHooks hooks = mapper.readValue("{\"code_blocks\": {\"b\": {\"start_date\": \"2020-01-02 03:04:05\","
				+ " \"end_date\": \"2999-01-01 00:00:00\", \"variation_id\": \"v1\", \"colour\": \"red\"}},"
				+ " \"single_values\": {\"s\": {\"experiment_name\": \"e\"}}, \"extra\": 1}", PowerHooks.class);
		PowerHook block = hooks.getPowerBlocks().get("b");
		// 1577934245000 is 2020-01-02 03:04:05 read as UTC: 1577836800 s for the start of 2020,
		// plus one day, three hours, four minutes and five seconds, times 1000.
		assertEquals(1577934245000L, block.getStart().getTime());
		assertEquals("v1", block.getVariationId());
		assertTrue(block.isRunning());
		PowerHook single = hooks.getSingleValues().get("s");
		assertEquals("e", single.getExperimentName());
		// An absent variation_id reads back as an empty string, not null, and with no dates the
		// hook is not running.
		assertEquals("", single.getVariationId());
		assertFalse(single.isRunning());
	}

	@Test
	public void powerHookRunsOnlyInsideItsDates() {
		long now = System.currentTimeMillis();
		PowerHook hook = new PowerHook();
		hook.setStart(new Date(now + 60000));
		hook.setEnd(new Date(now + 120000));
		assertFalse(hook.isRunning());
		hook.setStart(new Date(now - 120000));
		hook.setEnd(new Date(now - 60000));
		assertFalse(hook.isRunning());
		// A start in the past is not enough on its own: with no end date the hook still counts as
		// not running.
		hook.setEnd(null);
		assertFalse(hook.isRunning());
	}

	@Test
	public void writesTheUploadBody() throws Exception {
		JsonNode body = mapper.readTree(mapper.writeValueAsString(new ArtisanAPIJsonUploadBody("app", "token", "1.2")));
		assertEquals("app", body.get("app_id").asText());
		assertEquals("token", body.get("auth_token").asText());
		assertEquals("1.2", body.get("version").asText());
		assertEquals("{\"app_build\":\"1.0\",\"app_version\":\"1.0\",\"sdk_version\":\"2.0.12\"}", body.get("t").toString());
		// Only four fields (app_id, auth_token, version and the nested t), so nothing else may be
		// serialized.
		assertEquals(4, body.size());
	}
}
