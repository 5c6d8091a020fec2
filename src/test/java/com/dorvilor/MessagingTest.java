package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvilor.network.ArtisanMessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends StandInTestBase {

	@Test
	public void connectsAndSends() throws Exception {
		connect();
		String url = server.connections.poll();
		assertTrue(url, url.startsWith("/ms?userId="));
		service.getMessageManager().sendMessage("{\"hello\":1}");
		assertEquals("{\"hello\":1}", nextMessage());
		assertTrue(((ArtisanMessageManager) service.getMessageManager()).isSocketConnected());
	}
}
