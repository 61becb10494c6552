/*
 * Stand-in for Play-services ObjectWrapper (an IObjectWrapper binder around one object), used by
 * GoogleCertData to pass certificate bytes. Not served by any registry under this name.
 */
package wrappers;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public final class BytesWrapper extends Binder implements IInterface {
    private final Object wrapped;

    public BytesWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static Object unwrap(BytesWrapper wrapper) {
        return wrapper == null ? null : wrapper.wrapped;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
