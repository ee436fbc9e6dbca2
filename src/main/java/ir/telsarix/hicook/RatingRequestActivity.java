/*
 * Asks the user to rate the app: opening the screen marks the request as shown through Hi, and the
 * rate button sends the user to the store's app page. A progress dialog is shown before leaving,
 * and onResume treats that dialog as a sign the user has come back from the store, closing both
 * the dialog and this screen. The close button simply finishes.
 */
package ir.telsarix.hicook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingRequestActivity extends Activity {
    private ProgressDialog dialog;
    Handler handler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_rating_request);
        // The request counts as shown as soon as the screen is created, whether or not the user
        // rates.
        Hi.SetRatingShown();
        ((TextView) findViewById(R.id.TextView02)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) findViewById(R.id.textView1)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) findViewById(R.id.textView3)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) findViewById(R.id.TextView03)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) findViewById(R.id.txt_header_title)).setTypeface(Hi.TypeFace_Yekan);
        LinearLayout btn_rate = (LinearLayout) findViewById(R.id.btn_rate);
        LinearLayout btn_close = (LinearLayout) findViewById(R.id.btn_close);
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The dialog is assigned before startActivity, so it is non-null on return
                    // whichever branch launched the store.
                    RatingRequestActivity.this.dialog = new ProgressDialog(RatingRequestActivity.this);
                    RatingRequestActivity.this.dialog.setMessage("لطفا صبر کنید . . . ");
                    RatingRequestActivity.this.dialog.show();
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse(RatingRequestActivity.this.getResources().getString(R.string.bazaar_app_link)));
                    // If no installed app handles ACTION_EDIT for this link, startActivity throws
                    // ActivityNotFoundException, which lands in the catch below.
                    RatingRequestActivity.this.startActivity(intent);
                } catch (Exception e) {
                    // The fallback shows a notice, then opens the web link with ACTION_VIEW; the
                    // progress dialog shown above stays up until onResume.
                    new CustomToast().Show("برنامه بازار در دستگاه شما نصب نیست");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(RatingRequestActivity.this.getResources().getString(R.string.bazaar_link)));
                    RatingRequestActivity.this.startActivity(intent);
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RatingRequestActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is still null on the first resume after onCreate, so the screen only closes
        // on a resume that follows a tap on the rate button.
        if (this.dialog != null) {
            this.dialog.dismiss();
            finish();
        }
    }
}
