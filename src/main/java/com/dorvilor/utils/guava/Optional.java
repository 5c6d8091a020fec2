/*
 * Holds one reference or none. absent() always returns one shared empty instance, fromNullable
 * wraps only non-null values, and get throws when the value is absent, so callers check isPresent
 * first.
 */
package com.dorvilor.utils.guava;

/**
 * A value that may be absent.
 */
public final class Optional<T> {
	/**
	 * Shared by every absent() call; the cast there is never used to read a value, since get on
	 * this instance always throws.
	 */
	private static final Optional<Object> ABSENT = new Optional<Object>(null);

	private final T reference;

	private Optional(T reference) {
		this.reference = reference;
	}

	@SuppressWarnings("unchecked")
	public static <T> Optional<T> absent() {
		return (Optional<T>) ABSENT;
	}

	public static <T> Optional<T> fromNullable(T nullableReference) {
		return nullableReference == null ? Optional.<T>absent() : new Optional<T>(nullableReference);
	}

	public boolean isPresent() {
		return reference != null;
	}

	/**
	 * Throws IllegalStateException when the value is absent.
	 */
	public T get() {
		if (reference == null) {
			throw new IllegalStateException("Optional.get() cannot be called on an absent value");
		}
		return reference;
	}
}
