/*
 * Wraps an Iterable so that only the first call to iterator() reaches the source; every later call
 * throws IllegalStateException.
 */
package app.sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/** A sequence that can be iterated only once, like Kotlin's Sequence.constrainOnce(). */
public final class OnceSequence implements Iterable {
    private final AtomicReference<Iterable> source;

    public OnceSequence(Iterable source) {
        this.source = new AtomicReference<>(source);
    }

    @Override
    public Iterator iterator() {
        // getAndSet takes the source and leaves null in one atomic step, so of two racing callers
        // only one receives it.
        Iterable iterable = source.getAndSet(null);
        if (iterable == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return iterable.iterator();
    }
}
