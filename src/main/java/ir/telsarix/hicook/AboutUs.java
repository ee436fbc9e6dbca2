/*
 * Bold Yekan typeface on the header title; the body text and the version line get the same
 * typeface at its normal style.
 */
package ir.telsarix.hicook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutUs extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.txt_header_title)).setTypeface(Hi.TypeFace_Yekan, 1);
        ((TextView) findViewById(R.id.txt_text)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) findViewById(R.id.txt_version)).setTypeface(Hi.TypeFace_Yekan);
    }
}
