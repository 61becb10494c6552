/*
 * Stand-in for the obfuscated androidx DialogFragment base that CancelDialogFragment extends
 * (androidx.fragment is not on this build's class path). Only the cancel callback is used.
 */
package dialogs;

import android.content.DialogInterface;

public class DialogFragmentBase implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
