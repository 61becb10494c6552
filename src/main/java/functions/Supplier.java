package functions;

/** A no-argument function returning a value, like Kotlin's () -> R. */
public interface Supplier {
    Object get();
}
