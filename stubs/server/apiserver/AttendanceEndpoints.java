// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of attendance (step 7): workers on site, sign-in codes, start of work.
package apiserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static apiserver.ApiServer.*;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class AttendanceEndpoints {

    private final ApiServer s;
    /** The live sign-in code of each job (jobId -> code); a stopped code is removed. */
    private final Map<Long, String> codes = new HashMap<>();

    AttendanceEndpoints(ApiServer s) {
        this.s = s;
        s.routes.put("attendance/list", this::attendanceList);
        s.routes.put("job_user/person_list", this::personList);
        s.routes.put("job_user/list_todo", this::listTodo);
        s.routes.put("job_user/be_late", this::beLate);
        s.routes.put("job_user/get_out", this::getOut);
        s.routes.put("job_user/affirm_begin", this::affirmBegin);
        s.routes.put("job/secret/code", this::secretCode);
        s.routes.put("job/secret/expire", this::secretExpire);
    }

    /** The job's live sign-in code, or null when none was made or it was stopped (test hook). */
    public String code(long jobId) {
        synchronized (s) { return codes.get(jobId); }
    }

    private List<JobUser> inState(long jobId, int state) {
        return s.jobUsers.stream().filter(u -> u.jobId == jobId && u.state == state).collect(Collectors.toList());
    }

    /** A worker of the job who is on the list (enrolled) or signed in, or a refusal. */
    private JobUser onList(Job j, long userId) {
        JobUser u = s.jobUsers.stream().filter(x -> x.jobId == j.jobId && x.userId == userId).findFirst().orElse(null);
        if (u == null || (u.state != WORKER_ENROLLED && u.state != WORKER_SIGNED_IN)) throw refuse("该人员不在考勤名单中");
        return u;
    }

    /** My jobs on site, newest date first, each with its sign-in counts in showTips. */
    Object attendanceList(Account me, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        s.jobs.values().stream()
                .filter(j -> j.state == JOB_ON_SITE && s.customers.get(j.customerId).userId == me.id)
                .sorted(Comparator.comparing((Job j) -> j.jobDate).thenComparingLong(j -> j.jobId).reversed())
                .forEach(j -> {
                    var o = s.jobJson(j);
                    o.addProperty("showTips", "已签到" + inState(j.jobId, WORKER_SIGNED_IN).size() + "人  待签到"
                            + inState(j.jobId, WORKER_ENROLLED).size() + "人");
                    list.add(o);
                });
        return map("jobList", list);
    }

    /** waitList: enrolled, not signed in yet; alreadyList: signed in, with their sign-ins. */
    Object personList(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        return map("waitList", inState(j.jobId, WORKER_ENROLLED).stream().map(s::workerJson).collect(Collectors.toList()),
                "alreadyList", inState(j.jobId, WORKER_SIGNED_IN).stream().map(s::workerJson).collect(Collectors.toList()));
    }

    /** Signs the listed workers in (state SIGN_IN, a sign-in record by the captain) or marks them not on duty (NOT_SIGN_IN). */
    Object listTodo(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        String state = require(p, "state", "缺少参数: state");
        if (!state.equals("SIGN_IN") && !state.equals("NOT_SIGN_IN")) throw refuse("参数错误: state");
        List<JobUser> chosen = new ArrayList<>();
        for (long id : userIds(p, "请选择员工")) chosen.add(onList(j, id));
        for (JobUser u : chosen) {
            if (state.equals("NOT_SIGN_IN")) {
                u.state = WORKER_NOT_ON_DUTY;
            } else if (u.state != WORKER_SIGNED_IN) {
                u.state = WORKER_SIGNED_IN;
                SignLog log = new SignLog();
                log.createTime = now();
                log.distance = "队长点名";
                u.logs.add(log);
            }
        }
        return null;
    }

    Object beLate(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        JobUser u = onList(j, longParam(p, "userId"));
        if (u.state != WORKER_SIGNED_IN) throw refuse("该人员还未签到");
        u.comeLate = 1;
        return null;
    }

    Object getOut(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        JobUser u = onList(j, longParam(p, "userId"));
        u.getOutReason = require(p, "getOutReason", "请选择踢出原因");
        u.state = WORKER_DISMISSED;
        return null;
    }

    /** Work starts: the job moves on to settlement, and its sign-in code stops. */
    Object affirmBegin(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        if (j.state != JOB_ON_SITE) throw refuse("该职位不在现场考勤中");
        if (inState(j.jobId, WORKER_SIGNED_IN).isEmpty()) throw refuse("还没有人签到");
        j.state = JOB_TO_SETTLE;
        codes.remove(j.jobId);
        return null;
    }

    /** The job's live code, made (6 digits) when it has none. */
    Object secretCode(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        return codes.computeIfAbsent(j.jobId, id -> String.format("%06d", s.random.nextInt(1_000_000)));
    }

    Object secretExpire(Account me, Map<String, String> p) {
        codes.remove(s.myJob(me, p).jobId);
        return null;
    }
}
