// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of applicants and back-fill (step 6).
package apiserver;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import apiserver.ApiServer.Account;
import apiserver.ApiServer.Job;
import apiserver.ApiServer.JobUser;
import apiserver.ApiServer.Worker;

import static apiserver.ApiServer.*;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class ApplyEndpoints {

    /** States of a worker on a job's list: applied, or enrolled by a confirmed list or a back-fill from it. */
    static final Set<Integer> LISTED = Set.of(WORKER_APPLIED, WORKER_ENROLLED);
    /** States in which a worker has left a job (or never came), so a back-fill may bring him in again. */
    static final Set<Integer> LEFT = Set.of(WORKER_REFUSED, WORKER_CANCELLED, WORKER_NOT_ON_DUTY, WORKER_DISMISSED);
    /** Back-fill result codes as RepairAdapter reads them (it shows any other code with its msg). */
    static final int REPAIR_OK = 0, REPAIR_EXISTS = 1, REPAIR_UNKNOWN = 2;

    private final ApiServer s;
    /** jobId -> the workers reminded to come to work, in the order of the reminders. */
    private final Map<Long, List<Long>> reminded = new LinkedHashMap<>();

    ApplyEndpoints(ApiServer s) {
        this.s = s;
        s.routes.put("apply/list", this::applyList);
        s.routes.put("apply/detail", this::applyDetail);
        s.routes.put("apply/reject", (me, p) -> leave(me, p, WORKER_REFUSED));
        s.routes.put("apply/cancel", (me, p) -> leave(me, p, WORKER_CANCELLED));
        s.routes.put("job_user/remind_posts", this::remindPosts);
        s.routes.put("job_user/list_affirm", this::listAffirm);
        s.routes.put("job_user/repair_batch", this::repairBatch);
        s.routes.put("job_user/repair", this::repair);
    }

    /** Test hook: the workers reminded for a job so far (each reminder adds the job's listed workers). */
    public List<Long> reminded(long jobId) {
        synchronized (s) {
            return new ArrayList<>(reminded.getOrDefault(jobId, List.of()));
        }
    }

    // ---------------------------------------------------------------- endpoints

    /** The account's open jobs with workers on their list, by date. */
    Object applyList(Account me, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        s.jobs.values().stream().filter(j -> j.state == JOB_OPEN && s.customers.get(j.customerId).userId == me.id)
                .sorted(Comparator.comparing((Job j) -> j.jobDate).thenComparingLong(j -> j.jobId)).forEach(j -> {
                    long applied = count(j.jobId, WORKER_APPLIED), enrolled = count(j.jobId, WORKER_ENROLLED);
                    if (applied + enrolled == 0) return;
                    JsonObject o = s.jobJson(j);
                    o.addProperty("showTips", "已报名" + applied + "人 已录用" + enrolled + "人");
                    list.add(o);
                });
        return map("jobList", list);
    }

    /** The workers on a job's list (applied or enrolled), earliest first. */
    Object applyDetail(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        return map("jobUsers", listed(j.jobId).stream().map(s::workerJson).collect(Collectors.toList()));
    }

    /** Refuses (apply/reject) or cancels (apply/cancel) one worker on the list. */
    Object leave(Account me, Map<String, String> p, int state) {
        Job j = s.myJob(me, p);
        JobUser u = s.jobUser(j.jobId, s.longParam(p, "userId"));
        if (u == null || !LISTED.contains(u.state)) throw refuse("该用户不在报名名单中");
        u.state = state;
        return null;
    }

    Object remindPosts(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        List<JobUser> on = listed(j.jobId);
        if (on.isEmpty()) throw refuse("暂无报名人员");
        List<Long> ids = reminded.computeIfAbsent(j.jobId, k -> new ArrayList<>());
        on.forEach(u -> ids.add(u.userId));
        return null;
    }

    /** Confirms the list: every applicant becomes enrolled. */
    Object listAffirm(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        List<JobUser> on = listed(j.jobId);
        if (on.isEmpty()) throw refuse("暂无报名人员");
        on.forEach(u -> u.state = WORKER_ENROLLED);
        return null;
    }

    /** Back-fills registered workers by mobile; each mobile gets its own result code. */
    Object repairBatch(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        String[] mobiles;
        try {
            mobiles = s.gson.fromJson(require(p, "mobiles", "请填写至少一个手机号"), String[].class);
        } catch (JsonParseException e) {
            throw refuse("参数错误: mobiles");
        }
        int state = joinState(p);
        List<Object> result = new ArrayList<>();
        for (String mobile : mobiles) {
            Worker w = s.workers.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
            if (w == null) {
                result.add(map("code", REPAIR_UNKNOWN, "mobile", mobile, "msg", "该手机号未注册"));
                continue;
            }
            JobUser u = s.jobUser(j.jobId, w.userId);
            boolean on = u != null && !LEFT.contains(u.state);
            if (!on) join(j, w, u, state, p.get("source"));
            result.add(map("code", on ? REPAIR_EXISTS : REPAIR_OK, "mobile", mobile, "msg", on ? "已在该职位中" : "补录成功",
                    "user", userJson(w)));
        }
        return map("result", result);
    }

    /** Registers a new worker with his bank card and back-fills him on the job. */
    Object repair(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        String mobile = require(p, "mobile", "请输入手机号");
        if (s.workers.values().stream().anyMatch(w -> w.mobile.equals(mobile))) throw refuse("该手机号已注册，请补录老用户");
        Worker w = new Worker();
        w.mobile = mobile;
        w.name = require(p, "name", "请输入姓名");
        w.gender = intParam(p, "gender", 0);
        if (w.gender != 1 && w.gender != 2) throw refuse("请选择性别");
        w.birthday = require(p, "birthday", "请选择生日");
        try {
            w.age = Period.between(LocalDate.parse(w.birthday), LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            throw refuse("参数错误: birthday");
        }
        w.idCard = require(p, "idCard", "请输入身份证");
        w.bankName = require(p, "bankName", "请选择银行");
        w.bankCardId = require(p, "bankCardId", "请输入银行卡号");
        int state = joinState(p);
        w.userId = s.workers.isEmpty() ? 5001 : s.workers.keySet().stream().mapToLong(Long::longValue).max().getAsLong() + 1;
        w.avatar = "worker" + w.userId + ".png";
        s.workers.put(w.userId, w);
        join(j, w, null, state, p.get("source"));
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** The job named by jobId, when one of the account's customers owns it. */
    List<JobUser> listed(long jobId) {
        return s.jobUsers.stream().filter(u -> u.jobId == jobId && LISTED.contains(u.state))
                .sorted(Comparator.comparing((JobUser u) -> u.createTime)).collect(Collectors.toList());
    }

    long count(long jobId, int state) {
        return s.jobUsers.stream().filter(u -> u.jobId == jobId && u.state == state).count();
    }

    /** Back-filled from the applicant list (ENROLL) a worker is enrolled; from attendance (CHECKROLL) he is signed in. */
    static int joinState(Map<String, String> p) {
        String source = p.getOrDefault("source", "");
        if (blank(source) || "ENROLL".equals(source)) return WORKER_ENROLLED;
        if ("CHECKROLL".equals(source)) return WORKER_SIGNED_IN;
        throw refuse("参数错误: source");
    }

    void join(Job j, Worker w, JobUser u, int state, String source) {
        if (u == null) {
            u = new JobUser();
            u.jobId = j.jobId;
            u.userId = w.userId;
            s.jobUsers.add(u);
        }
        u.state = state;
        u.source = blank(source) ? "ENROLL" : source;
        u.createTime = now();
        u.getOutReason = null;
    }

    Map<String, Object> userJson(Worker w) {
        return map("mobile", w.mobile, "name", w.name, "gender", w.gender, "age", w.age, "avatar", s.fileUrl(w.avatar));
    }
}
