/*
 * Reacts to connectivity-change broadcasts by updating the retina and network fields of BaseInfo
 * and rebuilding its info JSON. Only a connected mobile or wifi network leads to an update. On
 * mobile this happens only while the save-mode preference is on, and it forces retina off. On wifi
 * the retina value follows the screen density.
 */
package com.belvara.mj99.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.cache.AppPrefs;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            // A missing network info or any state other than CONNECTED leaves BaseInfo unchanged,
            // as do connected types other than mobile and wifi.
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    boolean saveMode = AppPrefs.getInstance().isSaveMode();
                    // The fast-network check on type and subtype picks the label: a fast mobile
                    // link is reported as "3g" and any other as "2g".
                    boolean fastMode = BaseInfo.isFastNetwork(info.getType(), info.getSubtype());
                    if (saveMode){
                        BaseInfo.setRetina("no");
                        BaseInfo.setNetwork(fastMode ? "3g" : "2g");
                        // The info JSON is rebuilt only after both fields are set, and nothing is
                        // rebuilt when save mode is off.
                        BaseInfo.buildInfoJson();
                    }
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getMetrics(metrics);
                    // A density of 1.5 or more counts as retina: for example, 2.0 gives "yes" and
                    // 1.0 gives "no".
                    BaseInfo.setRetina(metrics.density >= 1.5 ? "yes" : "no");
                    BaseInfo.setNetwork("wifi");
                    BaseInfo.buildInfoJson();
                }
            }
        }
    }
}
