/*
 * Stand-in for the obfuscated Play-services ICertData binder interface that GoogleCertData
 * implements. Not served by any registry under this name.
 */
package certs;

import android.os.IInterface;

public interface CertDataBinder extends IInterface {
}
