package app.core;

/**
 * Java access to kotlin.Result, whose inline-class members have hyphenated JVM names. A result is
 * either the value itself or a kotlin.Result.Failure made by kotlin.ResultKt.createFailure, as in
 * the stdlib.
 */
public final class ResultCompat {
    private ResultCompat() {
    }

    public static Object constructor_impl(Object value) {
        return value;
    }

    public static boolean isFailure_impl(Object result) {
        return result instanceof kotlin.Result.Failure;
    }

    public static boolean isSuccess_impl(Object result) {
        return !(result instanceof kotlin.Result.Failure);
    }

    public static Throwable exceptionOrNull_impl(Object result) {
        return result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    }
}
