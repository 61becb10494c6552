/*
 * Null-check helpers that throw NullPointerException with a message built from the given name or
 * expression, plus a null-safe equality test and a lateinit failure. Several methods just forward
 * to another, and the message a caller gets depends on the target. checkParameterNotNull and
 * requireParam go to checkNotNullParameter. checkValueNotNull and requireExpression go to
 * checkNotNullExpressionValue. requireNotNull goes to checkNotNull. Each check returns normally
 * only when its value is non-null.
 */
package util;

/**
 * Kotlin-style null checks for Java code: each throws NullPointerException naming the value that
 * was null, and areEqual is a null-safe equals.
 */
public final class Checks {
    private Checks() {
    }

    /**
     * Two nulls are equal and a null against a non-null is not. Otherwise first's equals decides,
     * so the result follows first's class.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /**
     * For name "x" the message reads "x must not be null"; checkNotNullExpressionValue words its
     * message the same way.
     */
    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    /**
     * For name "id" the message ends "...parameter id".
     */
    public static void checkNotNullParameter(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    public static void checkParameterNotNull(String name, Object value) {
        checkNotNullParameter(name, value);
    }

    public static void requireParam(String name, Object value) {
        checkNotNullParameter(name, value);
    }

    public static void checkNotNullExpressionValue(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkValueNotNull(String expression, Object value) {
        checkNotNullExpressionValue(expression, value);
    }

    /** Fails for a lateinit value read before it was set. */
    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    public static void requireExpression(String expression, Object value) {
        checkNotNullExpressionValue(expression, value);
    }

    public static void requireNotNull(Object value) {
        checkNotNull(value);
    }
}
