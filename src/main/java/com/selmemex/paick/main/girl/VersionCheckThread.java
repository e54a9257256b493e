/*
 * Background thread that reads the installed version and fetches the server's version string over
 * HTTP, then posts message 21 with the server version as obj when the installed version does not
 * start with it. For example, installed 1.2.3 against server 1.2 matches and posts nothing, while
 * server 1.3 posts the message. Any exception or null result means no message; a failure reading
 * the installed version skips the fetch.
 */
package com.selmemex.paick.main.girl;

import android.os.Message;
import android.util.Log;

import com.selmemex.paick.util.HttpUtil;

class VersionCheckThread extends Thread {

    final MainActivityGirl activity;

    VersionCheckThread(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String currentVersion = null;
        String serviceVersion = null;
        try {
            currentVersion = HttpUtil.getCurrentVersion(this.activity);
            serviceVersion = HttpUtil.httpGet("http://" + HttpUtil.SERVER_ADDRESS + "/GPSManager/servlet/GetVersions?flag=0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("mytest", "currentVersion= " + currentVersion + "   serviceVersion = " + serviceVersion);
        if (currentVersion != null && serviceVersion != null) {
            if (!currentVersion.startsWith(serviceVersion)) {
                Message msg = new Message();
                msg.what = 21;
                msg.obj = serviceVersion;
                this.activity.handler.sendMessage(msg);
            }
        }
        super.run();
    }
}
