/*
 * Builds and shows a dialog with the given title and message that Back and outside taps cannot
 * close, so the OK button is the only way to dismiss it.
 */
package icomm.example.formulahr.custom;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class AlertBox {
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;

    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        alertDialogBuilder = new AlertDialog.Builder(context);
        // set title
        alertDialogBuilder.setTitle(title);
        // set dialog message
        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The field is read at click time, so this dismisses the dialog most recently
                // created by this AlertBox instance.
                alertDialog.dismiss();
            }
        });
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }
}
