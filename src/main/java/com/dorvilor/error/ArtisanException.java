package com.dorvilor.error;

/**
 * Unchecked, so that methods declaring no exception can pass a failure on.
 */
public class ArtisanException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ArtisanException(String message, Throwable cause) {
		super(message, cause);
	}
}
