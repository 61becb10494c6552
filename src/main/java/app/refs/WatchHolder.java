package app.refs;

/** A slot set after creation, like a Kotlin lateinit local captured by a lambda. */
public final class WatchHolder {
    public Object watch;
}
