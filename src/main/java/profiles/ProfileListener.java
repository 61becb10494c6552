/*
 * Receives the profile installer's diagnostics and result codes.
 */
package profiles;

public interface ProfileListener {
    void onDiagnosticCompressed();

    void onResultCode(int resultCode, Object obj);
}
