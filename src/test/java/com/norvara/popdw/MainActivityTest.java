/*
 * Drives MainActivity under Robolectric through its static entry points, its lifecycle and its
 * dialogs, and checks what it shows, logs, starts and stores. Each test gets a fresh activity set
 * up in start. dialogAfter and click idle the main looper so posted work runs before the checks.
 * adLogs reads the lines InterstitialAd logs, and sharedIntent unwraps the share chooser the
 * activity started.
 */
package com.norvara.popdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.security.Permission;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One controller per test instance, so lifecycle calls in the tests act on the same activity
     * that start set up.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private MainActivity activity;

    @Before
    public void start() {
        activity = controller.setup().get();
    }

    /**
     * Idling after the call lets a dialog it posted to the main looper be shown before the latest
     * one is read; if none was shown, this returns an earlier dialog, or null.
     */
    private static AlertDialog dialogAfter(Runnable nativeCall) {
        nativeCall.run();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling after the click lets work that the button's listener posted to the main looper run
     * before the assertions.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The exact line InterstitialAd logs for a request built with AdMob extras
     * max_ad_content_rating=G and the child-directed tag: "load", then " AdMobAdapter", then the
     * Bundle's text, then " childDirected=true".
     */
    private static final String RESTRICTED_LOAD = "load AdMobAdapterBundle[{max_ad_content_rating=G}] childDirected=true";

    /**
     * Counts InterstitialAd log entries whose message equals msg exactly, over everything logged
     * since the test began.
     */
    private static long adLogs(String msg) {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(l -> l.msg.equals(msg)).count();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls walk the started
     * activities in order; each one must be a chooser titled sharewin_share around an ACTION_SEND
     * with subject sharewin_subjuct.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.sharewin_share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.sharewin_subjuct), send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send;
    }

    @Test
    public void startsWithEngineViewAndKeepsFirstLaunchTime() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(MainActivity.isInitOk_XINGADS);
        SharedPreferences userInfo = activity.getSharedPreferences("user_info_xz", 0);
        String firstTime = userInfo.getString("firsttime", "");
        assertTrue(firstTime.matches("\\d+"));
        // A second activity leaves firsttime as the first one stored it.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(firstTime, userInfo.getString("firsttime", ""));
    }

    @Test
    public void gameDescriptionDialogClosesOnConfirm() {
        // showInsertAdStatic opens the game description dialog, not an ad.
        AlertDialog dialog = dialogAfter(MainActivity::showInsertAdStatic);
        assertEquals(activity.getString(R.string.game_description), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.game_description_content), shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void interstitialOnDemandShowsOnceAndEveryReloadKeepsTheRestrictions() {
        long loads = adLogs(RESTRICTED_LOAD);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network every new load fails, so only the ad loaded during setup can be
        // shown: two calls give exactly one show.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity.showInsertAdStatic2();
        MainActivity.showInsertAdStatic2();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adLogs("show"));
        shadowOf(cm).setActiveNetworkInfo(online);
        MainActivity.showInsertAdStatic2();
        shadowOf(Looper.getMainLooper()).idle();
        // Two more loads than before, each logged with the same restricted request.
        assertEquals(loads + 2, adLogs(RESTRICTED_LOAD));
    }

    @Test
    public void interstitialShowsOnSecondAndFifthOfEightResumes() {
        // Reset after setup's own resume so the eight pause-resume cycles count from zero.
        MainActivity.adTimes = 0;
        StringBuilder shownAt = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            long shows = adLogs("show");
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            if (adLogs("show") > shows) shownAt.append(i).append(' ');
        }
        // Shows on resumes 2 and 5 but not on 8, and a ninth resume leaves adTimes at 1.
        assertEquals("2 5 ", shownAt.toString());
        controller.pause().resume();
        assertEquals(1, MainActivity.adTimes);
    }

    @Test
    public void sharesTextOrAFileOfTheExternalFilesFolder() throws Exception {
        MainActivity.showInsertAdStatic3();
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = sharedIntent();
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));

        File file = new File(activity.getExternalFilesDir(null), "shot.png");
        assertTrue(file.createNewFile());
        activity.share("look", "shot.png");
        send = sharedIntent();
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A name with no file behind it gives an ACTION_SEND with no type and with the first
        // argument as its text.
        activity.share("look", "missing.png");
        send = sharedIntent();
        assertNull(send.getType());
        assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitDialogRatesSharesAndExits() {
        AlertDialog dialog = dialogAfter(MainActivity::closeOtherWindowStatic);
        assertEquals(activity.getString(R.string.exitdialog_title), shadowOf(dialog).getTitle());
        // The negative button opens the market page for this package.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.norvara.popdw", rate.getDataString());

        click(dialogAfter(MainActivity::closeOtherWindowStatic), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.share_content), sharedIntent().getStringExtra(Intent.EXTRA_TEXT));

        // From here startActivity throws ActivityNotFoundException when no activity resolves the
        // intent, so the market link fails and the not-installed toast is shown instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(dialogAfter(MainActivity::closeOtherWindowStatic), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.exitdialog_not_installed_app_market), ShadowToast.getTextOfLatestToast());

        // Turns System.exit into a SecurityException carrying the status; checkPermission allows
        // everything else, including removing this manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AlertDialog exit = dialogAfter(MainActivity::closeOtherWindowStatic);
            SecurityException e = assertThrows(SecurityException.class,
                    () -> click(exit, DialogInterface.BUTTON_POSITIVE));
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // isFinishing can only be true here if finish ran before System.exit, since the exit call
        // threw.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void musicPlaysAgainAfterStopOnlyWhenItWasOn() {
        // After a stop and restart, music that was turned on before is reported as on.
        activity.callMusicOnResume();
        controller.pause().stop();
        controller.restart().resume();
        assertEquals("musicon", activity.callMusicOff());

        controller.pause().stop();
        // This cycle follows the callMusicOff above and delivers a new intent while the activity
        // is stopped; the restart then reports music as off.
        controller.newIntent(new Intent());
        controller.restart().resume();
        assertEquals("musicoff", activity.callMusicOff());
    }

    @Test
    public void backKeyKeepsTheGameRunning() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fileProviderMapsExternalFilesToContentUris() throws Exception {
        // Registers the provider under its manifest entry; getUriForFile finds it by authority and
        // maps the external files folder to the path name files, as the expected Uri shows.
        Robolectric.buildContentProvider(FileProviderXingXing.class).create(activity.getPackageManager()
                .getProviderInfo(new ComponentName(activity, FileProviderXingXing.class), PackageManager.GET_META_DATA));
        File file = new File(activity.getExternalFilesDir(null), "shot.png");
        assertEquals("content://com.norvara.popdw.fileprovider/files/shot.png",
                FileProvider.getUriForFile(activity, "com.norvara.popdw.fileprovider", file).toString());
    }
}
