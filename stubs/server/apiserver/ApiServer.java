// Stand-in for the app's backend API server, used by tests and the start command; state lives in memory, seeded from seed.json.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Every API call is {@code POST /api/<path>} with a form body; the answer is
 * {@code {"code":0,"message":..,"data":..}}. Images and the update apk are served at {@code GET /files/<name>}.
 * Request handling and the test hooks synchronize on the server, so tests may call the hooks at any time.
 */
public final class ApiServer {

    public static final int PAGE_SIZE = 10;
    /** Code the app treats as "forced logout". */
    public static final int CODE_TOKEN = 121;
    /** Code of every other refusal. */
    public static final int CODE_REFUSED = 1;
    /** Job states as the app reads them (the schedule's rows): 1 recruiting, 3 on site, 4 to settle, 5 settled, 8 rejected. */
    public static final int JOB_OPEN = 1, JOB_CANCELLED = 2, JOB_ON_SITE = 3, JOB_TO_SETTLE = 4, JOB_SETTLED = 5,
            JOB_REJECTED = 8;
    /** States of a worker on a job (JobUser.state); 4 = paid is what the app's search reads. */
    public static final int WORKER_APPLIED = 1, WORKER_ENROLLED = 2, WORKER_SIGNED_IN = 3, WORKER_PAID = 4,
            WORKER_SUBMITTED = 5, WORKER_AUDIT_FAILED = 6, WORKER_REFUSED = 7, WORKER_CANCELLED = 8,
            WORKER_NOT_ON_DUTY = 9, WORKER_DISMISSED = 10;

    // ---------------------------------------------------------------- model (field names = JSON keys)

    public static class Account {
        public long id;
        public String mobile, password, payPassword, name, avatar, birthday, idCard, cityCode, createTime;
        public int type, gender, age, nature, degree, state;   // type: 1 captain, 3 leader
        public long balance;                                   // fen: the wallet's balance, debited by paying salaries
    }

    public static class Customer {
        public long id, userId, providerId;                     // userId: the manager owning this customer
        public String name, logo, address, cityCode;
        public int industryCode, payType;                      // industryCode 1 = hotel
    }

    public static class Job {
        public long jobId, customerId;
        public String title, positionCode, positionName, departmentCode, departmentName;
        public String jobDate, jobStartTime, jobEndTime, recruitEndTime, jobAddress;
        public int workerNum, maleNum, femaleNum;
        public double estimateNum;                             // rooms, hours or days: the app sends a decimal
        public String genderLimit, genderLimitDesc;
        public int salary, highSalary, channelLeaderFee, channelPlatformFee;   // fen
        public String settlementUnit, settlementUnitName, settlementType, settlementTypeName;
        public String welfareCodes, welfareTags, foodTimeTag;
        public Number foodTime, jobTime;                       // hours
        public String desc, trafficRoute, attention, meetingTime, meetingAddress;
        public int state, type;
    }

    public static class Msg {
        public long messageId, userId, typeId;
        public int type, read, identity;                       // read: 0 unread, 1 read
        public String title, content, createTime, updateTime;
    }

    /** A worker: a person who applies for jobs (the app's UserInfo, plus his bank card and credit). */
    public static class Worker {
        public long userId;
        public String mobile, name, avatar, birthday, idCard, bankName, bankCardId;
        public int gender, age;                                // gender: 1 male, 2 female
        public int jobNum, missNum, commentNum, creditAmount;  // credit: jobs done, missed, comments, credit score
        public double commentAvg;
    }

    /** One sign-in of a worker on a job. */
    public static class SignLog {
        public String createTime, distance;
    }

    /** A worker on a job: his application, attendance and pay (money in fen, workTime in the job's unit). */
    public static class JobUser {
        public long jobId, userId, shareUserId;               // shareUserId: the leader whose share brought him (0 = none)
        public int state, comeLate, leaveEarly, salary, punishSalary, rewardSalary;
        public String source;                                  // APPLY (applied himself), ENROLL / CHECKROLL (back-filled)
        public double workTime;
        public String getOutReason, punishReason, rewardReason, auditReason, createTime;
        public List<SignLog> logs = new ArrayList<>();
    }

    public static class City { public String code, name, areaCode; }

    public static class Dict {
        public String code, name, pCode;
        public Integer payType;
        public Long industry_code;
    }

    public record Location(double lng, double lat, String cityCode) { }

    // ---------------------------------------------------------------- state

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Random random = new SecureRandom();
    final Map<Long, Worker> workers = new TreeMap<>();                       // by userId
    final List<JobUser> jobUsers = new ArrayList<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();      // by mobile
    final Map<Long, Customer> customers = new TreeMap<>();
    final Map<Long, Job> jobs = new TreeMap<>();
    final List<Msg> messages = new ArrayList<>();
    final List<City> cities = new ArrayList<>();
    final Map<String, List<Dict>> dicts = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();                 // token -> account id
    final Map<String, String> smsCodes = new HashMap<>();             // mobile -> last code
    final Map<Long, Location> locations = new HashMap<>();            // account id -> last location
    final Map<String, Integer> calls = new HashMap<>();               // api path -> count
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();                // name -> bytes of an uploaded file
    final Map<String, Integer> failing = new HashMap<>();               // api path -> HTTP status of its failure (0: no answer)
    JsonObject jobDefaults, seed;
    String latestVersion;
    boolean forcedUpgrade;

    interface Handler { Object handle(Account me, Map<String, String> p); }

    // common/fileUpload: the app's multipart upload carries no common fields (no token)
    static final Set<String> PUBLIC = Set.of("manager/login", "sms/code", "user/rest/pwd", "common/fileUpload");
    final Map<String, Handler> routes = new LinkedHashMap<>();

    {
        routes.put("manager/login", this::login);
        routes.put("sms/code", this::smsCode);
        routes.put("user/rest/pwd", this::resetPassword);
        routes.put("user/modifypassword", this::modifyPassword);
        routes.put("customer/list", this::customerList);
        routes.put("dict/list", this::dictList);
        routes.put("user/locationUpload", this::locationUpload);
        routes.put("upgrade/check", this::upgradeCheck);
        routes.put("message/count", this::messageCount);
        routes.put("message/list", this::messageList);
        routes.put("message/read", this::messageRead);
        routes.put("my/password_flag", this::passwordFlag);
        routes.put("subpackage/openCity", this::openCity);
        routes.put("job/share/list", this::shareJobList);
    }

    // Each area's endpoints and its own state; made anew on reset.
    PublishEndpoints publish;
    JobManageEndpoints jobManage;
    ApplyEndpoints apply;
    AttendanceEndpoints attendance;
    SettlementEndpoints settlement;
    CommentEndpoints comment;
    WalletEndpoints wallet;
    ShareEndpoints share;

    void areas() {
        publish = new PublishEndpoints(this);
        jobManage = new JobManageEndpoints(this);
        apply = new ApplyEndpoints(this);
        attendance = new AttendanceEndpoints(this);
        settlement = new SettlementEndpoints(this);
        comment = new CommentEndpoints(this);
        wallet = new WalletEndpoints(this);
        share = new ShareEndpoints(this);
    }

    HttpServer http;
    ExecutorService pool;
    String root;   // http://127.0.0.1:PORT/

    private ApiServer() { }

    // ---------------------------------------------------------------- lifecycle

    /** Loads the seed and starts on a free port of 127.0.0.1. */
    public static ApiServer start() { return start(0); }

    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        s.loadSeed();
        s.areas();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.root = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** e.g. {@code http://127.0.0.1:PORT/api/} */
    public String baseUrl() { return root + "api/"; }

    public int port() { return http.getAddress().getPort(); }

    /** Absolute URL of a served file (or the argument itself when it is already absolute). */
    public String fileUrl(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : root + "files/" + name;
    }

    public static void main(String[] a) throws InterruptedException {
        ApiServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- test hooks

    /** Drops all state (accounts, jobs, messages, tokens, codes, ...) and loads the seed again. */
    public synchronized void reset() {
        accounts.clear(); customers.clear(); jobs.clear(); messages.clear(); cities.clear(); dicts.clear();
        tokens.clear(); smsCodes.clear(); locations.clear(); calls.clear(); workers.clear(); jobUsers.clear();
        uploads.clear(); failing.clear();
        loadSeed();
        areas();
    }

    public synchronized Account account(String mobile) { return accounts.get(mobile); }

    public WalletEndpoints wallet() { return wallet; }
    public SettlementEndpoints settlement() { return settlement; }

    public synchronized String lastSmsCode(String mobile) { return smsCodes.get(mobile); }

    /** Invalidates every token issued so far: the next call of a logged-in app gets code 121. */
    public synchronized void expireTokens() { tokens.clear(); }

    /** Issues a valid token for the account, as a login would (for tests that skip the login screen). */
    public synchronized String issueToken(String mobile) { return newToken(need(mobile)); }

    /** Makes upgrade/check offer this version to older apps: appUpgrade 2 when forced, else 1. */
    public synchronized void offerVersion(String version, boolean forced) {
        latestVersion = version;
        forcedUpgrade = forced;
    }

    public synchronized String offeredVersion() { return latestVersion; }

    public synchronized int unreadCount(String mobile) {
        long id = need(mobile).id;
        return (int) messages.stream().filter(m -> m.userId == id && m.read == 0).count();
    }

    /** The account's messages, newest first (the objects themselves: changing them changes the server). */
    public synchronized List<Msg> messages(String mobile) {
        long id = need(mobile).id;
        return messages.stream().filter(m -> m.userId == id).sorted(NEWEST_FIRST).collect(Collectors.toList());
    }

    /** Adds an unread message for the account, created now. */
    public synchronized Msg addMessage(String mobile, int type, long typeId, String title, String content) {
        Account a = need(mobile);
        Msg m = new Msg();
        m.messageId = messages.stream().mapToLong(x -> x.messageId).max().orElse(4000) + 1;
        m.userId = a.id;
        m.type = type;
        m.typeId = typeId;
        m.title = title;
        m.content = content;
        m.createTime = m.updateTime = now();
        m.identity = a.type;
        messages.add(m);
        return m;
    }

    /** Last location uploaded by the account, or null. */
    public synchronized Location location(String mobile) { return locations.get(need(mobile).id); }

    public synchronized List<Customer> customers(String mobile) {
        long id = need(mobile).id;
        return customers.values().stream().filter(c -> c.userId == id).collect(Collectors.toList());
    }

    public synchronized List<City> cities() { return new ArrayList<>(cities); }

    public synchronized List<Job> jobs() { return new ArrayList<>(jobs.values()); }

    public synchronized Job job(long jobId) { return jobs.get(jobId); }

    public PublishEndpoints publish() { return publish; }

    /** Adds an open job for the customer, built from the seed's job defaults; returns it (change its fields freely). */
    public synchronized Job addJob(long customerId, String title) {
        JsonObject o = jobDefaults.deepCopy();
        o.addProperty("customerId", customerId);
        o.addProperty("title", title);
        return addJob(gson.fromJson(o, Job.class));
    }

    /** Adds a job (jobId 0 gets the next free id); names and numbers left empty are derived as for the seed. */
    public synchronized Job addJob(Job j) {
        if (!customers.containsKey(j.customerId)) throw new IllegalArgumentException("no customer " + j.customerId);
        if (j.jobId == 0) j.jobId = jobs.isEmpty() ? 3001 : ((TreeMap<Long, Job>) jobs).lastKey() + 1;
        derive(j);
        jobs.put(j.jobId, j);
        return j;
    }

    public synchronized Worker worker(String mobile) {
        return workers.values().stream().filter(w -> w.mobile.equals(mobile)).findFirst().orElse(null);
    }

    /** The workers on a job in every state (the objects themselves). */
    public synchronized List<JobUser> jobUsers(long jobId) {
        return jobUsers.stream().filter(u -> u.jobId == jobId).collect(Collectors.toList());
    }

    public synchronized JobUser jobUser(long jobId, long userId) {
        return jobUsers.stream().filter(u -> u.jobId == jobId && u.userId == userId).findFirst().orElse(null);
    }

    /** The applicant and back-fill endpoints (their test hooks). */
    public ApplyEndpoints apply() { return apply; }
    public synchronized AttendanceEndpoints attendance() { return attendance; }
    public CommentEndpoints comment() { return comment; }

    /**
     * Makes calls of an API path fail: status 0 as a lost network does (the connection closes unanswered), any other
     * with that HTTP status and no body; null lets them answer again.
     */
    public synchronized void fail(String path, Integer httpStatus) {
        if (httpStatus == null) failing.remove(path); else failing.put(path, httpStatus);
    }

    /** How many times the app called an API path (e.g. "message/count"). */
    public synchronized int callCount(String path) { return calls.getOrDefault(path, 0); }

    // ---------------------------------------------------------------- endpoints

    Object login(Account me, Map<String, String> p) {
        String mobile = require(p, "mobile", "请输入手机号"), password = require(p, "password", "请输入密码");
        Account a = accounts.get(mobile);
        if (a == null) throw refuse("账号不存在");
        if (!a.password.equals(password)) throw refuse("密码错误");
        Map<String, Object> user = map("mobile", a.mobile, "name", a.name, "gender", a.gender, "avatar", fileUrl(a.avatar),
                "birthday", a.birthday, "idCard", a.idCard, "age", a.age);
        Map<String, Object> manager = map("userId", a.id, "type", a.type, "nature", a.nature, "idCard", a.idCard,
                "degree", a.degree, "state", a.state, "createTime", a.createTime, "updateTime", a.createTime, "user", user);
        return map("uid", a.id, "t", newToken(a), "secretKey", hex(16), "manager", manager);
    }

    Object smsCode(Account me, Map<String, String> p) {
        String mobile = require(p, "mobile", "请输入手机号");
        if (!accounts.containsKey(mobile)) throw refuse("该手机号未注册");
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
        return null;
    }

    Object resetPassword(Account me, Map<String, String> p) {
        String mobile = require(p, "mobile", "请输入手机号"), code = require(p, "code", "请输入验证码");
        String password = require(p, "password", "请输入密码");
        Account a = accounts.get(mobile);
        if (a == null) throw refuse("账号不存在");
        if (!code.equals(smsCodes.get(mobile))) throw refuse("验证码错误");
        if (password.length() < 6) throw refuse("密码不能少于6位");
        a.password = password;
        smsCodes.remove(mobile);
        return null;
    }

    Object modifyPassword(Account me, Map<String, String> p) {
        String old = require(p, "oldPassword", "请输入旧密码"), password = require(p, "password", "请输入新密码");
        if (!me.password.equals(old)) throw refuse("旧密码错误");
        if (password.length() < 6) throw refuse("密码不能少于6位");
        me.password = password;
        return null;
    }

    Object customerList(Account me, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Customer c : customers.values()) {
            if (c.userId != me.id) continue;
            Map<String, Object> o = customerJson(c);
            o.put("hotelId", c.id);
            o.put("managerCustomer", map("id", 5000 + c.id, "userId", c.userId, "providerId", c.providerId,
                    "customerId", c.id, "payType", c.payType));
            list.add(o);
        }
        return map("customers", list);
    }

    Object dictList(Account me, Map<String, String> p) {
        String type = require(p, "type", "缺少字典类型");
        List<Object> list = new ArrayList<>();
        for (Dict d : dicts.getOrDefault(type, List.of()))
            list.add(map("code", d.code, "name", d.name, "type", type, "pCode", d.pCode, "payType", d.payType,
                    "industry_code", d.industry_code));
        return map("dicts", list);
    }

    Object locationUpload(Account me, Map<String, String> p) {
        try {
            locations.put(me.id, new Location(Double.parseDouble(p.get("lng")), Double.parseDouble(p.get("lat")),
                    p.get("cityCode")));
        } catch (RuntimeException e) {
            throw refuse("位置信息有误");
        }
        return null;
    }

    Object upgradeCheck(Account me, Map<String, String> p) {
        if (compareVersions(p.get("v"), latestVersion) >= 0) return map("appUpgrade", 0);
        return map("appUpgrade", forcedUpgrade ? 2 : 1,
                "upgradeUrl", fileUrl("captain-" + latestVersion + ".apk"),
                "upgradeMessage", "发现新版本 " + latestVersion + (forcedUpgrade ? "，请更新后再使用" : "，建议立即更新"));
    }

    Object messageCount(Account me, Map<String, String> p) {
        return (int) messages.stream().filter(m -> m.userId == me.id && m.read == 0).count();
    }

    Object messageList(Account me, Map<String, String> p) {
        int page = Math.max(1, intParam(p, p.containsKey("page") ? "page" : "pageIndex", 1));
        String readFlag = p.get("read_flag");
        List<Msg> mine = messages.stream()
                .filter(m -> m.userId == me.id && (blank(readFlag) || String.valueOf(m.read).equals(readFlag)))
                .sorted(NEWEST_FIRST).collect(Collectors.toList());
        int from = Math.min((page - 1) * PAGE_SIZE, mine.size()), to = Math.min(from + PAGE_SIZE, mine.size());
        return map("list", mine.subList(from, to), "hasNextPage", to < mine.size());
    }

    Object messageRead(Account me, Map<String, String> p) {
        long id = longParam(p, "messageId");
        Msg m = messages.stream().filter(x -> x.messageId == id && x.userId == me.id).findFirst()
                .orElseThrow(() -> refuse("消息不存在"));
        if (m.read == 0) {
            m.read = 1;
            m.updateTime = now();
        }
        return null;
    }

    Object passwordFlag(Account me, Map<String, String> p) {
        return map("hasPassword", !blank(me.payPassword));
    }

    Object openCity(Account me, Map<String, String> p) {
        return cities.stream().map(c -> map("code", c.code, "name", c.name)).collect(Collectors.toList());
    }

    /** Open jobs of the city's customers, newest first; offset = items already loaded (or pageIndex/page, 1-based). */
    Object shareJobList(Account me, Map<String, String> p) {
        String city = blank(p.get("cityCode")) ? me.cityCode : p.get("cityCode").trim();
        for (City c : cities) if (city.equals(c.areaCode)) city = c.code;   // the app's map SDK reports area codes ("021")
        int offset = p.containsKey("offset") ? intParam(p, "offset", 0)
                : (intParam(p, p.containsKey("pageIndex") ? "pageIndex" : "page", 1) - 1) * PAGE_SIZE;
        offset = Math.max(0, offset);
        String code = city;
        List<Job> open = jobs.values().stream()
                .filter(j -> j.state == JOB_OPEN && code.equals(customers.get(j.customerId).cityCode))
                .sorted(Comparator.comparingLong((Job j) -> j.jobId).reversed()).collect(Collectors.toList());
        int from = Math.min(offset, open.size()), to = Math.min(from + PAGE_SIZE, open.size());
        List<Object> list = open.subList(from, to).stream().map(this::jobJson).collect(Collectors.toList());
        return map("pageInfo", map("list", list, "hasNextPage", to < open.size()));
    }

    // ---------------------------------------------------------------- JSON views

    Map<String, Object> customerJson(Customer c) {
        return map("id", c.id, "name", c.name, "logo", fileUrl(c.logo), "address", c.address,
                "industryCode", c.industryCode);
    }

    JsonObject jobJson(Job j) {
        JsonObject o = gson.toJsonTree(j).getAsJsonObject();
        Customer c = customers.get(j.customerId);
        Map<String, Object> customer = customerJson(c);
        customer.put("providerId", c.providerId);
        customer.put("managerCustomer", map("payType", c.payType));
        o.add("customer", gson.toJsonTree(customer));
        return o;
    }

    /** A worker on a job in the app's Worker form (user, credit, sign-ins, pay, the share that brought him). */
    Map<String, Object> workerJson(JobUser u) {
        Worker w = workers.get(u.userId);
        Map<String, Object> o = map("userId", u.userId, "jobId", u.jobId, "state", u.state, "comeLate", u.comeLate,
                "leaveEarly", u.leaveEarly, "salary", u.salary, "workTime", u.workTime, "punishSalary", u.punishSalary,
                "punishReason", text(u.punishReason), "rewardSalary", u.rewardSalary, "rewardReason", text(u.rewardReason),
                "getOutReason", u.getOutReason, "auditReason", u.auditReason,
                "user", map("mobile", w.mobile, "name", w.name, "gender", w.gender, "age", w.age,
                        "avatar", fileUrl(w.avatar), "birthday", w.birthday, "idCard", w.idCard),
                "workerCreditDetail", map("jobNum", w.jobNum, "missNum", w.missNum, "commentNum", w.commentNum,
                        "commentAvg", w.commentAvg, "amount", w.creditAmount),
                "jobCodeLogList", u.logs, "shareSource", "");
        accounts.values().stream().filter(a -> a.id == u.shareUserId).findFirst().ifPresent(a -> {
            o.put("shareSource", a.name);
            o.put("shareMobile", a.mobile);
        });
        return o;
    }

    // ---------------------------------------------------------------- seed

    void loadSeed() {
        InputStream in = ApiServer.class.getResourceAsStream("/apiserver/seed.json");
        if (in == null) throw new IllegalStateException("/apiserver/seed.json not on the class path");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();   // lenient: the seed has // comments
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        latestVersion = seed.get("latestVersion").getAsString();
        forcedUpgrade = seed.get("forcedUpgrade").getAsBoolean();
        for (City c : gson.fromJson(seed.get("cities"), City[].class)) cities.add(c);
        for (Account a : gson.fromJson(seed.get("accounts"), Account[].class)) accounts.put(a.mobile, a);
        for (Customer c : gson.fromJson(seed.get("customers"), Customer[].class)) customers.put(c.id, c);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("dicts").entrySet())
            dicts.put(e.getKey(), List.of(gson.fromJson(e.getValue(), Dict[].class)));
        for (Msg m : gson.fromJson(seed.get("messages"), Msg[].class)) {
            if (m.updateTime == null) m.updateTime = m.createTime;
            messages.add(m);
        }
        for (Worker w : gson.fromJson(seed.get("workers"), Worker[].class)) workers.put(w.userId, w);
        for (JobUser u : gson.fromJson(seed.get("jobUsers"), JobUser[].class)) {
            if (u.logs == null) u.logs = new ArrayList<>();
            jobUsers.add(u);
        }
        jobDefaults = seed.getAsJsonObject("jobDefaults");
        for (JsonElement e : seed.getAsJsonArray("jobs")) {
            JsonObject o = jobDefaults.deepCopy();
            e.getAsJsonObject().entrySet().forEach(kv -> o.add(kv.getKey(), kv.getValue()));
            addJob(gson.fromJson(o, Job.class));
        }
    }

    /** Fills the names and numbers a job leaves empty from the dictionaries, its times and its customer. */
    void derive(Job j) {
        Customer c = customers.get(j.customerId);
        if (j.positionName == null) j.positionName = dictName("POSITION", j.positionCode);
        if (j.departmentName == null) j.departmentName = dictName("DEPT", j.departmentCode);
        if (j.settlementUnitName == null) j.settlementUnitName = dictName("UNIT_ACCOUNT", j.settlementUnit);
        if (j.settlementTypeName == null) j.settlementTypeName = dictName("CLEARING_FORM", j.settlementType);
        if (j.genderLimitDesc == null) j.genderLimitDesc = dictName("GENDER_REQUEST", j.genderLimit);
        if (j.welfareTags == null && j.welfareCodes != null)
            j.welfareTags = List.of(j.welfareCodes.split(",")).stream().map(code -> dictName("WELFARE_TAG", code.trim()))
                    .collect(Collectors.joining(","));
        if (j.workerNum == 0) j.workerNum = j.maleNum + j.femaleNum;
        double food = j.foodTime == null ? 0 : j.foodTime.doubleValue();
        if (j.foodTime == null) j.foodTime = 0;
        if (j.jobTime == null && j.jobStartTime != null && j.jobEndTime != null)
            j.jobTime = number((LocalTime.parse(j.jobEndTime).toSecondOfDay() - LocalTime.parse(j.jobStartTime).toSecondOfDay()) / 3600.0);
        if (j.estimateNum == 0 && "10001".equals(j.settlementUnit) && j.jobTime != null)
            j.estimateNum = (int) Math.round(j.jobTime.doubleValue() - food);
        if (j.estimateNum == 0 && "10004".equals(j.settlementUnit)) j.estimateNum = 1;
        if (j.jobAddress == null) j.jobAddress = c.address;
        if (j.meetingAddress == null) j.meetingAddress = c.address + " 员工通道";
        if (j.meetingTime == null && j.jobDate != null && j.jobStartTime != null)
            j.meetingTime = j.jobDate + " " + LocalTime.parse(j.jobStartTime).minusMinutes(30);
    }

    String dictName(String type, String code) {
        if (code == null) return null;
        return dicts.getOrDefault(type, List.of()).stream().filter(d -> code.equals(d.code)).map(d -> d.name)
                .findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- HTTP

    void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) api(ex, path.substring(5));
            else if (path.startsWith("/files/") && ex.getRequestMethod().matches("GET|HEAD")) file(ex, path.substring(7));
            else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    void api(HttpExchange ex, String path) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            json(ex, 405, reply(405, "请使用POST", null));
            return;
        }
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) parseMultipart(type, ex.getRequestBody().readAllBytes(), p);
        else parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        Integer failure;
        synchronized (this) { failure = failing.get(path); }
        if (failure != null) {
            if (failure != 0) send(ex, failure, "text/plain; charset=utf-8", new byte[0]);
            else throw new IOException("cut off");   // thrown out of the handler: the server drops the connection
            return;
        }
        Handler h = routes.get(path);
        if (h == null) {
            json(ex, 404, reply(404, "接口不存在: " + path, null));
            return;
        }
        JsonObject answer;
        synchronized (this) {
            calls.merge(path, 1, Integer::sum);
            Long id = tokens.get(p.get("t"));
            Account me = id == null ? null : accounts.values().stream().filter(a -> a.id == id).findFirst().orElse(null);
            if (me == null && !PUBLIC.contains(path)) answer = reply(CODE_TOKEN, "登录已失效", null);
            else {
                try {
                    answer = reply(0, "成功", h.handle(me, p));
                } catch (Refusal r) {
                    answer = reply(r.code, r.getMessage(), null);
                }
            }
        }
        json(ex, 200, answer);
    }

    void file(HttpExchange ex, String name) throws IOException {
        byte[] body;
        String type;
        synchronized (this) {
            if (uploads.containsKey(name)) {
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
                body = uploads.get(name);
            } else if (name.matches("captain-[\\w.\\-]+\\.apk")) {
                type = "application/vnd.android.package-archive";
                body = files.computeIfAbsent(name, n -> fakeApk(n, 20 * 1024));
            } else if (name.matches("[\\w.\\-]+\\.png")) {
                type = "image/png";
                body = files.computeIfAbsent(name, n -> png(64, 64, 0x404040 | (n.hashCode() * 0x9E3779B1 & 0xBFBFBF)));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 200, type, "HEAD".equals(ex.getRequestMethod()) ? null : body);
    }

    JsonObject reply(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", gson.toJsonTree(data));
        return o;
    }

    void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /**
     * Multipart form: text parts as values; a file part's bytes as an ISO-8859-1 string under its name
     * (getBytes(ISO_8859_1) gives them back) and its file name under name + ".filename".
     */
    static void parseMultipart(String contentType, byte[] body, Map<String, String> into) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) continue;
            String headers = part.substring(0, head), value = part.substring(head + 4, part.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (file.find()) {
                into.put(name.group(1), value);
                into.put(name.group(1) + ".filename", file.group(1));
            } else {
                into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Refusal(int code, String message) { super(message, null, false, false); this.code = code; }
    }

    static Refusal refuse(String message) { return new Refusal(CODE_REFUSED, message); }

    static final Comparator<Msg> NEWEST_FIRST =
            Comparator.comparing((Msg m) -> m.createTime).thenComparingLong(m -> m.messageId).reversed();

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    /** A text field the app prints as it comes: "" where none is held, so no card reads "null". */
    static String text(String s) { return s == null ? "" : s; }

    static String require(Map<String, String> p, String key, String message) {
        if (blank(p.get(key))) throw refuse(message);
        return p.get(key).trim();
    }

    /** The "userIds" sent as a JSON array (e.g. [5001,5002]); none is refused with the message. */
    static long[] userIds(Map<String, String> p, String message) {
        long[] ids;
        try {
            ids = new Gson().fromJson(require(p, "userIds", message), long[].class);
        } catch (RuntimeException e) {
            throw refuse("参数错误: userIds");
        }
        if (ids == null || ids.length == 0) throw refuse(message);
        return ids;
    }

    /** The account's own job (its customer is his) named by "jobId", or a refusal. */
    Job myJob(Account me, Map<String, String> p) {
        Job j = jobs.get(longParam(p, "jobId"));
        if (j == null || customers.get(j.customerId).userId != me.id) throw refuse("职位不存在");
        return j;
    }

    static int intParam(Map<String, String> p, String key, int dflt) {
        if (blank(p.get(key))) return dflt;
        try { return Integer.parseInt(p.get(key).trim()); } catch (NumberFormatException e) { throw refuse("参数错误: " + key); }
    }

    static long longParam(Map<String, String> p, String key) {
        try { return Long.parseLong(require(p, key, "缺少参数: " + key)); } catch (NumberFormatException e) { throw refuse("参数错误: " + key); }
    }

    Account need(String mobile) {
        Account a = accounts.get(mobile);
        if (a == null) throw new IllegalArgumentException("no account " + mobile);
        return a;
    }

    String newToken(Account a) {
        String t = hex(16);
        tokens.put(t, a.id);
        return t;
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    /** Key/value pairs to an ordered map (null values are left out of the JSON). */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Number number(double d) { return d == Math.rint(d) ? (Number) (int) d : (Number) d; }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    /** Compares dotted numeric versions ("1.7" < "1.10"); a missing or odd version counts as oldest. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    static int part(String[] v, int i) {
        if (i >= v.length) return 0;
        try { return Integer.parseInt(v[i].replaceAll("\\D.*", "")); } catch (NumberFormatException e) { return -1; }
    }

    /** A solid-colour RGB PNG, written by hand so no AWT is needed. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** Stand-in apk bytes: a zip signature, the name, then filler. */
    static byte[] fakeApk(String name, int size) {
        byte[] b = new byte[size];
        new Random(name.hashCode()).nextBytes(b);
        byte[] head = ("PK\u0003\u0004" + name).getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }
}
