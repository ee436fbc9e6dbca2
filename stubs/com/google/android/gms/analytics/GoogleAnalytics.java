// Stand-in for Google Analytics (not served by any registry here): only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource is not read: this stand-in sends nothing anywhere. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
