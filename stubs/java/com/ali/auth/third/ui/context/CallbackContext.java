// Stand-in for the Alibaba auth SDK (com.ali.auth.third) activity-result relay, which no public
// registry serves. The stand-in opens no screens of its own, so there is no result to take.
package com.ali.auth.third.ui.context;

import android.app.Activity;
import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
