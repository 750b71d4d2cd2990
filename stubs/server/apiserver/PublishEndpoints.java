// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of publishing a job (step 4): templates, job/add.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class PublishEndpoints {

    private final ApiServer s;
    /** Job templates, oldest first: the seed's "templates" (jobDefaults + each entry), then each job published with gen_template=1. */
    private final List<ApiServer.Job> templates = new ArrayList<>();
    /** Ids of the jobs published as back-fill jobs (补录, is_recording=1). */
    private final Set<Long> recorded = new HashSet<>();

    PublishEndpoints(ApiServer s) {
        this.s = s;
        for (JsonElement e : s.seed.getAsJsonArray("templates")) {
            JsonObject o = s.jobDefaults.deepCopy();
            e.getAsJsonObject().entrySet().forEach(kv -> o.add(kv.getKey(), kv.getValue()));
            ApiServer.Job t = s.gson.fromJson(o, ApiServer.Job.class);
            s.derive(t);
            templates.add(t);
        }
        s.routes.put("template/list", this::templateList);
        s.routes.put("job/add", this::jobAdd);
    }

    /** The templates of the caller's customers, newest first. */
    public List<ApiServer.Job> templates(String mobile) {
        synchronized (s) {
            long id = s.need(mobile).id;
            List<ApiServer.Job> mine = new ArrayList<>();
            for (ApiServer.Job t : templates) if (s.customers.get(t.customerId).userId == id) mine.add(0, t);
            return mine;
        }
    }

    /** Whether the job was published as a back-fill job (补录). */
    public boolean isRecording(long jobId) {
        synchronized (s) {
            return recorded.contains(jobId);
        }
    }

    /** The caller's templates in the app's JobTemplate form, all in one answer whatever offset the app sends. */
    Object templateList(ApiServer.Account me, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (ApiServer.Job t : templates(me.mobile)) {
            JsonObject job = s.jobJson(t);
            job.addProperty("genderLimitName", t.genderLimitDesc);   // the app's Job names it so
            list.add(ApiServer.map("customer", job.get("customer"), "job", job, "title", t.title, "jobDate", t.jobDate,
                    "jobStartTime", t.jobStartTime, "jobEndTime", t.jobEndTime, "genderLimit", t.genderLimit,
                    "workerNum", t.workerNum, "maleNum", t.maleNum, "femaleNum", t.femaleNum));
        }
        // hasContract is what the app reads as "more pages"
        return ApiServer.map("templateList", list, "hasContract", false);
    }

    /** Stores the job sent (JSON of the app's JobReq, money in fen) as an open job of one of the caller's customers; answers its id. */
    Object jobAdd(ApiServer.Account me, Map<String, String> p) {
        ApiServer.Job j;
        try {
            j = s.gson.fromJson(JsonParser.parseString(ApiServer.require(p, "job", "缺少职位信息")), ApiServer.Job.class);
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw ApiServer.refuse("职位信息有误");
        }
        ApiServer.Customer c = s.customers.get(j.customerId);
        if (c == null || c.userId != me.id) throw ApiServer.refuse("客户不存在");
        j.jobId = 0;
        j.state = ApiServer.JOB_OPEN;
        s.addJob(j);
        if (ApiServer.intParam(p, "is_recording", 0) == 1) recorded.add(j.jobId);
        if (ApiServer.intParam(p, "gen_template", 0) == 1) {
            ApiServer.Job t = s.gson.fromJson(s.gson.toJsonTree(j), ApiServer.Job.class);
            t.jobId = 0;
            templates.add(t);
        }
        return j.jobId;
    }
}
