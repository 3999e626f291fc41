/*
 * Tests the update check end to end against a local UpdateServer. A newer version brings the
 * update dialog, whose positive button opens the server's address. The same version brings no
 * dialog after one query, and no network sends no query.
 */
package com.norvara.popdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String NEW_VERSION = "https://example.org/popdw-2.apk";
    private UpdateServer server;

    @After
    public void stopServer() {
        // Each test starts its own server in launch, so each server is stopped here.
        server.server.stop(0);
    }

    /** Starts the app against a stub server whose newest version is newest; returns the dialog shown in time. */
    private AlertDialog launch(int newest, long millis) throws Exception {
        server = new UpdateServer(0, newest, NEW_VERSION);
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info_xz", 0).edit()
                .putString("update_server", "http://127.0.0.1:" + server.server.getAddress().getPort()).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls every 50 ms, running the main looper, until a dialog appears or millis pass; null
        // is returned if none appeared.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end
                && ShadowAlertDialog.getLatestAlertDialog() == null; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsOfferedAndOpened() throws Exception {
        AlertDialog dialog = launch(2, 5000);
        Application context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.update_content), shadowOf(dialog).getMessage());
        // The app reports version 1 in its query. 1 is below newest 2, so the server answers
        // NEW_VERSION and the dialog appears.
        assertTrue(server.queries.get(0).contains("&appversion=1&"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(NEW_VERSION, view.getDataString());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        // With newest 1, the check 1 < 1 fails and the server answers an empty body, so no dialog
        // comes within a second of the single query.
        assertNull(launch(1, 1000));
        assertEquals(1, server.queries.size());
    }

    @Test
    public void noNetworkSendsNoQuery() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(launch(2, 1000));
        // The network is removed before launch, so the app does not query at all.
        assertEquals(0, server.queries.size());
    }
}
