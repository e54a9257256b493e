/*
 * Small helpers that create, show and close Android dialogs, with the close helpers ignoring a
 * null dialog.
 */
package com.selmemex.paick.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selmemex.halo.R;

public class DialogUtils {
    /**
     * Returns the spinner dialog without showing it; the caller must call show and later close it
     * with one of the helpers below.
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds and shows the dialog at once; Cancel runs the negative listener and Update the
     * positive one.
     */
    public static void showUpdateDialog(Context context, String title, String message,
            DialogInterface.OnClickListener onPositiveClickListener,
            DialogInterface.OnClickListener onNegativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.Cancel, onNegativeClickListener);
        builder.setPositiveButton(R.string.Update, onPositiveClickListener);
        builder.show();
    }

    /**
     * Hides without dismissing, so the same dialog can be shown again.
     */
    public static void hideDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**
     * Cancels, which runs any cancel listener and then dismisses the dialog.
     */
    public static void cancelDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
