/*
 * Wraps an AlertDialog builder holding a title, a message and one positive button wired to the
 * given listener.
 */
package ir.telsarix.hicook;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;

public class HiAlertDialog {

    private AlertDialog.Builder builder;

    public HiAlertDialog(Activity activity,String title,String message,DialogInterface.OnClickListener onClickListener){
        // API 21 and above use the platform Material light dialog theme; older versions use the
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
             builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog);
        } else {
             builder = new AlertDialog.Builder(activity);
        }

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("باشه", onClickListener);
    }

    /**
     * Each call builds and shows a new dialog from the same builder.
     */
    public void show(){
        builder.show();
    }




}
