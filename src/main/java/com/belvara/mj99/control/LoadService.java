/*
 * Background service that runs a LoadPresenter login check each time it is started with an intent,
 * first destroying any presenter left from an earlier start; a null intent makes it stop itself.
 */
package com.belvara.mj99.control;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvara.mj99.module.base.load.LoadPresenter;

public class LoadService extends Service {

    private LoadPresenter loader;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null){
            if (loader != null)
                loader.destroy();
            loader = new LoadPresenter(this);
            loader.checkLogin();
        }else{
            this.stopSelf();
        }

        // START_STICKY lets the system recreate the service with a null intent, and the else
        // branch above then stops it.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null)
            loader.destroy();
    }
}
