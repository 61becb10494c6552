/*
 * Dialog fragment whose onCancel override has an empty body, ignoring cancel events.
 */
package app.profile;

import dialogs.DialogFragmentBase;

import android.content.DialogInterface;

public class CancelDialogFragment extends DialogFragmentBase {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
