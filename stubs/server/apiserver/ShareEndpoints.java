// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of the leader's shares (step 11).
package apiserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Registers its routes on the server; made anew, with any state of its own, when the server is reset.
 * A leader's shares are the jobs on which workers came through him (JobUser.shareUserId = his account id).
 */
public final class ShareEndpoints {

    /** The leader's part of the fee (channelLeaderFee per unit of work); the platform keeps the rest. */
    static final double LEADER_PART = 0.9;

    private final ApiServer s;

    ShareEndpoints(ApiServer s) {
        this.s = s;
        s.routes.put("subpackage/list", this::list);
        s.routes.put("subpackage/detail", this::detail);
        s.routes.put("subpackage/summary", this::summary);
    }

    /**
     * A share's state as the app's share screens read it: 1 applying (recruiting), 4 paying (worked or working, not
     * yet paid), 5 paid (settled), 2 cancelled. The tabs ask by index: 0 applying, 1 paying, 2 paid, 3 cancelled.
     */
    static int shareState(ApiServer.Job j) {
        switch (j.state) {
            case ApiServer.JOB_OPEN: return 1;
            case ApiServer.JOB_CANCELLED: return 2;
            case ApiServer.JOB_SETTLED: return 5;
            default: return 4;   // on site, to settle, settlement rejected
        }
    }

    static final int[] TAB_STATES = {1, 4, 5, 2};

    /** The workers who came through the leader's shares. */
    List<ApiServer.JobUser> shared(ApiServer.Account me) {
        return s.jobUsers.stream().filter(u -> u.shareUserId == me.id).collect(Collectors.toList());
    }

    /** status: the tab (0..3); page from 1. The leader's shared jobs in that state, latest job date first. */
    Object list(ApiServer.Account me, Map<String, String> p) {
        int status = ApiServer.intParam(p, "status", 0);
        if (status < 0 || status >= TAB_STATES.length) throw ApiServer.refuse("参数错误: status");
        int page = Math.max(1, ApiServer.intParam(p, "page", 1));
        List<ApiServer.Job> jobs = shared(me).stream().map(u -> s.jobs.get(u.jobId)).distinct()
                .filter(j -> shareState(j) == TAB_STATES[status])
                .sorted(Comparator.comparing((ApiServer.Job j) -> j.jobDate).thenComparingLong(j -> j.jobId).reversed())
                .collect(Collectors.toList());
        int from = Math.min((page - 1) * ApiServer.PAGE_SIZE, jobs.size()), to = Math.min(from + ApiServer.PAGE_SIZE, jobs.size());
        return ApiServer.map("list", jobs.subList(from, to).stream().map(s::jobJson).collect(Collectors.toList()),
                "hasNextPage", to < jobs.size());
    }

    /** jobId: one of the leader's shared jobs, with its share state and the workers who came through him. */
    Object detail(ApiServer.Account me, Map<String, String> p) {
        long jobId = ApiServer.longParam(p, "jobId");
        List<Object> workers = new ArrayList<>();
        for (ApiServer.JobUser u : shared(me)) {
            if (u.jobId != jobId) continue;
            int fee = fee(u);
            workers.add(ApiServer.map("jobId", u.jobId, "workUserId", u.userId, "shareUserId", u.shareUserId,
                    "managerFee", Math.round(fee * LEADER_PART), "platFee", fee - Math.round(fee * LEADER_PART),
                    "status", u.state, "workTime", u.workTime, "worker", s.workerJson(u)));
        }
        if (workers.isEmpty()) throw ApiServer.refuse("职位不存在");
        ApiServer.Job j = s.jobs.get(jobId);
        var o = s.jobJson(j);
        o.addProperty("state", shareState(j));
        o.add("shareWorkers", s.gson.toJsonTree(workers));
        return o;
    }

    /** What the leader earned from paid shares: his part of the fee (fen) and how many paid workers it came from. */
    Object summary(ApiServer.Account me, Map<String, String> p) {
        List<ApiServer.JobUser> paid = shared(me).stream()
                .filter(u -> s.jobs.get(u.jobId).state == ApiServer.JOB_SETTLED && u.state == ApiServer.WORKER_PAID)
                .collect(Collectors.toList());
        long amount = paid.stream().mapToLong(u -> Math.round(fee(u) * LEADER_PART)).sum();
        return ApiServer.map("payedTotalAmount", amount, "payedWorker", paid.size(), "userId", me.id);
    }

    /** The whole fee for a worker: the job's channelLeaderFee per unit times the work he did (fen). */
    int fee(ApiServer.JobUser u) {
        return (int) Math.round(s.jobs.get(u.jobId).channelLeaderFee * u.workTime);
    }
}
