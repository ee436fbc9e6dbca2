package ir.telsarix.hicook;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Text size (prefSyncFrequency) and keep-screen-on (screenOn), stored in the default shared
 * preferences that Hi reads.
 */
public class UserSettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences);
    }
}
