package ir.telsarix.hicook;

import android.widget.Toast;

/**
 * A short toast on the application context.
 */
public class CustomToast {

    public void Show(int resId) {
        Show(Hi.hiContext.getString(resId));
    }

    public void Show(String text) {
        Toast.makeText(Hi.hiContext, text, Toast.LENGTH_SHORT).show();
    }
}
