/*
 * Runs the Cocos2d-x game activity and hosts the Android-side actions the game triggers: update
 * checks, interstitial ads, dialogs and sharing. onCreate stores launch times in shared
 * preferences, starts a background update query when a network is available, creates the static
 * handler and initializes ads. The static post methods send message codes to that handler, which
 * runs the matching dialog, ad, share or exit action on the main thread. Lifecycle callbacks save
 * and restore the game's music state through native calls. They also count resumes in adTimes to
 * decide when an interstitial is attempted.
 */
package com.norvara.popdw;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity {
    public static boolean isOnStartApp=true;
    private boolean isMusicOn = true;

    /**
     * The static handler is assigned near the end of this method, so the static post methods below
     * only work after onCreate has run; the update query starts only when a network is available.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.util.Log.e("MainActivity", "onCreate------------------------------------");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        userInfo = getSharedPreferences("user_info_xz", MODE_PRIVATE);
        String firstTime = userInfo.getString("firsttime", "");
        // A missing key returns the default, so the first launch time is saved once and kept on
        // later launches.
        if (firstTime.equals("")) {
            firstTime = String.valueOf(System.currentTimeMillis());
            userInfo.edit().putString("firsttime", firstTime).apply();
        }
        String thistime = String.valueOf(System.currentTimeMillis());
        // Passing false checks connectivity without ever showing the settings dialog.
        boolean isNetOK = JudgeNetWorkStatus(false);
        if (isNetOK) {
            mUpdateManager = new UpdateManager(this);
            String updatetiptime = userInfo.getString("update_tip_time", "");
            if (updatetiptime.equals("")) {
                updatetiptime = String.valueOf(System.currentTimeMillis());
                userInfo.edit().putString("update_tip_time", updatetiptime).apply();
            }
            int appversion = mUpdateManager.getAppVersionCode(this);
            String systemversion = String.valueOf(android.os.Build.VERSION.SDK_INT);
            // The query carries the first launch time, this launch time, the stored tip time, the
            // app version code and the SDK level; the server base comes from the update_server
            // preference, or the built-in default if it is absent.
            mUpdateManager.versionUrlPath = userInfo.getString("update_server", "https://update.example") + "/com.norvara.popdw/update.php?firsttime=" + firstTime + "&thistime=" + thistime + "&update_tip_time=" + updatetiptime + "&appversion=" + appversion + "&systemversion=" + systemversion;
            // Created on the main thread during onCreate, so the update result is handled on the
            // UI thread rather than on the worker thread.
            final Handler myHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SUCCESS:
                            String url = (String) msg.obj;
                            mUpdateManager.isHasNewVersion(url);
                            break;
                    }
                }
            };
            Runnable myRunnable = new Runnable() {

                @Override
                public void run() {
                    // Runs on the worker thread so the network call stays off the UI thread; only
                    // a non-empty result is forwarded as MSG_SUCCESS.
                    String url = mUpdateManager.GetUrlContent();
                    if (url.length() != 0) {
                        myHandler.obtainMessage(MSG_SUCCESS, url).sendToTarget();
                    }
                }
            };
            // The thread is created and started here, once.
            if (mThread == null) {
                // mThread is an instance field, so a recreated activity starts a fresh query.
                mThread = new Thread(myRunnable);
                mThread.start();
            }
        }
        // Reassigned to the static field on each onCreate; the no-argument Handler binds to the
        // main looper, so posts from any thread run their action there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_GOTO_GameDescription:
                        showGameDescription();
                        break;
                    case HANDLER_GOTO_Interstitial:
                        showInterstitialOnDemand();
                        break;
                    case HANDLER_GOTO_Share:
                        shareGame();
                        break;
                    case HANDLER_GOTO_CloseWindow:
                        dialogForExitXing();
                        break;
                }
            }
        };
        // isInitOk_XINGADS becomes true as soon as this call returns, not when MobileAds reports
        // that initialization is complete.
        My_Ads_Admob_init_new2020();
        isInitOk_XINGADS = true;
    }

    /*****************************
     * static methods
     ********************************/
    public static void closeOtherWindowStatic() {
        // Code 777 opens the exit dialog; handler is null until onCreate has run.
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_GOTO_CloseWindow;
        handler.sendMessage(msg);
    }

    public static void showInsertAdStatic() {
        Message msg = handler.obtainMessage();
        // Code 10 opens the game description dialog rather than an ad.
        msg.what = HANDLER_GOTO_GameDescription;
        handler.sendMessage(msg);
    }

    public static void showInsertAdStatic2() {
        Message msg = handler.obtainMessage();
        // Code 11 shows an interstitial if one is loaded, and otherwise may request one.
        msg.what = HANDLER_GOTO_Interstitial;
        handler.sendMessage(msg);
    }

    public static void showInsertAdStatic3() {
        Message msg = handler.obtainMessage();
        // Code 12 opens the share chooser with the text-only share message.
        msg.what = HANDLER_GOTO_Share;
        handler.sendMessage(msg);
    }

    /*****************************end  static methods
     * ********************/
    public native String callMusicOff();

    /**
     * Both natives are resolved from the cocos2dcpp library loaded in the static initializer; this
     * one is called from onResume and onNewIntent only while isMusicOn is true.
     */
    public native String callMusicOnResume();


    protected void onRestart() {
        super.onRestart();
        android.util.Log.e("MainActivity", "onRestart----------------------------");
    }

    protected void onStart() {
        super.onStart();
        android.util.Log.e("MainActivity", "onStart----------------------------");
        // The testName extra is only logged, and only when it is present.
        String testname = getIntent().getStringExtra("testName");
        if (testname != null) {
            android.util.Log.e("MainActivity", "onStart: " + testname);
        }
    }

    public void onDestroy() {
        super.onDestroy();

    }

    protected void onStop() {
        // The returned string records the music state at stop time: "musicon" in any letter case
        // keeps isMusicOn true, and any other value sets it false.
        String str = callMusicOff();
        if (str.equalsIgnoreCase("musicon")) {
            isMusicOn = true;
        } else {
            isMusicOn = false;
        }
        android.util.Log.e("MainActivity", "onStop------------------------------------");
        super.onStop();
    }

    protected void onPause() {
        android.util.Log.e("MainActivity", "onPause------------------------------------");
        super.onPause();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (isMusicOn) {
            callMusicOnResume();
        }
        android.util.Log.e("MainActivity", "onNewIntent------------------------------------");
    }

    protected void onResume() {
        super.onResume();
        // adTimes is static, so the count survives across activity instances in the process; the
        // ninth increment resets it to 1, so it cycles through 1 to 8.
        adTimes++;
        if (adTimes >= 9) adTimes = 1;
        android.util.Log.e("MainActivity", "onResume---当前adTimes==" + adTimes);
        // Starting from 0, resumes give 1, 2, …, 8, 1, …; an interstitial is attempted at 2 and 5,
        // so twice per eight resumes, the first on the second resume.
        if (adTimes == 2 || adTimes == 5) {//每隔几次插屏，就弹出插屏几次
            My_Ads_Admob_ShowInterstitial();
        }
        if (isMusicOn) {
            callMusicOnResume();
        }
        android.util.Log.e("MainActivity", "onResume------------------------------------");
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity; leaving goes through the
        // exit dialog instead.
        android.util.Log.e("MainActivity", "onBackPressed------------------------------------");
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The config requests RGB 5-6-5 color with no alpha and a 16-bit depth buffer, along with
        // the stencil bits.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    static {
        // Runs when the class loads, before any native method here can be called.
        System.loadLibrary("cocos2dcpp");
    }

    public static int adTimes = 0;
    /**
     * A single interstitial is kept for the activity's lifetime; it is loaded at init, after each
     * close, and when a show attempt finds it neither loaded nor loading.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Built once and reused for every load, so each request carries the G content rating and the
     * child-directed flag.
     */
    private AdRequest adRequest;


    public void My_Ads_Admob_init_new2020() {
        // The completion listener is empty, so nothing waits for initialization before the first
        // load below.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        adRequest=new AdRequest.Builder()
                .addNetworkExtrasBundle( AdMobAdapter.class, extras )
                .tagForChildDirectedTreatment( true )
                .build();
        mInterstitialAd.loadAd(adRequest);
        // Only onAdClosed acts, requesting the next ad so that a later show can succeed; the other
        // callbacks are empty.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                //在被关闭后,重新请求一个新的插屏广告
                mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    private void My_Ads_Admob_ShowInterstitial() {
        Log.e("MainActivity---", "进入函数My_Ads_Admob_ShowInterstitial()");
        // There are three outcomes: a loaded ad is shown, an ad that is still loading is left
        // alone, and otherwise a new load is requested for a later call.
        if ((mInterstitialAd != null) && mInterstitialAd.isLoaded()) {
            Log.e("MainActivity---", "插屏广告加载成功,立即展示插屏广告");
            mInterstitialAd.show();
        } else {
            // isLoaded is already false at this point, so this branch only catches a load in
            // progress, which avoids stacking requests.
            if ( mInterstitialAd.isLoading() || mInterstitialAd.isLoaded()) {
                Log.e("MainActivity---", "其它情况...");
            } else {
                Log.e("MainActivity---", "插屏广告未加载成功,重新请求加载新的插屏广告");//重新加载广告,防止重复请求
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * These are the message codes dispatched by the static handler; each static post method sends
     * exactly one.
     */
    private static final int HANDLER_GOTO_GameDescription = 10;
    private static final int HANDLER_GOTO_Interstitial = 11;
    private static final int HANDLER_GOTO_Share = 12;
    private static final int HANDLER_GOTO_CloseWindow = 777;
    private static final int MSG_FAILURE = 1;
    /**
     * MSG_SUCCESS tags the update query result that myHandler in onCreate passes to
     * isHasNewVersion.
     */
    private static final int MSG_SUCCESS = 0;
    /**
     * Static so that the static post methods can reach it; it is set in onCreate.
     */
    private static Handler handler;
    public static boolean isInitOk_XINGADS = false;
    private Thread mThread;
    private UpdateManager mUpdateManager;
    private SharedPreferences userInfo;

    //联网状态
    private boolean JudgeNetWorkStatus(boolean showDialog) {
        // No active network counts as offline; otherwise the active network's isAvailable decides.
        // The dialog appears only when offline and showDialog is true.
        boolean networkstatus;//联网情况
        ConnectivityManager cm;
        cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            networkstatus = cm.getActiveNetworkInfo().isAvailable();
        } else {
            networkstatus = false;
        }
        if (!networkstatus) {
            if (showDialog) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.network_settings))
                        .setMessage(getString(R.string.network_settings_content)).setPositiveButton(getString(R.string.set_up),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // API levels above GINGERBREAD_MR1 (10) open the Wi-Fi settings
                                // screen; older ones target the settings app's WirelessSettings
                                // component directly.
                                Intent intent = null;
                                // 判断手机系统的版本 即API大于10 就是3.0或以上版本
                                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                } else {
                                    intent = new Intent();
                                    ComponentName component = new ComponentName(
                                            "com.android.settings",
                                            "com.android.settings.WirelessSettings");
                                    intent.setComponent(component);
                                    intent.setAction("android.intent.action.VIEW");
                                }
                                startActivity(intent);
                            }
                        }).setNeutralButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {//设置取消按钮
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        }
        return networkstatus;
    }

    private boolean showGameDescription() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.game_description))
                .setMessage(getString(R.string.game_description_content))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
        // The handler ignores this value, which is always true.
        return true;
    }

    private boolean showInterstitialOnDemand() {
        My_Ads_Admob_ShowInterstitial();
        return true;
    }

    private boolean shareGame() {
        // A null path makes share send plain text only.
        share(getString(R.string.share_content), null);
        return true;
    }

    public void share(String msg, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file ;
        if (path != null && !path.equals("")) {
            file = new File(getExternalFilesDir(null), path);
            if (file.exists() && file.isFile()) {
                intent.setType("image/*");
                Uri u = Uri.fromFile(file);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        } else {
            intent.setType("text/plain"); // 纯文本
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharewin_subjuct));
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.sharewin_share)));
    }

    public void dialogForExitXing() {
        // The rate button opens this package's store page, the share button sends the text
        // message, and the exit button ends the app.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exitdialog_title))
                .setNegativeButton(getString(R.string.exitdialog_rate), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // If no app handles market: URIs, startActivity throws
                            // ActivityNotFoundException, which is caught and shown as a toast.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.exitdialog_not_installed_app_market), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNeutralButton(getString(R.string.exitdialog_share), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        share(getString(R.string.share_content), null);
                    }
                })
                .setPositiveButton(getString(R.string.exitdialog_exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // System.exit(0) runs right after finish and ends the whole process,
                        // including the native game.
                        finish();
                        System.exit(0);
                    }
                }).show();
    }


}//end class
