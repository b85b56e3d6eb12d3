/*
 * Shows a non-cancelable alert with the dialog_not_available_with_mobile_keyboard title and
 * message, passing the access_control string into both format slots. setCancelable(false) keeps
 * Back from dismissing it, so only tapping OK closes the dialog and finishes the activity.
 */
package com.samsung.android.app.accesscontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class AccessControlMobileKeyboardAlertActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String interactionControlStr = getString(R.string.access_control);
        AlertDialog mDialog = new AlertDialog.Builder(this)
        .setTitle(getString(R.string.dialog_not_available_with_mobile_keyboard_title))
        .setMessage(getString(R.string.dialog_not_available_with_mobile_keyboard_message, interactionControlStr, interactionControlStr))
        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).create();
        mDialog.show();
    }
}
