/*
 * A progress dialog with a fixed message that the user cannot dismiss.
 */
package ir.telsarix.hicook;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setMessage("لطفا صبر کنید...");
        setCancelable(false);
    }
}
