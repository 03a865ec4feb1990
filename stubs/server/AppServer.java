// Stand-in for the app's server (verify-code service, biz API and release service), which can't be
// had here: it does the work from what the app sends and keeps all state in memory. The JVM hosts
// file stubs/hosts sends the app's host names to it on 127.0.0.1:8001.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AppServer {
    public static final String BASE = "http://app.example:8001";
    static final double NEARBY_RADIUS_KM = 5;
    private static AppServer instance;

    /** Telephone to the text of the last message sent to it: the test reads it in the phone's place. */
    public final Map<String, String> outbox = new HashMap<>();
    public final List<Map<String, Object>> users = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<Map<String, Object>> reports = new ArrayList<>();
    public int rewardTotal = 100;
    private final Map<String, String> codes = new HashMap<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private Map<String, Object> release;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    /** The one server of this JVM, listening from the first call on. */
    public static synchronized AppServer get() throws IOException {
        if (instance == null) {
            instance = new AppServer();
            instance.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8001), 0);
            instance.http.createContext("/", instance::handle);
            instance.http.start();
        }
        return instance;
    }

    /** Stops listening, as a server that is down; the next get() starts a new one. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    /** Forgets everything the app sent and everything published. */
    public synchronized void reset() {
        outbox.clear(); users.clear(); feedback.clear(); reports.clear(); codes.clear();
        notices.clear(); files.clear(); release = null; rewardTotal = 100;
    }

    /** The office publishes a notice; the app fetches it through getNotice.do. */
    public synchronized void publishNotice(String title, String content, String remark) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("objId", UUID.randomUUID().toString());
        notice.put("recordTime", now());
        notice.put("title", title);
        notice.put("content", content);
        notice.put("remark", remark);
        notices.add(notice);
    }

    /** The office publishes a release; /release/version names it and serves its file. */
    public synchronized void publishRelease(int versionCode, String versionName, String fileName,
                                            String description, byte[] content) {
        files.put("release/" + fileName, content);
        release = new LinkedHashMap<>();
        release.put("versionCode", versionCode);
        release.put("versionName", versionName);
        release.put("fileName", fileName);
        release.put("downloadUrl", BASE + "/files/release/" + fileName);
        release.put("description", description);
    }

    private void handle(HttpExchange ex) throws IOException {
        String answer;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> upload = new LinkedHashMap<>();
            readParameters(ex, p, upload);
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (path.startsWith("/files/")) {
                    byte[] file = files.get(path.substring(7));
                    status = file == null ? 404 : 200;
                    ex.sendResponseHeaders(status, file == null ? -1 : file.length);
                    if (file != null) {
                        ex.getResponseBody().write(file);
                    }
                    ex.close();
                    return;
                } else if (path.endsWith(".html")) {
                    type = "text/html; charset=utf-8";
                    if (path.endsWith("/useragreement.html")) {
                        answer = "<html><body><h1>用户协议</h1><p>上报内容须真实。</p></body></html>";
                    } else if (path.endsWith("/getrewardrule.html")) {
                        answer = "<html><body><h1>奖励规则</h1><p>每条经核实的隐患可获奖励。</p></body></html>";
                    } else {
                        status = 404;
                        answer = "<html><body><h1>404</h1></body></html>";
                    }
                } else if (path.endsWith("/getRewardQuota.do")) {
                    type = "text/plain; charset=utf-8";
                    answer = String.valueOf(Math.max(0, rewardTotal - reports.size()));
                } else {
                    answer = gson.toJson(api(path, p, upload));
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object api(String path, Map<String, String> p, Map<String, byte[]> upload) {
        String action = path.substring(path.lastIndexOf('/') + 1);
        Map<String, Object> user = find(users, "uid", p.get("uid"));
        switch (action) {
            case "getVerifyCode.do": {
                String telephone = p.get("telephone");
                if (telephone == null || !telephone.matches("1\\d{10}")) {
                    return result(false, "手机号码格式不正确", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(telephone + "/" + p.get("type"), code);
                outbox.put(telephone, code);
                System.out.println("SMS to " + telephone + ": " + code);
                return result(true, "验证码已发送", null);
            }
            case "confirmVerifyCode.do": {
                String code = codes.get(p.get("telephone") + "/" + p.get("type"));
                boolean ok = code != null && code.equals(p.get("code"));
                return result(ok, ok ? "验证成功" : "验证码错误", null);
            }
            case "register.do": {
                if (find(users, "telephone", p.get("telephone")) != null) {
                    return result(false, "该手机号已注册", null);
                }
                Map<String, Object> created = new LinkedHashMap<>();
                created.put("uid", UUID.randomUUID().toString().replace("-", ""));
                created.put("name", p.get("name"));
                created.put("telephone", p.get("telephone"));
                created.put("email", "");
                created.put("area", "");
                created.put("photo", "");
                users.add(created);
                return result(true, "注册成功", null);
            }
            case "auth.do": {
                Map<String, Object> known = find(users, "telephone", p.get("telephone"));
                return known == null ? result(false, "用户不存在", null) : result(true, "认证成功", known.get("uid"));
            }
            case "getUserInfo.do":
                return user;
            case "updateUserInfo.do":
                if (user == null || !Arrays.asList("name", "email", "area").contains(p.get("field"))) {
                    return result(false, "修改失败", null);
                }
                user.put(p.get("field"), p.get("value"));
                return result(true, "修改成功", null);
            case "updateUserPhoto.do":
                if (user == null || !upload.containsKey("file")) {
                    return result(false, "修改失败", null);
                }
                String name = "photo/" + user.get("uid") + "_" + System.nanoTime() + ".jpg";
                files.put(name, upload.get("file"));
                user.put("photo", BASE + "/files/" + name);
                return result(true, "修改成功", null);
            case "feedback.do":
                if (p.get("content") == null || p.get("content").trim().isEmpty()) {
                    return result(false, "反馈内容不能为空", null);
                }
                Map<String, String> item = new HashMap<>();
                item.put("uid", p.get("uid"));
                item.put("content", p.get("content"));
                feedback.add(item);
                return result(true, "反馈成功", null);
            case "addHiddenDanger.do":
                return addHiddenDanger(p, upload);
            case "getHiddenDanger.do": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> report : newer(reports, p.get("startTime"))) {
                    if (report.get("uid").equals(p.get("uid"))) {
                        mine.add(view(report, "objId", "description", "address", "recordTime", "photos", "thumbnails"));
                    }
                }
                return mine;
            }
            case "getNearbyHiddenDanger.do":
                return nearby(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")));
            case "getNotice.do":
                return newer(notices, p.get("startTime"));
            case "version":
                return release;
            default:
                throw new IllegalArgumentException("no such action: " + path);
        }
    }

    private Object addHiddenDanger(Map<String, String> p, Map<String, byte[]> upload) {
        if (upload.isEmpty() || p.get("uid") == null) {
            return result(false, "上报失败：缺少照片", null);
        }
        Map<String, Object> report = new LinkedHashMap<>(p);
        List<String> photos = new ArrayList<>();
        List<String> thumbnails = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : upload.entrySet()) {
            String name = "report/" + p.get("objId") + "_" + photos.size() + ".jpg";
            files.put(name, file.getValue());
            files.put("thumbnail/" + name, thumbnail(file.getValue()));
            photos.add(BASE + "/files/" + name);
            thumbnails.add(BASE + "/files/thumbnail/" + name);
        }
        report.put("photos", String.join(",", photos));
        report.put("thumbnails", String.join(",", thumbnails));
        reports.add(report);
        return result(true, "上报成功", null);
    }

    private List<Map<String, Object>> nearby(double latitude, double longitude) {
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> report : reports) {
            double km = distanceKm(latitude, longitude, Double.parseDouble((String) report.get("latitude")),
                    Double.parseDouble((String) report.get("longitude")));
            if (km <= NEARBY_RADIUS_KM) {
                Map<String, Object> row = view(report, "address", "description", "photos", "thumbnails");
                row.put("distance", Math.round(km * 100) / 100.0);
                near.add(row);
            }
        }
        near.sort(Comparator.comparingDouble(row -> (Double) row.get("distance")));
        return near;
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static byte[] thumbnail(byte[] photo) {
        try {
            BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(photo));
            if (image == null) {
                return photo;
            }
            int width = Math.max(1, image.getWidth() / 4);
            int height = Math.max(1, image.getHeight() / 4);
            BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            small.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_FAST), 0, 0, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            return photo;
        }
    }

    private static List<Map<String, Object>> newer(List<Map<String, Object>> items, String startTime) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (startTime == null || ((String) item.get("recordTime")).compareTo(startTime) > 0) {
                found.add(item);
            }
        }
        return found;
    }

    private static Map<String, Object> view(Map<String, Object> item, String... keys) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : keys) {
            row.put(key, item.get(key));
        }
        return row;
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, Object value) {
        for (Map<String, Object> item : items) {
            if (value != null && value.equals(item.get(key))) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> result(boolean success, String msg, Object result) {
        Map<String, Object> object = new LinkedHashMap<>();
        object.put("success", success);
        object.put("msg", msg);
        object.put("result", result);
        return object;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Parameters from the query string, a urlencoded body or a multipart body; files apart. */
    private static void readParameters(HttpExchange ex, Map<String, String> p, Map<String, byte[]> upload)
            throws IOException {
        decode(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String value = part.substring(headerEnd + 4, part.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    upload.put(upload.containsKey(name.group(1)) ? name.group(1) + upload.size() : name.group(1), bytes);
                } else {
                    p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0) {
            decode(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    private static void decode(String query, Map<String, String> p) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
