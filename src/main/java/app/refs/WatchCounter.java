package app.refs;

/** A mutable tick count kept by a repeating task between its runs. */
public final class WatchCounter {
    public int ticks;
}
