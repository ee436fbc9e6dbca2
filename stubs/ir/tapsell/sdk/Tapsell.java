// Stand-in for the Tapsell ad SDK (not served by any registry here): shows no ads.
package ir.tapsell.sdk;

import android.app.Application;

public class Tapsell {

    public static void initialize(Application application, String appKey) {
    }
}
