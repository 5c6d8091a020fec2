/*
 * Shared constants for the framework, held only as static fields with no methods. They cover
 * configuration option keys paired with default values, preference names, broadcast and intent
 * strings, timing intervals in milliseconds, and canvas dimensions. Keys and defaults pair by
 * name: for example, AR_API_HOST_PORT_KEY goes with AR_API_HOST_PORT_VALUE.
 */
package com.dorvilor.utils;

import com.dorvilor.manager.ArtisanConfigOption;

/**
 * <pre>
 * Artisan Constants
 * </pre>
 */
public class ArtisanConstants {

	public static final String ARTISAN_FRAMEWORK_VERSION = "2.0.12";

	// background detection
	public static final int FOREGROUND = 1, BACKGROUND = 2;
	/**
	 * Text forms of the FOREGROUND and BACKGROUND int codes, for places that need a readable name
	 * rather than the number.
	 */
	public static final String FOREGROUND_MSG = "FOREGROUND";
	public static final String BACKGROUND_MSG = "BACKGROUND";

	// shared preferences
	public static final String ARTISAN_SHARED_PREF = "ArtisanShrdPrefs";
	public static final String STATE = "STATE";

	// composer error codes
	public static final int WEB_SERVICE_FAILURE = 1;
	
	// options
	public static String ARTISAN_QA_MODE_ENABLED = "ARTISAN_QA_MODE_ENABLED";
	//Analytics options
    public static final ArtisanConfigOption.AnalyticsEngineType AR_ANALYTICS_ENGINE_VALUE = ArtisanConfigOption.AnalyticsEngineType.ARTISAN_ANALYTICS_ENGINE; 
	/**
	 * Key for the analytics engine option, whose default is AR_ANALYTICS_ENGINE_VALUE above.
	 */
	public static final String AR_ANALYTICS_ENGINE_KEY = "engine"; 
	public static final boolean AR_ANALYTICS_ENABLED_VALUE = true;
	/**
	 * Key for the analytics enabled flag, whose default is AR_ANALYTICS_ENABLED_VALUE, which is
	 * true.
	 */
	public static final String AR_ANALYTICS_ENABLED_KEY = "enabled";
    public static final String AR_ANALYTICS_KEY = "analytics";
    public static final String AR_ANALYTICS_HOST_PORT_VALUE = "https://analytics-v2.vendor.example/analytics";
	
    //Service options
    public static final String AR_API_HOST_PORT_KEY = "apiHostPort"; 
    /**
     * Default API base, written as scheme plus host with no trailing slash, so callers append any
     * path themselves.
     */
    public static final String AR_API_HOST_PORT_VALUE = "https://services-v2.vendor.example";
    public static final String AR_MESSAGE_HOST_PORT_KEY = "messageHostPort";
    /**
     * Uses the wss scheme, a secure WebSocket endpoint, while the message API at the next pair is
     * reached over https.
     */
    public static final String AR_MESSAGE_HOST_PORT_VALUE = "wss://messaging-v2.vendor.example";
    public static final String AR_MESSAGE_API_HOST_PORT_KEY = "messageAPIHostPort";
    public static final String AR_MESSAGE_API_HOST_PORT_VALUE = "https://messaging-v2.vendor.example";
    public static final String AR_REFLECTOR_API_HOST_PORT_KEY = "reflectorHostPort";
    public static final String AR_REFLECTOR_API_HOST_PORT_VALUE = "https://reflector-v2.vendor.example";
    public static final String AR_STATIC_CONTENT_API_HOST_PORT_KEY = "staticContentHostPort";
    public static final String AR_STATIC_CONTENT_API_HOST_PORT_VALUE = "https://s3.amazonaws.com/vendor-static";
    public static final String AR_OVERRIDE_DESIGN_MODE_KEY = " overrideDesignMode";
    public static final String AR_DEBUG_LOG_KEY = "debugLogs";
    public static final String AR_CRASH_REPORTING_KEY = "crashReporting";
    public static final String AR_COLLECT_USER_INFO_KEY = "collectUserInfo";
    public static final String OVERRIDE_APP_ID = "overrideAppId";
    public static final String OVERRIDE_VERSION = "overrideVersion";
	
	// misc constants
	public static final String DEVICE_ID = "device_id";
		//QA Mode
	public static final String LOG_FILE_NAME = "ArtisanLogFile.txt";
	
	//Service Name
	public static final String START_ARTISAN_SERVICE_ACTION = "com.dorvilor.ARTISAN_SERVICE";
	public static final String ARTISAN_VIEW_ID_KEY = "artisan_view_id"; //pointer to artisan view in UI
	public static final String ARTISAN_SERVICE_NAME = "artisan_service_name"; //value of service to launch
	
	// connection time outs
	public static final int TIME_OUT_CONNECTION = 30000;

	// timing
	public static final long ONE_SECOND = 1000;
	/**
	 * Equals 60 × ONE_SECOND, which is 60000 ms.
	 */
	public static final long ONE_MINUTE = 60000;
	public static final long SUICIDE_SERVICE_DELAY = 1150;
	/**
	 * 10 × ONE_MINUTE, which is 600000 ms or ten minutes, derived from ONE_MINUTE so the two stay
	 * consistent.
	 */
	public static final long PLAY_LIST_DOWNLOAD_DELAY_OPERATION = ONE_MINUTE * 10;
	/**
	 * Preference name under which a service unbound time is stored.
	 */
	public static final String PREF_SERVICE_UNBOUND_TIME = "serviceUnboundTime";

    //Artisan Service notification ID
    public static final int ARTISAN_NOTIFICATION_ID = 2784726;

	// intent messages
	public static final String NOTIFICATION_CLICKED = "NOTIFICATION_CLICKED";
	public static final String LOGOUT = "LOGOUT";
	/**
	 * Name of the intent extra that carries a broadcast message type, kept beside the
	 * NOTIFICATION_CLICKED and LOGOUT strings.
	 */
	public static final String EXTRA_BROADCAST_MSG_TYPE = "broadcast_msg_type";
	
	//Date format
	public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	//Canvas
	public static final float CANVAS_SIZE_X = 500;
	/**
	 * With CANVAS_SIZE_X this gives a square 500 by 500 canvas, stored as floats for use in float
	 * arithmetic.
	 */
	public static final float CANVAS_SIZE_Y = 500;
}
