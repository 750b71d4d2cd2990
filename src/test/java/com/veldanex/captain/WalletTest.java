/*
 * Walks through the message list and the wallet screens of a logged-in account against a local
 * ApiServer, checking both what the screens show and what the server then holds. setUp logs one
 * account in and sets up MainActivityTwo. The helpers click a view and take the activity it
 * started, build that activity from its intent, type into fields and wait for toasts. openWallet
 * sets a pay password first, so the wallet row leads to MyWalletActivity. The server keeps amounts
 * in fen, and the screens show them in yuan with two decimals.
 */
package com.veldanex.captain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanex.captain.module.apply.activity.JobApplyWorkerListActivity;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.veldanex.captain.module.msg.activity.MsgListActivity;
import com.veldanex.captain.module.my.activity.EditPsdActivity;
import com.veldanex.captain.module.my.activity.FindSetPsdActivity;
import com.veldanex.captain.module.my.activity.MyWalletActivity;
import com.veldanex.captain.module.my.activity.WalletDetailActivity;
import com.veldanex.captain.module.my.activity.WithdrawActivity;
import com.veldanex.captain.module.settlement.activity.SettlementDetailActivity;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import apiserver.ApiServer;
import apiserver.WalletEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and the wallet: the message list and where it leads, the pay password, withdraw, history, recharge. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The account every test logs in with; the server's account, messages and records are all
     * looked up by it.
     */
    private static final String MOBILE = "13800000001";
    private ApiServer server;
    /**
     * The controller is kept so a test can pause and resume the main screen, which makes it ask
     * for the unread count again.
     */
    private ActivityController<MainActivityTwo> mainController;
    private MainActivityTwo main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
        Intent started = shadowOf(TestSupport.typeAndLogin(MOBILE, "123456")).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivityTwo.class, started).setup();
        main = mainController.get();
    }

    /** Clicks the view and returns the intent of the screen it starts (after any answer it waits for). */
    private static Intent clickStarts(Activity from, View view, Class<?> expected) {
        view.performClick();
        // A click may start the next screen only after a server answer, so the wait polls with
        // peek, which leaves the intent queued, before getNextStartedActivity takes it.
        TestSupport.waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the toast the click leads to. */
    private static void clickUntilToast(View view, String toast) {
        // The reset comes first so that a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        view.performClick();
        TestSupport.waitFor("toast " + toast, () -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void openMyTab() {
        main.findViewById(R.id.tab_fl_my).performClick();
        // Idling runs what the tab click posted, so the My tab's views are ready to click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<MyWalletActivity> openWallet() {
        // With a pay password set, the wallet row opens MyWalletActivity; with none, it opens
        // FindSetPsdActivity, as the pay-password test shows.
        server.account(MOBILE).payPassword = "112358";
        openMyTab();
        Intent intent = clickStarts(main, main.findViewById(R.id.rl_wallet), MyWalletActivity.class);
        // The controller is returned so that a test can pause and resume the wallet to make it
        // load the balance again.
        return Robolectric.buildActivity(MyWalletActivity.class, intent).setup();
    }

    @Test
    public void theMessageListStopsRefreshingWhenFailedOrEmpty() {
        // With a failure code of 0 the list gets the failure toast the test waits for; passing
        // null below lifts the failure.
        server.fail("message/list", 0);
        ShadowToast.reset();
        MsgListActivity list = open(MsgListActivity.class, clickStarts(main, main.findViewById(R.id.fl_msg), MsgListActivity.class));
        SwipeRefreshListView swipe = list.findViewById(R.id.listview);
        TestSupport.waitFor("the failure", () -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());

        server.fail("message/list", null);
        for (ApiServer.Msg m : server.messages(MOBILE)) m.userId = 0;   // none left for him
        // After the empty answer, the refresh must show the no-data view and stop spinning.
        swipe.doAutoRefresh();
        TestSupport.waitFor("the no-data view", () -> list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void theMessageListOpensWhatEachTypeNamesAndReadingDropsTheBadge() {
        TextView badge = main.findViewById(R.id.tv_msg);
        // The count is taken before the wallet message is added; that message adds one unread and
        // two are read later, so the final badge is unread + 1 - 2 = unread - 1.
        int unread = server.unreadCount(MOBILE);
        TestSupport.waitFor("the badge", () -> String.valueOf(unread).equals(badge.getText().toString()));
        // The later createTime makes this message the newest, so it becomes row 0.
        server.addMessage(MOBILE, 3, 0, "钱包通知", "您的钱包收到服务费 80.00 元。").createTime = "2026-12-18 09:00:00";

        MsgListActivity list = open(MsgListActivity.class, clickStarts(main, main.findViewById(R.id.fl_msg), MsgListActivity.class));
        ListView rows = ((SwipeRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        TestSupport.waitFor("the messages", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        // The server lists messages newest first, so its first message must match the first row.
        ApiServer.Msg newest = server.messages(MOBILE).get(0);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals(newest.title, text(first, R.id.tv_title));
        assertEquals(newest.content, text(first, R.id.tv_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.v_unread).getVisibility());

        // newest first: 0 the wallet message (3), then settlement 4012 (2), applicant 4011 (1), withdrawal 4006 (5)
        rows.performItemClick(null, at(4011), at(4011));
        // The click on the applicant message, made by the position from at(), must start the
        // applicant list with the job id, the message id and the msg flag.
        Intent applicants = shadowOf(list).getNextStartedActivity();
        assertEquals(JobApplyWorkerListActivity.class.getName(), applicants.getComponent().getClassName());
        assertEquals(3009L, applicants.getLongExtra("jobId", 0));
        assertEquals(4011L, applicants.getLongExtra("messageId", 0));
        assertEquals("msg", applicants.getStringExtra("flag"));
        rows.performItemClick(null, at(4012), at(4012));
        Intent settlement = shadowOf(list).getNextStartedActivity();
        assertEquals(SettlementDetailActivity.class.getName(), settlement.getComponent().getClassName());
        assertEquals(3008L, settlement.getLongExtra("jobId", 0));
        assertEquals(4012L, settlement.getLongExtra("messageId", 0));

        // Row 0 is the added wallet message; once the wallet and history screens are opened, the
        // server must show both messages read.
        rows.performItemClick(null, 0, 0);
        open(MyWalletActivity.class, shadowOf(list).getNextStartedActivity());
        rows.performItemClick(null, at(4006), at(4006));
        Intent history = shadowOf(list).getNextStartedActivity();
        assertEquals(WalletDetailActivity.class.getName(), history.getComponent().getClassName());
        open(WalletDetailActivity.class, history);
        TestSupport.waitFor("both marked read", () -> newest.read == 1 && server.messages(MOBILE).get(at(4006)).read == 1);

        // Pausing and resuming the main screen makes it fetch the unread count again.
        mainController.pause().resume();
        TestSupport.waitFor("the badge to drop", () -> String.valueOf(unread - 1).equals(badge.getText().toString()));
    }

    /** The row of a message in the list, which shows the server's messages newest first. */
    private int at(long messageId) {
        // The message object is found by id and then located by index, which gives its row because
        // the list keeps the server's order; get() throws NoSuchElementException if no message has
        // the id.
        List<ApiServer.Msg> all = server.messages(MOBILE);
        return all.indexOf(all.stream().filter(m -> m.messageId == messageId).findFirst().get());
    }

    @Test
    public void thePayPasswordIsSetWithAnSmsCodeThenChanged() {
        openMyTab();
        Intent set = clickStarts(main, main.findViewById(R.id.rl_wallet), FindSetPsdActivity.class);
        FindSetPsdActivity find = open(FindSetPsdActivity.class, set);
        clickUntilToast(find.findViewById(R.id.tv_get_code), "发送成功");
        String code = server.lastSmsCode(MOBILE);
        // The wrong code is whichever of 000000 and 111111 differs from the real one, so the first
        // confirm is sure to be refused.
        type(find, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(find, R.id.et_psd, "246810");
        type(find, R.id.et_psd_confirm, "246810");
        clickUntilToast(find.findViewById(R.id.btn_confirm), "验证码错误");   // the stand-in's 905
        // The refused attempt must leave the pay password unset.
        assertEquals("", server.account(MOBILE).payPassword);
        type(find, R.id.et_code, code);
        clickUntilToast(find.findViewById(R.id.btn_confirm), "设置成功");
        assertTrue(find.isFinishing());
        assertEquals("246810", server.account(MOBILE).payPassword);

        // The main screen still shows the My tab, so its edit row can be clicked directly.
        EditPsdActivity edit = open(EditPsdActivity.class, clickStarts(main, main.findViewById(R.id.rl_edit_pay_psd), EditPsdActivity.class));
        // 135790 is not the password just set, so the first change is refused.
        type(edit, R.id.et_psd_old, "135790");
        type(edit, R.id.et_psd, "112358");
        type(edit, R.id.et_psd_confirm, "112358");
        clickUntilToast(edit.findViewById(R.id.btn_confirm), "原密码错误");
        type(edit, R.id.et_psd_old, "246810");
        clickUntilToast(edit.findViewById(R.id.btn_confirm), "设置成功");
        assertTrue(edit.isFinishing());
        assertEquals("112358", server.account(MOBILE).payPassword);
    }

    @Test
    public void aWithdrawalWithThePayPasswordLowersTheBalanceAndShowsInTheHistory() {
        ActivityController<MyWalletActivity> walletScreen = openWallet();
        MyWalletActivity wallet = walletScreen.get();
        TextView balance = wallet.findViewById(R.id.tv_balance);
        // 1950.00 is the account's 195000 fen shown in yuan.
        TestSupport.waitFor("the balance", () -> "1950.00".equals(balance.getText().toString()));

        WithdrawActivity withdraw = open(WithdrawActivity.class, clickStarts(wallet, wallet.findViewById(R.id.btn_withdraw), WithdrawActivity.class));
        withdraw.findViewById(R.id.rl_bank).performClick();
        // The bank picker is the latest dialog; the third child of the wheel's first child is the
        // bank the next assertion names.
        Dialog banks = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) banks.findViewById(R.id.wv_wheelview)).getChildAt(0)).getChildAt(2).performClick();
        banks.findViewById(R.id.iv_ok).performClick();
        assertEquals("中国工商银行", text(withdraw.getWindow().getDecorView(), R.id.tv_bank));
        type(withdraw, R.id.et_card, "6222021234567890");
        type(withdraw, R.id.et_whitdraw_count, "300");
        type(withdraw, R.id.et_whitdraw_password, "111111");
        // A wrong pay password is refused and the balance stays at 195000 fen.
        clickUntilToast(withdraw.findViewById(R.id.btn_next), "提现密码错误");
        assertFalse(withdraw.isFinishing());
        assertEquals(195000, server.account(MOBILE).balance);

        type(withdraw, R.id.et_whitdraw_password, "112358");
        clickUntilToast(withdraw.findViewById(R.id.btn_next), "提交成功");
        assertTrue(withdraw.isFinishing());
        // 300 yuan is 30000 fen, so 195000 - 30000 = 165000 fen remain, and the newest record is a
        // withdrawal of 30000.
        assertEquals(165000, server.account(MOBILE).balance);
        WalletEndpoints.Record last = server.wallet().records(MOBILE).get(0);
        assertEquals(WalletEndpoints.TRADE_WITHDRAW, last.tradeType);
        assertEquals(30000, last.amount);

        walletScreen.pause().resume();
        // After the resume the screen loads again and shows 165000 fen as 1650.00.
        TestSupport.waitFor("the lower balance", () -> "1650.00".equals(balance.getText().toString()));
        WalletDetailActivity detail = open(WalletDetailActivity.class,
                clickStarts(wallet, wallet.findViewById(R.id.rl_wallet_detail), WalletDetailActivity.class));
        SwipeRefreshListView swipe = detail.findViewById(R.id.listview);
        ListView rows = swipe.getRefreshableView();
        TestSupport.waitFor("the history", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("提现", text(row, R.id.tv_type));
        // A withdrawal shows its amount after a minus sign and two spaces; the tip names the bank
        // and the last four digits of the card, 7890.
        assertEquals("-  300.00", text(row, R.id.tv_amount));
        assertEquals("提现到中国工商银行（尾号7890）", text(row, R.id.tv_tips));

        // Scrolled to the end, the list asks for the rest after the 10 rows it holds: 13 records, none twice.
        swipe.onScroll(rows, 1, 10, 10);
        // The scroll reports row 1 as the first visible row with 10 rows visible, so 1 + 10 = 11
        // passes the 10 rows held and the second page brings the other 3.
        TestSupport.waitFor("the next page", () -> rows.getAdapter().getCount() == 13);
        assertEquals("600.00", ((com.veldanex.captain.module.my.entity.WalletRecord) rows.getAdapter().getItem(12)).amountStr);
    }

    @Test
    public void aRechargeSendsTheOrderAndThePayRequestToWeChatWhileTheBalanceStays() throws Exception {
        // The device has WeChat installed (its package, signature and pay entry), as a phone would.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The static signature constant is read by reflection, through get(null), so the installed
        // package carries the same signature.
        cert.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);

        ActivityController<MyWalletActivity> walletScreen = openWallet();
        MyWalletActivity wallet = walletScreen.get();
        TextView balance = wallet.findViewById(R.id.tv_balance);
        TestSupport.waitFor("the balance", () -> "1950.00".equals(balance.getText().toString()));

        wallet.findViewById(R.id.btn_recharge).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with no amount gives a toast, keeps the dialog open and creates no order.
        clickUntilToast(dialog.findViewById(R.id.btn_confirm), "请输入金额");
        assertTrue(dialog.isShowing());
        assertTrue(server.wallet().orders(MOBILE).isEmpty());
        ((EditText) dialog.findViewById(R.id.et_num)).setText("10");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The pay request is an activity start, so the wait ends once the order has come back and
        // the app has handed the request to that package.
        TestSupport.waitFor("the pay request", () -> shadowOf(wallet).peekNextStartedActivity() != null);

        WalletEndpoints.Order order = server.wallet().orders(MOBILE).get(0);
        // 10 yuan becomes an order of 1000 fen, still unpaid.
        assertEquals(1000, order.amount);
        assertFalse(order.paid);
        Intent pay = shadowOf(wallet).getNextStartedActivity();
        assertEquals("com.tencent.mm", pay.getComponent().getPackageName());
        // The started intent carries the prepay id of the server's order and the fixed package
        // value.
        assertEquals(order.prepayId, pay.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("Sign=WXPay", pay.getStringExtra("_wxapi_payreq_packagevalue"));
        assertEquals(195000, server.account(MOBILE).balance);
        // Nothing is paid, so the balance stays at 195000 fen and the history keeps its 12
        // records.
        assertEquals(12, server.wallet().records(MOBILE).size());
        walletScreen.pause().resume();
        // The second my/balance call is the reload after the resume; its answer must still show
        // 1950.00.
        TestSupport.waitFor("the balance again", () -> server.callCount("my/balance") == 2);
        assertEquals("1950.00", balance.getText().toString());
    }

    @Test
    public void theHistoryListGetsOverAFailedLoadAndAnEmptyLastPageAndEachRowShowsItsOwnAmount() {
        // Built with no intent, the history screen loads its first page of 10 on its own.
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        SwipeRefreshListView swipe = detail.findViewById(R.id.listview);
        ListView rows = swipe.getRefreshableView();
        TestSupport.waitFor("the history", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);

        // The next page fails on the network: the load ends with a message, and the next scroll asks again.
        server.fail("my/wallet_list", 0);
        ShadowToast.reset();
        // This is the same end-of-list scroll as in the withdrawal test: row 1 plus 10 visible
        // passes the 10 rows held.
        swipe.onScroll(rows, 1, 10, 10);
        TestSupport.waitFor("the failure told", () -> ShadowToast.getLatestToast() != null);
        assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        server.fail("my/wallet_list", null);
        // With the failure lifted, the same scroll asks again, so the failed page was not counted
        // as loaded; 12 rows means the second page brought 2.
        swipe.onScroll(rows, 1, 10, 10);
        TestSupport.waitFor("the next page", () -> rows.getAdapter().getCount() == 12);

        // A later page that comes back empty keeps the rows shown.
        int calls = server.callCount("my/wallet_list");
        detail.onAutoLoad();
        TestSupport.waitFor("the empty page", () -> server.callCount("my/wallet_list") > calls);
        long asked = System.currentTimeMillis();
        // An empty page changes nothing the test could wait on, so it waits 300 ms for the answer
        // to be handled before checking.
        TestSupport.waitFor("its answer", () -> System.currentTimeMillis() - asked > 300);
        assertEquals(12, rows.getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_no_data).getVisibility());

        // A refresh the server fails ends the spinner and keeps the rows.
        server.fail("my/wallet_list", 500);
        swipe.doAutoRefresh();
        TestSupport.waitFor("the refresh to end", () -> !swipe.isRefreshing());
        assertEquals(12, rows.getAdapter().getCount());

        // A salary paid from the balance, bound to a row that showed a fee, shows its own amount.
        com.veldanex.captain.module.my.entity.WalletRecord fee = new com.veldanex.captain.module.my.entity.WalletRecord(),
                salary = new com.veldanex.captain.module.my.entity.WalletRecord();
        fee.tradeType = 8;
        fee.amountStr = "600.00";
        salary.tradeType = 6;
        salary.amountStr = "88.00";
        com.veldanex.captain.module.my.adapter.WithdrawAdapter adapter =
                new com.veldanex.captain.module.my.adapter.WithdrawAdapter(detail, java.util.Arrays.<Object>asList(fee, salary));
        // The fee row's view is passed as the view to reuse for the salary, so an amount left over
        // from row 0 would show; the salary must show its own 88.00 with a minus sign.
        View row = adapter.getView(1, adapter.getView(0, null, rows), rows);
        assertEquals("-  88.00", text(row, R.id.tv_amount));
    }

    @Test
    public void aWithdrawalOfYuanAndJiaoTakesThoseFen() {
        ActivityController<MyWalletActivity> walletScreen = openWallet();
        MyWalletActivity wallet = walletScreen.get();
        WithdrawActivity withdraw = open(WithdrawActivity.class, clickStarts(wallet, wallet.findViewById(R.id.btn_withdraw), WithdrawActivity.class));
        withdraw.findViewById(R.id.rl_bank).performClick();
        Dialog banks = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) banks.findViewById(R.id.wv_wheelview)).getChildAt(0)).getChildAt(2).performClick();
        banks.findViewById(R.id.iv_ok).performClick();
        type(withdraw, R.id.et_card, "6222021234567890");
        type(withdraw, R.id.et_whitdraw_count, "19.99");
        type(withdraw, R.id.et_whitdraw_password, "112358");
        clickUntilToast(withdraw.findViewById(R.id.btn_next), "提交成功");
        // 19.99 yuan is 1999 fen, so 195000 - 1999 = 193001 fen must remain.
        assertEquals(195000 - 1999, server.account(MOBILE).balance);
    }
}
