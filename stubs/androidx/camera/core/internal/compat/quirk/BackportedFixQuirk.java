/*
 * Stand-in for androidx.camera.core's BackportedFixQuirk (obfuscated: its static instance is a).
 * QuirkProvider reads a only to have the class initialized. The camera-core artifact is not on the
 * class path.
 */
package androidx.camera.core.internal.compat.quirk;

public class BackportedFixQuirk {
    public static final BackportedFixQuirk a = new BackportedFixQuirk();
}
