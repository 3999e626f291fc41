/*
 * Starts the app once as a launcher would and prints its log to standard output. If the
 * update_server property is given, that server is stored first. Nothing is asserted.
 */
package com.norvara.popdw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts MainActivity as Android starts a launcher activity and prints the app's log:
 * mvn -q test -Dtest=Launch [-Dupdate_server=http://127.0.0.1:8099]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws InterruptedException {
        ShadowLog.stream = System.out;
        String server = System.getProperty("update_server");
        if (server != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("user_info_xz", 0).edit()
                    .putString("update_server", server).commit();
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        // Ends at the first shown dialog or after 50 rounds of 100 ms; each round runs whatever
        // has been queued on the main looper.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
