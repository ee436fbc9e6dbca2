package ir.telsarix.hicook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened instead of the recipe screen for a food this version holds no recipe for (Hi.IsTrial).
 */
public class TrialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial);
        ((TextView) findViewById(R.id.trial_txt_title)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) findViewById(R.id.trial_txt_text)).setTypeface(Hi.TypeFace_Yekan);
    }
}
