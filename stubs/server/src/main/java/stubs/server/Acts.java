// Stands in for the app's HTTP API server: the state (users, SMS codes, meetings, sign-up forms, replays, live
// pushes, notices) kept in memory, and every act the app posts answered from it. Each act returns the reply's
// "data" object; Main wraps it in {"code":200,"message":"","data":…}.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each posted request is routed by its "act" field to a handler that reads and changes the
 * in-memory maps and lists; act, scan, upload, video and the page methods are all synchronized on
 * the instance, so they share one lock. Replies come from ok (status 1, code 1), no (status 1,
 * code 0) and fail (status 0), with any payload attached through with. An SMS code is stored per
 * phone and purpose and removed by the first matching check, so each code passes only once.
 * codecheck must come before uregister, since register needs the phone in verified.
 */
final class Acts {
    private static final String OFFLINE_UID = "10008594", RELOGIN = "账号信息错误，请重新登录";
    private static final int PAGE_DAYS = 5;
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm"),
            FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        String uid, phone, password, username, truename = "";
    }

    static final class Meeting {
        String roomid, name, password, owner, formTitle, proid;
        LocalDateTime start;
        int duration;
        JsonArray form;
        final Set<String> members = new HashSet<>();
        final List<JsonObject> answers = new ArrayList<>();

        LocalDateTime end() {
            return start.plusMinutes(duration);
        }
    }

    final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private final Random rnd = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, Meeting> meetings = new LinkedHashMap<>();
    private final Map<String, String> uploadAuth = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> replays = new ArrayList<>(), pushes = new ArrayList<>(), notices = new ArrayList<>();
    private final String sdkKey = hex(8);
    private int nextUid = 10010001, nextNotice;

    Acts() {
        JsonArray file = JsonParser.parseReader(new InputStreamReader(
                Acts.class.getResourceAsStream("notices.json"), UTF_8)).getAsJsonArray();
        file.forEach(n -> notices.add(n.getAsJsonObject()));
        nextNotice = notices.size() + 1;
    }

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    synchronized JsonObject act(JsonObject r, JsonObject dc, String base) {
        String act = s(r, "act"), uid = s(r, "uid"), cuid = s(r, "ccmtvuid");
        switch (act) {
            case "sendMesg": return sendSms(s(r, "phone"), s(r, "source"));
            case "app_sendsms": return sendSms(s(r, "mobphone"), "login");
            case "codecheck":
                if (!check(s(r, "phone"), "uregister", s(r, "verificationCode"))) return fail("验证码错误");
                verified.add(s(r, "phone"));
                return ok("验证成功");
            case "uregister": return register(s(r, "phone"), s(r, "password"));
            case "ulogin": {
                User u = byAccount(s(r, "userAccount"));
                if (u == null || u.password.isEmpty() || !u.password.equals(s(r, "password"))) return fail("账号或密码错误");
                return with(ok("登录成功"), obj("uid", u.uid, "userName", u.username, "mobphone", u.phone));
            }
            case "app_sendsms_valid": {
                String phone = s(r, "mobphone");
                if (!check(phone, "login", s(r, "num"))) return fail("验证码错误");
                User u = Objects.requireNonNullElseGet(byAccount(phone), () -> newUser(phone, ""));
                return with(ok("登录成功"), obj("uid", u.uid, "username", u.username, "mobphone", u.phone));
            }
            case "findPassword": {
                User u = byAccount(s(r, "phone"));
                if (u == null) return fail("该手机号未注册");
                if (s(r, "password").isEmpty()) return fail("请输入新密码");
                if (!check(u.phone, "findPassword", s(r, "verificationCode"))) return fail("验证码错误");
                u.password = s(r, "password");
                return ok("密码重置成功");
            }
            case "getminedata": {
                User u = users.get(uid);
                JsonObject info = u == null ? obj("icon", "")
                        : obj("icon", "", "truename", u.truename, "username", u.username, "mobphone", u.phone);
                return with(ok(""), obj("userinfo", info));
            }
            case "exitVerification": return users.containsKey(uid) ? ok("可以退出登录") : relogin();
            case "getlogoutinstructions": {
                User u = users.get(uid);
                return u == null ? relogin() : with(ok(""), obj("content", "注销账号" + u.phone
                        + "后，该账号将无法登录，账号信息将被删除且无法恢复。已创建的会议和录制文件不再归属于该账号。"));
            }
            case "ccmtvaccountlogout":
                if (users.remove(uid) == null) return relogin();
                return ok("账号已注销");
            case "getMeetingDisposeInfo":
                return with(ok(""), obj("account", "cloudinteract", "pswd", sdkKey,
                        "fraud_prevention_text", "谨防诈骗：会议中索要验证码、转账汇款的均为诈骗，请勿轻信。"));
            case "saveMeeting": return saveMeeting(r, base);
            case "getMeetingList": return meetingList(cuid, s(r, "type").equals("2"), s(r, "meeting_time"), base);
            case "verifyMeeting": return verify(meetings.get(s(r, "roomid")), cuid, s(r, "meeting_password"), base);
            case "saveMeetingForm": return saveForm(meetings.get(s(r, "meeting_id")), s(r, "proid"), s(r, "content"));
            case "deleteMeeting": {
                Meeting m = meetings.get(s(r, "meeting_id"));
                if (m == null) return fail("会议不存在");
                if (!m.owner.equals(cuid)) return fail("只有会议创建者可以删除会议");
                meetings.remove(m.roomid);
                return ok("会议已删除");
            }
            case "getCreateUploadVideo": {
                String id = hex(16), auth = hex(16);
                uploadAuth.put(id, auth);
                return with(ok(""), obj("VideoId", id, "UploadAddress", base + "/upload?videoid=" + id + "&auth=" + auth,
                        "UploadAuth", auth));
            }
            case "saveAPPMeetingReplay": return saveReplay(r);
            case "getMeetingReplayList":
                return with(ok(""), byDay(filter(replays, p -> s(p, "create_uid").equals(s(r, "create_uid"))),
                        p -> s(p, "day"), p -> p, Integer.MAX_VALUE));
            case "deleteMeetingReplay": {
                String id = s(r, "videoid");
                if (!replays.removeIf(p -> s(p, "videoid").equals(id))) return no("回放不存在");
                files.remove(id);
                return ok("删除成功");
            }
            case "getVideoInfo": {
                String id = s(r, "videoId");
                if (!uploadAuth.containsKey(id)) return fail("视频不存在");
                return with(ok(""), obj("url", files.containsKey(id) ? base + "/video?videoid=" + id : ""));
            }
            case "getIsEquipmentNoInfo": {
                JsonObject d = ok("");
                d.addProperty("isHave_offline", offline(s(r, "equipment_no")).isEmpty() ? 0 : 1);
                return d;
            }
            case "saveMeetingEquipmentNo": {
                if (!users.containsKey(cuid)) return no(RELOGIN);
                List<JsonObject> list = offline(s(r, "equipment_no"));
                list.forEach(p -> p.addProperty("create_uid", cuid));
                return ok("已合并" + list.size() + "个离线录制文件");
            }
            case "saveMeetingPush": return savePush(r, users.containsKey(cuid) ? users.get(cuid) : byCheck(dc), base);
            case "getMeetingPushList": {
                User u = byCheck(dc);
                if (u == null) return no(RELOGIN);
                return with(ok(""), byDay(filter(pushes, p -> s(p, "uid").equals(u.uid)), p -> s(p, "ctime").substring(0, 10), p -> p, Integer.MAX_VALUE));
            }
            case "getPlatformNoticeList": {
                int page = Math.max(1, num(s(r, "page"), 1)), limit = Math.max(1, num(s(r, "limit"), 10));
                List<JsonObject> mine = filter(notices, n -> !n.has("uid") || s(n, "uid").equals(uid));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
                    JsonObject n = mine.get(i).deepCopy();
                    n.remove("uid");
                    if (s(n, "web_jump_url").startsWith("/")) n.addProperty("web_jump_url", base + s(n, "web_jump_url"));
                    list.add(n);
                }
                return with(ok(""), list);
            }
            case "trackAppNoticeDepth":
                reports.add(r);
                return ok("");
            default:
                return fail("不支持的接口: " + act);
        }
    }

    private JsonObject sendSms(String phone, String purpose) {
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (purpose.equals("uregister") && byAccount(phone) != null) return fail("该手机号已注册");
        if (purpose.equals("findPassword") && byAccount(phone) == null) return fail("该手机号未注册");
        if (!List.of("uregister", "findPassword", "login").contains(purpose)) return fail("未知的验证码用途");
        String code = String.format("%04d", rnd.nextInt(10000));
        codes.put(phone + "|" + purpose, code);
        lastCodes.put(phone, code);
        System.out.println("[SMS] to " + phone + " for " + purpose + ": " + code);
        return ok("验证码已发送");
    }

    private boolean check(String phone, String purpose, String code) {
        return !code.isEmpty() && codes.remove(phone + "|" + purpose, code);
    }

    private JsonObject register(String phone, String password) {
        if (!verified.contains(phone)) return fail("请先验证手机号");
        if (byAccount(phone) != null) return fail("该手机号已注册");
        if (password.isEmpty()) return fail("请设置密码");
        verified.remove(phone);
        User u = newUser(phone, password);
        return with(ok("注册成功"), obj("uid", u.uid, "userName", u.username, "username", u.username, "mobphone", u.phone));
    }

    private User newUser(String phone, String password) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.phone = u.username = phone;
        u.password = password;
        users.put(u.uid, u);
        return u;
    }

    private User byAccount(String account) {
        return account.isEmpty() ? null : users.values().stream()
                .filter(u -> u.phone.equals(account) || u.username.equals(account)).findFirst().orElse(null);
    }

    private User byCheck(JsonObject dc) {
        User u = byAccount(s(dc, "userAccount"));
        return u != null ? u : byAccount(s(dc, "mobphone"));
    }

    private JsonObject saveMeeting(JsonObject r, String base) {
        User u = users.get(s(r, "ccmtvuid"));
        if (u == null) return fail(RELOGIN);
        Meeting m = new Meeting();
        m.name = s(r, "meeting_name").trim();
        if (m.name.isEmpty()) return fail("请输入会议名称");
        try {
            m.start = LocalDateTime.parse(s(r, "meeting_time"), FULL);
        } catch (RuntimeException e) {
            return fail("会议时间格式错误");
        }
        m.duration = num(s(r, "duration"), 0);
        if (m.duration <= 0) return fail("请选择会议时长");
        m.password = s(r, "meeting_password");
        m.owner = u.uid;
        m.members.add(u.uid);
        do m.roomid = String.valueOf(10000000 + rnd.nextInt(90000000)); while (meetings.containsKey(m.roomid));
        if (r.has("form_info")) {
            JsonElement f = r.get("form_info");
            m.form = f.isJsonArray() ? f.getAsJsonArray() : JsonParser.parseString(f.getAsString()).getAsJsonArray();
            m.formTitle = s(r, "form_title");
            m.proid = "P" + m.roomid;
            for (int i = 0; i < m.form.size(); i++) m.form.get(i).getAsJsonObject().addProperty("meeting_form_id", String.valueOf(i + 1));
        }
        meetings.put(m.roomid, m);
        JsonObject n = obj("uid", u.uid, "push_id", String.valueOf(nextNotice++), "push_type", "1", "app_mark_key", "meet_detail",
                "cate_name", "会议通知", "head_icon", "", "app_img_url", "", "system", "2", "web_jump_url", "", "url", "",
                "app_title", "会议预约成功：" + m.name, "app_content", "会议时间 " + m.start.format(FULL) + "，会议号 " + m.roomid,
                "real_push_time", LocalDateTime.now().format(FULL), "meeting_number", m.roomid);
        notices.add(0, n);
        return with(ok("会议创建成功"), child(m, base, false));
    }

    private JsonObject meetingList(String uid, boolean history, String cursor, String base) {
        if (!users.containsKey(uid)) return no(RELOGIN);
        LocalDateTime now = LocalDateTime.now();
        Comparator<Meeting> order = Comparator.comparing(m -> m.start);
        List<Meeting> list = meetings.values().stream()
                .filter(m -> m.members.contains(uid) && m.end().isAfter(now) != history)
                .filter(m -> cursor.isEmpty() || (history ? -1 : 1) * m.start.toLocalDate().toString().compareTo(cursor) > 0)
                .sorted(history ? order.reversed() : order).collect(Collectors.toList());
        JsonObject d = with(ok(""), byDay(list, m -> m.start.toLocalDate().toString(), m -> child(m, base, false), PAGE_DAYS));
        d.addProperty("is_push", pushes.stream().anyMatch(p -> s(p, "uid").equals(uid)) ? 1 : 0);
        return d;
    }

    /** Groups items (already in list order) by day: [{title, week, data:[…]}], at most maxDays days. */
    private static <T> JsonArray byDay(List<T> items, Function<T, String> day, Function<T, JsonObject> row, int maxDays) {
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (T t : items) {
            if (days.size() == maxDays && !days.containsKey(day.apply(t))) break;
            days.computeIfAbsent(day.apply(t), k -> new JsonArray()).add(row.apply(t));
        }
        JsonArray out = new JsonArray();
        days.forEach((title, rows) -> {
            JsonObject g = obj("title", title, "week", "星期" + "一二三四五六日".charAt(LocalDate.parse(title).getDayOfWeek().getValue() - 1));
            g.add("data", rows);
            out.add(g);
        });
        return out;
    }

    private JsonObject child(Meeting m, String base, boolean fullTimes) {
        LocalDateTime now = LocalDateTime.now(), end = m.end();
        String status = now.isBefore(m.start) ? "2" : now.isBefore(end) ? "1" : "3", url = base + "/meeting?roomid=" + m.roomid;
        String invite = nameOf(m.owner) + " 邀请您参加视频会议\n会议主题：" + m.name + "\n会议时间：" + m.start.format(FULL) + "-"
                + end.format(HM) + "\n会议号：" + m.roomid + (m.password.isEmpty() ? "" : "\n会议密码：" + m.password)
                + "\n点击链接入会：" + url;
        return obj("meeting_name", m.name, "roomid", m.roomid,
                "meeting_start_date", m.start.toLocalDate().toString(), "meeting_end_date", end.toLocalDate().toString(),
                "meeting_start_time", m.start.format(fullTimes ? FULL : HM), "meeting_end_time", end.format(fullTimes ? FULL : HM),
                "meeting_url", url, "meeting_invite", invite, "status", status,
                "status_name", status.equals("2") ? "未开始" : status.equals("1") ? "进行中" : "已结束");
    }

    private String nameOf(String uid) {
        User u = users.get(uid);
        return u == null ? "会议主持人" : u.truename.isEmpty() ? u.username : u.truename;
    }

    /** verifyMeeting: details always; code 1 only with the right password on a meeting not yet over. */
    private JsonObject verify(Meeting m, String uid, String pwd, String base) {
        if (m == null) return no("会议不存在");
        boolean locked = !m.password.isEmpty();
        JsonObject d = !m.end().isAfter(LocalDateTime.now()) ? no("会议已结束") : locked && pwd.isEmpty() ? no("请输入会议密码")
                : locked && !pwd.equals(m.password) ? no("会议密码错误") : ok("验证成功");
        if (s(d, "code").equals("1")) {
            if (users.containsKey(uid)) m.members.add(uid);
            if (m.form != null) {
                d.addProperty("form_title", m.formTitle);
                d.addProperty("proid", m.proid);
                d.add("form_info", m.form);
            }
            if (m.owner.equals(uid)) d.addProperty("liveStreamVal", base.replaceFirst("^http", "rtmp") + "/live/" + m.roomid);
        }
        d.addProperty("is_password", locked ? 1 : 0);
        d.addProperty("is_form", m.form != null ? 1 : 0);
        d.add("data", child(m, base, true));
        return d;
    }

    private JsonObject saveForm(Meeting m, String proid, String content) {
        if (m == null || m.form == null || !proid.equals(m.proid)) return fail("报名表不存在");
        JsonObject answers;
        try {
            answers = JsonParser.parseString(content).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("报名表内容错误");
        }
        for (JsonElement e : m.form) {
            JsonObject f = e.getAsJsonObject();
            if (s(f, "is_required").equals("1") && s(answers, s(f, "meeting_form_id")).trim().isEmpty())
                return fail("请填写" + s(f, "form_name"));
        }
        m.answers.add(answers);
        return ok("报名信息提交成功");
    }

    private JsonObject saveReplay(JsonObject r) {
        String id = s(r, "videoid"), ctime = s(r, "ctime");
        if (!uploadAuth.containsKey(id)) return no("视频不存在");
        replays.removeIf(p -> s(p, "videoid").equals(id));
        replays.add(0, obj("videoid", id, "fileName", s(r, "fileName"), "roomid", s(r, "roomid"),
                "meeting_name", s(r, "roomname"), "create_uid", s(r, "create_uid"), "ctime", ctime,
                "fileSize", s(r, "fileSize"), "equipment_no", s(r, "equipment_no"),
                "day", ctime.matches("\\d{4}-\\d\\d-\\d\\d.*") ? ctime.substring(0, 10) : LocalDate.now().toString()));
        replays.sort(Comparator.comparing((JsonObject p) -> s(p, "day")).reversed());
        return ok("回放保存成功");
    }

    private List<JsonObject> offline(String equipmentNo) {
        return filter(replays, p -> !equipmentNo.isEmpty() && s(p, "create_uid").equals(OFFLINE_UID)
                && s(p, "equipment_no").equals(equipmentNo));
    }

    private JsonObject savePush(JsonObject r, User u, String base) {
        if (u == null) return no(RELOGIN);
        String roomid = s(r, "roomid"), name = s(r, "meeting_name");
        Meeting m = meetings.get(roomid);
        if (name.isEmpty() && m != null) name = m.name;
        if (!roomid.matches("\\d{8}")) return no("会议号错误");
        JsonObject p = obj("uid", u.uid, "roomid", roomid, "meeting_name", name, "liveStreamVal", s(r, "liveStreamVal"),
                "play_url", base + "/live?roomid=" + roomid, "ctime", LocalDateTime.now().format(SEC));
        pushes.add(0, p);
        return with(ok("直播记录已保存"), obj("play_url", s(p, "play_url")));
    }

    /** The scan screen's POST to a meeting_url. */
    synchronized JsonObject scan(String roomid, String base) {
        Meeting m = roomid == null ? null : meetings.get(roomid);
        return m == null ? no("会议不存在或已删除") : with(ok(""), child(m, base, false));
    }

    synchronized boolean upload(String id, String auth, byte[] bytes) {
        if (auth == null || !Objects.equals(uploadAuth.get(id), auth)) return false;
        files.put(id, bytes);
        return true;
    }

    synchronized byte[] video(String id) {
        return files.get(id);
    }

    synchronized String livePage(String roomid) {
        return pushes.stream().filter(p -> s(p, "roomid").equals(roomid)).findFirst()
                .map(p -> page(s(p, "meeting_name") + " 直播", "开始于 " + s(p, "ctime") + "，推流地址 " + s(p, "liveStreamVal")))
                .orElse(null);
    }

    synchronized String noticePage(String id) {
        return notices.stream().filter(n -> s(n, "push_id").equals(id)).findFirst()
                .map(n -> page(s(n, "app_title"), s(n, "app_content"))).orElse(null);
    }

    private static String page(String title, String text) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t
                + "</h3><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
    }

    private static <T> List<T> filter(List<T> list, java.util.function.Predicate<T> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    static JsonObject ok(String msg) {
        return obj("status", 1, "code", 1, "msg", msg, "errorMessage", msg);
    }

    /** Accepted by the envelope; the caller's own data.code check shows msg. */
    static JsonObject no(String msg) {
        return obj("status", 1, "code", 0, "msg", msg, "errorMessage", msg);
    }

    /** Refused by the envelope: the app's generic error handling toasts msg. */
    static JsonObject fail(String msg) {
        return obj("status", 0, "errorMessage", msg, "msg", msg);
    }

    /** Refused with only errorMessage = RELOGIN, which the app's error handling also answers by opening login. */
    private static JsonObject relogin() {
        return obj("status", 0, "errorMessage", RELOGIN);
    }

    private static JsonObject with(JsonObject d, JsonElement data) {
        d.add("data", data);
        return d;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }
}
