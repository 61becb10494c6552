package functions;

/** A no-argument function that builds a value on each call, like Kotlin's () -> R. */
public interface Producer {
    Object produce();
}
