/*
 * The endpoints of the backend stand-in (see BackendServer), one per method of the app's
 * Retrofit interfaces, working on the in-memory copy of data.json: accounts and sessions,
 * area codes, hosts and config, courses and classrooms, courseware, previews, reviews, tests,
 * AI and topic courses, and the records the app sends.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import backend.BackendServer.ApiError;
import backend.BackendServer.Request;

import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.obj;

final class Endpoints {
    static final int WRONG_PASSWORD = 400010001;
    static final int WRONG_CODE = 400010002;
    static final int NOT_REGISTERED = 400010003;
    static final int STRAIGHT_LOGIN_FAILED = 400010004;
    static final int NOT_IN_CLASSROOM = 400020001;
    static final int CLASS_OVER = 400020002;
    static final int COURSEWARE_CHANGED = 400020003;
    /** The code FragmentMainCurrCourseList shows as "audition courses are not visible". */
    static final int AUDITION_HIDDEN = 2005;

    private static final long MINUTE = 60_000L;

    private final BackendServer server;
    private final JsonObject data;
    private final Courseware courseware;
    private final Random random = new Random();
    private int nextId = 1;

    Endpoints(BackendServer server) {
        this.server = server;
        this.data = server.data;
        this.courseware = new Courseware(server);
        scheduleCourses();
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            server.files.put("pages/" + page.getKey(), page.getValue().getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        serveNamed(data);
    }

    private static final java.util.regex.Pattern NAMED = java.util.regex.Pattern.compile("\\{host}/(pages/[^?\"]+\\.html|files/[^?\"]+\\.png)");

    /** Every page and picture the data names: a plain page (unless "pages" has its text), a plain image. */
    private void serveNamed(JsonElement element) {
        if (element.isJsonObject()) {
            element.getAsJsonObject().entrySet().forEach(entry -> serveNamed(entry.getValue()));
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(this::serveNamed);
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            java.util.regex.Matcher named = NAMED.matcher(element.getAsString());
            while (named.find()) {
                String name = named.group(1);
                if (name.startsWith("pages/")) {
                    server.files.computeIfAbsent(name, page -> ("<html><body><h1>" + page.substring(6, page.length() - 5) + "</h1></body></html>")
                            .getBytes(java.nio.charset.StandardCharsets.UTF_8));
                } else {
                    server.files.computeIfAbsent(name.substring("files/".length()), picture -> image(name));
                }
            }
        }
    }

    /** A plain picture, its colour taken from its name so that pictures differ. */
    private static byte[] image(String name) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(640, 360, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D paint = image.createGraphics();
        paint.setColor(new java.awt.Color(name.hashCode() & 0x7f7f7f));
        paint.fillRect(0, 0, 640, 360);
        paint.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** data.json gives course times in minutes from now; they become timestamps at start. */
    private void scheduleCourses() {
        long now = System.currentTimeMillis() / MINUTE * MINUTE;
        for (JsonObject course : list("courses")) {
            if (!course.has("startTime")) {
                long start = now + course.get("startInMinutes").getAsLong() * MINUTE;
                course.addProperty("startTime", start);
                course.addProperty("endTime", start + integer(course, "minutes", 25) * MINUTE);
            }
        }
    }

    void register() {
        // 账号
        server.open("POST", "/yosemite-web/un/client/login/v2", this::loginWithPassword);
        server.open("POST", "/yosemite-web/un/client/loginOrRegister/code/v2", r -> sendCode(r, "login"));
        server.open("POST", "/yosemite-web/un/client/loginOrRegister/v2", this::loginOrRegister);
        server.open("POST", "/yosemite-web/un/client/reset/pwd/code", r -> sendCode(r, "reset"));
        server.open("POST", "/yosemite-web/un/client/reset/pwd", this::resetPassword);
        server.open("POST", "/yosemite-web/un/client/straight/login", this::straightLogin);
        server.open("GET", "/yosemite-web/un/client/logout", this::logout);
        // 启动配置
        server.open("GET", "/yosemite-web/un/client/area/codes", r -> share(data.get("areaCodes")));
        server.open("GET", "/yosemite-web/un/client/hosts", this::hosts);
        server.open("GET", "/yosemite-web/un/client/app/config", r -> share(data.get("appConfig")));
        server.open("GET", "/yosemite-web/un/client/triggers", this::triggers);
        server.open("GET", "/yosemite-web/un/client/security/pact/list", r -> obj("popup", false, "data", share(data.get("pacts"))));
        server.user("GET", "/yosemite-web/uc/client/security/pact/list", this::pactsToAgree);
        server.user("POST", "/yosemite-web/uc/client/security/pact/label", this::agreePacts);
        server.open("GET", "/yosemite/file/latest_version_new", this::latestVersion);
        server.open("GET", "/yosemite/issue/list", this::helpIssues);
        server.open("POST", "/yosemite/log/upload", this::uploadLog);
        server.user("POST", "/shence/addEvent", r -> addEvent(r, r.userId));
        server.open("POST", "/shence/nonAuthentic/addEvent", r -> addEvent(r, 0));
        // 用户
        server.user("GET", "/yosemite-web/uc/client/user/getUserInfo", r -> userInfo(user(r)));
        server.user("POST", "/yosemite-web/uc/client/user/setUserInfo", this::setUserInfo);
        server.user("GET", "/yosemite-web/uc/client/user/listNickName", r -> share(data.get("nickNames")));
        server.user("POST", "/yosemite-web/uc/client/user/update/grade/info", this::updateGrade);
        server.user("GET", "/yosemite-web/uc/client/user/vip/info", r -> userAssets(user(r)));
        server.user("POST", "/yosemite-web/uc/client/user/vip/info/edit", this::editVipInfo);
        server.user("GET", "/yosemite-web/uc/client/user/ability/level", r -> share(data.get("abilityLevels")));
        server.user("GET", "/yosemite-web/uc/client/label/save/vip", this::saveVipLabel);
        server.user("GET", "/yosemite-web/uc/client/guide/guide", this::guideVideo);
        server.user("PUT", "/yosemite-web/uc/client/guide/labeling", r -> addLabel(user(r), r.integer("type", 0)));
        server.user("GET", "/yosemite-web/uc/client/course/level/stage", r -> share(data.get("levelStages")));
        // 课程
        server.user("POST", "/yosemite-web/uc/client/app/listCourse", this::mainCourseList);
        server.user("POST", "/yosemite-web/uc/client/app/listCourse/v2", this::mainCourseList);
        server.user("GET", "/yosemite-web/uc/client/app/course/info", r -> mainCourseInfo(course(r, r.required("courseId"))));
        server.user("GET", "/yosemite-web/uc/client/course/card/list/v2", this::courseCards);
        server.user("POST", "/yosemite-web/uc/client/course/list", this::myClasses);
        server.user("POST", "/yosemite-web/uc/client/course/list/special", this::topicClassList);
        server.user("GET", "/yosemite-web/uc/client/special/category", this::topicCategories);
        server.user("GET", "/yosemite-web/uc/client/special/click/status", this::phaseStatus);
        server.user("GET", "/yosemite-web/uc/client/special/my", this::myTopics);
        server.user("GET", "/yosemite-web/uc/client/special/remind", this::topicReminder);
        server.user("GET", "/yosemite-web/uc/client/teacher/certificate", r -> teacherLicense(teacher(r.integer("teacherId", 0))));
        server.user("GET", "/yosemite-web/uc/teacher/qualify/data", this::teacherQualify);
        server.user("GET", "/yosemite-web/uc/client/evaluation/student/evaluation", this::rateTags);
        server.user("POST", "/yosemite-web/uc/client/evaluation/save/student/evaluation", this::saveEvaluation);
        // 课件与教室
        server.user("GET", "/mservice/courseware-service/resource/download", this::coursewarePackage);
        server.user("GET", "/mservice/courseware-service/config/coursewareCheckInfo", this::coursewareCheckInfo);
        server.user("GET", "/mservice/courseware-service/cnCourseware/coursewareCheckInfo", this::cnCoursewareCheckInfo);
        server.user("GET", "/mservice/courseware-service/classroom/info", this::coursewareByStartTime);
        server.user("GET", "/mservice/courseware-service/classroom/aiCoursewareInfo", this::aiCoursewareInfo);
        server.user("GET", "/mservice/courseware-service/cnCourseware/cnDownload", this::cnCourseware);
        server.user("GET", "/mservice/courseware-service/cnCourseware/cnDownloadByLUL", this::cnCoursewareByLesson);
        server.user("POST", "/yosemite-web/uc/ai/course/aiCourseInfo", this::openAiClassroom);
        server.user("GET", "/client/classroom/token/v2", this::classroomToken);
        server.user("GET", "/client/classroom/status/v2", this::classroomStatus);
        // AI 课
        server.user("GET", "/yosemite-web/uc/client/ai/entrance/cn/list", r -> aiEntrances(r, "cn"));
        server.user("GET", "/yosemite-web/uc/client/ai/entrance/en/list", r -> aiEntrances(r, "en"));
        server.user("GET", "/yosemite-web/uc/client/ai/entrance/level/stage", this::aiLevelStage);
        server.user("GET", "/yosemite-web/uc/client/ai/entrance/status", r -> obj("cnStatus", bool(user(r), "aiCn"), "enStatus", bool(user(r), "aiEn")));
        server.user("POST", "/yosemite-web/uc/client/ai/listCourse/v3", this::aiCourseList);
        server.open("GET", "/yosemite-web/un/client/activity/list", r -> obj("course_list", share(data.get("activities")), "current_timestamp", now(), "last_page_flag", true));
        server.user("POST", "/yosemite-web/uc/client/ai/courseInfo", this::aiCourseInfo);
        server.user("POST", "/yosemite-web/uc/client/cn/ai/schedule/save", this::saveAiSchedule);
        // 预习
        server.user("GET", "/previews/v1/info", this::previewInfo);
        server.user("POST", "/previews/v1/scoreRecord", this::previewScore);
        server.user("GET", "/previews/v1/score/submit/{previewCourseId}", this::finishPreview);
        // 复习
        server.user("GET", "/material/api/query", r -> reviewMaterials(r, course(r, r.required("classroomId"))));
        server.user("GET", "/material/api/aiQuery", r -> reviewMaterials(r, lesson(r)));
        server.user("POST", "/material/api/record/generateRecord", r -> startReview(r, course(r, r.required("classroomId"))));
        server.user("POST", "/material/api/record/aiGenerateRecord", r -> startReview(r, lesson(r)));
        server.user("POST", "/material/api/record/submitQuestion", this::submitQuestion);
        server.user("POST", "/material/api/record/update", this::updateReviewRecord);
        server.user("POST", "/material/api/scoreRecord", this::scoreAnswer);
        // 测评
        server.user("GET", "/yosemite-web/uc/stage/test/get/info", r -> obj("StageTestList", toArray(stageTests(user(r)))));
        server.user("GET", "/yosemite-web/uc/client/monthtest/list", r -> obj("list", toArray(monthTests(r.userId))));
        server.user("GET", "/yosemite-web/uc/client/monthtest/prompt/detail", this::testPrompt);
    }

    // ---- 账号 -----------------------------------------------------------------------------

    private JsonElement loginWithPassword(Request r) {
        JsonObject user = registered(r);
        if (!BackendServer.decryptField(r.required("password")).equals(str(user, "password"))) {
            throw new ApiError(WRONG_PASSWORD, "手机号或密码错误");
        }
        return newSession(user, 1);
    }

    /** Issues a code for login ("login") or password reset ("reset") and keeps it. */
    private JsonElement sendCode(Request r, String purpose) {
        String phone = phone(r);
        if ("reset".equals(purpose)) {
            registered(r);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        server.codes.put(purpose + ":" + areaCode(r) + ":" + phone, code);
        System.out.println("[backend] " + purpose + " code for +" + areaCode(r) + " " + phone + ": " + code);
        return new JsonObject();
    }

    private void checkCode(Request r, String purpose) {
        String key = purpose + ":" + areaCode(r) + ":" + phone(r);
        String sent = server.codes.get(key);
        if (sent == null || !sent.equals(r.required("code"))) {
            throw new ApiError(WRONG_CODE, "验证码错误");
        }
        server.codes.remove(key);
    }

    /** A right code logs in; an unknown phone is registered first (operateType 0). */
    private JsonElement loginOrRegister(Request r) {
        checkCode(r, "login");
        JsonObject user = userByPhone(areaCode(r), phone(r));
        if (user != null) {
            return newSession(user, 1);
        }
        user = obj("userId", maxUserId() + 1, "phone", phone(r), "areaCode", areaCode(r), "areaName", r.text("areaName", ""),
                "password", "", "nick_name", "", "gender", 0, "level", 0, "stage", 0, "trophy_num", 0,
                "vip_info", UUID.randomUUID().toString().replace("-", ""));
        data.getAsJsonArray("users").add(user);
        return newSession(user, 0);
    }

    private JsonElement resetPassword(Request r) {
        JsonObject user = registered(r);
        String password = BackendServer.decryptField(r.required("password"));
        checkCode(r, "reset");
        user.addProperty("password", password);
        return new JsonObject();
    }

    /** One-key login: the token of the sign-in stand-in (stubs/java onekey) is the user's phone. */
    private JsonElement straightLogin(Request r) {
        JsonObject user = userByPhone("86", r.text("token", ""));
        if (user == null) {
            throw new ApiError(STRAIGHT_LOGIN_FAILED, "一键登录失败，请使用其他方式登录");
        }
        return newSession(user, 1);
    }

    private JsonElement logout(Request r) {
        String token = r.cookies.get("passToken");
        if (token != null) {
            server.sessions.remove(token);
        }
        return new JsonObject();
    }

    private JsonObject newSession(JsonObject user, int operateType) {
        String token = UUID.randomUUID().toString().replace("-", "");
        int userId = user.get("userId").getAsInt();
        server.sessions.put(token, userId);
        return obj("passToken", token, "userId", userId, "operateType", operateType);
    }

    private String phone(Request r) {
        return BackendServer.decryptField(r.required("phone")).trim();
    }

    private String areaCode(Request r) {
        return r.text("areaCode", "86").replace("+", "");
    }

    private JsonObject registered(Request r) {
        JsonObject user = userByPhone(areaCode(r), phone(r));
        if (user == null) {
            throw new ApiError(NOT_REGISTERED, "该手机号未注册");
        }
        return user;
    }

    private JsonObject userByPhone(String areaCode, String phone) {
        for (JsonObject user : list("users")) {
            if (phone.equals(str(user, "phone")) && areaCode.equals(str(user, "areaCode", "86"))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userById(int userId) {
        for (JsonObject user : list("users")) {
            if (user.get("userId").getAsInt() == userId) {
                return user;
            }
        }
        throw new ApiError(NOT_FOUND, "用户不存在");
    }

    private JsonObject user(Request r) {
        return userById(r.userId);
    }

    private int maxUserId() {
        int max = 0;
        for (JsonObject user : list("users")) {
            max = Math.max(max, user.get("userId").getAsInt());
        }
        return max;
    }

    // ---- 启动配置 -------------------------------------------------------------------------

    /** Every host the app may switch to is this server itself. */
    private JsonElement hosts(Request r) {
        String role = r.text("role", "student");
        if (!role.equals("student") && !role.equals("teacher") && !role.equals("support")) {
            throw new ApiError(BAD_PARAM, "未知的角色 " + role);
        }
        JsonObject hosts = share(data.get("hosts")).getAsJsonObject();
        for (String name : new String[]{"student", "teacher", "support"}) {
            hosts.addProperty(name + "Host", server.url());
            hosts.addProperty(name + "StaticHost", server.url());
        }
        return hosts;
    }

    /** The pacts whose version is newer than the one the user agreed to. */
    private JsonElement pactsToAgree(Request r) {
        JsonObject agreed = object(user(r), "pacts");
        JsonArray newer = new JsonArray();
        for (JsonObject pact : list("pacts")) {
            String id = str(pact, "pactId");
            if (!agreed.has(id) || agreed.get(id).getAsInt() < pact.get("version").getAsInt()) {
                newer.add(share(pact));
            }
        }
        return obj("popup", newer.size() > 0, "data", newer);
    }

    /** Body {"data":[{"pactId","latestVersion"}]}, as ProtocolManager.toProtocolJson builds it. */
    private JsonElement agreePacts(Request r) {
        JsonObject agreed = object(user(r), "pacts");
        JsonElement items = r.body().get("data");
        if (items == null || !items.isJsonArray()) {
            throw new ApiError(BAD_PARAM, "缺少参数 data");
        }
        for (JsonElement item : items.getAsJsonArray()) {
            agreed.addProperty(str(item.getAsJsonObject(), "pactId"), item.getAsJsonObject().get("latestVersion").getAsInt());
        }
        return new JsonObject();
    }

    /** The newest released package for the device and role; ignoreState=true includes unreleased ones. */
    private JsonElement latestVersion(Request r) {
        String device = r.required("device");
        String role = r.text("role", "student");
        boolean ignoreState = r.flag("ignoreState");
        JsonObject best = null;
        for (JsonObject update : list("updates")) {
            if (!device.equalsIgnoreCase(str(update, "device")) || !role.equals(str(update, "role"))
                    || (!ignoreState && !"released".equals(str(update, "state")))) {
                continue;
            }
            if (best == null || update.get("versionCode").getAsInt() > best.get("versionCode").getAsInt()) {
                best = update;
            }
        }
        if (best == null) {
            throw new ApiError(NOT_FOUND, "没有可用的版本");
        }
        byte[] apk = str(best, "content").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        server.files.put(str(best, "file"), apk);
        return obj("versionCode", best.get("versionCode"), "versionName", best.get("versionName"),
                "whatsNew", best.get("whatsNew"), "forceUpdate", best.get("forceUpdate"),
                "md5", Courseware.md5(apk), "downloadUrl", server.url() + "/files/" + str(best, "file"));
    }

    private JsonElement helpIssues(Request r) {
        int courseType = r.integer("courseType", 0);
        String device = r.text("device", "");
        JsonArray issues = new JsonArray();
        for (JsonObject issue : list("helpIssues")) {
            boolean typeFits = !issue.has("courseTypes") || contains(issue.getAsJsonArray("courseTypes"), courseType);
            boolean deviceFits = !issue.has("device") || device.isEmpty() || device.equalsIgnoreCase(str(issue, "device"));
            if (typeFits && deviceFits) {
                issues.add(obj("title", issue.get("title"), "desc", issue.get("desc"), "operation", issue.get("operation")));
            }
        }
        return obj("issues", issues);
    }

    private JsonElement uploadLog(Request r) {
        JsonObject file = r.parts.values().stream().findFirst().orElse(null);
        if (file == null) {
            throw new ApiError(BAD_PARAM, "缺少日志文件");
        }
        JsonObject upload = obj("device", r.required("device"), "filename", file.get("filename"), "size", file.get("size"), "time", now());
        array("uploads").add(upload);
        return upload;
    }

    /** Trace and record events (a JSON object or array) are kept in "events". */
    private JsonElement addEvent(Request r, int userId) {
        if (r.json == null) {
            throw new ApiError(BAD_PARAM, "缺少事件");
        }
        JsonArray events = array("events");
        for (JsonElement event : r.json.isJsonArray() ? r.json.getAsJsonArray() : single(r.json)) {
            events.add(obj("userId", userId, "time", now(), "event", event));
        }
        return new JsonObject();
    }

    // ---- 用户 -----------------------------------------------------------------------------

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"birth_date", "camp_remain", "course_num", "gender", "intensive_remain", "main_remain",
                "mall_redirect", "nick_name", "rank_level_url", "self_test_url", "teacher_redirect", "trophy_num", "vip_info"}) {
            if (user.has(key)) {
                info.add(key, share(user.get(key)));
            }
        }
        info.addProperty("student_id", user.get("userId").getAsInt());
        return info;
    }

    /** The math popup is offered until the user was shown it (the app saves that as vip label 6). */
    private JsonElement triggers(Request r) {
        JsonObject triggers = share(data.get("triggers")).getAsJsonObject();
        Integer userId = server.sessions.get(r.cookies.get("passToken"));
        JsonObject user = userId == null ? null : userById(userId);
        if (user != null && user.has("labels") && contains(user.getAsJsonArray("labels"), 6)) {
            triggers.getAsJsonObject("vipMath").addProperty("popupUrl", "");
        }
        return triggers;
    }

    private JsonObject userAssets(JsonObject user) {
        return obj("userId", user.get("userId"), "nickName", str(user, "nick_name"), "user", str(user, "phone"),
                "level", integer(user, "level", 0), "stage", integer(user, "stage", 0),
                "levelStage", "L" + integer(user, "level", 0) + "-S" + integer(user, "stage", 0),
                "rankLevel", share(user.has("rank_level_url") ? user.get("rank_level_url") : data.getAsJsonObject("settings").get("rankPage")),
                "mainRemain", number(user, "main_remain"),
                "intensiveRemain", number(user, "intensive_remain"), "campRemain", number(user, "camp_remain"));
    }

    private JsonElement setUserInfo(Request r) {
        JsonObject user = user(r);
        String nickName = r.required("nick_name");
        int gender = r.integer("gender", 0);
        if (gender < 0 || gender > 1) {
            throw new ApiError(BAD_PARAM, "性别不正确");
        }
        user.addProperty("nick_name", nickName);
        user.addProperty("gender", gender);
        if (r.param("birth_date") != null) {
            user.addProperty("birth_date", r.text("birth_date", ""));
        }
        return new JsonObject();
    }

    /** Body EnglishLevelBody {birthDate, proficiencyType}: the self test's answer (UserSimpleLevelDialog sends the birthday in ms). */
    private JsonElement updateGrade(Request r) {
        JsonObject user = user(r);
        JsonObject body = r.body();
        int type = body.has("proficiencyType") ? body.get("proficiencyType").getAsInt() : 0;
        JsonObject ability = null;
        for (JsonObject level : list("abilityLevels")) {
            if (level.get("code").getAsInt() == type) {
                ability = level;
            }
        }
        if (ability == null) {
            throw new ApiError(BAD_PARAM, "未知的英语水平 " + type);
        }
        user.addProperty("proficiencyType", type);
        user.addProperty("level", integer(ability, "level", 0));
        if (body.has("birthDate")) {
            JsonPrimitive birth = body.getAsJsonPrimitive("birthDate");
            user.addProperty("birth_date", birth.isNumber()
                    ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(birth.getAsLong())) : birth.getAsString());
        }
        return new JsonObject();
    }

    /** Changes the named fields the user already has, and the level and birthday as update/grade/info does; the account fields stay. */
    private JsonElement editVipInfo(Request r) {
        JsonObject user = user(r);
        if (r.body().has("proficiencyType")) {
            updateGrade(r);
        }
        for (Map.Entry<String, JsonElement> entry : r.body().entrySet()) {
            String key = entry.getKey().equals("nickName") ? "nick_name" : entry.getKey();
            if (user.has(key) && entry.getValue().isJsonPrimitive()
                    && !key.equals("userId") && !key.equals("phone") && !key.equals("password") && !key.equals("areaCode")) {
                user.add(key, entry.getValue());
            }
        }
        return userAssets(user);
    }

    private JsonElement saveVipLabel(Request r) {
        String header = r.header("userId");
        if (header != null && !header.trim().equals(String.valueOf(r.userId))) {
            throw new ApiError(BAD_PARAM, "userId 与登录用户不符");
        }
        return addLabel(user(r), r.integer("labelType", 0));
    }

    private JsonElement addLabel(JsonObject user, int label) {
        JsonArray labels = user.has("labels") ? user.getAsJsonArray("labels") : new JsonArray();
        user.add("labels", labels);
        if (!contains(labels, label)) {
            labels.add(label);
        }
        return obj("labels", labels.deepCopy());
    }

    /** popup tells that the user has the guide label (set by guide/labeling); the app pops the video up until then. */
    private JsonElement guideVideo(Request r) {
        JsonObject guide = data.getAsJsonObject("guideVideo");
        JsonObject user = user(r);
        boolean seen = user.has("labels") && contains(user.getAsJsonArray("labels"), guide.get("labelType").getAsInt());
        return obj("popup", seen, "url", share(guide.get("url")));
    }

    // ---- 课程 -----------------------------------------------------------------------------

    /** The user's classes, with the AI classrooms opened (openAiClassroom) when withAi. */
    private List<JsonObject> coursesOf(int userId, boolean withAi) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject course : list("courses")) {
            if ((course.get("userId").getAsInt() == userId || (course.has("classmates") && contains(course.getAsJsonArray("classmates"), userId)))
                    && (withAi || !bool(course, "ai"))) {
                own.add(course);
            }
        }
        return own;
    }

    private List<JsonObject> coursesOf(int userId) {
        return coursesOf(userId, false);
    }

    private JsonObject course(Request r, String courseId) {
        for (JsonObject course : coursesOf(r.userId, true)) {
            if (courseId.equals(str(course, "courseId"))) {
                return course;
            }
        }
        throw new ApiError(NOT_FOUND, "课程不存在");
    }

    private boolean over(JsonObject course) {
        return now() >= course.get("endTime").getAsLong();
    }

    /** 1 已预约, 3 即将开始 (within three hours), 4 去热身 (prepare time), 5 上课中, 6 已完成. */
    private int courseStatus(JsonObject course) {
        long now = now();
        long start = course.get("startTime").getAsLong();
        if (now >= course.get("endTime").getAsLong()) {
            return 6;
        } else if (now >= start) {
            return 5;
        } else if (start - now <= prepareTime()) {
            return 4;
        } else if (start - now < 180 * MINUTE) {
            return 3;
        }
        return 1;
    }

    private String statusText(JsonObject course) {
        switch (courseStatus(course)) {
            case 6:
                return bool(course, "noShow") ? "缺席" : "已完成";
            case 5:
                return "上课中";
            case 4:
                return "去热身";
            case 3:
                return "即将开始";
            default:
                return "已预约";
        }
    }

    private long prepareTime() {
        return integer(data.getAsJsonObject("settings"), "prepareMinutes", 10) * MINUTE;
    }

    private int pageSize(String name) {
        return integer(data.getAsJsonObject("settings"), name, 10);
    }

    private JsonObject mainCourseInfo(JsonObject course) {
        JsonObject types = data.getAsJsonObject("settings").getAsJsonObject("courseTypes");
        return obj("course_type", course.get("courseType"), "course_type_desc", str(types, str(course, "courseType")),
                "level", course.get("level"), "unit", course.get("unit"), "real_unit", course.has("realUnit") ? course.get("realUnit") : course.get("unit"),
                "lesson", course.get("lesson"), "topic", course.get("topic"), "teacher_name", teacherName(course),
                "start_time", course.get("startTime"), "end_time", course.get("endTime"), "classroom_id", course.get("courseId"),
                "certificate", bool(course, "certificate"), "report", share(course.get("report")), "no_show", bool(course, "noShow"));
    }

    /**
     * data_type 0: the courses not over yet, earliest first; 1: those over, latest first.
     * page_type 0 is the first page, 1 the page after last_start_time.
     */
    private JsonElement mainCourseList(Request r) {
        JsonObject user = user(r);
        boolean history = r.integer("data_type", 0) == 1;
        if (bool(user, "audition") && !history) {
            throw new ApiError(AUDITION_HIDDEN, "试听课程暂不可见");
        }
        boolean more = r.integer("page_type", 0) == 1;
        long last = r.number("last_start_time", 0);
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject course : coursesOf(r.userId)) {
            long start = course.get("startTime").getAsLong();
            if (over(course) == history && (!more || (history ? start < last : start > last))) {
                picked.add(course);
            }
        }
        picked.sort(Comparator.comparingLong(c -> history ? -c.get("startTime").getAsLong() : c.get("startTime").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject course : picked.subList(0, Math.min(picked.size(), pageSize("pageSize")))) {
            list.add(mainCourseInfo(course));
        }
        return obj("course_list", list, "current_timestamp", now(), "prepare_time", prepareTime());
    }

    /** A course as MyClassListBean.ListDTO and MainCardListBean read it. */
    private JsonObject classItem(JsonObject course) {
        int status = courseStatus(course);
        long differ = course.get("startTime").getAsLong() - now();
        return obj("courseId", course.get("courseId"), "level", course.get("level"), "unit", course.get("unit"), "lesson", course.get("lesson"),
                "topic", course.get("topic"), "courseType", course.get("courseType"), "startTime", course.get("startTime"),
                "endTime", course.get("endTime"), "teacherId", course.get("teacherId"), "chineseTeacherAi", integer(course, "chineseTeacherAi", 0),
                "courseStatusDesc", statusText(course), "courseStatus", status, "evaluated", bool(course, "evaluated"),
                "certificate", bool(course, "certificate"), "preview", bool(course, "preview"), "review", bool(course, "review"),
                "previewAndReview", bool(course, "preview") && bool(course, "review"), "courseware", courseware.has(clul(course)),
                "picture", share(course.get("picture")), "joinClass", status == 6 ? !bool(course, "noShow") : status >= 4, "differTime", differ);
    }

    private JsonObject classPage(List<JsonObject> courses, int page, int size) {
        courses.sort(Comparator.comparingLong(c -> -c.get("startTime").getAsLong()));
        int pageTotal = (courses.size() + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(courses.size(), page * size); i++) {
            list.add(classItem(courses.get(i)));
        }
        return obj("page", page, "pageSize", size, "pageTotal", pageTotal, "list", list);
    }

    /** Body MyClassRequest: page from 1; courseType 0, empty texts and a negative stage mean any. */
    private JsonElement myClasses(Request r) {
        int page = Math.max(1, r.integer("page", 1));
        int courseType = r.integer("courseType", 0);
        String level = r.text("level", "");
        String stage = r.text("stage", "");
        String topic = r.text("topic", "");
        String year = r.text("year", "");
        String month = r.text("month", "");
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject course : coursesOf(r.userId)) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(course.get("startTime").getAsLong());
            if ((courseType == 0 || courseType == course.get("courseType").getAsInt())
                    && (level.isEmpty() || level.equals(str(course, "level")))
                    && (stage.isEmpty() || stage.startsWith("-") || stage.equals(str(course, "stage")))
                    && (topic.isEmpty() || str(course, "topic").toLowerCase().contains(topic.toLowerCase()))
                    && (year.isEmpty() || year.equals(String.valueOf(start.get(Calendar.YEAR))))
                    && (month.isEmpty() || Integer.parseInt(month) == start.get(Calendar.MONTH) + 1)) {
                picked.add(course);
            }
        }
        return classPage(picked, page, pageSize("myClassPageSize"));
    }

    /** The user's topic-class lessons of one unit and level. */
    private JsonElement topicClassList(Request r) {
        String unit = r.required("unit");
        String level = r.required("level");
        int topicType = integer(data.getAsJsonObject("settings"), "topicCourseType", 2);
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject course : coursesOf(r.userId)) {
            if (course.get("courseType").getAsInt() == topicType && unit.equals(str(course, "unit")) && level.equals(str(course, "level"))) {
                picked.add(course);
            }
        }
        return classPage(picked, Math.max(1, r.integer("page", 1)), pageSize("myClassPageSize"));
    }

    /**
     * The home cards: 5 the coming classes, 2 the study tasks (previews and reviews of the
     * classes over), 1 the classes over, 3 the stage test, 4 the guide.
     */
    private JsonElement courseCards(Request r) {
        JsonObject user = user(r);
        List<JsonObject> coming = new ArrayList<>();
        List<JsonObject> done = new ArrayList<>();
        for (JsonObject course : coursesOf(r.userId)) {
            (over(course) ? done : coming).add(course);
        }
        coming.sort(Comparator.comparingLong(c -> c.get("startTime").getAsLong()));
        done.sort(Comparator.comparingLong(c -> -c.get("startTime").getAsLong()));
        JsonArray list = new JsonArray();
        if (!coming.isEmpty()) {
            JsonArray cards = new JsonArray();
            coming.forEach(c -> cards.add(classItem(c)));
            list.add(obj("type", 5, "data", cards));
        }
        // The app reads the first task as the card's header (type 1: no next class booked) and
        // the tasks after it by type: 3 = preview, 4 = review.
        JsonArray tasks = new JsonArray();
        tasks.add(obj("type", coming.isEmpty() ? 1 : 2, "title", "", "desc", "", "data", obj()));
        for (JsonObject course : done) {
            for (String kind : new String[]{"preview", "review"}) {
                if (bool(course, kind) && !bool(course, kind + "Done")) {
                    tasks.add(obj("type", kind.equals("preview") ? 3 : 4, "title", ("preview".equals(kind) ? "预习 " : "复习 ") + str(course, "topic"),
                            "desc", "Level " + str(course, "level") + " Unit " + str(course, "unit") + " Lesson " + str(course, "lesson"),
                            "data", obj("courseId", course.get("courseId"), "courseType", course.get("courseType"), "level", course.get("level"),
                                    "unit", course.get("unit"), "lesson", course.get("lesson"), "startTime", course.get("startTime"),
                                    "endTime", course.get("endTime"), "type", kind.equals("preview") ? 3 : 4, "value", "")));
                }
            }
        }
        if (tasks.size() > 1) {
            JsonObject taskCard = share(data.getAsJsonObject("cards").get("tasks")).getAsJsonObject();
            taskCard.add("data", tasks);
            list.add(obj("type", 2, "data", taskCard));
        }
        if (!done.isEmpty()) {
            JsonArray cards = new JsonArray();
            done.subList(0, Math.min(done.size(), pageSize("doneCards"))).forEach(c -> cards.add(classItem(c)));
            list.add(obj("type", 1, "data", cards));
        }
        List<JsonObject> tests = stageTests(user);
        for (JsonObject test : tests) {
            if (integer(test, "current", 0) == 1) {
                JsonObject card = share(data.getAsJsonObject("cards").get("test")).getAsJsonObject();
                card.add("url", test.get("url"));
                card.add("title", test.get("name"));
                list.add(obj("type", 3, "data", card));
            }
        }
        if (!user.has("labels") || !contains(user.getAsJsonArray("labels"), data.getAsJsonObject("guideVideo").get("labelType").getAsInt())) {
            list.add(obj("type", 4, "data", share(data.getAsJsonObject("cards").get("guide"))));
        }
        return obj("prepareTime", prepareTime(), "currentTimestamp", now(), "list", list);
    }

    /**
     * All topic categories with their topic classes (the screen keeps its menu from the reply and
     * shows the picked one); categoryId 0 or empty names none, else it must name one of them.
     */
    private JsonElement topicCategories(Request r) {
        String categoryId = r.text("categoryId", "");
        JsonArray categories = new JsonArray();
        boolean named = categoryId.isEmpty() || categoryId.equals("0");
        for (JsonObject category : list("topicCategories")) {
            named |= categoryId.equals(str(category, "categoryId"));
            categories.add(share(category));
        }
        if (!named) {
            throw new ApiError(NOT_FOUND, "专题分类不存在");
        }
        return obj("data", categories);
    }

    private JsonObject topicClass(String unit, String level) {
        for (JsonObject category : list("topicCategories")) {
            for (JsonElement special : category.getAsJsonArray("categorySpecial")) {
                JsonObject topic = special.getAsJsonObject();
                if (unit.equals(str(topic, "unit")) && level.equals(str(topic, "level"))) {
                    return topic;
                }
            }
        }
        throw new ApiError(NOT_FOUND, "专题课不存在");
    }

    /**
     * 1: the user has lessons of the topic (the screen opens them); 2: bookable (2) or mismatched (3),
     * the teacher's QR code to book with; 0: nothing to open, with the message why.
     */
    private JsonElement phaseStatus(Request r) {
        String unit = r.required("unit");
        String level = r.required("level");
        JsonObject topic = topicClass(unit, level);
        int topicType = integer(data.getAsJsonObject("settings"), "topicCourseType", 2);
        for (JsonObject course : coursesOf(r.userId)) {
            if (course.get("courseType").getAsInt() == topicType && unit.equals(str(course, "unit")) && level.equals(str(course, "level"))) {
                return obj("status", 1, "qrcode", share(topic.get("qrcode")), "msg", "");
            }
        }
        int spType = integer(topic.getAsJsonObject("coursewareSpStatus"), "specialSpType", 0);
        if (spType == 2 || spType == 3) {
            return obj("status", 2, "qrcode", share(topic.get("qrcode")), "msg", "扫码添加老师，预约专题课");
        }
        return obj("status", 0, "qrcode", share(topic.get("qrcode")), "msg", "您还没有这个专题的课程");
    }

    /** The topic classes the user has lessons in, with how many of them. */
    private JsonElement myTopics(Request r) {
        int topicType = integer(data.getAsJsonObject("settings"), "topicCourseType", 2);
        JsonArray mine = new JsonArray();
        for (JsonObject category : list("topicCategories")) {
            for (JsonElement special : category.getAsJsonArray("categorySpecial")) {
                JsonObject topic = special.getAsJsonObject();
                int count = 0;
                for (JsonObject course : coursesOf(r.userId)) {
                    if (course.get("courseType").getAsInt() == topicType && str(topic, "unit").equals(str(course, "unit"))
                            && str(topic, "level").equals(str(course, "level"))) {
                        count++;
                    }
                }
                if (count > 0) {
                    JsonObject item = share(topic).getAsJsonObject();
                    item.addProperty("classCount", count);
                    mine.add(item);
                }
            }
        }
        return obj("data", mine);
    }

    /** Pops up when a topic-class lesson of the user starts within a day, naming the first such lesson. */
    private JsonElement topicReminder(Request r) {
        int topicType = integer(data.getAsJsonObject("settings"), "topicCourseType", 2);
        JsonObject next = null;
        for (JsonObject course : coursesOf(r.userId)) {
            long start = course.get("startTime").getAsLong();
            if (course.get("courseType").getAsInt() == topicType && start > now() && start - now() < 24 * 60 * MINUTE
                    && (next == null || start < next.get("startTime").getAsLong())) {
                next = course;
            }
        }
        if (next == null) {
            return obj("popups", false, "desc", "");
        }
        String at = new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(next.get("startTime").getAsLong()));
        return obj("popups", true, "desc", "专题课《" + str(next, "topic") + "》将于 " + at + " 开始", "courseId", next.get("courseId"));
    }

    private JsonObject teacher(int teacherId) {
        for (JsonObject teacher : list("teachers")) {
            if (teacher.get("teacherId").getAsInt() == teacherId) {
                return teacher;
            }
        }
        throw new ApiError(NOT_FOUND, "老师不存在");
    }

    private String teacherName(JsonObject course) {
        return integer(course, "teacherId", 0) == 0 ? "" : str(teacher(course.get("teacherId").getAsInt()), "name");
    }

    private JsonElement teacherLicense(JsonObject teacher) {
        return obj("name", teacher.get("name"), "certificateUrl", share(teacher.get("certificateUrl")));
    }

    private JsonElement teacherQualify(Request r) {
        JsonObject teacher = teacher(integer(course(r, r.required("classroomId")), "teacherId", 0));
        return obj("teacherName", teacher.get("name"), "teacherCertificateUrl", share(teacher.get("certificateUrl")));
    }

    private JsonElement rateTags(Request r) {
        courseAt(r, r.number("ts", 0), r.integer("courseType", 0));
        return share(data.get("rateTags"));
    }

    /** Body {ts, courseType, teacherScore, networkScore, teacherComment, tags...}: marks the class rated. */
    private JsonElement saveEvaluation(Request r) {
        JsonObject body = r.body();
        JsonObject course = courseAt(r, r.number("ts", 0), r.integer("courseType", 0));
        int teacherScore = r.integer("teacherScore", 0);
        if (teacherScore < 1 || teacherScore > 5) {
            throw new ApiError(BAD_PARAM, "请给老师打分");
        }
        JsonObject saved = body.deepCopy();
        saved.addProperty("userId", r.userId);
        saved.add("courseId", course.get("courseId"));
        array("evaluations").add(saved);
        course.addProperty("evaluated", true);
        return saved;
    }

    /** The user's class that starts at the timestamp (ms) and has the course type. */
    private JsonObject courseAt(Request r, long startTime, int courseType) {
        for (JsonObject course : coursesOf(r.userId)) {
            if (course.get("startTime").getAsLong() == startTime && (courseType == 0 || course.get("courseType").getAsInt() == courseType)) {
                return course;
            }
        }
        throw new ApiError(NOT_FOUND, "课程不存在");
    }

    // ---- 课件与教室 -----------------------------------------------------------------------

    static String clul(JsonObject course) {
        return course.get("courseType").getAsInt() + "-" + course.get("level").getAsInt() + "-"
                + (course.has("realUnit") ? course.get("realUnit") : course.get("unit")).getAsInt() + "-" + course.get("lesson").getAsInt();
    }

    /** The classroom part of CourseWareBean (ClassroomBean). */
    private JsonObject classroomBean(JsonObject course) {
        return obj("course_id", course.get("courseId"), "course_type", course.get("courseType"), "level", course.get("level"),
                "unit", course.get("unit"), "real_unit", course.has("realUnit") ? course.get("realUnit") : course.get("unit"),
                "lesson", course.get("lesson"), "topic", course.get("topic"), "tag", share(course.get("tag")),
                "teacher_id", course.get("teacherId"), "class_start_time", course.get("startTime"), "class_end_time", course.get("endTime"));
    }

    private JsonObject packageOf(JsonObject course, boolean withResource) {
        JsonObject pack = courseware.packageFor(clul(course), withResource);
        if (integer(course, "teacherId", 0) != 0) {
            JsonObject teacher = teacher(course.get("teacherId").getAsInt());
            pack.add("teacher", obj("teacherId", teacher.get("teacherId"), "teacherName", teacher.get("name")));
        }
        return pack;
    }

    private JsonObject coursewareBean(JsonObject course, boolean withResource) {
        JsonObject bean = packageOf(course, withResource);
        bean.add("classroom", classroomBean(course));
        return bean;
    }

    private JsonElement coursewarePackage(Request r) {
        JsonObject course = course(r, r.required("courseId"));
        if (course.get("courseType").getAsInt() != r.integer("courseType", 0)) {
            throw new ApiError(BAD_PARAM, "课程类型不符");
        }
        return packageOf(course, r.flag("isRecord") || r.flag("develop"));
    }

    /** classroomId names the lesson: the app sends a course id, a clul or a class start time. */
    private JsonElement coursewareCheckInfo(Request r) {
        String id = r.required("classroomId");
        String clul = courseware.has(id) ? id : null;
        for (JsonObject course : coursesOf(r.userId, true)) {
            if (clul == null && (id.equals(str(course, "courseId")) || id.equals(str(course, "startTime")))) {
                clul = clul(course);
            }
        }
        if (clul == null) {
            throw new ApiError(NOT_FOUND, "课程不存在");
        }
        return courseware.checkInfo(clul, r.required("codeVersion"), r.required("version"));
    }

    private JsonElement cnCoursewareCheckInfo(Request r) {
        return courseware.checkInfo(courseware.clulOfVersions(r.required("codeVersion"), r.required("version")),
                r.required("codeVersion"), r.required("version"));
    }

    /** The class starting at startTime; without history=true a class that is over is refused. */
    private JsonElement coursewareByStartTime(Request r) {
        JsonObject course = courseAt(r, r.number("startTime", 0), r.integer("courseType", 0));
        boolean history = r.flag("history");
        if (over(course) && !history) {
            throw new ApiError(CLASS_OVER, "课程已结束");
        }
        return coursewareBean(course, r.flag("isRecord") || history);
    }

    /** An AI lesson has no class yet: the classroom part names the lesson only. */
    private JsonElement aiCoursewareInfo(Request r) {
        JsonObject lesson = lesson(r);
        JsonObject bean = courseware.packageFor(clul(lesson), true);
        bean.add("classroom", classroomBean(lesson));
        return bean;
    }

    private JsonElement cnCourseware(Request r) {
        return coursewareBean(course(r, r.required("classroomId")), true);
    }

    private JsonElement cnCoursewareByLesson(Request r) {
        String tag = r.text("tag", "");
        String found = courseware.clulOfLesson(r.integer("level", 0), r.integer("unit", 0), r.integer("lesson", 0), tag);
        String[] parts = found.split("-");
        JsonObject lesson = obj("courseId", "", "courseType", Integer.parseInt(parts[0]), "level", r.integer("level", 0),
                "unit", r.integer("unit", 0), "lesson", r.integer("lesson", 0), "topic", courseware.topic(found), "tag", tag, "startTime", 0, "endTime", 0,
                "teacherId", integer(data.getAsJsonObject("settings"), "aiTeacherId", 0));
        JsonObject bean = packageOf(lesson, true);
        bean.add("classroom", classroomBean(lesson));
        return bean;
    }

    /** A lesson named by courseType, level, unit and lesson (AI lessons; reviews by lesson). */
    private JsonObject lesson(Request r) {
        JsonObject lesson = obj("courseId", "", "courseType", r.integer("courseType", 0), "level", r.integer("level", 0),
                "unit", r.integer("unit", 0), "lesson", r.integer("lesson", 0), "startTime", 0, "endTime", 0);
        if (courseware.has(clul(lesson))) {
            lesson.addProperty("topic", courseware.topic(clul(lesson)));
            lesson.addProperty("tag", courseware.tag(clul(lesson)));
        }
        return lesson;
    }

    /**
     * Opens an AI classroom for the lesson when the app holds the current courseware versions; the
     * class becomes one of the user's courses, so token, status and reviews find it.
     */
    private JsonElement openAiClassroom(Request r) {
        JsonObject lesson = lesson(r);
        String clul = clul(lesson);
        courseware.checkInfo(clul, r.required("codeVersion"), r.required("coursewareVersion"));
        return classroomBean(addAiClass(lesson, "ai-" + r.userId + "-" + clul + "-" + (nextId++), r.userId));
    }

    /** Makes the lesson one of the user's courses: an AI class starting now, with the AI teacher. */
    private JsonObject addAiClass(JsonObject lesson, String courseId, int userId) {
        long start = now();
        lesson.addProperty("courseId", courseId);
        lesson.addProperty("userId", userId);
        lesson.addProperty("startTime", start);
        lesson.addProperty("endTime", start + integer(data.getAsJsonObject("settings"), "aiMinutes", 30) * MINUTE);
        lesson.addProperty("teacherId", integer(data.getAsJsonObject("settings"), "aiTeacherId", 0));
        lesson.addProperty("ai", true);
        data.getAsJsonArray("courses").add(lesson);
        return lesson;
    }

    /** The live state of a classroom, made on first use from data.json's classroomState. */
    private JsonObject liveState(JsonObject course) {
        if (!course.has("live")) {
            JsonObject live = data.getAsJsonObject("classroomState").deepCopy();
            JsonArray students = new JsonArray();
            List<Integer> ids = new ArrayList<>();
            ids.add(course.get("userId").getAsInt());
            if (course.has("classmates")) {
                course.getAsJsonArray("classmates").forEach(id -> ids.add(id.getAsInt()));
            }
            for (int i = 0; i < ids.size(); i++) {
                JsonObject student = userById(ids.get(i));
                students.add(obj("studentId", ids.get(i), "studentName", str(student, "nick_name"), "index", i + 1, "online", false,
                        "violationVideo", false, "penEnable", obj("value", true), "trophy", obj("value", 0),
                        "audioEnable", obj("value", true), "videoEnable", obj("value", true),
                        "videoPos", obj("value", obj("x", 0, "y", 0, "width", 0, "height", 0))));
            }
            live.add("students", students);
            course.add("live", live);
        }
        return course.getAsJsonObject("live");
    }

    /** A Chinese AI lesson's classroom is asked for with course type -1 (how the app joins it, by lesson). */
    private JsonObject classroomFor(Request r) {
        JsonObject course = course(r, r.required("classroomId"));
        int courseType = r.integer("courseType", 0);
        if (course.get("courseType").getAsInt() != courseType && !(courseType == -1 && bool(course, "ai"))) {
            throw new ApiError(NOT_IN_CLASSROOM, "教室信息不符");
        }
        return course;
    }

    /** Entering: the user shows as online, and the classroom info the class screen needs. */
    private JsonElement classroomToken(Request r) {
        JsonObject course = classroomFor(r);
        if (over(course) && !bool(course, "ai")) {
            throw new ApiError(CLASS_OVER, "课程已结束");
        }
        JsonObject live = liveState(course);
        JsonArray user2Idx = new JsonArray();
        for (JsonElement element : live.getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            user2Idx.add(obj("userId", student.get("studentId"), "index", student.get("index")));
            if (student.get("studentId").getAsInt() == r.userId) {
                student.addProperty("online", true);
            }
        }
        course.addProperty("noShow", false);
        JsonObject classroom = live.getAsJsonObject("classroom");
        return obj("classroomId", course.get("courseId"), "courseType", course.get("courseType"), "level", course.get("level"),
                "unit", course.get("unit"), "realUnit", course.has("realUnit") ? course.get("realUnit") : course.get("unit"),
                "lesson", course.get("lesson"), "startTime", course.get("startTime"), "endTime", course.get("endTime"),
                "topic", course.get("topic"), "pageId", classroom.getAsJsonObject("pageId").get("value"),
                "laserEn", classroom.getAsJsonObject("laserEn").get("value"), "penEn", classroom.getAsJsonObject("penEn").get("value"),
                "muteAll", classroom.getAsJsonObject("muteAll").get("value"), "oneVOne", classroom.getAsJsonObject("oneVOne").get("value"),
                "stageState", classroom.getAsJsonObject("stageState").getAsJsonObject("value").get("open"),
                "user2Idx", user2Idx, "videoProfile", share(data.get("videoProfile")), "role", "student", "id", r.userId,
                "teacherUpVideo", 1, "teacherDownVideo", 1, "studentVideo", 1);
    }

    /** ClassroomStatus: the classroom flags, the teacher (online while the class runs) and the students. */
    private JsonElement classroomStatus(Request r) {
        JsonObject course = classroomFor(r);
        JsonObject live = liveState(course).deepCopy();
        long now = now();
        boolean running = now >= course.get("startTime").getAsLong() && now < course.get("endTime").getAsLong();
        int teacherId = integer(course, "teacherId", 0);
        if (teacherId != 0) {
            JsonObject teacher = teacher(teacherId);
            live.add("teacher", obj("teacherId", teacherId, "teacherName", teacher.get("name"), "index", 0, "online", running,
                    "classOver", over(course), "audioEnable", obj("value", true), "videoEnable", obj("value", true),
                    "videoPos", obj("value", obj("x", 0, "y", 0, "width", 0, "height", 0))));
        }
        return live;
    }

    // ---- AI 课 ----------------------------------------------------------------------------

    /** Entrances with id above lastId, pageSize of them; level and stage 0 mean any (cn only). */
    private JsonElement aiEntrances(Request r, String language) {
        int level = r.integer("level", 0);
        int stage = r.integer("stage", 0);
        int size = r.integer("pageSize", 10);
        int lastId = r.integer("lastId", 0);
        if (size <= 0) {
            throw new ApiError(BAD_PARAM, "pageSize 必须大于0");
        }
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement element : data.getAsJsonObject("aiEntrances").getAsJsonArray(language)) {
            JsonObject entrance = element.getAsJsonObject();
            if (entrance.get("id").getAsInt() > lastId && (level == 0 || integer(entrance, "level", 0) == level)
                    && (stage == 0 || integer(entrance, "stage", 0) == stage)) {
                picked.add(entrance);
            }
        }
        picked.sort(Comparator.comparingInt(e -> e.get("id").getAsInt()));
        JsonArray page = new JsonArray();
        for (JsonObject entrance : picked.subList(0, Math.min(size, picked.size()))) {
            JsonObject item = share(entrance).getAsJsonObject();
            int done = bool(progressOf(user(r), "ai-" + clul(entrance)), "done") ? 1 : 0;
            item.addProperty("status", done);
            item.addProperty("courseStatus", done);
            if (language.equals("cn")) {
                item.add("courseId", cnLesson(r.userId, entrance).get("courseId"));
            }
            page.add(item);
        }
        return obj("data", page);
    }

    /** The user's class of a Chinese AI lesson (made on first listing), which the classroom and the progress name. */
    private JsonObject cnLesson(int userId, JsonObject entrance) {
        String courseId = "cn-" + userId + "-" + clul(entrance);
        for (JsonObject course : coursesOf(userId, true)) {
            if (courseId.equals(str(course, "courseId"))) {
                return course;
            }
        }
        return addAiClass(obj("courseType", entrance.get("courseType"), "level", entrance.get("level"), "unit", entrance.get("unit"),
                "lesson", entrance.get("lesson"), "topic", entrance.get("topic"), "tag", entrance.get("tag")), courseId, userId);
    }

    private JsonElement aiLevelStage(Request r) {
        JsonObject user = user(r);
        return obj("level", integer(user, "aiLevel", integer(user, "level", 0)), "stage", integer(user, "aiStage", integer(user, "stage", 0)),
                "ls", share(data.get("levelStages")));
    }

    private JsonObject aiCourseInfo(JsonObject aiCourse, JsonObject user) {
        JsonObject info = share(aiCourse).getAsJsonObject();
        info.remove("userId");
        info.addProperty("clul", aiCourse.get("course_type").getAsInt() + "-" + aiCourse.get("level").getAsInt() + "-"
                + aiCourse.get("unit").getAsInt() + "-" + aiCourse.get("lesson").getAsInt());
        JsonObject progress = progressOf(user, "ai-" + str(info, "clul"));
        info.addProperty("course_status", bool(progress, "done") ? 1 : 0);
        info.addProperty("review_status", bool(progress, "reviewed") ? 1 : 0);
        return info;
    }

    private List<JsonObject> aiCoursesOf(int userId) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject course : list("aiCourses")) {
            if (course.get("userId").getAsInt() == userId) {
                own.add(course);
            }
        }
        own.sort(Comparator.comparingInt(c -> c.get("id").getAsInt()));
        return own;
    }

    /** type 0 the first page, 1 the page after course last_Id; the last page ends with the extras. */
    private JsonElement aiCourseList(Request r) {
        int lastId = r.integer("last_Id", 0);
        boolean more = r.integer("type", 0) == 1;
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject course : aiCoursesOf(r.userId)) {
            if (!more || course.get("id").getAsInt() > lastId) {
                picked.add(course);
            }
        }
        int size = pageSize("aiPageSize");
        boolean lastPage = picked.size() <= size;
        JsonArray items = new JsonArray();
        for (JsonObject course : picked.subList(0, Math.min(size, picked.size()))) {
            items.add(obj("type", 1, "value", aiCourseInfo(course, user(r))));
        }
        if (lastPage) {
            items.addAll(share(data.get("aiListExtras")).getAsJsonArray());
        }
        return obj("course_list", items, "current_timestamp", now(), "last_page_flag", lastPage);
    }

    private JsonElement aiCourseInfo(Request r) {
        int id = r.integer("id", 0);
        for (JsonObject course : aiCoursesOf(r.userId)) {
            if (course.get("id").getAsInt() == id) {
                return obj("course_info", aiCourseInfo(course, user(r)), "current_timestamp", now());
            }
        }
        throw new ApiError(NOT_FOUND, "课程不存在");
    }

    /**
     * Body {courseId, scheduleTime, totalTime}: the AI class progress, the teacher video's last timer
     * report. The player reports once a second, so a video played to its end last reports within a
     * second of totalTime: that finishes the lesson.
     */
    private JsonElement saveAiSchedule(Request r) {
        JsonObject course = course(r, r.required("courseId"));
        long schedule = r.number("scheduleTime", 0);
        long total = r.number("totalTime", 0);
        if (total <= 0 || schedule < 0) {
            throw new ApiError(BAD_PARAM, "进度不正确");
        }
        course.addProperty("scheduleTime", schedule);
        course.addProperty("totalTime", total);
        if (schedule + 1000 >= total) {
            progressOf(user(r), "ai-" + clul(course)).addProperty("done", true);
        }
        return obj("courseId", course.get("courseId"), "scheduleTime", schedule, "totalTime", total);
    }

    /** Per-user progress of one thing (an AI course, a preview, a review), kept on the user. */
    private JsonObject progressOf(JsonObject user, String key) {
        JsonObject progress = object(user, "progress");
        if (!progress.has(key)) {
            progress.add(key, new JsonObject());
        }
        return progress.getAsJsonObject(key);
    }

    // ---- 预习 -----------------------------------------------------------------------------

    private JsonObject previewOf(int level, int unit, int lessonNo, int courseType) {
        for (JsonObject preview : list("previews")) {
            if (preview.get("level").getAsInt() == level && preview.get("unit").getAsInt() == unit
                    && preview.get("lesson").getAsInt() == lessonNo && (courseType == 0 || preview.get("courseType").getAsInt() == courseType)) {
                return preview;
            }
        }
        throw new ApiError(NOT_FOUND, "这节课没有预习内容");
    }

    /** PreviewResult; each word's click tells whether the user has read it, previewNum how often the preview was finished. */
    private JsonElement previewInfo(Request r) {
        int studentId = r.integer("studentId", 0);
        if (studentId != 0 && studentId != r.userId) {
            throw new ApiError(BAD_PARAM, "studentId 与登录用户不符");
        }
        JsonObject preview = previewOf(r.integer("level", 0), r.integer("unit", 0), r.integer("lesson", 0), r.integer("courseType", 0));
        JsonObject user = user(r);
        JsonObject result = share(preview).getAsJsonObject();
        JsonObject bean = result.getAsJsonObject("preview");
        JsonObject progress = progressOf(user, "preview-" + str(bean, "previewCourseId"));
        for (JsonElement word : bean.getAsJsonArray("wordsAndOthers")) {
            word.getAsJsonObject().addProperty("click", object(progress, "scores").has(str(word.getAsJsonObject(), "courseMapId")) ? 1 : 0);
        }
        bean.addProperty("classRoomId", r.text("classStartTime", ""));
        result.addProperty("previewNum", integer(progress, "finished", 0));
        return result;
    }

    private JsonObject previewOfWord(int courseMapId) {
        for (JsonObject preview : list("previews")) {
            for (JsonElement word : preview.getAsJsonObject("preview").getAsJsonArray("wordsAndOthers")) {
                if (word.getAsJsonObject().get("courseMapId").getAsInt() == courseMapId) {
                    return preview.getAsJsonObject("preview");
                }
            }
        }
        throw new ApiError(NOT_FOUND, "预习内容不存在");
    }

    /** One read word: its score is kept (the best one counts). */
    private JsonElement previewScore(Request r) {
        int courseMapId = r.integer("id", 0);
        int score = r.integer("score", -1);
        if (score < 0 || score > 100) {
            throw new ApiError(BAD_PARAM, "分数不正确");
        }
        JsonObject preview = previewOfWord(courseMapId);
        JsonObject scores = object(progressOf(user(r), "preview-" + str(preview, "previewCourseId")), "scores");
        int best = Math.max(score, scores.has(String.valueOf(courseMapId)) ? scores.get(String.valueOf(courseMapId)).getAsInt() : 0);
        scores.addProperty(String.valueOf(courseMapId), best);
        array("records").add(obj("kind", "preview", "userId", r.userId, "courseMapId", courseMapId, "score", score,
                "duration", r.integer("duration", 0), "url", r.text("url", ""), "device", r.text("device", ""), "time", now()));
        return obj("courseMapId", courseMapId, "score", score, "bestScore", best);
    }

    /** Finishing a preview: the average of the words' best scores; the preview task is done. */
    private JsonElement finishPreview(Request r) {
        int previewCourseId = r.integer("previewCourseId", 0);
        JsonObject preview = null;
        for (JsonObject candidate : list("previews")) {
            if (candidate.getAsJsonObject("preview").get("previewCourseId").getAsInt() == previewCourseId) {
                preview = candidate;
            }
        }
        if (preview == null) {
            throw new ApiError(NOT_FOUND, "预习内容不存在");
        }
        JsonObject progress = progressOf(user(r), "preview-" + previewCourseId);
        JsonObject scores = object(progress, "scores");
        int words = preview.getAsJsonObject("preview").getAsJsonArray("wordsAndOthers").size();
        int sum = 0;
        for (Map.Entry<String, JsonElement> entry : scores.entrySet()) {
            sum += entry.getValue().getAsInt();
        }
        int average = scores.size() == 0 ? 0 : sum / scores.size();
        progress.addProperty("finished", integer(progress, "finished", 0) + 1);
        progress.addProperty("score", average);
        markDone(r.userId, preview, "previewDone");
        return obj("previewCourseId", previewCourseId, "read", scores.size(), "total", words, "score", average,
                "previewNum", progress.get("finished"));
    }

    /** Marks the preview or review task of the user's classes of that lesson as done. */
    private void markDone(int userId, JsonObject lesson, String flag) {
        for (JsonObject course : coursesOf(userId)) {
            if (course.get("level").getAsInt() == lesson.get("level").getAsInt() && course.get("unit").getAsInt() == lesson.get("unit").getAsInt()
                    && course.get("lesson").getAsInt() == lesson.get("lesson").getAsInt()) {
                course.addProperty(flag, true);
            }
        }
    }

    // ---- 复习 -----------------------------------------------------------------------------

    private JsonObject reviewOf(JsonObject lesson) {
        for (JsonObject review : list("reviews")) {
            if (review.get("level").getAsInt() == lesson.get("level").getAsInt() && review.get("unit").getAsInt() == lesson.get("unit").getAsInt()
                    && review.get("lesson").getAsInt() == lesson.get("lesson").getAsInt()
                    && review.get("courseType").getAsInt() == lesson.get("courseType").getAsInt()) {
                return review;
            }
        }
        throw new ApiError(NOT_FOUND, "这节课没有复习内容");
    }

    /** ReviewResult: the lesson's materials, its tag and how often the user finished the review. */
    private JsonElement reviewMaterials(Request r, JsonObject lesson) {
        JsonObject review = reviewOf(lesson);
        return obj("materials", share(review.get("materials")), "tag", review.get("tag"),
                "reviewNum", integer(progressOf(user(r), "review-" + str(review, "tag")), "finished", 0));
    }

    /** A new answer record for the review of the lesson; the material must be one of its own. */
    private JsonElement startReview(Request r, JsonObject lesson) {
        JsonObject review = reviewOf(lesson);
        int materialId = r.integer("materialId", 0);
        boolean known = false;
        for (JsonElement material : review.getAsJsonArray("materials")) {
            known |= material.getAsJsonObject().get("materialId").getAsInt() == materialId;
        }
        if (!known) {
            throw new ApiError(NOT_FOUND, "复习材料不存在");
        }
        int recordId = nextId++;
        array("reviewRecords").add(obj("recordId", recordId, "userId", r.userId, "tag", review.get("tag"), "materialId", materialId,
                "courseId", share(lesson.get("courseId")), "device", r.text("device", ""), "status", 0, "answers", new JsonArray()));
        return obj("recordId", recordId);
    }

    private JsonObject reviewRecord(Request r, int recordId) {
        for (JsonObject record : list("reviewRecords")) {
            if (record.get("recordId").getAsInt() == recordId && record.get("userId").getAsInt() == r.userId) {
                return record;
            }
        }
        throw new ApiError(NOT_FOUND, "复习记录不存在");
    }

    /**
     * One answered question: its stars become trophies, up to the daily trophy limit. The reply
     * tells the user's trophies and whether today's limit is reached.
     */
    private JsonElement submitQuestion(Request r) {
        JsonObject record = reviewRecord(r, r.integer("recordId", 0));
        int stars = r.integer("stars", 0);
        if (stars < 0 || stars > 3) {
            throw new ApiError(BAD_PARAM, "星星数不正确");
        }
        record.getAsJsonArray("answers").add(obj("questionId", r.integer("questionId", 0), "stars", stars, "score", r.integer("score", 0),
                "duration", r.integer("duration", 0), "isRight", r.flag("isRight"), "status", r.integer("status", 0), "answer", r.text("answer", "")));
        JsonObject user = user(r);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(now()));
        JsonObject earned = object(user, "trophiesByDay");
        int todays = integer(earned, today, 0);
        int limit = integer(data.getAsJsonObject("settings"), "dailyTrophyLimit", 30);
        int added = Math.max(0, Math.min(stars, limit - todays));
        earned.addProperty(today, todays + added);
        user.addProperty("trophy_num", integer(user, "trophy_num", 0) + added);
        return obj("limitFlag", todays + added >= limit, "totalQuantity", user.get("trophy_num"));
    }

    /** Body {recordId, stars, status, mark, duration, ...}; status 1 finishes the review. */
    private JsonElement updateReviewRecord(Request r) {
        JsonObject record = reviewRecord(r, r.integer("recordId", 0));
        for (Map.Entry<String, JsonElement> entry : r.body().entrySet()) {
            if (!entry.getKey().equals("recordId") && !entry.getKey().equals("userId")) {
                record.add(entry.getKey(), entry.getValue());
            }
        }
        if (integer(record, "status", 0) == 1 && !bool(record, "counted")) {
            record.addProperty("counted", true);
            JsonObject progress = progressOf(user(r), "review-" + str(record, "tag"));
            progress.addProperty("finished", integer(progress, "finished", 0) + 1);
            for (JsonObject review : list("reviews")) {
                if (str(review, "tag").equals(str(record, "tag"))) {
                    markDone(r.userId, review, "reviewDone");
                    for (JsonObject aiCourse : aiCoursesOf(r.userId)) {
                        if (aiCourse.get("course_type").getAsInt() == review.get("courseType").getAsInt()
                                && aiCourse.get("level").getAsInt() == review.get("level").getAsInt()
                                && aiCourse.get("unit").getAsInt() == review.get("unit").getAsInt()
                                && aiCourse.get("lesson").getAsInt() == review.get("lesson").getAsInt()) {
                            progressOf(user(r), "ai-" + clul(review)).addProperty("reviewed", true);
                        }
                    }
                }
            }
        }
        return record.deepCopy();
    }

    /** The score of one answer (a role-play line) of a record. */
    private JsonElement scoreAnswer(Request r) {
        JsonObject record = reviewRecord(r, r.integer("recordId", 0));
        int score = r.integer("score", -1);
        if (score < 0 || score > 100) {
            throw new ApiError(BAD_PARAM, "分数不正确");
        }
        JsonObject answer = obj("questionId", r.integer("questionId", 0), "answerId", r.integer("answerId", 0), "score", score,
                "duration", r.integer("duration", 0), "url", r.text("url", ""));
        record.getAsJsonArray("answers").add(answer);
        return answer;
    }

    // ---- 测评 -----------------------------------------------------------------------------

    /** The stage tests up to the user's level; the first one not taken is the current one. */
    private List<JsonObject> stageTests(JsonObject user) {
        List<JsonObject> tests = new ArrayList<>();
        JsonObject taken = object(user, "stageTests");
        boolean currentSet = false;
        for (JsonObject test : list("stageTests")) {
            if (integer(test, "level", 0) > integer(user, "level", 0)) {
                continue;
            }
            JsonObject item = share(test).getAsJsonObject();
            boolean done = taken.has(str(test, "id"));
            item.addProperty("state", done ? 1 : 0);
            item.add("result", done ? taken.get(str(test, "id")) : new JsonPrimitive(""));
            item.addProperty("current", !done && !currentSet ? 1 : 0);
            currentSet |= !done;
            tests.add(item);
        }
        return tests;
    }

    private List<JsonObject> monthTests(int userId) {
        List<JsonObject> tests = new ArrayList<>();
        for (JsonObject test : list("monthTests")) {
            if (test.get("userId").getAsInt() == userId) {
                tests.add(share(test).getAsJsonObject());
            }
        }
        tests.sort(Comparator.comparingInt(t -> -(t.get("year").getAsInt() * 12 + t.get("month").getAsInt())));
        return tests;
    }

    /** The current stage test and the newest month test not taken yet. */
    private JsonElement testPrompt(Request r) {
        JsonObject result = new JsonObject();
        for (JsonObject test : stageTests(user(r))) {
            if (integer(test, "current", 0) == 1) {
                result.add("gradingStageTestBo", obj("id", test.get("id"), "name", test.get("name"), "current", 1, "type", test.get("type"),
                        "state", test.get("state"), "result", test.get("result"), "url", test.get("url")));
            }
        }
        for (JsonObject test : monthTests(r.userId)) {
            if (integer(test, "status", 0) == 0 && !result.has("monthTestBo")) {
                result.add("monthTestBo", obj("id", test.get("id"), "monthTestUrl", test.get("url"),
                        "monthTestTime", test.get("year").getAsInt() + "-" + test.get("month").getAsInt()));
            }
        }
        return result;
    }

    // ---- helpers --------------------------------------------------------------------------

    private static long now() {
        return System.currentTimeMillis();
    }

    private JsonArray array(String section) {
        if (!data.has(section)) {
            data.add(section, new JsonArray());
        }
        return data.getAsJsonArray(section);
    }

    private List<JsonObject> list(String section) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array(section)) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    private static JsonArray toArray(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        objects.forEach(array::add);
        return array;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject object(JsonObject owner, String key) {
        if (!owner.has(key) || !owner.get(key).isJsonObject()) {
            owner.add(key, new JsonObject());
        }
        return owner.getAsJsonObject(key);
    }

    private static boolean contains(JsonArray array, int value) {
        for (JsonElement element : array) {
            if (element.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    static String str(JsonObject object, String key) {
        return str(object, key, "");
    }

    static String str(JsonObject object, String key, String fallback) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    static int integer(JsonObject object, String key, int fallback) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    private static double number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    private static boolean bool(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    /** A copy for a reply, with "{host}" in texts replaced by this server's address. */
    private JsonElement share(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            return primitive.isString() ? new JsonPrimitive(primitive.getAsString().replace("{host}", server.url())) : primitive;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(item -> copy.add(share(item)));
            return copy;
        }
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            copy.add(entry.getKey(), share(entry.getValue()));
        }
        return copy;
    }
}
