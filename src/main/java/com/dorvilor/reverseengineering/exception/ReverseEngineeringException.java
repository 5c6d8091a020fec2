package com.dorvilor.reverseengineering.exception;

/**
 * A property of a view that could not be read or written.
 */
public class ReverseEngineeringException extends Exception {
	private static final long serialVersionUID = 1L;
}
