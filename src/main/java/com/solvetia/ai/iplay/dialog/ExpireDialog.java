/*
 * Wraps one AlertDialog, built in the constructor with only an OK button. showMessage sets the
 * text and shows it, and tapping OK dismisses it, which fires the listener given to
 * setOnDismissListener.
 */
package com.solvetia.ai.iplay.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solvetia.ai.iplay.R;

/** Tells the user that the account expires soon; the caller goes on when it is dismissed. */
public class ExpireDialog {

    private final AlertDialog dialog;

    public ExpireDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setPositiveButton(R.string.ok, (d, which) -> d.dismiss())
                .create();
    }

    /**
     * Can be called again to replace the text of the same dialog.
     */
    public void showMessage(String message) {
        dialog.setMessage(message);
        dialog.show();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }
}
