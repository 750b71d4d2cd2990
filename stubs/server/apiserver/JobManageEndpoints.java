// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of managing jobs (step 5): the job tabs, cancel, the schedule, worker search.
package apiserver;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static apiserver.ApiServer.*;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class JobManageEndpoints {

    /** Code the app's search reads as "no result" (its empty view). */
    static final int CODE_NO_RESULT = 4;

    private final ApiServer s;

    JobManageEndpoints(ApiServer s) {
        this.s = s;
        s.routes.put("job/list", this::jobList);
        s.routes.put("job/cancel", this::jobCancel);
        s.routes.put("job/list/date", this::jobListDate);
        s.routes.put("search/jobUser", this::searchJobUser);
    }

    /** The account's jobs (of the customers it manages) that pass the filter, newest first. */
    private List<Job> mine(Account me, Predicate<Job> filter) {
        return s.jobs.values().stream()
                .filter(j -> s.customers.get(j.customerId).userId == me.id && filter.test(j))
                .sorted(Comparator.comparingLong((Job j) -> j.jobId).reversed()).collect(Collectors.toList());
    }

    /** One page from offset (items already loaded), rendered by the view given. */
    private static <T> Map<String, Object> page(List<T> all, int offset, java.util.function.Function<T, Object> view,
                                                boolean wrapped) {
        int from = Math.min(Math.max(0, offset), all.size()), to = Math.min(from + PAGE_SIZE, all.size());
        List<Object> list = all.subList(from, to).stream().map(view).collect(Collectors.toList());
        Map<String, Object> page = map("list", list, "hasNextPage", to < all.size());
        return wrapped ? map("pageInfo", page) : page;
    }

    /** The job-management tabs: OPEN = recruiting, CANCEL = cancelled, FINISH = every later state. */
    Object jobList(Account me, Map<String, String> p) {
        String state = require(p, "state", "缺少职位状态");
        Predicate<Job> tab = switch (state) {
            case "OPEN" -> j -> j.state == JOB_OPEN;
            case "CANCEL" -> j -> j.state == JOB_CANCELLED;
            case "FINISH" -> j -> j.state != JOB_OPEN && j.state != JOB_CANCELLED;
            default -> throw refuse("职位状态有误: " + state);
        };
        return page(mine(me, tab), intParam(p, "offset", 0), s::jobJson, true);
    }

    Object jobCancel(Account me, Map<String, String> p) {
        Job j = s.myJob(me, p);
        if (j.state == JOB_CANCELLED) throw refuse("该职位已取消");
        j.state = JOB_CANCELLED;
        return null;
    }

    /** The schedule: the account's jobs of a date (cancelled ones left out), with the tips its rows show. */
    Object jobListDate(Account me, Map<String, String> p) {
        String date = require(p, "jobDate", "请选择日期");
        List<Job> day = mine(me, j -> date.equals(j.jobDate) && j.state != JOB_CANCELLED);
        day.sort(Comparator.comparing((Job j) -> j.jobStartTime).thenComparingLong(j -> j.jobId));
        return page(day, intParam(p, "offset", 0), this::scheduleJson, false);
    }

    private Object scheduleJson(Job j) {
        var o = s.jobJson(j);
        List<JobUser> users = s.jobUsers.stream().filter(u -> u.jobId == j.jobId).collect(Collectors.toList());
        long applied = count(users, WORKER_APPLIED), enrolled = count(users, WORKER_ENROLLED),
                signedIn = count(users, WORKER_SIGNED_IN);
        if (j.state == JOB_OPEN)
            o.addProperty("showTips", "已报名" + applied + "人，已录用" + enrolled + "人，共招" + j.workerNum + "人");
        else if (j.state == JOB_ON_SITE)
            o.addProperty("showTips", "已签到" + signedIn + "人，未签到" + enrolled + "人");
        else
            o.addProperty("workerTips", "待提交" + signedIn + "人，审核中" + count(users, WORKER_SUBMITTED)
                    + "人，已发放" + count(users, WORKER_PAID) + "人，未通过" + count(users, WORKER_AUDIT_FAILED) + "人");
        return o;
    }

    private static long count(List<JobUser> users, int state) {
        return users.stream().filter(u -> u.state == state).count();
    }

    /** The workers on the account's jobs whose mobile contains the number typed, newest first; none: code 4. */
    Object searchJobUser(Account me, Map<String, String> p) {
        String mobile = require(p, "mobile", "请输入手机号");
        int page = Math.max(1, intParam(p, "page", 1));
        List<JobUser> found = s.jobUsers.stream()
                .filter(u -> s.workers.get(u.userId).mobile.contains(mobile) && s.jobs.containsKey(u.jobId)
                        && s.customers.get(s.jobs.get(u.jobId).customerId).userId == me.id)
                .sorted(Comparator.comparing((JobUser u) -> u.createTime).reversed()).collect(Collectors.toList());
        if (found.isEmpty()) throw new Refusal(CODE_NO_RESULT, "没有找到该手机号的人员");
        return page(found, (page - 1) * PAGE_SIZE, this::searchJson, false);
    }

    private Object searchJson(JobUser u) {
        Worker w = s.workers.get(u.userId);
        Job j = s.jobs.get(u.jobId);
        return map("jobId", u.jobId, "userId", u.userId, "state", u.state,
                "amount", Math.round(u.salary * u.workTime) - u.punishSalary + u.rewardSalary,
                "user", map("name", w.name, "mobile", w.mobile, "avatar", s.fileUrl(w.avatar)),
                "job", map("title", j.title, "workTimeDesc", j.jobDate + " " + j.jobStartTime + "-" + j.jobEndTime));
    }
}
