/*
 * 替身后端：供测试和启动命令使用，不是真正的服务器。
 * Stand-in backend for the tests and the start command, not the real server. JDK HttpServer + Gson (+ zxing for
 * QR codes), bound to 127.0.0.1. Data lives in memory, seeded from /seed.json on the class path; every answer is
 * computed from that data and from the request.
 *   POST /public/urls   code -> URL table (form POST, parameters ignored)
 *   /api/<code>         GET codes read the query string, POST codes a JSON body; envelope {code, message, data}
 *   /files/<name>       QR codes, generated pictures, uploaded avatars, the update package
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

    /** 客户端查找的全部接口码，/public/urls 为每个给出地址 */
    private static final String CODES = " 00011 00012 00014 00015 00021 00025 00036 00111 00113 10001 10002 10003 10004"
            + " 10007 10009 10010 10011 10012 10013 10014 10015 12001 12002 12003 12004 12005 13001 14001 1A001 1A002"
            + " 1A003 1A004 1A005 1A006 1A007 1A009 ";
    /** 需要登录会话的接口码 */
    private static final String NEED_USER = " 00111 00113 10004 10009 10010 10011 10012 10013 10014 10015 12001 12002"
            + " 12003 12004 12005 13001 14001 1A005 1A006 1A007 ";
    private static final Pattern PWD = Pattern.compile("[0-9a-zA-Z]{6,16}");
    private static final Pattern QR = Pattern.compile("qr-(deputy|doctor)-(\\d+)\\.png");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static String baseUrl;
    private static Seed db;
    private static final Map<String, Long> sessions = new HashMap<String, Long>();
    private static final Map<String, String> smsCodes = new HashMap<String, String>();
    private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private static final List<String> feedbacks = new ArrayList<String>();
    /** 测试指定的一次性答复：路径 -> {状态码, JSON} */
    private static final Map<String, Object[]> answersOnce = new HashMap<String, Object[]>();
    private static final Random random = new Random();
    private static long nextId = 3000;
    private static final List<Article> extras = new ArrayList<Article>();

    // 当前请求的地址前缀（取自 Host 头）和会话
    private String base;
    private String session;

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8090));
    }

    /** Starts the server in this JVM (port 0 = a free port) and returns its base URL; later calls return the running one. */
    public static synchronized String start(int port) {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            db = GSON.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"),
                    StandardCharsets.UTF_8), Seed.class);
            Collections.sort(db.articles, new Comparator<Article>() {
                @Override
                public int compare(Article a, Article b) {
                    return b.time.compareTo(a.time);
                }
            });
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new StubServer());
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests: the latest version that 00012 announces. */
    public static synchronized void setLatestVersion(String version) {
        db.version.version = version;
    }

    /**
     * For tests: n more articles in a group (ids group*1000+100 on), older than the seed's and each an hour older than
     * the one before, in place of the last ones set here; n = 0 takes them away, from the collections too.
     */
    public static synchronized List<String> setExtraArticles(long groupId, int n) {
        List<String> ids = new ArrayList<String>();
        for (Article x : extras) {
            ids.add(x.id);
        }
        for (Account a : db.accounts) {
            a.collects.removeAll(ids);
        }
        db.articles.removeAll(extras);
        extras.clear();
        ids.clear();
        for (int i = 0; i < n; i++) {
            Article x = new Article();
            x.id = "" + (groupId * 1000 + 100 + i);
            x.groupId = groupId;
            x.title = "资讯" + x.id;
            x.title2 = "";
            x.time = String.format("2024-05-%02d %02d:00:00", 28 - i / 24, 23 - i % 24);
            extras.add(x);
            ids.add(x.id);
        }
        db.articles.addAll(extras);
        return ids;
    }

    /** For tests: the next request for the path (/api/<code>, /files/<name>) is answered with this status and JSON. */
    public static synchronized void answerOnce(String path, int status, String json) {
        answersOnce.put(path, new Object[]{status, JsonParser.parseString(json).getAsJsonObject()});
    }

    /** For tests: the SMS code last sent to a phone for a type (10007), as printed on the output. */
    public static synchronized String smsCode(String phone, int type) {
        return smsCodes.get(phone + "#" + type);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        synchronized (StubServer.class) {
            try {
                String host = ex.getRequestHeaders().getFirst("Host");
                base = host != null ? "http://" + host : baseUrl;
                String path = ex.getRequestURI().getPath();
                String code = path.startsWith("/api/") ? path.substring(5) : "";
                Object[] once = answersOnce.remove(path);
                if (once != null) {
                    send(ex, (Integer) once[0], (JsonObject) once[1]);
                } else if (path.equals("/public/urls")) {
                    JsonObject urls = new JsonObject();
                    for (String c : CODES.trim().split(" ")) {
                        urls.addProperty(c, base + "/api/" + c);
                    }
                    send(ex, 200, envelope("0", "", urls));
                } else if (path.startsWith("/files/")) {
                    file(ex, path.substring(7));
                } else if (code.length() > 0 && CODES.contains(" " + code + " ")) {
                    api(ex, code);
                } else {
                    send(ex, 404, envelope("404", "接口不存在", null));
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, envelope("500", "服务器错误", null));
            } finally {
                ex.close();
            }
        }
    }

    private void api(HttpExchange ex, String code) throws IOException {
        Account user = user(ex);
        if (user == null && NEED_USER.contains(" " + code + " ")) {
            send(ex, 401, envelope("401", "请先登录", null));
            return;
        }
        JsonObject body;
        try {
            body = envelope("0", "", answer(ex, code, params(ex), user));
        } catch (Fail f) {
            body = envelope("1", f.getMessage(), null);
        } catch (RuntimeException e) {
            System.err.println("[" + code + "] " + e);
            body = envelope("1", "参数错误", null);
        }
        send(ex, 200, body);
    }

    private JsonElement answer(HttpExchange ex, String code, JsonObject p, Account u) throws IOException {
        switch (code) {
            case "00011": {
                String html = db.about.get(s(p, "subject"));
                if (html == null) {
                    throw new Fail("页面不存在");
                }
                return obj("content", html);
            }
            case "00012": {
                Version v = db.version;
                return obj("version", v.version, "packageUrl", url(v.file), "releaseNote", v.releaseNote,
                        "description", v.description, "initUrl", base + "/public/urls", "apiVersion", "1");
            }
            case "00014": {
                JsonArray a = new JsonArray();
                a.add(obj("id", 2, "updateTime", db.dictTime));
                a.add(obj("id", 4, "updateTime", db.dictTime));
                return a;
            }
            case "00015": {
                JsonObject depts = new JsonObject();
                for (Dept d : db.departments) {
                    depts.addProperty("" + d.id, d.name);
                    for (Dept c : d.child) {
                        depts.addProperty("" + c.id, c.name);
                    }
                }
                return obj("2", depts, "4", GSON.toJsonTree(db.jobs));
            }
            case "00021":
                return GSON.toJsonTree(db.regions);
            case "00025": {
                JsonArray a = new JsonArray();
                for (Hospital h : db.hospitals) {
                    if (same(p, "provinceId", h.provinceId) && same(p, "cityId", h.cityId)
                            && same(p, "countyId", h.countyId) && h.name.contains(s(p, "keyword"))) {
                        a.add(obj("id", h.id, "name", h.name));
                    }
                }
                return a;
            }
            case "00036":
                return GSON.toJsonTree(db.departments);
            case "00111":
                if (n(p, "deputyId", 0) != u.id) {
                    throw new Fail("无权查看该二维码");
                }
                return userInfo(u);
            case "00113": {
                Doctor d = doctor(p, u);
                return obj("doctorId", d.id, "fullName", d.fullName, "deptId", dept(d), "jobId", d.jobId,
                        "headImage", url("pic-doctor" + d.id + ".png"), "hospitalId", d.hospitalId,
                        "hospitalName", hospital(d.hospitalId).name, "qrcodeImage", url("qr-doctor-" + d.id + ".png"));
            }
            case "10001": {
                String phone = s(p, "username");
                checkPhone(phone);
                if (account(phone) != null) {
                    throw new Fail("该手机号已注册");
                }
                checkPassword(s(p, "password"));
                useSmsCode(phone, 2, s(p, "verifyCode"));
                Account a = new Account();
                a.id = ++nextId;
                a.username = phone;
                a.password = s(p, "password");
                a.createTime = now();
                db.accounts.add(a);
                return null;
            }
            case "10002": {
                Account a = account(s(p, "username"));
                if (a == null) {
                    throw new Fail("该手机号未注册");
                }
                if (!a.password.equals(s(p, "password"))) {
                    throw new Fail("密码错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, a.id);
                ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
                return userInfo(a);
            }
            case "10003": {
                String phone = s(p, "telephone");
                Account a = account(phone);
                if (a == null) {
                    throw new Fail("该手机号未注册");
                }
                checkPassword(s(p, "password"));
                useSmsCode(phone, 1, s(p, "verifyCode"));
                a.password = s(p, "password");
                return null;
            }
            case "10004":
                sessions.remove(session);
                return null;
            case "10007": {
                String phone = s(p, "telephone");
                long type = n(p, "type", 0);
                checkPhone(phone);
                if (type == 2 && account(phone) != null) {
                    throw new Fail("该手机号已注册");
                }
                if (type == 1 && account(phone) == null) {
                    throw new Fail("该手机号未注册");
                }
                if (type != 1 && type != 2) {
                    throw new Fail("参数错误");
                }
                String sms = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone + "#" + type, sms);
                System.out.println("[SMS] " + phone + " type " + type + " code " + sms);
                return null;
            }
            case "10009":
                return obj("id", u.id, "enterpriseId", u.enterpriseId, "jobNumber", u.jobNumber, "fullName", u.fullName,
                        "sex", u.sex, "birthday", u.birthday, "headImage", head(u), "backgroundImage", "",
                        "telephone", u.username, "email", u.email, "provinceId", u.provinceId, "cityId", u.cityId,
                        "countyId", u.countyId, "detailAddress", u.detailAddress, "activateTime", u.createTime,
                        "createTime", u.createTime, "updateTime", u.updateTime);
            case "10010": {
                JsonArray a = p.getAsJsonArray("headImage");
                if (a == null || a.size() == 0) {
                    throw new Fail("头像不能为空");
                }
                byte[] b = new byte[a.size()];
                for (int i = 0; i < b.length; i++) {
                    b[i] = a.get(i).getAsByte();
                }
                u.headImage = "head-" + u.id + "-" + (++nextId) + ".jpg";
                uploads.put(u.headImage, b);
                u.updateTime = now();
                return null;
            }
            case "10011":
                if (s(p, "fullName").isEmpty()) {
                    throw new Fail("姓名不能为空");
                }
                u.fullName = s(p, "fullName");
                u.updateTime = now();
                return null;
            case "10012": {
                long sex = n(p, "sex", -1);
                if (sex != 0 && sex != 1) {
                    throw new Fail("性别不正确");
                }
                u.sex = (int) sex;
                u.updateTime = now();
                return null;
            }
            case "10013": {
                // 客户端发 yyyy-MM-dd，请求类注释写 yyyyMMdd，两种都收
                LocalDate day = LocalDate.parse(s(p, "birthday").replace("-", ""), DateTimeFormatter.BASIC_ISO_DATE);
                if (day.isAfter(LocalDate.now())) {
                    throw new Fail("生日不能晚于今天");
                }
                u.birthday = day.toString();
                u.updateTime = now();
                return null;
            }
            case "10014":
                if (!u.password.equals(s(p, "oldPassword"))) {
                    throw new Fail("原密码错误");
                }
                checkPassword(s(p, "newPassword"));
                u.password = s(p, "newPassword");
                return null;
            case "10015":
                if (s(p, "content").isEmpty()) {
                    throw new Fail("反馈内容不能为空");
                }
                feedbacks.add(u.username + ": " + s(p, "content"));
                System.out.println("[FEEDBACK] " + feedbacks.get(feedbacks.size() - 1));
                return null;
            case "12001": {
                long page = n(p, "page", 0), count = n(p, "count", 20);
                long hospitalId = n(p, "hospitalId", -1), deptId = n(p, "deptId", -1);
                if (page < 0 || count <= 0) {
                    throw new Fail("参数错误");
                }
                List<Doctor> list = new ArrayList<Doctor>();
                for (Doctor d : db.doctors) {
                    if (d.deputyId == u.id && (hospitalId == -1 || d.hospitalId == hospitalId)
                            && (deptId == -1 || d.deptId == deptId || d.deptChildId == deptId)) {
                        list.add(d);
                    }
                }
                JsonArray a = new JsonArray();
                for (long i = page * count; i < Math.min(list.size(), (page + 1) * count); i++) {
                    Doctor d = list.get((int) i);
                    a.add(obj("id", d.id, "fullName", d.fullName, "deptId", dept(d), "jobId", d.jobId,
                            "headImage", url("pic-doctor" + d.id + ".png"), "hospitalId", d.hospitalId,
                            "hospitalName", hospital(d.hospitalId).name));
                }
                return obj("data", a, "totalCount", list.size(), "pageSize", count, "page", page);
            }
            case "12002": {
                Doctor d = doctor(p, u);
                JsonArray visits = new JsonArray();
                for (Map.Entry<String, String> e : d.visits.entrySet()) {
                    visits.add(obj("weekDay", e.getKey(), "dateType", e.getValue()));
                }
                return obj("doctorUserInfo", obj("telephone", d.telephone, "headImage", url("pic-doctor" + d.id + ".png"),
                                "fullName", d.fullName, "hospitalName", hospital(d.hospitalId).name,
                                "hospitalId", d.hospitalId, "deptId", dept(d), "jobId", d.jobId, "speciality", d.speciality,
                                "isCharity", d.isCharity, "introduce", d.introduce, "birthday", d.birthday, "sex", d.sex),
                        "doctorSummary", obj("patientCount", d.patients.size(), "efficiency", d.efficiency,
                                "onlineTime", d.onlineTime, "articleCount", d.articleCount),
                        "doctorVisit", visits);
            }
            case "12003":
                return addDoctor(p, u);
            case "12004": {
                JsonArray a = new JsonArray();
                for (String barcode : doctor(p, u).barcodes) {
                    a.add(obj("barcode", barcode));
                }
                return a;
            }
            case "12005": {
                String barcode = s(p, "barcode");
                if (barcode.isEmpty()) {
                    throw new Fail("处方条码不能为空");
                }
                Doctor d = doctor(p, u);
                if (d.barcodes.contains(barcode)) {
                    throw new Fail("该处方已录入");
                }
                d.barcodes.add(barcode);
                return null;
            }
            case "13001": {
                List<Doctor> list = new ArrayList<Doctor>();
                if (p.has("doctorId")) {
                    list.add(doctor(p, u));
                } else {
                    for (Doctor d : db.doctors) {
                        if (d.deputyId == u.id) {
                            list.add(d);
                        }
                    }
                }
                int[] days = new int[7];
                int total = 0;
                for (Doctor d : list) {
                    for (int offset : d.patients) {
                        if (offset >= 0 && offset < 7) {
                            days[offset]++;
                            total++;
                        }
                    }
                }
                JsonArray week = new JsonArray();
                for (int i = 6; i >= 0; i--) {
                    week.add(obj("date", LocalDate.now().minusDays(i).toString(), "count", days[i]));
                }
                return obj("totalCount", total, "week", week);
            }
            case "14001": {
                JsonArray a = new JsonArray();
                for (Hospital h : db.hospitals) {
                    for (Doctor d : db.doctors) {
                        if (d.deputyId == u.id && d.hospitalId == h.id) {
                            a.add(obj("id", h.id, "name", h.name));
                            break;
                        }
                    }
                }
                return a;
            }
            case "1A001":
                return knowledge(p, s(p, "lastRefreshTime"), null, Integer.MAX_VALUE);
            case "1A002":
                return knowledge(p, "", s(p, "bfUpdateTime"), n(p, "count", 20));
            case "1A003": {
                Article x = article(s(p, "id"));
                return obj("content", "<h2>" + x.title + "</h2><p>" + x.title2 + "</p><p>" + x.time + "</p>",
                        "title", x.title, "collect", u != null && u.collects.contains(x.id));
            }
            case "1A004":
                return db.channels;
            case "1A005": {
                Article x = article(s(p, "id"));
                if (!u.collects.contains(x.id)) {
                    u.collects.add(0, x.id);
                }
                return null;
            }
            case "1A006":
                u.collects.remove(article(s(p, "id")).id);
                return null;
            case "1A007": {
                long page = n(p, "page", 0), size = n(p, "pagesize", 20);
                if (page < 0 || size <= 0) {
                    throw new Fail("参数错误");
                }
                JsonArray a = new JsonArray();
                for (long i = page * size; i < Math.min(u.collects.size(), (page + 1) * size); i++) {
                    Article x = article(u.collects.get((int) i));
                    String pic = url("pic-article" + x.id + ".png");
                    a.add(obj("id", x.id, "createrId", "0", "createTime", x.time, "updateTime", x.time, "deleteTime", "",
                            "deleted", 0, "isTopic", 0, "type", 1, "title", x.title, "subTitle", x.title2, "content", "",
                            "isRead", 0, "published", 1, "pass", 1, "endTime", "", "passTime", x.time, "owner", 0,
                            "topPictureImage", pic, "logoPictureImage", pic, "publishTime", x.time, "pictureUrl", pic));
                }
                return obj("page", "" + page, "pageSize", "" + size, "totalSize", "" + u.collects.size(), "data", a);
            }
            case "1A009": {
                JsonArray a = new JsonArray();
                for (int i = 0; i < db.banners.size(); i++) {
                    Banner b = db.banners.get(i);
                    Article x = article(b.dataId);
                    a.add(obj("id", b.id, "groupId", "" + x.groupId, "dataId", x.id, "dataType", "1",
                            "description", b.description, "forwardUrl", "", "rank", "" + (i + 1),
                            "appType", s(p, "appType"), "coverImage", url("pic-banner" + b.id + ".png"),
                            "beginTime", x.time, "endTime", ""));
                }
                return a;
            }
            default:
                throw new Fail("接口不存在");
        }
    }

    private JsonElement addDoctor(JsonObject p, Account u) {
        String name = s(p, "fullName"), phone = s(p, "telephone");
        if (name.isEmpty()) {
            throw new Fail("医生姓名不能为空");
        }
        checkPhone(phone);
        for (Doctor d : db.doctors) {
            if (d.telephone.equals(phone)) {
                throw new Fail("该医生已被添加");
            }
        }
        Hospital h = hospital(n(p, "hospitalId", 0));
        Dept group = null;
        for (Dept g : db.departments) {
            if (g.id == n(p, "deptId", 0)) {
                group = g;
            }
        }
        long child = n(p, "deptChildId", 0);
        boolean childOk = child == 0;
        for (int i = 0; group != null && i < group.child.size(); i++) {
            childOk |= group.child.get(i).id == child;
        }
        if (group == null || !childOk) {
            throw new Fail("科室不存在");
        }
        if (!db.jobs.containsKey(s(p, "jobId"))) {
            throw new Fail("职称不存在");
        }
        Doctor d = new Doctor();
        d.id = ++nextId;
        d.deputyId = u.id;
        d.fullName = name;
        d.telephone = phone;
        d.hospitalId = h.id;
        d.deptId = group.id;
        d.deptChildId = child;
        d.jobId = n(p, "jobId", 0);
        d.introduce = s(p, "introduce");
        d.speciality = s(p, "speciality");
        db.doctors.add(d);
        return obj("deptId", "" + dept(d), "doctorId", "" + d.id, "fullName", d.fullName,
                "headImage", url("pic-doctor" + d.id + ".png"), "hospitalId", "" + d.hospitalId, "jobId", "" + d.jobId,
                "qrcodeImage", url("qr-doctor-" + d.id + ".png"));
    }

    /** 1A001 / 1A002: a channel's articles newer than since and older than before, newest first. */
    private JsonObject knowledge(JsonObject p, String since, String before, long max) {
        String groupId = s(p, "groupId");
        JsonArray a = new JsonArray();
        String newest = since;
        for (Article x : db.articles) {
            if (a.size() < max && groupId.equals("" + x.groupId) && x.time.compareTo(since) > 0
                    && (before == null || before.isEmpty() || x.time.compareTo(before) < 0)) {
                a.add(obj("id", x.id, "groupId", groupId, "title", x.title, "title2", x.title2,
                        "pictureUrl", url("pic-article" + x.id + ".png"), "publishedTime", x.time, "updateTime", x.time,
                        "deleteTime", "", "createTime", x.time, "isRead", "0"));
                if (x.time.compareTo(newest) > 0) {
                    newest = x.time;
                }
            }
        }
        return obj("updatedDate", newest, "data", a);
    }

    private void file(HttpExchange ex, String name) throws Exception {
        byte[] b = uploads.get(name);
        Matcher m = QR.matcher(name);
        if (m.matches()) {
            long id = Long.parseLong(m.group(2));
            boolean known = m.group(1).equals("deputy") ? account(id) != null : findDoctor(id) != null;
            if (known) {
                b = png(new QRCodeWriter().encode("dbt:" + m.group(1) + ":" + id, BarcodeFormat.QR_CODE, 300, 300),
                        300, 300, 0);
            }
        } else if (name.matches("pic-[a-z]+\\d+\\.png")) {
            b = png(null, 160, 120, Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        } else if (name.equals(db.version.file)) {
            // 一个小 zip 充当安装包
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionName=" + db.version.version).getBytes(StandardCharsets.UTF_8));
            zip.close();
            b = out.toByteArray();
        }
        if (b == null) {
            send(ex, 404, envelope("404", "文件不存在", null));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg" : "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    /** A QR matrix in black on white, or (matrix null) one solid colour. */
    private static byte[] png(BitMatrix matrix, int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, matrix == null ? rgb : matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        if ("POST".equals(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                p = JsonParser.parseString(body).getAsJsonObject();
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                p.addProperty(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    private Account user(HttpExchange ex) {
        session = null;
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (int i = 0; cookies != null && i < cookies.size(); i++) {
            for (String part : cookies.get(i).split(";")) {
                part = part.trim();
                if (part.startsWith("SESSION=") && sessions.containsKey(part.substring(8))) {
                    session = part.substring(8);
                    return account(sessions.get(session));
                }
            }
        }
        return null;
    }

    private JsonObject userInfo(Account a) {
        return obj("id", a.id, "username", a.username, "fullName", a.fullName, "headImage", head(a), "sex", a.sex,
                "birthday", a.birthday, "qrcodeImage", url("qr-deputy-" + a.id + ".png"), "alias", "deputy" + a.id);
    }

    private String head(Account a) {
        return a.headImage.isEmpty() ? "" : url(a.headImage);
    }

    private String url(String fileName) {
        return base + "/files/" + fileName;
    }

    private static void useSmsCode(String phone, int type, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone + "#" + type))) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(phone + "#" + type);
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("\\d{11}")) {
            throw new Fail("手机号格式不正确");
        }
    }

    private static void checkPassword(String password) {
        if (!PWD.matcher(password).matches()) {
            throw new Fail("密码应为6-16位字母或数字");
        }
    }

    private static Account account(String phone) {
        for (Account a : db.accounts) {
            if (a.username.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private static Account account(long id) {
        for (Account a : db.accounts) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private static Doctor findDoctor(long id) {
        for (Doctor d : db.doctors) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    /** The doctor named by doctorId, if it belongs to the user. */
    private static Doctor doctor(JsonObject p, Account u) {
        Doctor d = findDoctor(n(p, "doctorId", 0));
        if (d == null || d.deputyId != u.id) {
            throw new Fail("医生不存在");
        }
        return d;
    }

    private static Hospital hospital(long id) {
        for (Hospital h : db.hospitals) {
            if (h.id == id) {
                return h;
            }
        }
        throw new Fail("医院不存在");
    }

    private static Article article(String id) {
        for (Article x : db.articles) {
            if (x.id.equals(id)) {
                return x;
            }
        }
        throw new Fail("资讯不存在");
    }

    /** The department a doctor shows: the sub-department when there is one. */
    private static long dept(Doctor d) {
        return d.deptChildId != 0 ? d.deptChildId : d.deptId;
    }

    private static boolean same(JsonObject p, String key, String value) {
        return s(p, key).isEmpty() || s(p, key).equals(value);
    }

    private static String s(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static long n(JsonObject p, String key, long def) {
        String v = s(p, key);
        return v.isEmpty() ? def : Long.parseLong(v);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    private static JsonObject envelope(String code, String message, JsonElement data) {
        return obj("code", code, "message", message, "data", data);
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    /** A refused request: answered with a non-"0" code and this message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    // 种子数据（seed.json），字段名即 JSON 键
    static class Seed {
        Map<String, String> regions, jobs, about;
        List<Hospital> hospitals;
        List<Dept> departments;
        String dictTime;
        JsonArray channels;
        List<Article> articles;
        List<Banner> banners;
        Version version;
        List<Account> accounts;
        List<Doctor> doctors;
    }

    static class Hospital {
        long id;
        String name, provinceId, cityId, countyId;
    }

    static class Dept {
        long id;
        String name;
        List<Dept> child;
    }

    static class Article {
        String id, title, title2, time;
        long groupId;
    }

    static class Banner {
        String id, dataId, description;
    }

    static class Version {
        String version, releaseNote, description, file;
    }

    static class Account {
        long id, enterpriseId = 1;
        int sex;
        String username, password, fullName = "", birthday = "", headImage = "", jobNumber = "", email = "",
                provinceId = "", cityId = "", countyId = "", detailAddress = "", createTime = "", updateTime = "";
        List<String> collects = new ArrayList<String>();
    }

    static class Doctor {
        long id, deputyId, deptId, deptChildId, hospitalId, jobId, onlineTime;
        int sex, isCharity, articleCount;
        double efficiency;
        String fullName, telephone, introduce = "", speciality = "", birthday = "";
        TreeMap<String, String> visits = new TreeMap<String, String>();
        List<Integer> patients = new ArrayList<Integer>();
        List<String> barcodes = new ArrayList<String>();
    }
}
