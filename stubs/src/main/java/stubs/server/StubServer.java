/*
 * Every request goes through handle, which strips a leading "/test/", serves the APK and
 * ad-picture paths as raw bytes, parses the body as JSON only when its first byte is '{', and
 * hands the rest to route; a Refusal thrown anywhere below becomes the answer's code and msg, and
 * JSON answers are always sent with HTTP status 200. Sign-in needs an order of calls: verify
 * checks the account and password and stores a SignIn under a new authorization; the captcha, SMS
 * and login endpoints find it by that authorization; login then moves it under a new token. Later
 * endpoints that call loggedIn look that token up from the request's "token" header. Both maps
 * live only in this object, so a restart forgets every sign-in.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers, not the real ones: one small HTTP server on this machine that
 * loads a data file (stub-data.json, or the file named on the command line) and answers the
 * endpoints the app's Retrofit services call. Sign-in checks passwords against the data; captcha
 * and SMS codes are random and printed in this server's log. Every answer is
 * {"code":0,"msg":"ok","data":...}; a refusal carries its code: 1 unknown sign-in, 2 wrong captcha,
 * 3 wrong SMS code, 8 login refused (wrong account or password, or no valid token).
 *
 * The dashboard's endpoints compute averages, ranks and top-N counts from the students' per-question
 * scores in the data; ads come from the data's "ads" with their pictures from the resources' ads/.
 *
 * The update server answers /update/<app id> with the newest version named in the data's "apps"
 * and serves its APK from the resources' apk/ folder.
 *
 * Run: StubServer [port [data.json]]. "/test/..." answers as "/..." (the test environment).
 */
public class StubServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    private final JsonObject data;
    /** Sign-ins in progress, by authorization. */
    private final Map<String, SignIn> signIns = new ConcurrentHashMap<>();
    /** Logged-in teachers, by token. */
    private final Map<String, SignIn> tokens = new ConcurrentHashMap<>();
    private HttpServer server;
    /** What this server printed, for whoever reads its log. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        InputStream in = args.length > 1 ? new FileInputStream(args[1]) : null;
        StubServer stub = in == null ? new StubServer() : new StubServer(in);
        System.out.println("stub server on http://127.0.0.1:" + stub.start(port) + "/");
    }

    public StubServer() {
        this(StubServer.class.getResourceAsStream("/stub-data.json"));
    }

    public StubServer(InputStream in) {
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on port (0 takes a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static class SignIn {
        JsonObject teacher;
        JsonObject school;
        String captchaKey;
        String captcha;
        boolean captchaPassed;
        String sms;
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getPath();
        String path = rawPath.replaceFirst("^/test/", "/");
        if (path.startsWith("/update/apk/")) {
            print("GET " + rawPath);
            send(ex, 200, "application/vnd.android.package-archive", apk(path.substring("/update/apk/".length())));
            return;
        }
        if (path.startsWith("/ads/")) {
            print("GET " + rawPath);
            send(ex, 200, "image/png", file(path));
            return;
        }
        byte[] raw = readAll(ex.getRequestBody());
        JsonObject body = raw.length > 0 && raw[0] == '{'
                ? new JsonParser().parse(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        JsonObject answer = new JsonObject();
        try {
            answer.add("data", route(path, ex, body, new String(raw, StandardCharsets.UTF_8)));
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
        } catch (Refusal r) {
            answer.addProperty("code", r.code);
            answer.addProperty("msg", r.getMessage());
        }
        print(ex.getRequestMethod() + " " + rawPath + " -> " + answer.get("code"));
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement route(String path, HttpExchange ex, JsonObject body, String text) throws IOException {
        switch (path) {
            case "/api/auth/accounts":
                return schools(teacher(str(body, "account"), str(body, "password")), str(body, "platform"));
            case "/api/auth/verify":
                return verify(body);
            case "/api/auth/captcha/image":
                return captchaImage(body);
            case "/api/auth/captcha/verify":
                return checkCaptcha(signIn(body), str(body, "captchaCode"));
            case "/api/auth/sms":
                return sendSms(body);
            case "/api/auth/login/picture":
                return pictureLogin(body);
            case "/api/auth/login/phone":
                return phoneLogin(body);
            case "/api/teacher/info":
                return teacherInfo(loggedIn(ex));
            case "/api/config/exam":
                return data.get("config");
            case "/api/action":
                print("action reported: " + text);
                return null;
            case "/api/teacher/classes/latest":
                return classesLatest(loggedIn(ex));
            case "/api/class/exams":
                return classExams(loggedIn(ex), query(ex, "classId"));
            case "/api/class/invite":
                loggedIn(ex);
                return new JsonPrimitive(inviteCount(query(ex, "classId")));
            case "/api/exam/topn":
                loggedIn(ex);
                return topN(exam(query(ex, "examId")));
            case "/api/exam/statistics":
                loggedIn(ex);
                return statistics(exam(query(ex, "examId")), query(ex, "classId"), query(ex, "paperId"));
            case "/api/school/exams/latest":
                loggedIn(ex);
                return latestExams();
            case "/api/school/exams":
                loggedIn(ex);
                return examList(exams(), null);
            case "/api/ad/list":
                return ads(query(ex, "position"), "http://" + ex.getRequestHeaders().getFirst("Host"));
            case "/api/scan/login":
                loggedIn(ex);
                print("web sign-in confirmed: " + text);
                return null;
            // ---- paper analysis
            case "/api/paper/detail":
                return paperDetail(str(body, "examId"), str(body, "paperId"), str(body, "classId"));
            case "/api/paper/origin/status":
                return data.getAsJsonObject("originStatus").get(str(body, "paperCode"));
            default:
                if (path.startsWith("/update/")) {
                    return newestVersion(path.substring("/update/".length()), ex);
                }
                throw new Refusal(404, "no such endpoint: " + path);
        }
    }

    // ---- sign-in

    private JsonObject teacher(String account, String password) {
        for (JsonElement t : data.getAsJsonArray("teachers")) {
            JsonObject teacher = t.getAsJsonObject();
            if (account.equals(str(teacher, "account")) && password.equals(str(teacher, "password"))) {
                return teacher;
            }
        }
        throw new Refusal(8, "账号或密码错误");
    }

    /** The schools a teacher signs in to. */
    private List<JsonObject> schoolsOf(JsonObject teacher) {
        List<JsonObject> schools = new ArrayList<>();
        for (JsonElement s : data.getAsJsonArray("schools")) {
            if (teacher.getAsJsonArray("schools").contains(s.getAsJsonObject().get("id"))) {
                schools.add(s.getAsJsonObject());
            }
        }
        return schools;
    }

    private JsonObject school(JsonObject teacher, String schoolId) {
        for (JsonObject school : schoolsOf(teacher)) {
            if (schoolId.isEmpty() || schoolId.equals(str(school, "id"))) {
                return school;
            }
        }
        throw new Refusal(8, "该账号不属于此学校");
    }

    private JsonArray schools(JsonObject teacher, String platform) {
        JsonArray list = new JsonArray();
        for (JsonObject school : schoolsOf(teacher)) {
            JsonObject entry = new JsonObject();
            entry.add("schoolId", school.get("id"));
            entry.add("schoolName", school.get("name"));
            entry.addProperty("platform", platform);
            list.add(entry);
        }
        return list;
    }

    private JsonObject verify(JsonObject req) {
        SignIn signIn = new SignIn();
        signIn.teacher = teacher(str(req, "account"), str(req, "password"));
        signIn.school = school(signIn.teacher, str(req, "domain"));
        String authorization = UUID.randomUUID().toString();
        signIns.put(authorization, signIn);
        JsonObject result = new JsonObject();
        result.addProperty("authorization", authorization);
        result.addProperty("needChangePwd", flag(signIn.teacher, "needChangePwd"));
        result.addProperty("needCaptchaCode", flag(signIn.teacher, "needCaptcha"));
        result.addProperty("needPhoneCode", flag(signIn.teacher, "needPhoneCode"));
        result.addProperty("mobileCode", str(signIn.teacher, "mobileCode"));
        result.add("mobileList", signIn.teacher.get("phones"));
        return result;
    }

    private SignIn signIn(JsonObject req) {
        SignIn signIn = signIns.get(str(req, "authorization"));
        if (signIn == null) {
            throw new Refusal(1, "登录已过期，请重新登录");
        }
        return signIn;
    }

    private JsonElement captchaImage(JsonObject req) throws IOException {
        SignIn signIn = signIn(req);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(RANDOM.nextInt(10));
        }
        signIn.captchaKey = str(req, "captchaCode");
        signIn.captcha = code.toString();
        signIn.captchaPassed = false;
        print("captcha for " + str(signIn.teacher, "account") + ": " + code);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(draw(signIn.captcha), "png", png);
        return GSON.toJsonTree(Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    /** Seven-segment digits with noise dots: no fonts needed on a headless machine. */
    private static BufferedImage draw(String code) {
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] rects = {{2, 0, 12, 2}, {14, 2, 2, 12}, {14, 16, 2, 12}, {2, 28, 12, 2}, {0, 16, 2, 12}, {0, 2, 2, 12}, {2, 14, 12, 2}};
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, RANDOM.nextInt(12) == 0 ? 0x9e9e9e : 0xffffff);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int on = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((on >> s & 1) == 0) continue;
                for (int x = 0; x < rects[s][2]; x++) {
                    for (int y = 0; y < rects[s][3]; y++) {
                        image.setRGB(10 + i * 22 + rects[s][0] + x, 5 + rects[s][1] + y, 0x1e3a8a);
                    }
                }
            }
        }
        return image;
    }

    private JsonObject checkCaptcha(SignIn signIn, String value) {
        if (signIn.captcha == null || !signIn.captcha.equals(value)) {
            throw new Refusal(2, "图形验证码错误");
        }
        signIn.captchaPassed = true;
        return new JsonObject();
    }

    private JsonObject sendSms(JsonObject req) {
        SignIn signIn = signIn(req);
        if (flag(signIn.teacher, "needCaptcha") && !signIn.captchaPassed) {
            throw new Refusal(2, "请先填写图形验证码");
        }
        signIn.sms = String.valueOf(100000 + RANDOM.nextInt(900000));
        print("SMS code for " + str(signIn.teacher, "account") + ": " + signIn.sms);
        return new JsonObject();
    }

    private JsonObject pictureLogin(JsonObject req) {
        SignIn signIn = signIn(req);
        if (flag(signIn.teacher, "needPhoneCode")) {
            throw new Refusal(3, "请填写短信验证码");
        }
        if (flag(signIn.teacher, "needCaptcha")) {
            if (!str(req, "captchaCode").equals(signIn.captchaKey)) {
                throw new Refusal(2, "图形验证码已失效");
            }
            checkCaptcha(signIn, str(req, "captchaValue"));
        }
        return login(req, signIn);
    }

    private JsonObject phoneLogin(JsonObject req) {
        SignIn signIn = signIn(req);
        if (signIn.sms == null || !signIn.sms.equals(str(req, "captchaValue"))) {
            throw new Refusal(3, "短信验证码错误");
        }
        return login(req, signIn);
    }

    private JsonObject login(JsonObject req, SignIn signIn) {
        signIns.remove(str(req, "authorization"));
        String token = UUID.randomUUID().toString();
        tokens.put(token, signIn);
        JsonObject user = new JsonObject();
        user.addProperty("name", str(signIn.teacher, "name"));
        user.addProperty("phone", signIn.teacher.getAsJsonArray("phones").get(0).getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("ticket", UUID.randomUUID().toString());
        result.addProperty("userId", str(signIn.teacher, "id"));
        result.addProperty("schoolId", str(signIn.school, "id"));
        result.addProperty("admin", flag(signIn.teacher, "admin"));
        result.add("user", user);
        return result;
    }

    private SignIn loggedIn(HttpExchange ex) {
        SignIn signIn = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        if (signIn == null) {
            throw new Refusal(8, "登录已失效，请重新登录");
        }
        return signIn;
    }

    // ---- teacher data

    private JsonObject teacherInfo(SignIn signIn) {
        JsonObject info = new JsonObject();
        info.add("name", signIn.teacher.get("name"));
        info.add("schoolName", signIn.school.get("name"));
        info.add("classes", signIn.teacher.get("classes"));
        JsonArray roles = new JsonArray();
        JsonArray titles = signIn.teacher.getAsJsonArray("roles");
        for (int i = 0; i < titles.size(); i++) {
            JsonObject role = new JsonObject();
            role.addProperty("index", i);
            role.add("title", titles.get(i));
            roles.add(role);
        }
        info.add("roleAll", roles);
        return info;
    }

    // ---- dashboard: exams and their statistics, computed from the students' scores

    /** The exams, newest first. */
    private List<JsonObject> exams() {
        List<JsonObject> exams = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("exams")) {
            exams.add(e.getAsJsonObject());
        }
        exams.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return exams;
    }

    private JsonObject exam(String id) {
        for (JsonObject exam : exams()) {
            if (str(exam, "id").equals(id)) {
                return exam;
            }
        }
        throw new Refusal(1, "没有这场考试");
    }

    private static boolean takes(JsonObject exam, String classId) {
        return exam.getAsJsonArray("classes").contains(new JsonPrimitive(classId));
    }

    private JsonArray classesLatest(SignIn signIn) {
        JsonArray list = new JsonArray();
        for (JsonElement c : signIn.teacher.getAsJsonArray("classes")) {
            JsonObject info = new JsonObject();
            info.add("id", c.getAsJsonObject().get("id"));
            for (JsonObject exam : exams()) {
                if (takes(exam, str(info, "id"))) {
                    JsonObject latest = new JsonObject();
                    latest.add("time", exam.get("time"));
                    info.add("latestExamInfo", latest);
                    break;
                }
            }
            list.add(info);
        }
        return list;
    }

    /** A class's exams with the papers of the teacher's role there (all of them for a class head). */
    private JsonElement classExams(SignIn signIn, String classId) {
        String role = null;
        for (JsonElement c : signIn.teacher.getAsJsonArray("classes")) {
            if (classId.equals(str(c.getAsJsonObject(), "id"))) {
                role = str(c.getAsJsonObject(), "role");
            }
        }
        if (role == null) {
            throw new Refusal(1, "不是该班的老师");
        }
        List<JsonObject> exams = new ArrayList<>();
        for (JsonObject exam : exams()) {
            if (takes(exam, classId)) {
                exams.add(exam);
            }
        }
        return exams.isEmpty() ? JsonNull.INSTANCE : examList(exams, role.equals("班主任") ? null : role);
    }

    private JsonObject examList(List<JsonObject> exams, String subject) {
        JsonArray list = new JsonArray();
        for (JsonObject exam : exams) {
            JsonArray papers = new JsonArray();
            for (JsonElement p : exam.getAsJsonArray("papers")) {
                JsonObject paper = p.getAsJsonObject();
                if (subject == null || subject.equals(str(paper, "subject"))) {
                    JsonObject bean = new JsonObject();
                    bean.add("id", paper.get("id"));
                    bean.add("grade", exam.get("grade"));
                    bean.add("gradingType", paper.get("gradingType"));
                    papers.add(bean);
                }
            }
            if (papers.size() > 0) {
                JsonObject entry = new JsonObject();
                for (String key : new String[]{"id", "name", "mode", "papersAllPublished", "shields"}) {
                    entry.add(key, exam.get(key));
                }
                entry.add("papers", papers);
                list.add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("latestExamBeingBanned", exams.isEmpty() ? 0 : exams.get(0).get("banned").getAsInt());
        answer.add("list", list);
        return answer;
    }

    private int inviteCount(String classId) {
        int count = 0;
        for (JsonElement s : data.getAsJsonArray("students")) {
            if (classId.equals(str(s.getAsJsonObject(), "classId")) && !flag(s.getAsJsonObject(), "parentJoined")) {
                count++;
            }
        }
        return count;
    }

    private static JsonElement topN(JsonObject exam) {
        if (!exam.has("topN")) {
            throw new Refusal(1, "未设置年级前N名");
        }
        return exam.get("topN");
    }

    /** Averages, the class's rank among the classes and its count in the grade's top N: all papers, or paperId. */
    private JsonObject statistics(JsonObject exam, String classId, String paperId) {
        Map<String, Float> totals = new HashMap<>();
        for (JsonElement p : exam.getAsJsonArray("papers")) {
            JsonObject paper = p.getAsJsonObject();
            if (paperId.isEmpty() || paperId.equals(str(paper, "id"))) {
                for (Map.Entry<String, JsonElement> score : paper.getAsJsonObject("scores").entrySet()) {
                    float sum = 0;
                    for (JsonElement q : score.getValue().getAsJsonArray()) {
                        sum += q.getAsFloat();
                    }
                    totals.merge(score.getKey(), sum, Float::sum);
                }
            }
        }
        Map<String, List<Float>> byClass = new HashMap<>();
        for (JsonElement s : data.getAsJsonArray("students")) {
            Float total = totals.get(str(s.getAsJsonObject(), "id"));
            if (total != null) {
                byClass.computeIfAbsent(str(s.getAsJsonObject(), "classId"), k -> new ArrayList<>()).add(total);
            }
        }
        List<Float> mine = byClass.get(classId);
        if (mine == null) {
            throw new Refusal(1, "该班没有参加这场考试");
        }
        List<Float> all = new ArrayList<>(totals.values());
        all.sort(Collections.reverseOrder());
        float top = all.get(Math.min(topN(exam).getAsInt(), all.size()) - 1);
        int rank = 1;
        for (List<Float> other : byClass.values()) {
            rank += mean(other) > mean(mine) ? 1 : 0;
        }
        JsonObject myClass = new JsonObject();
        myClass.addProperty("avg", mean(mine));
        myClass.addProperty("avgRank", rank);
        myClass.addProperty("topCount", mine.stream().filter(t -> t >= top).count());
        myClass.addProperty("totalNum", mine.size());
        JsonObject grade = new JsonObject();
        grade.addProperty("avg", mean(all));
        grade.addProperty("classCount", byClass.size());
        JsonObject statistics = new JsonObject();
        statistics.add("myClass", myClass);
        statistics.add("grade", grade);
        statistics.add("classGroups", GSON.toJsonTree(Collections.singletonList(myClass)));
        statistics.add("gradeGroups", GSON.toJsonTree(Collections.singletonList(grade)));
        return statistics;
    }

    private static float mean(List<Float> values) {
        float sum = 0;
        for (float v : values) {
            sum += v;
        }
        return sum / values.size();
    }

    /** The analysed (published) exams with their full marks, and how many exams there are. */
    private JsonObject latestExams() {
        JsonArray list = new JsonArray();
        List<JsonObject> exams = exams();
        for (JsonObject exam : exams) {
            if (exam.get("papersAllPublished").getAsInt() == 1) {
                float full = 0;
                for (JsonElement p : exam.getAsJsonArray("papers")) {
                    for (JsonElement q : p.getAsJsonObject().getAsJsonArray("questions")) {
                        full += q.getAsFloat();
                    }
                }
                JsonObject fx = new JsonObject();
                fx.add("name", exam.get("name"));
                fx.add("grade", exam.get("grade"));
                fx.addProperty("manfen", full);
                fx.addProperty("paperCount", exam.getAsJsonArray("papers").size());
                list.add(fx);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", exams.size());
        answer.add("list", list);
        return answer;
    }

    /** A banner position's ads, with the server's own addresses made whole. */
    private JsonArray ads(String position, String host) {
        JsonArray ads = new JsonArray();
        JsonArray all = data.getAsJsonObject("ads").getAsJsonArray(position);
        for (JsonElement a : all == null ? new JsonArray() : all) {
            JsonObject ad = a.getAsJsonObject().deepCopy();
            ad.addProperty("image", host + str(ad, "image"));
            if (str(ad, "target").startsWith("/")) {
                ad.addProperty("target", host + str(ad, "target"));
            }
            ads.add(ad);
        }
        return ads;
    }

    // ---- paper analysis

    /** One entry per question of the exam's paper: the class's mean score and score rate (mean / full marks). */
    private JsonArray paperDetail(String examId, String paperId, String classId) {
        JsonArray details = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("exams")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("papers")) {
                JsonObject paper = p.getAsJsonObject();
                if (!examId.equals(str(e.getAsJsonObject(), "id")) || !paperId.equals(str(paper, "id"))) continue;
                List<JsonArray> rows = new ArrayList<>();
                for (JsonElement s : data.getAsJsonArray("students")) {
                    JsonElement row = paper.getAsJsonObject("scores").get(str(s.getAsJsonObject(), "id"));
                    if (row != null && classId.equals(str(s.getAsJsonObject(), "classId"))) rows.add(row.getAsJsonArray());
                }
                JsonArray questions = paper.getAsJsonArray("questions");
                for (int q = 0; q < questions.size() && !rows.isEmpty(); q++) {
                    double sum = 0, full = questions.get(q).getAsDouble();
                    for (JsonArray row : rows) sum += row.get(q).getAsDouble();
                    JsonObject detail = new JsonObject();
                    detail.addProperty("questionNo", String.valueOf(q + 1));
                    detail.addProperty("fullScore", full);
                    detail.addProperty("avgScore", sum / rows.size());
                    detail.addProperty("scoreRate", sum / rows.size() / full);
                    details.add(detail);
                }
            }
        }
        return details;
    }

    // ---- update server

    /** The app's newest version: its APK's address and MD5 (computed from the file). */
    private JsonObject newestVersion(String appId, HttpExchange ex) throws IOException {
        JsonObject app = data.getAsJsonObject("apps").getAsJsonObject(appId);
        if (app == null) {
            throw new Refusal(404, "no such app: " + appId);
        }
        JsonObject version = app.deepCopy();
        String file = str(app, "apk");
        version.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/update/apk/" + file);
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk(file))) {
                md5.append(String.format("%02x", b));
            }
            version.addProperty("md5", md5.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return version;
    }

    private static byte[] apk(String file) throws IOException {
        return file("/apk/" + file.replace("/", ""));
    }

    private static byte[] file(String path) throws IOException {
        InputStream in = path.contains("..") ? null : StubServer.class.getResourceAsStream(path);
        if (in == null) {
            throw new Refusal(404, "no such file: " + path);
        }
        return readAll(in);
    }

    // ---- helpers

    private void print(String line) {
        System.out.println(line);
        log.add(line);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String query(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
