/*
 * Checks the update check that runs when the main screen opens, against a local ApiServer that
 * each test tells which version to offer. setUp logs in, and each test opens MainActivityTwo with
 * the intent the login started, then waits for the check to reach the server. The dialog is found
 * among Robolectric's shown dialogs by its title and confirmed. The DownloadApkService start it
 * leads to is then picked out of the services the activity started.
 */
package com.veldanex.captain;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldanex.captain.base.App;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.veldanex.captain.service.DownloadApkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import apiserver.ApiServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check when the main screen opens: the weak and strong dialogs and the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private ApiServer server;
    private Intent mainIntent;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
        // The login screen starts the main screen; its intent is kept so each test can build
        // MainActivityTwo itself after setting what the server offers.
        mainIntent = shadowOf(TestSupport.typeAndLogin("13800000001", "123456")).getNextStartedActivity();
    }

    private MainActivityTwo openMainAndWaitForTheCheck() {
        MainActivityTwo main = Robolectric.buildActivity(MainActivityTwo.class, mainIntent).setup().get();
        // Waiting for one upgrade/check call and six dict/list calls means the startup requests
        // have reached the server, so any dialog or download that follows can be looked for.
        TestSupport.waitFor("the update check", () -> server.callCount("upgrade/check") == 1);
        TestSupport.waitFor("the dictionaries", () -> server.callCount("dict/list") == 6);
        return main;
    }

    /** The update dialog on screen, or null. */
    private static SweetAlertDialog updateDialog() {
        // The shown-dialog list can still hold dismissed dialogs, so a dialog counts only while it
        // is showing and its title matches; the first such one is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog && dialog.isShowing()
                    && "更新提示".equals(((SweetAlertDialog) dialog).getTitleText())) {
                return (SweetAlertDialog) dialog;
            }
        }
        return null;
    }

    /** Taps 确定 on the update dialog and returns the download the app asked for. */
    private Intent confirmUpdate(MainActivityTwo main) {
        TestSupport.waitFor("the dialog", () -> updateDialog() != null);
        updateDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Each getNextStartedService call takes one service off the queue, so services other than
        // the download are skipped and consumed on the way.
        for (Intent service; (service = shadowOf(main).getNextStartedService()) != null; ) {
            if (DownloadApkService.class.getName().equals(service.getComponent().getClassName())) {
                return service;
            }
        }
        throw new AssertionError("no download started");
    }

    @Test
    public void noNewerVersionShowsNoDialog() throws InterruptedException {
        openMainAndWaitForTheCheck();
        // The test waits for a dialog that must not come: the sleep gives the answer time to
        // arrive, and idling the main looper runs anything it posted before the check.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(updateDialog());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedIntoTheCache() {
        server.offerVersion("1.8", false);
        MainActivityTwo main = openMainAndWaitForTheCheck();
        Intent download = confirmUpdate(main);
        assertFalse(main.isFinishing());

        // handleIntent runs the download on this thread, so the file is complete when it returns.
        Robolectric.buildIntentService(DownloadApkService.class, download).handleIntent();
        String name = download.getStringExtra("url").substring(download.getStringExtra("url").lastIndexOf('/') + 1);
        File apk = new File(App.get().getAppCacheDir(), name);
        assertTrue(apk.getPath(), apk.isFile());
        // 20 * 1024 is 20480 bytes, the whole file.
        assertEquals(20 * 1024, apk.length());
        assertNull("the progress notification is gone", shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(android.app.NotificationManager.class)).getNotification(0x1001));
    }

    @Test
    public void onWifiANewerVersionDownloadsWithoutAsking() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is saved so the finally block can put it back for the code that runs
        // later.
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        try {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            server.offerVersion("1.8", false);
            MainActivityTwo main = openMainAndWaitForTheCheck();
            // The peek only looks, and getNextStartedService then takes the service it found, so a
            // start that is not the download is consumed and the next poll checks the one after
            // it.
            TestSupport.waitFor("the download", () -> shadowOf(main).peekNextStartedService() != null
                    && DownloadApkService.class.getName().equals(shadowOf(main).getNextStartedService().getComponent().getClassName()));
            assertNull(updateDialog());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(mobile);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aForcedUpdateClosesTheAppOnceTheDownloadStarts() {
        // The second argument marks this version as forced, unlike the false used above.
        server.offerVersion("2.0", true);
        MainActivityTwo main = openMainAndWaitForTheCheck();
        confirmUpdate(main);
        assertTrue(main.isFinishing());
    }
}
