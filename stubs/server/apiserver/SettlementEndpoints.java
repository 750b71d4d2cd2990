// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of settlement (step 8): to settle, submitted, paid, rejected, photos.
package apiserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static apiserver.ApiServer.*;

/**
 * Registers its routes on the server; made anew, with any state of its own, when the server is reset.
 * A job to settle (JOB_TO_SETTLE) has its signed-in workers to settle; submitting moves them to WORKER_SUBMITTED
 * (customers with payType 0), paying to WORKER_PAID (debiting the account's balance by the salaries and fees), and the
 * job to JOB_SETTLED. A job whose workers failed the audit is JOB_REJECTED until they are submitted again.
 * A worker's amount is salary x workTime - punishSalary + rewardSalary (fen).
 */
public final class SettlementEndpoints {

    /** Customers of this provider must send the sign-in/out sheet with the settlement. */
    static final long PROVIDER_SIGN_SHEET = 10000;

    private final ApiServer s;
    /** Photos sent with each job's settlement (URLs), by jobId. */
    private final Map<Long, List<String>> signSheets = new HashMap<>(), applyForms = new HashMap<>();
    private int uploadCount;

    SettlementEndpoints(ApiServer s) {
        this.s = s;
        s.routes.put("waiting/list", this::waitingList);
        s.routes.put("submit/list", this::settledList);
        s.routes.put("submit/pay_list", this::settledList);
        s.routes.put("reject/list", this::rejectList);
        s.routes.put("waiting/detail", this::waitingDetail);
        s.routes.put("job_user/leave_early", this::leaveEarly);
        s.routes.put("job_user/modify_salary", this::modifySalary);
        s.routes.put("job/get_payroll_detail", this::payrollDetail);
        s.routes.put("common/fileUpload", this::fileUpload);
        s.routes.put("submit/salary", this::submitSalary);
        s.routes.put("submit/out_salary", this::paySalary);
        s.routes.put("submit/detail", this::submitDetail);
        s.routes.put("submit/salary_again", this::submitAgain);
    }

    // ---------------------------------------------------------------- test hooks

    /** URLs of the sign-in/out sheets sent with the job's settlement. */
    public List<String> signSheets(long jobId) {
        synchronized (s) { return new ArrayList<>(signSheets.getOrDefault(jobId, List.of())); }
    }

    /** Bytes of an uploaded file, by the name in its URL (or null). */
    public byte[] upload(String url) {
        synchronized (s) { return s.uploads.get(url.substring(url.lastIndexOf('/') + 1)); }
    }

    // ---------------------------------------------------------------- lists

    Object waitingList(Account me, Map<String, String> p) {
        List<Object> list = mine(me, JOB_TO_SETTLE).stream().map(j -> {
            JsonObject o = s.jobJson(j);
            o.addProperty("workerTips", "待结算" + workers(j, WORKER_SIGNED_IN).size() + "人");
            return o;
        }).collect(Collectors.toList());
        return map("jobList", list);
    }

    /** submit/list and, for the leader, submit/pay_list: settled jobs, offset = rows already loaded. */
    Object settledList(Account me, Map<String, String> p) {
        return page(mine(me, JOB_SETTLED), intParam(p, "offset", 0));
    }

    Object rejectList(Account me, Map<String, String> p) {
        return page(mine(me, JOB_REJECTED), intParam(p, "offset", 0));
    }

    Object page(List<Job> jobs, int offset) {
        int from = Math.min(Math.max(0, offset), jobs.size()), to = Math.min(from + PAGE_SIZE, jobs.size());
        List<Object> list = jobs.subList(from, to).stream().map(j -> {
            JsonObject o = s.jobJson(j);
            List<JobUser> all = s.jobUsers(j.jobId);
            o.addProperty("workerTips", "共" + all.stream().filter(u -> settledState(u.state)).count() + "人");
            Map<String, Long> byState = new LinkedHashMap<>();
            for (JobUser u : all) if (settledState(u.state)) byState.merge(stateName(u.state), 1L, Long::sum);
            o.addProperty("showTips", byState.entrySet().stream().map(e -> e.getKey() + e.getValue() + "人")
                    .collect(Collectors.joining(" ")));
            return o;
        }).collect(Collectors.toList());
        return map("pageInfo", map("list", list, "hasNextPage", to < jobs.size()));
    }

    // ---------------------------------------------------------------- the workers to settle

    Object waitingDetail(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        return map("jobUsers", workers(j, WORKER_SIGNED_IN).stream().map(this::workerJson).collect(Collectors.toList()));
    }

    Object leaveEarly(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        JobUser u = s.jobUser(j.jobId, longParam(p, "userId"));
        if (u == null || u.state != WORKER_SIGNED_IN) throw refuse("该人员不在待结算名单中");
        u.leaveEarly = 1;
        return null;
    }

    /** Sets salary, work amount (when sent), fine and reward of the listed workers (to settle, or failed the audit). */
    Object modifySalary(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        List<JobUser> users = listed(j, p, "该人员不在待结算名单中", WORKER_SIGNED_IN, WORKER_AUDIT_FAILED);
        int salary = intParam(p, "salary", -1), punish = intParam(p, "punishSalary", 0), reward = intParam(p, "rewardSalary", 0);
        if (salary < 0) throw refuse("请填写单价");
        Double workTime = null;
        if (!blank(p.get("workTime"))) {
            try { workTime = Double.parseDouble(p.get("workTime").trim()); } catch (NumberFormatException e) { throw refuse("参数错误: workTime"); }
        }
        for (JobUser u : users) {
            u.salary = salary;
            if (workTime != null) u.workTime = workTime;
            u.punishSalary = punish;
            u.rewardSalary = reward;
            u.punishReason = p.get("punishReason");
            u.rewardReason = p.get("rewardReason");
        }
        return null;
    }

    Object payrollDetail(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        return map("job", s.jobJson(j), "salaryStat", salaryStat(j, workers(j, WORKER_SIGNED_IN)));
    }

    // ---------------------------------------------------------------- photos, submit and pay

    Object fileUpload(Account me, Map<String, String> p) {
        String data = p.get("file");
        if (data == null || data.isEmpty()) throw refuse("请选择文件");
        String original = p.getOrDefault("file.filename", "");
        String name = "upload-" + (++uploadCount) + (original.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        s.uploads.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
        String url = s.fileUrl(name);
        return map("id", uploadCount, "imgType", p.get("type"), "url", url, "urlTiny", url);
    }

    /** Submits the workers to settle for the audit (customers with payType 0). */
    Object submitSalary(Account me, Map<String, String> p) {
        Job j = toSettle(me, p);
        if (s.customers.get(j.customerId).payType != 0) throw refuse("该客户的工资需支付后结算");
        settle(j, p, WORKER_SUBMITTED);
        return null;
    }

    /** Pays the workers to settle from the account's balance: 916 no pay password, 915 wrong one, 913 too little money. */
    Object paySalary(Account me, Map<String, String> p) {
        Job j = toSettle(me, p);
        if (blank(me.payPassword)) throw new Refusal(916, "请先设置支付密码");
        if (!me.payPassword.equals(p.get("payPassword"))) throw new Refusal(915, "支付密码错误");
        Map<String, Object> stat = salaryStat(j, workers(j, WORKER_SIGNED_IN));
        long total = ((Number) stat.get("totalAmount")).longValue() + ((Number) stat.get("feeAmount")).longValue();
        if (me.balance < total) throw new Refusal(913, "余额不足");
        settle(j, p, WORKER_PAID);
        s.wallet.debit(me, WalletEndpoints.TRADE_SALARY, total, "发工资：" + j.title);
        return null;
    }

    Job toSettle(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        if (j.state != JOB_TO_SETTLE || workers(j, WORKER_SIGNED_IN).isEmpty()) throw refuse("该职位没有待结算的人员");
        return j;
    }

    void settle(Job j, Map<String, String> p, int workerState) {
        List<String> signs = urls(p.get("singInOutImages")), forms = urls(p.get("applyFormImages"));
        if (s.customers.get(j.customerId).providerId == PROVIDER_SIGN_SHEET && signs.isEmpty())
            throw refuse("请上传签到签退表");
        signSheets.put(j.jobId, signs);
        applyForms.put(j.jobId, forms);
        for (JobUser u : workers(j, WORKER_SIGNED_IN)) u.state = workerState;
        j.state = JOB_SETTLED;
    }

    List<String> urls(String json) {
        if (blank(json)) return new ArrayList<>();
        try {
            return new ArrayList<>(List.of(s.gson.fromJson(json, String[].class)));
        } catch (RuntimeException e) {
            throw refuse("图片参数错误");
        }
    }

    // ---------------------------------------------------------------- the settled job and its rejected workers

    Object submitDetail(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        List<JobUser> settled = s.jobUsers(j.jobId).stream().filter(u -> settledState(u.state)).collect(Collectors.toList());
        return map("job", s.jobJson(j), "salaryStat", salaryStat(j, settled),
                "prepaid", json(j, WORKER_PAID), "waitingAudit", json(j, WORKER_SUBMITTED),
                "auditFail", json(j, WORKER_AUDIT_FAILED),
                "singInOutImages", images(signSheets.get(j.jobId)), "applyFormImages", images(applyForms.get(j.jobId)));
    }

    /** Submits the listed workers who failed the audit again; the job is settled once none is left. */
    Object submitAgain(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        List<JobUser> users = listed(j, p, "该人员不在未通过名单中", WORKER_AUDIT_FAILED);
        for (JobUser u : users) {
            u.state = WORKER_SUBMITTED;
            u.auditReason = null;
        }
        if (workers(j, WORKER_AUDIT_FAILED).isEmpty()) j.state = JOB_SETTLED;
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** The account's jobs (of its customers) in the state, newest job date first. */
    List<Job> mine(Account me, int state) {
        return s.jobs.values().stream()
                .filter(j -> j.state == state && s.customers.get(j.customerId).userId == me.id)
                .sorted(Comparator.comparing((Job j) -> j.jobDate).thenComparingLong(j -> j.jobId).reversed())
                .collect(Collectors.toList());
    }

    /** The job's workers sent as userIds, each in one of the states; refuses the whole call otherwise. */
    List<JobUser> listed(Job j, Map<String, String> p, String refusal, int... states) {
        List<JobUser> users = new ArrayList<>();
        for (long id : userIds(p, "请选择人员")) {
            JobUser u = s.jobUser(j.jobId, id);
            if (u == null || Arrays.stream(states).noneMatch(st -> st == u.state)) throw refuse(refusal);
            users.add(u);
        }
        return users;
    }

    List<JobUser> workers(Job j, int state) {
        return s.jobUsers(j.jobId).stream().filter(u -> u.state == state).collect(Collectors.toList());
    }

    static boolean settledState(int state) {
        return state == WORKER_PAID || state == WORKER_SUBMITTED || state == WORKER_AUDIT_FAILED;
    }

    static String stateName(int state) {
        return state == WORKER_PAID ? "已发放" : state == WORKER_SUBMITTED ? "审核中" : "未通过";
    }

    static long amount(JobUser u) {
        return Math.round(u.salary * u.workTime) - u.punishSalary + u.rewardSalary;
    }

    Map<String, Object> workerJson(JobUser u) {
        Map<String, Object> o = s.workerJson(u);
        o.put("amount", amount(u));
        if (settledState(u.state)) o.put("showTips", stateName(u.state));
        return o;
    }

    List<Object> json(Job j, int state) {
        return workers(j, state).stream().map(this::workerJson).collect(Collectors.toList());
    }

    List<Object> images(List<String> urls) {
        return urls == null ? List.of() : urls.stream().map(u -> map("url", u, "urlTiny", u)).collect(Collectors.toList());
    }

    /**
     * Totals of the workers; fees per unit of work: the platform's on every worker, a leader's on the workers his
     * share brought.
     */
    Map<String, Object> salaryStat(Job j, List<JobUser> users) {
        long amount = 0, punish = 0, reward = 0;
        double work = 0;
        for (JobUser u : users) {
            amount += amount(u);
            punish += u.punishSalary;
            reward += u.rewardSalary;
            work += u.workTime;
        }
        List<Object> packages = new ArrayList<>();
        long fee = Math.round(j.channelPlatformFee * work);
        packages.add(map("workerNum", users.size(), "name", "平台", "mobile", "", "workAmount", number(work), "feeAmount", fee));
        Map<Long, List<JobUser>> byLeader = users.stream().filter(u -> u.shareUserId != 0)
                .collect(Collectors.groupingBy(u -> u.shareUserId, java.util.TreeMap::new, Collectors.toList()));
        for (Map.Entry<Long, List<JobUser>> e : byLeader.entrySet()) {
            Account leader = s.accounts.values().stream().filter(a -> a.id == e.getKey()).findFirst().orElse(null);
            if (leader == null) continue;
            double w = e.getValue().stream().mapToDouble(u -> u.workTime).sum();
            long f = Math.round(j.channelLeaderFee * w);
            fee += f;
            packages.add(map("workerNum", e.getValue().size(), "name", leader.name, "mobile", leader.mobile,
                    "workAmount", number(w), "feeAmount", f));
        }
        return map("personCount", users.size(), "totalWork", number(work), "feeAmount", fee, "totalPunish", punish,
                "totalReward", reward, "avgSalary", users.isEmpty() ? 0 : Math.round((double) amount / users.size()),
                "totalAmount", amount, "packageStats", packages);
    }
}
