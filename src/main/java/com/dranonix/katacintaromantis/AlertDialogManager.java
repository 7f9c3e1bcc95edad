package com.dranonix.katacintaromantis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows a one-off AlertDialog.
 */
public class AlertDialogManager {
	/**
     * Function to display simple Alert Dialog
     * @param context - application context
     * @param status - pass null if you don't want an OK button
     * */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        
    	AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button

        if(status !=null){
	        // Only whether status is null matters, not its value. The empty listener still lets OK
	        // dismiss the dialog.
	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
        }

        // Showing Alert Message
        alertDialog.show();
    }
}
