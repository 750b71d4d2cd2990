// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of the wallet (step 10): balance, recharge, history, withdraw, pay password.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static apiserver.ApiServer.map;
import static apiserver.ApiServer.refuse;
import static apiserver.ApiServer.require;

/**
 * Registers its routes on the server; made anew, with any state of its own, when the server is reset.
 * The balance is {@code Account.balance} (fen); every change of it is a record of the wallet history. A recharge
 * only makes an unpaid WeChat order: nobody pays it here, so it changes neither the balance nor the history.
 */
public final class WalletEndpoints {

    /** Trade types as the app's history shows them: 1 recharge, 2 withdrawal, 4 salary paid, 8 recruiting fee. */
    public static final int TRADE_RECHARGE = 1, TRADE_WITHDRAW = 2, TRADE_SALARY = 4, TRADE_FEE = 8;
    /** Code the app reads as "wrong SMS code" when setting the pay password. */
    public static final int CODE_WRONG_SMS = 905;

    /** One change of a balance (field names = the app's WalletRecord). */
    public static class Record {
        public String bizId, createTime, amountStr, tradeDesc;
        public long accountId, amount, beforeBalance, curBalance;   // amount: fen, always positive
        public int tradeType;
    }

    /** A recharge order sent to WeChat Pay; paid stays false, as no payment completes here. */
    public static class Order {
        public String orderNo, prepayId;
        public long accountId, amount;
        public boolean paid;
    }

    private final ApiServer s;
    private final List<Record> records = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final String appId, partnerId, payKey;

    WalletEndpoints(ApiServer s) {
        this.s = s;
        JsonObject pay = s.seed.getAsJsonObject("wechatPay");
        appId = pay.get("appid").getAsString();
        partnerId = pay.get("partnerid").getAsString();
        payKey = pay.get("key").getAsString();
        for (JsonElement e : s.seed.getAsJsonArray("walletRecords")) records.add(s.gson.fromJson(e, Record.class));
        s.routes.put("my/balance", this::balance);
        s.routes.put("my/recharge", this::recharge);
        s.routes.put("my/wallet_list", this::walletList);
        s.routes.put("my/withdraw", this::withdraw);
        s.routes.put("my/get_code", this::getCode);
        s.routes.put("my/pay_pwd", this::setPayPassword);
        s.routes.put("my/reset_pay_pwd", this::resetPayPassword);
    }

    // ---------------------------------------------------------------- test hooks

    /** The account's wallet history, newest first. */
    public List<Record> records(String mobile) {
        synchronized (s) {
            long id = s.need(mobile).id;
            return history(id);
        }
    }

    /** The account's recharge orders, oldest first. */
    public List<Order> orders(String mobile) {
        synchronized (s) {
            long id = s.need(mobile).id;
            return orders.stream().filter(o -> o.accountId == id).collect(Collectors.toList());
        }
    }

    /**
     * Takes money from the account's balance and lists it in the history (e.g. salaries paid, TRADE_SALARY);
     * for other areas of the server, which hold the server's lock.
     */
    Record debit(ApiServer.Account a, int tradeType, long amount, String desc) {
        Record r = new Record();
        r.bizId = "W" + (System.currentTimeMillis() % 100_000_000) + records.size();
        r.createTime = ApiServer.now();
        r.accountId = a.id;
        r.tradeType = tradeType;
        r.amount = amount;
        r.amountStr = yuan(amount);
        r.tradeDesc = desc;
        r.beforeBalance = a.balance;
        a.balance -= amount;
        r.curBalance = a.balance;
        records.add(r);
        return r;
    }

    // ---------------------------------------------------------------- endpoints

    Object balance(ApiServer.Account me, Map<String, String> p) {
        return map("amount", me.balance);
    }

    /** amount in fen; answers the order's WeChat pay request (signed as WeChat Pay signs an app payment). */
    Object recharge(ApiServer.Account me, Map<String, String> p) {
        long amount = ApiServer.longParam(p, "amount");
        if (amount <= 0) throw refuse("充值金额有误");
        Order o = new Order();
        o.orderNo = "R" + System.currentTimeMillis() + orders.size();
        o.prepayId = "wx" + s.hex(14);
        o.accountId = me.id;
        o.amount = amount;
        orders.add(o);
        Map<String, String> req = new TreeMap<>(Map.of("appid", appId, "partnerid", partnerId, "prepayid", o.prepayId,
                "package", "Sign=WXPay", "noncestr", s.hex(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        String signed = req.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        Map<String, Object> payData = new TreeMap<>(req);
        payData.put("sign", md5(signed + "&key=" + payKey).toUpperCase(Locale.ROOT));
        return map("orderNo", o.orderNo, "weiXinPayData", payData);
    }

    /** offset = records the app already holds; pages of PAGE_SIZE, newest first. */
    Object walletList(ApiServer.Account me, Map<String, String> p) {
        List<Record> mine = history(me.id);
        int from = Math.min(Math.max(0, ApiServer.intParam(p, "offset", 0)), mine.size());
        int to = Math.min(from + ApiServer.PAGE_SIZE, mine.size());
        return map("pageInfo", map("list", mine.subList(from, to), "hasNextPage", to < mine.size()));
    }

    /** amount in fen, payPassword, bank (its name), cardNo. */
    Object withdraw(ApiServer.Account me, Map<String, String> p) {
        long amount = ApiServer.longParam(p, "amount");
        String password = require(p, "payPassword", "请输入提现密码");
        String bank = require(p, "bank", "请选择银行"), card = require(p, "cardNo", "请输入银行卡号");
        if (ApiServer.blank(me.payPassword)) throw refuse("请先设置提现密码");
        if (!me.payPassword.equals(password)) throw refuse("提现密码错误");
        if (amount <= 0) throw refuse("提现金额有误");
        if (amount > me.balance) throw refuse("余额不足");
        debit(me, TRADE_WITHDRAW, amount, "提现到" + bank + "（尾号" + card.substring(Math.max(0, card.length() - 4)) + "）");
        return null;
    }

    /** Sends a code to the mobile, which must be the account's own. */
    Object getCode(ApiServer.Account me, Map<String, String> p) {
        String mobile = require(p, "mobile", "请输入手机号");
        if (!mobile.equals(me.mobile)) throw refuse("手机号与账号不符");
        s.smsCodes.put(mobile, String.format("%06d", s.random.nextInt(1_000_000)));
        return null;
    }

    Object setPayPassword(ApiServer.Account me, Map<String, String> p) {
        String code = require(p, "code", "请输入验证码"), password = require(p, "password", "请输入密码");
        if (!code.equals(s.smsCodes.get(me.mobile))) throw new ApiServer.Refusal(CODE_WRONG_SMS, "验证码错误");
        if (password.length() != 6) throw refuse("请输入6位密码");
        me.payPassword = password;
        s.smsCodes.remove(me.mobile);
        return null;
    }

    Object resetPayPassword(ApiServer.Account me, Map<String, String> p) {
        String old = require(p, "oldPassword", "请输入旧密码"), password = require(p, "newPassword", "请输入新密码");
        if (ApiServer.blank(me.payPassword)) throw refuse("请先设置提现密码");
        if (!me.payPassword.equals(old)) throw refuse("原密码错误");
        if (password.length() != 6) throw refuse("请输入6位密码");
        me.payPassword = password;
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private List<Record> history(long accountId) {
        List<Record> mine = records.stream().filter(r -> r.accountId == accountId).collect(Collectors.toList());
        java.util.Collections.reverse(mine);   // kept oldest first
        return mine;
    }

    static String yuan(long fen) { return String.format(Locale.ROOT, "%.2f", fen / 100.0); }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
