/*
 * Builds screens and a receiver that no flow in the app starts, and drives each the way a user or
 * the system would. The picker test writes files to external storage, opens the picker through
 * FileSelecter, checks the text shown without the storage permission, then browses with shown and
 * click, which build each row through the adapter. The crop test writes a two-colour JPEG and
 * checks the cropped file's size and colours. The old main screen test logs in and then checks its
 * badge, dictionaries, update dialog, location upload, navigation and logout. The wifi test drives
 * NetTypeReceiver with a connectivity broadcast and reads Http's client_info, restoring the
 * network in a finally block.
 */
package com.veldanex.captain;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.common.ZoomCutPhotoActivity;
import com.veldanex.captain.module.job.activity.JobManageActivity;
import com.veldanex.captain.module.launcher.WelcomeActivity;
import com.veldanex.captain.module.main.activity.MainActivity;
import com.veldanex.captain.module.main.activity.SetupActivity;
import com.veldanex.captain.module.msg.activity.MsgListActivity;
import com.veldanex.captain.module.my.activity.FindSetPsdActivity;
import com.veldanex.captain.module.settlement.activity.SettlementManageActivity;
import com.veldanex.captain.receiver.NetTypeReceiver;
import com.zalsara.lib.file.selecter.FileSelectActivity;
import com.zalsara.lib.file.selecter.FileSelecter;
import com.zalsara.lib.file.selecter.FileType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parts nothing in the app starts: the library's file picker, the photo crop, the old main screen, the network receiver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnreachedScreensTest {

    private static void idle() {
        // Runs the tasks queued on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names the picker's list shows, in order. */
    private static String shown(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh with no view to recycle, so each shows its own name.
            View row = list.getAdapter().getView(i, null, list);
            // Names are joined with commas, for example "返回上一级,contract.pdf".
            names.append(names.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.tv_file_name)).getText());
        }
        return names.toString();
    }

    private static void click(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // getText returns a CharSequence, hence contentEquals rather than equals.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_file_name)).getText())) {
                // The position is passed as the id as well, so the picker's item listener gets the
                // row it would get from a real tap.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // The failure lists what was shown, to make a misnamed row easy to spot.
        throw new AssertionError(name + " not listed: " + shown(list));
    }

    @Test
    public void theFilePickerBrowsesTheStorageAndReturnsTheFileChosen() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "docs");
        // mkdirs returns true only if it created the directory, so this requires a fresh external
        // storage.
        assertTrue(docs.mkdirs());
        // 1234 zero bytes; the size assertion at the end checks this count.
        byte[] pdf = new byte[1234];
        try (FileOutputStream out = new FileOutputStream(new File(docs, "contract.pdf"))) {
            out.write(pdf);
        }
        // A second file, of a type that was not asked for.
        assertTrue(new File(docs, "notes.txt").createNewFile());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code 7 must come back with the started intent.
        FileSelecter.create(caller, 7).addType(FileType.PDF).start();
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, asked.requestCode);
        // Resolving to an activity shows that the picker is declared in the manifest, not only
        // built here.
        assertTrue("declared in the manifest", caller.getPackageManager().resolveActivity(asked.intent, 0) != null);

        // Without the storage permission the picker only says so.
        FileSelectActivity denied = Robolectric.buildActivity(FileSelectActivity.class, asked.intent).setup().get();
        assertEquals("请到设置中打开读取文件权限后再使用", ((TextView) denied.findViewById(R.id.text_view)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A new picker is built after the grant, since the denied one has already decided what to
        // show.
        FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, asked.intent).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        // The list becomes visible only after the storage scan finishes.
        TestSupport.waitFor("the scan", () -> list.getVisibility() == View.VISIBLE);
        assertTrue(shown(list).contains("docs"));
        click(list, "docs");
        assertEquals("返回上一级,contract.pdf", shown(list));   // the .txt is not a type asked for
        // Going back and into docs again checks that the back row leads to the parent directory.
        click(list, "返回上一级");
        click(list, "docs");
        click(list, "contract.pdf");

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("contract.pdf", result.getStringExtra(FileSelectActivity.RESULT_NAME));
        assertEquals(new File(docs, "contract.pdf").getAbsolutePath(), result.getStringExtra(FileSelectActivity.RESULT_PATH));
        // Must equal the 1234 bytes written above.
        assertEquals(1234L, result.getLongExtra(FileSelectActivity.RESULT_SIZE, -1));
    }

    @Test
    public void aPhotoIsCroppedToTheRatioAskedAndWrittenToTheCache() throws Exception {
        // Resets the session and the server, although the crop itself makes no request.
        TestSupport.freshStart();
        // 400 x 300: the left half red, the right half blue.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        // The clip limits the second fill to x 200–400, so only the right half is blue.
        canvas.clipRect(200, 0, 400, 300);
        canvas.drawColor(Color.BLUE);
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        // A path ending in ".gone" that does not exist, with a scale of 1f.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), ZoomCutPhotoActivity.class)
                .putExtra(ZoomCutPhotoActivity.SCALE, 1f).putExtra(ZoomCutPhotoActivity.FILE_PATH, source.getPath() + ".gone");
        ZoomCutPhotoActivity gone = Robolectric.buildActivity(ZoomCutPhotoActivity.class, missing).setup().get();
        // A photo that cannot be read ends the screen as cancelled, with a toast.
        assertTrue(gone.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gone).getResultCode());
        assertEquals("图片获取失败", ShadowToast.getTextOfLatestToast());

        // A copy of the intent above that keeps scale 1f and only replaces the path.
        Intent square = new Intent(missing).putExtra(ZoomCutPhotoActivity.FILE_PATH, source.getPath());
        ZoomCutPhotoActivity crop = Robolectric.buildActivity(ZoomCutPhotoActivity.class, square).setup().get();
        android.widget.ImageView view = crop.findViewById(R.id.iv_photo);
        TestSupport.waitFor("the photo", () -> view.getDrawable() != null);
        crop.findViewById(R.id.btn_ok).performClick();
        // The crop is written off the main thread, and the screen finishes only once the file is
        // done.
        TestSupport.waitFor("the crop", crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        File cropped = new File(shadowOf(crop).getResultIntent().getStringExtra(ZoomCutPhotoActivity.FILE_PATH));
        Bitmap result = BitmapFactory.decodeFile(cropped.getPath());
        // At scale 1 the result is square; from the 400 × 300 photo the side is 300, the shorter
        // side.
        assertEquals(300, result.getWidth());
        assertEquals(300, result.getHeight());
        // x 10 lies in the red part and x 290 in the blue, so the crop spans the boundary at
        // source x 200; the loose thresholds allow for JPEG loss.
        assertTrue(Color.red(result.getPixel(10, 150)) > 200 && Color.blue(result.getPixel(10, 150)) < 50);
        assertTrue(Color.blue(result.getPixel(290, 150)) > 200 && Color.red(result.getPixel(290, 150)) < 50);
        // The crop writes a new file and leaves the source in place.
        assertTrue(source.exists());
    }

    @Test
    public void theOldMainScreenWorksLoggedIn() throws Exception {
        String mobile = "13800000001";
        ApiServer server = TestSupport.freshStart();
        // Discards the main screen the login started, since this test builds MainActivity itself.
        shadowOf(TestSupport.typeAndLogin(mobile, "123456")).getNextStartedActivity();   // MainActivity is started by nothing
        // A newer version that is not forced, so the screen offers the update dialog.
        server.offerVersion("1.8", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("张建国", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        TextView badge = main.findViewById(R.id.tv_msg);
        TestSupport.waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
        // The badge must show the server's unread count for this mobile.
        assertEquals(String.valueOf(server.unreadCount(mobile)), badge.getText().toString());
        // Exactly six dictionary requests; a seventh call would leave this waiting until it times
        // out.
        TestSupport.waitFor("the dictionaries", () -> server.callCount("dict/list") == 6);
        TestSupport.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "更新提示".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        ((Dialog) ShadowDialog.getLatestDialog()).dismiss();

        AMapLocation fix = new AMapLocation("");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setCityCode("021");
        // The listener is fed directly with a fix for the upload test.
        main.mLocationListener.onLocationChanged(fix);
        TestSupport.waitFor("the upload", () -> server.location(mobile) != null);
        // The server must have received the latitude, with a tolerance of 1e-9.
        assertEquals(31.23, server.location(mobile).lat(), 1e-9);

        main.findViewById(R.id.rl_job_manage).performClick();
        assertEquals(JobManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_job_settlement).performClick();
        assertEquals(SettlementManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fl_msg).performClick();
        assertEquals(MsgListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_wallet).performClick();
        // The wallet starts its screen only after an answer, so the test waits for it instead of
        // reading right away.
        TestSupport.waitFor("the password flag", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(FindSetPsdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The avatar opens the settings; logging out there ends the session and goes back to the start.
        main.findViewById(R.id.iv_avatar).performClick();
        ShadowActivity.IntentForResult setup = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SetupActivity.class.getName(), setup.intent.getComponent().getClassName());
        // RESULT_OK from the settings screen is what the main screen treats as a logout.
        shadowOf(main).receiveResult(setup.intent, Activity.RESULT_OK, null);
        // 0 after logout, not the -1 that freshStart sets.
        assertEquals(0, UserManager.getUserLoginStatus());
        assertTrue(main.isFinishing());
        // The screen finishes and goes back to the welcome screen.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWifiNameHttpSendsFollowsAConnectivityChange() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept to restore in the finally block, so later tests see the original network.
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Site-Office");
        shadowOf(wifi).setBSSID("02:00:00:12:34:56");
        // The connection info that Http reads the SSID and BSSID from.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        try {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The broadcast is what makes NetTypeReceiver update the network type and the values
            // Http sends.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Delivers the broadcast to the receiver on the main looper.
            idle();
            assertEquals(NetTypeReceiver.NET_TYPE_WIFI, NetTypeReceiver.getCurrentNetType());
            JSONObject client = new JSONObject((String) Http.getParams().get("client_info"));
            // contains rather than equals, since the SSID read from the connection info may carry
            // quotes.
            assertTrue(client.getString("ssid").contains("Site-Office"));
            // "bsssid" is the key the client_info JSON uses.
            assertEquals("02:00:00:12:34:56", client.getString("bsssid"));
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(before);
            // Sends the broadcast again so the receiver takes back the original network before the
            // checks below.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
        }
        // The network active before the test is a mobile one, so the type goes back to mobile.
        assertEquals(NetTypeReceiver.NET_TYPE_MOBILE, NetTypeReceiver.getCurrentNetType());
        JSONObject client = new JSONObject((String) Http.getParams().get("client_info"));
        // Off wifi, both values are empty strings rather than absent.
        assertEquals("", client.getString("ssid"));
        assertEquals("", client.getString("bsssid"));
    }
}
