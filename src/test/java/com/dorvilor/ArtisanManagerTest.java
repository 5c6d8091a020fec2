/*
 * Checks how ArtisanManager.start turns an app id, an optional version and an optional
 * ArtisanConfigOption into the service's configuration and state, running under Robolectric with a
 * fresh ArtisanService for each test. The tests cover the default hosts and analytics settings, an
 * option overriding one host while the others keep their defaults, the version each overload
 * gives, and that a second start leaves the configuration as the first one set it.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvilor.configuration.ArtisanConfiguration;
import com.dorvilor.manager.ArtisanConfigOption;
import com.dorvilor.manager.ArtisanManager;
import com.dorvilor.services.ArtisanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArtisanManagerTest {
	private ArtisanService service;

	@Before
	public void createService() {
		// started is static, so its value carries over between tests; clearing it lets each test's
		// start run, because aSecondStartChangesNothing shows that a set flag makes start change
		// nothing.
		ArtisanManager.started = false;
		service = new ArtisanService(RuntimeEnvironment.getApplication());
	}

	@Test
	public void startWithoutOptionUsesTheDefaults() {
		new ArtisanManager(service).start("app-1");
		ArtisanConfiguration configuration = service.getConfiguration();
		assertEquals("app-1", configuration.getAppID());
		// With no version given, start falls back to 1.0.
		assertEquals("1.0", configuration.getVersion());
		assertEquals("https://reflector.sdk-vendor.example", configuration.getReflectorHostPort());
		assertEquals("https://services.sdk-vendor.example", configuration.getApiHostPort());
		assertEquals("wss://messaging.sdk-vendor.example", configuration.getMessageHostPort());
		assertEquals("https://messaging.sdk-vendor.example", configuration.getMessageAPIHostPort());
		assertEquals("https://s3.amazonaws.com/sdk-vendor-static", configuration.getStaticContentHostPort());
		assertEquals(ArtisanConfigOption.AnalyticsEngineType.ARTISAN_ANALYTICS_ENGINE,
				configuration.getAnalyticsProperty().getAnalyticsEngineType());
		assertTrue(configuration.getAnalyticsProperty().isAnalyticsEnabled());
		assertTrue(service.getState().isArtisanManagerStarted());
	}

	@Test
	public void optionHostsWinAndFlagsReachConfigurationAndState() {
		ArtisanConfigOption option = new ArtisanConfigOption();
		// Only the message host is set on the option, so the API host checked below must still
		// hold its default.
		option.setMessageHostPort("ws://127.0.0.1:1");
		option.setRemoteLog(true);
		option.setDebugLogs(true);
		option.setCollectUserInfo(true);
		option.setNeverEnableArtisanGesture(true);
		new ArtisanManager(service).start("app-2", "3.4", option);
		ArtisanConfiguration configuration = service.getConfiguration();
		assertEquals("3.4", configuration.getVersion());
		assertEquals("ws://127.0.0.1:1", configuration.getMessageHostPort());
		assertEquals("https://services.sdk-vendor.example", configuration.getApiHostPort());
		assertTrue(configuration.isRemoteLog() && configuration.isDebugLog() && configuration.isCollectUserInfo());
		// Crash reporting was never set on the option, so it stays off while the three flags that
		// were set are on.
		assertFalse(configuration.isCrashReporting());
		assertTrue(service.getState().isNeverEnableArtisanGesture());
		// Setting never-enable does not also set the override flag.
		assertFalse(service.getState().isOverrideEnableArtisanGesture());
		assertTrue(configuration.getAnalyticsProperty().isAnalyticsEnabled());
		assertTrue(service.getState().isArtisanManagerStarted());
	}

	@Test
	public void versionComesFromTheOverloadUsed() {
		new ArtisanManager(service).start("app-3", "2.0");
		assertEquals("2.0", service.getConfiguration().getVersion());
		// Cleared so that the second start is not ignored; the overload that takes an option but
		// no version gives 1.0 again.
		ArtisanManager.started = false;
		new ArtisanManager(service).start("app-4", new ArtisanConfigOption());
		assertEquals("1.0", service.getConfiguration().getVersion());
		assertEquals("app-4", service.getConfiguration().getAppID());
	}

	@Test
	public void aSecondStartChangesNothing() {
		new ArtisanManager(service).start("first", "1.1");
		ArtisanConfigOption option = new ArtisanConfigOption();
		option.setApiHostPort("http://127.0.0.1:2");
		// The flag set by the first start makes this call change neither the app id, nor the
		// version, nor the API host from its option.
		new ArtisanManager(service).start("second", "2.2", option);
		assertEquals("first", service.getConfiguration().getAppID());
		assertEquals("1.1", service.getConfiguration().getVersion());
		assertEquals("https://services.sdk-vendor.example", service.getConfiguration().getApiHostPort());
	}
}
