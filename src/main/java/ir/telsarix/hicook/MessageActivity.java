/*
 * Shows a fixed message screen whose title, text and button label use the shared Yekan typeface
 * from Hi; tapping the button just finishes the activity.
 */
package ir.telsarix.hicook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class MessageActivity extends Activity {
    private ProgressDialog dialog;
    Handler handler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_message);
        // The dialog is created here but not shown, so the dismiss in onResume does nothing
        // visible; dismissing a dialog that is not on screen is harmless.
        this.dialog = new ProgressDialog(this);
        ((TextView) findViewById(R.id.txt_title)).setTypeface(Hi.TypeFace_Yekan, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt_text)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) findViewById(R.id.txt_btn)).setTypeface(Hi.TypeFace_Yekan);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
