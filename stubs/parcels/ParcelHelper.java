/*
 * Stand-in for the obfuscated Play-services parcel helper (zzc) that writes a binder interface
 * into a reply. Not served by any registry under this name.
 */
package parcels;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelHelper {
    private ParcelHelper() {}

    /** Writes the interface's binder, or a null binder for null. */
    public static void writeValue(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
