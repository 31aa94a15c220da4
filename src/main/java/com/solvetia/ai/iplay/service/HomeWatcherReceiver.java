/*
 * Listens for system-dialog-close broadcasts and shuts the whole app down when the broadcast's
 * reason is a home key press or a screen lock. exitApp stops the TV service and the engine, waits,
 * and posts a FinishEvent so subscribers such as IPlayService can run their cleanup. It then kills
 * the process.
 */
package com.solvetia.ai.iplay.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.util.Logger;
import com.solvetia.ai.iplay.model.FinishEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String REASON_ASSIST = "assist";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_KEY = "reason";
    private static final String REASON_LOCK = "lock";
    private static final String REASON_RECENT_APPS = "recentapps";
    Logger logger = Logger.getInstance();


    /**
     * The service and the engine are stopped first, and the 500 ms sleep blocks the calling thread
     * for that time before the event is posted and the process is killed.
     */
    private void exitApp() {
        MyApplication.getInstance().stopTVService();
        if (MyApplication.getInstance().getEngine() != null) {
            MyApplication.getInstance().getEngine().quit();
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new FinishEvent());
        Process.killProcess(Process.myPid());

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        this.logger.debug("HomeWatcherReceiver-----------------   onReceive: action: " + action);
        // Only ACTION_CLOSE_SYSTEM_DIALOGS is handled; its "reason" extra says which key or event
        // closed the dialogs.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(REASON_KEY);
            this.logger.debug("HomeWatcherReceiver-----------------   reason: " + reason);
            if (REASON_HOME_KEY.equals(reason)) {
                this.logger.debug("HomeWatcherReceiver-----------------   homekey");
                exitApp();
            } else if (!REASON_RECENT_APPS.equals(reason)) {
                if (REASON_LOCK.equals(reason)) {
                    this.logger.debug("HomeWatcherReceiver-----------------   lock");
                    exitApp();
                } else if (REASON_ASSIST.equals(reason)) {
                    this.logger.debug("HomeWatcherReceiver-----------------   assist");
                }
            } else {
                this.logger.debug("HomeWatcherReceiver-----------------   long press home key or activity switch");
            }
        }
    }
}
