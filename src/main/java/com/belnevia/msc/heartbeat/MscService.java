package com.belnevia.msc.heartbeat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.CommonUtil;
import com.google.inject.Inject;

/**
 * Target of the heartbeat alarm (HeartBeatUtil, every few minutes while the app is in the
 * foreground): keeps the signed-in user's IM client open, so chat messages keep arriving after a
 * dropped connection. A guest has no IM client.
 */
public class MscService extends Service {

    static final String ACTION_HEARTBEAT = "com.belnevia.msc.action.heartbeat";

    @Inject
    Session session;

    @Override
    public void onCreate() {
        super.onCreate();
        MscGuice.getInjector().injectMembers(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_HEARTBEAT.equals(intent.getAction())
                && session.getSession() != null && !session.isGuest()) {
            CommonUtil.openClient(this, session.getToken(), String.valueOf(session.getUserId()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
