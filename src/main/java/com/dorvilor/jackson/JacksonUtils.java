package com.dorvilor.jackson;

import com.dorvilor.utils.ArtisanConstants;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The one ObjectMapper that the SDK shares. Dates are read and written as
 * {@link ArtisanConstants#DATE_FORMAT_PATTERN} in UTC.
 */
public class JacksonUtils {
	private static final ObjectMapper DEFAULT_MAPPER = new ObjectMapper();

	static {
		SimpleDateFormat format = new SimpleDateFormat(ArtisanConstants.DATE_FORMAT_PATTERN);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		DEFAULT_MAPPER.setDateFormat(format);
	}

	public static ObjectMapper getDefaultMapper() {
		return DEFAULT_MAPPER;
	}
}
