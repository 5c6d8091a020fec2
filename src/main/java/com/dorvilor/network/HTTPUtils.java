/*
 * Adds one header carrying SDK version, OS name and Android version, for both Apache requests and
 * WSRequest.
 */
package com.dorvilor.network;

import com.dorvilor.utils.ArtisanConstants;
import com.dorvilor.utils.SystemInfo;
import com.dorvilor.webservice.WSRequest;

import org.apache.http.HttpRequest;

public class HTTPUtils {

	/** Adds Artisan headers to Apache Request call **/
	public static HttpRequest addArtisanHeaders(HttpRequest request, SystemInfo systemInfo) {
		// The value joins the three parts with semicolons; the same request object is returned so
		// calls can be chained.
		request.addHeader("Artisan-SDK-OS-Version", String.format("%s;%s;%s",ArtisanConstants.ARTISAN_FRAMEWORK_VERSION,systemInfo.getOsName(),systemInfo.getAndroidOSVersion()));
		return request;
	}
	
	/** Adds Artisan headers to WSRequest call **/
	public static WSRequest addArtisanHeaders(WSRequest request, SystemInfo systemInfo) {
		request.addHeader("Artisan-SDK-OS-Version", String.format("%s;%s;%s", ArtisanConstants.ARTISAN_FRAMEWORK_VERSION,systemInfo.getOsName(),systemInfo.getAndroidOSVersion()));
		return request;
	}
	
}
