package registry;

import java.util.ArrayList;
import java.util.Collection;

import listeners.VpnStateListener;

/** Copies listener collections for safe iteration and joins items into text. */
public final class Iterables {
    private Iterables() {
    }

    /** A copy of listeners, so they can be called after the lock guarding the original is released. */
    public static Iterable snapshot(Collection listeners) {
        return new ArrayList(listeners);
    }

    /**
     * Joins items into one string like Kotlin's joinToString. Bits of mask mark arguments left at
     * their defaults: 1 separator (", "), 2 prefix (""), 4 postfix (""), 32 transform (none). An
     * item is turned into text by transform when there is one, else by String.valueOf.
     */
    public static String join(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, VpnStateListener transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        StringBuilder sb = new StringBuilder(prefix);
        int count = 0;
        for (Object item : items) {
            if (++count > 1) {
                sb.append(separator);
            }
            Object text = transform != null ? transform.invoke(item) : item;
            if (text instanceof CharSequence) {
                sb.append((CharSequence) text);
            } else {
                sb.append(String.valueOf(text));
            }
        }
        sb.append(postfix);
        return sb.toString();
    }
}
