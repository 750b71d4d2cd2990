// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of comments (step 9).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class CommentEndpoints {

    /** A manager's comment on a worker for a job (the app's WorkerComment; tags comma-separated, as the app reads them). */
    public static class Comment {
        public long userId, jobId, managerId;
        public int score;
        public String tags, comment, createTime;
    }

    /** Workers who worked the job (signed in, paid or submitted for pay) can be rated once it is over. */
    static final Set<Integer> RATEABLE = Set.of(ApiServer.WORKER_SIGNED_IN, ApiServer.WORKER_PAID, ApiServer.WORKER_SUBMITTED);

    private final ApiServer s;
    /** By "jobId/userId". */
    private final Map<String, Comment> comments = new LinkedHashMap<>();

    CommentEndpoints(ApiServer s) {
        this.s = s;
        s.routes.put("job/comment_list", this::jobCommentList);
        s.routes.put("comment/detail", this::commentDetail);
        s.routes.put("comment/add", this::commentAdd);
    }

    /** The comment given to the worker for the job, or null (test hook). */
    public Comment comment(long jobId, long userId) {
        synchronized (s) { return comments.get(jobId + "/" + userId); }
    }

    /** The account's jobs that are over (to settle or settled) and have workers to rate, newest first; no paging. */
    Object jobCommentList(ApiServer.Account me, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        List<ApiServer.Job> jobs = new ArrayList<>(s.jobs.values());
        Collections.reverse(jobs);
        for (ApiServer.Job j : jobs) {
            if (s.customers.get(j.customerId).userId != me.id) continue;
            if (j.state != ApiServer.JOB_TO_SETTLE && j.state != ApiServer.JOB_SETTLED) continue;
            List<ApiServer.JobUser> rateable = rateable(j.jobId);
            if (rateable.isEmpty()) continue;
            long waiting = rateable.stream().filter(u -> comment(j.jobId, u.userId) == null).count();
            var o = s.jobJson(j);
            o.addProperty("showTips", waiting > 0 ? waiting + "人待评价" : "已评价");
            list.add(o);
        }
        return ApiServer.map("pageInfo", ApiServer.map("list", list, "hasNextPage", false));
    }

    /** The job's rateable workers: those still waiting for a comment, and those commented (with the comment). */
    Object commentDetail(ApiServer.Account me, Map<String, String> p) {
        ApiServer.Job j = s.myJob(me, p);
        List<Object> wait = new ArrayList<>(), done = new ArrayList<>();
        for (ApiServer.JobUser u : rateable(j.jobId)) {
            Map<String, Object> w = s.workerJson(u);
            Comment c = comment(j.jobId, u.userId);
            if (c == null) wait.add(w);
            else {
                w.put("workerComment", c);
                done.add(w);
            }
        }
        return ApiServer.map("waitCommentList", wait, "commentList", done);
    }

    /** Rates the listed workers of the job with one score (and the tags and text, when given). */
    Object commentAdd(ApiServer.Account me, Map<String, String> p) {
        ApiServer.Job j = s.myJob(me, p);
        int score = ApiServer.intParam(p, "score", 0);
        if (score < 1 || score > 5) throw ApiServer.refuse("请选择星级");
        long[] ids = ApiServer.userIds(p, "请选择要评价的人");
        List<Long> rateable = rateable(j.jobId).stream().map(u -> u.userId).collect(Collectors.toList());
        for (long id : ids) {
            if (!rateable.contains(id)) throw ApiServer.refuse("该工人不在此职位上");
            if (comment(j.jobId, id) != null) throw ApiServer.refuse("已评价过该工人");
        }
        String tags = ApiServer.blank(p.get("tags")) ? "" : p.get("tags").trim();
        if (tags.startsWith("[")) {   // the app sends a JSON array; its reader splits on commas
            JsonArray a = JsonParser.parseString(tags).getAsJsonArray();
            List<String> names = new ArrayList<>();
            a.forEach(e -> names.add(e.getAsString()));
            tags = String.join(",", names);
        }
        for (long id : ids) {
            Comment c = new Comment();
            c.userId = id;
            c.jobId = j.jobId;
            c.managerId = me.id;
            c.score = score;
            c.tags = tags;
            c.comment = p.getOrDefault("comment", "");
            c.createTime = ApiServer.now();
            comments.put(j.jobId + "/" + id, c);
            ApiServer.Worker w = s.workers.get(id);
            w.commentAvg = Math.round((w.commentAvg * w.commentNum + score) / (w.commentNum + 1) * 100) / 100.0;
            w.commentNum++;
        }
        return null;
    }

    List<ApiServer.JobUser> rateable(long jobId) {
        return s.jobUsers.stream().filter(u -> u.jobId == jobId && RATEABLE.contains(u.state)).collect(Collectors.toList());
    }
}
