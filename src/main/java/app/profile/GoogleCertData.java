/*
 * Holds a signing certificate that can be compared by content and served over binder calls.
 * Subclasses supply the bytes through getCertificateBytes; the constructor only checks the given
 * array's length and caches its hash.
 */
package app.profile;

import certs.CertDataBinder;

import binder.BinderStub;
import wrappers.BytesWrapper;
import parcels.ParcelHelper;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class GoogleCertData extends BinderStub implements CertDataBinder {
    public final int hash;

    /**
     * Only 25-byte inputs are accepted; the hash cached here is what hashCode returns and what
     * equals and transaction 2 use.
     */
    public GoogleCertData(byte[] certificate) {
        super("com.google.android.gms.common.internal.ICertData", 1);
        if (certificate.length != 25) {
            throw new IllegalArgumentException();
        }
        this.hash = Arrays.hashCode(certificate);
    }

    /**
     * Every Java platform must support ISO-8859-1, so the AssertionError path is not expected to
     * run.
     */
    public static byte[] toLatin1Bytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public abstract byte[] getCertificateBytes();

    /**
     * Cached hashes are compared first as a cheap filter, then the full certificate bytes decide
     * equality.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof CertDataBinder)) {
            try {
                // keeps the RemoteException handler below acceptable to the compiler
                if (false) {
                    throw (RemoteException) null;
                }
                CertDataBinder other = (CertDataBinder) obj;
                if (((GoogleCertData) other).hash == this.hash) {
                    byte[] otherBytes = (byte[]) BytesWrapper.unwrap(new BytesWrapper(((GoogleCertData) other).getCertificateBytes()));
                    return Arrays.equals(getCertificateBytes(), otherBytes);
                }
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            reply.writeNoException();
            reply.writeInt(this.hash);
            return true;
        }
        BytesWrapper ParcelHelper2 = new BytesWrapper(getCertificateBytes());
        reply.writeNoException();
        ParcelHelper.writeValue(reply, ParcelHelper2);
        return true;
    }
}
