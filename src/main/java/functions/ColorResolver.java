package functions;

/** A two-argument function, like Kotlin's (P1, P2) -> R; widget colors resolve a key and a default. */
public interface ColorResolver {
    Object resolve(Object key, Object fallback);
}
