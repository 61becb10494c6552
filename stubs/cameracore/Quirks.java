/*
 * Stand-in for the obfuscated CameraX Quirks container: the quirk instances registered for one
 * camera, looked up by class.
 */
package cameracore;

import java.util.ArrayList;
import java.util.List;

public final class Quirks {
    private final List quirks;

    public Quirks(List quirks) {
        this.quirks = new ArrayList(quirks);
    }

    /** Every registered quirk that is an instance of the given class, in registration order. */
    public ArrayList getAll(Class quirkClass) {
        ArrayList found = new ArrayList();
        for (Object quirk : quirks) {
            if (quirkClass.isInstance(quirk)) {
                found.add(quirk);
            }
        }
        return found;
    }

    public boolean has(Class quirkClass) {
        return !getAll(quirkClass).isEmpty();
    }
}
