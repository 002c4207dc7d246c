/*
 * Stand-in for the servers the app talks to and that can't be had here: the app's backend
 * (BASE_URL + "/jh_money/..."), the SMS gateway and the banner image host, in one small server
 * doing the real work on in-memory state seeded from stubs/data/seed.txt.
 *
 * Alone:   java stubs/server/stockserver/StockServer.java 8088 [data folder, default stubs/data]
 * The app: -Dstock.base_url=http://127.0.0.1:8088/jh_money -Dstock.sms_url=http://127.0.0.1:8088/webservice/sms.php
 *          -Dstock.image_url=http://127.0.0.1:8088/a/
 * Each SMS is written to the gateway's outbox (standard output and outbox), where a person reads the code.
 */
package stockserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StockServer {
    /** The DESede key the app encrypts password resets with. */
    static final String DESEDE_KEY = "YOUR_DESEDE_KEY";
    static final int[] VIP_PRICES = {100, 300, 800, 1500, 2800};
    static final int[] VIP_DAYS = {7, 30, 90, 180, 365};

    static class News {
        int id, type, views;
        String title, content, addtime;
    }

    static class Vote {
        int id, yes, no, result;
        String title, content;
    }

    public static class User {
        public int id, money, vip;
        public String phone, password, phonekey, endtime, sharedMonth;
        public final List<Integer> favorites = new ArrayList<>();
        public final Set<Integer> votes = new HashSet<>();
    }

    private final TreeMap<Integer, News> news = new TreeMap<>();
    private final TreeMap<Integer, Vote> votes = new TreeMap<>();
    private final List<String> images = new ArrayList<>();
    public final Map<String, User> users = new HashMap<>();
    /** The SMS gateway's outbox: "mobile: message" for each message sent. */
    public final List<String> outbox = new ArrayList<>();
    /** Feedback kept: its text and, when a picture came with it, the picture's size in bytes. */
    public final List<String> feedback = new ArrayList<>();
    /** While set, the SMS gateway is out of service and answers HTTP 503. */
    public volatile boolean smsGatewayDown;
    private final Path data;
    private HttpServer http;

    public StockServer(Path data) throws IOException {
        this.data = data;
        for (String line : Files.readAllLines(data.resolve("seed.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split(" \\| ");
            if (f[0].equals("news")) {
                News n = new News();
                n.id = news.size() + 1;
                n.type = Integer.parseInt(f[1]);
                n.addtime = f[2];
                n.title = f[3];
                n.content = f[4];
                news.put(n.id, n);
            } else if (f[0].equals("vote")) {
                Vote v = new Vote();
                v.id = votes.size() + 1;
                v.title = f[1];
                v.content = f[2];
                v.yes = Integer.parseInt(f[3]);
                v.no = Integer.parseInt(f[4]);
                v.result = Integer.parseInt(f[5]);
                votes.put(v.id, v);
            } else if (f[0].equals("image")) {
                images.add(f[1]);
            } else if (f[0].equals("user")) {
                User u = addUser(f[1], f[2], "");
                u.money = Integer.parseInt(f[3]);
                u.vip = Integer.parseInt(f[4]);
                u.endtime = f[5].equals("null") ? null : f[5];
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        StockServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        String base = "http://127.0.0.1:" + server.port();
        System.out.println("Stock stand-in server on " + base + ": -Dstock.base_url=" + base + "/jh_money -Dstock.sms_url="
                + base + "/webservice/sms.php -Dstock.image_url=" + base + "/a/");
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one). */
    public static StockServer start(int port, Path data) throws IOException {
        StockServer server = new StockServer(data);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            synchronized (this) {
                if (path.startsWith("/a/") && images.contains(path.substring(3))) {
                    body = Files.readAllBytes(data.resolve(path.substring(3)));
                    type = "image/png";
                } else if (path.equals("/webservice/sms.php") && smsGatewayDown) {
                    status = 503;
                    body = "out of service".getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/webservice/sms.php")) {
                    body = sms(q).getBytes(StandardCharsets.UTF_8);
                    type = "text/xml; charset=utf-8";
                } else if (path.equals("/jh_money/jh_money/suggestion")) {
                    body = suggestion(ex).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/jh_money/jh_money/")) {
                    body = api(path.substring("/jh_money/jh_money/".length()), q).getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            body = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String api(String name, Map<String, String> q) {
        User user = q.containsKey("userid") ? userById(Integer.parseInt(q.get("userid"))) : null;
        switch (name) {
            case "newintro":
            case "oldintro": {
                int type = Integer.parseInt(q.get("newstype"));
                int below = name.equals("newintro") ? Integer.MAX_VALUE : Integer.parseInt(q.get("id"));
                List<News> page = new ArrayList<>();
                for (News n : news.headMap(below, false).descendingMap().values()) {
                    if (n.type == type && page.size() < Integer.parseInt(q.get("amount"))) {
                        page.add(n);
                    }
                }
                return newsList(page);
            }
            case "detail": {
                News n = news.get(Integer.parseInt(q.get("id")));
                n.views++;
                return json(n);
            }
            case "adimage":
                return "{\"images\":[" + String.join(",", images.stream().map(StockServer::str).toList()) + "]}";
            case "register": {
                String phone = q.get("phone");
                if (!phone.matches("\\d{11}")) {
                    return code(401);
                }
                if (users.containsKey(phone)) {
                    return code(500);
                }
                if (q.get("password") == null || q.get("password").isEmpty()) {
                    return code(501);
                }
                addUser(phone, q.get("password"), q.get("phonekey"));
                return code(200);
            }
            case "login": {
                String phone = q.get("phone");
                User u = users.get(phone);
                if (!phone.matches("\\d{11}")) {
                    return code(401);
                }
                if (u == null || !u.password.equals(q.get("password"))) {
                    return code(500);
                }
                if (!u.phonekey.isEmpty() && !u.phonekey.equals(q.get("phonekey"))) {
                    return code(501);
                }
                return "{\"code\":200,\"id\":" + u.id + ",\"phone\":" + str(u.phone) + ",\"money\":" + u.money
                        + ",\"vip\":" + u.vip + ",\"endtime\":" + str(u.endtime) + "}";
            }
            case "changepsd": {
                if (user == null) {
                    return code(502);
                }
                if (!user.password.equals(q.get("oldpsd"))) {
                    return code(500);
                }
                if (q.get("newpsd").length() < 6) {
                    return code(501);
                }
                user.password = q.get("newpsd");
                return code(200);
            }
            case "resetpassword": {
                String[] f;
                try {
                    Cipher cipher = Cipher.getInstance("DESede");
                    byte[] key = Arrays.copyOf(DESEDE_KEY.getBytes(StandardCharsets.UTF_8), 24);
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
                    byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(q.get("content")));
                    f = new String(plain, StandardCharsets.UTF_8).split(" ");
                } catch (Exception e) {
                    return code(501);
                }
                if (f.length != 4) {
                    return code(501);
                }
                User u = users.get(f[0]);
                if (u == null || !f[1].equals(f[2])) {
                    return code(500);
                }
                u.password = f[3];
                return code(200);
            }
            case "checkcollect":
                return code(user != null && user.favorites.contains(Integer.valueOf(q.get("titleid"))) ? 200 : 500);
            case "collect":
            case "canclecollect": {
                if (user == null || !news.containsKey(Integer.valueOf(q.get("titleid")))) {
                    return code(500);
                }
                user.favorites.remove(Integer.valueOf(q.get("titleid")));
                if (name.equals("collect")) {
                    user.favorites.add(Integer.valueOf(q.get("titleid")));
                }
                return code(200);
            }
            case "collected": {
                List<News> page = new ArrayList<>();
                int size = Integer.parseInt(q.get("pagesize"));
                int from = (Integer.parseInt(q.get("page")) - 1) * size;
                for (int i = user == null ? -1 : user.favorites.size() - 1 - from; i >= 0 && page.size() < size; i--) {
                    page.add(news.get(user.favorites.get(i)));
                }
                return newsList(page);
            }
            case "newvote":
            case "oldvote": {
                int below = name.equals("newvote") ? Integer.MAX_VALUE : Integer.parseInt(q.get("id"));
                StringBuilder s = new StringBuilder();
                int amount = Integer.parseInt(q.get("amount"));
                for (Vote v : votes.headMap(below, false).descendingMap().values()) {
                    if (amount-- <= 0) {
                        break;
                    }
                    s.append(s.length() == 0 ? "" : ",").append("{\"id\":").append(v.id).append(",\"title\":")
                            .append(str(v.title)).append(",\"content\":").append(str(v.content)).append(",\"yes\":")
                            .append(v.yes).append(",\"no\":").append(v.no).append(",\"result\":").append(v.result)
                            .append("}");
                }
                return "{\"code\":200,\"news\":[" + s + "]}";
            }
            case "viewpoint": {
                Vote v = votes.get(Integer.parseInt(q.get("id")));
                if (user == null) {
                    return code(502);
                }
                if (v == null) {
                    return code(500);
                }
                if (!user.votes.add(v.id)) {
                    return code(501);
                }
                if (q.get("result").equals("1")) {
                    v.yes++;
                } else {
                    v.no++;
                }
                return code(200);
            }
            case "addgold": {
                if (user == null) {
                    return code(502);
                }
                user.money += Integer.parseInt(q.get("gold"));
                return "{\"code\":200,\"money\":" + user.money + "}";
            }
            case "share": {
                if (user == null) {
                    return code(502);
                }
                String month = new SimpleDateFormat("yyyy-MM").format(new Date());
                if (month.equals(user.sharedMonth)) {
                    return "{\"code\":500,\"money\":0}";
                }
                user.sharedMonth = month;
                user.money += 100;
                return "{\"code\":200,\"money\":100}";
            }
            case "tovipbymoney": {
                if (user == null) {
                    return code(502);
                }
                int category = Integer.parseInt(q.get("category"));
                if (user.money < VIP_PRICES[category - 1]) {
                    return code(500);
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar end = Calendar.getInstance();
                try {
                    if (user.endtime != null && format.parse(user.endtime).after(end.getTime())) {
                        end.setTime(format.parse(user.endtime));
                    }
                } catch (ParseException e) {
                    // no end time yet: VIP starts now
                }
                end.add(Calendar.DAY_OF_MONTH, VIP_DAYS[category - 1]);
                user.money -= VIP_PRICES[category - 1];
                user.vip = 1;
                user.endtime = format.format(end.getTime());
                return "{\"code\":200,\"endTime\":" + str(user.endtime) + "}";
            }
            default:
                throw new IllegalArgumentException("no such call: " + name);
        }
    }

    private String sms(Map<String, String> q) {
        String mobile = q.getOrDefault("mobile", "");
        if (!"Submit".equals(q.get("method")) || !mobile.matches("\\d{11}")) {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><SubmitResult><code>4085</code><msg>手机号码格式不正确</msg></SubmitResult>";
        }
        outbox.add(mobile + ": " + q.get("content"));
        System.out.println("[SMS outbox] " + mobile + ": " + q.get("content"));
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><SubmitResult><code>2</code><msg>提交成功</msg><smsid>"
                + outbox.size() + "</smsid></SubmitResult>";
    }

    /** Keeps a multipart feedback post: its "content" part (URL-encoded text) and an optional "image" part. */
    private String suggestion(HttpExchange ex) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0];
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String text = null;
        int image = -1;
        for (String part : body.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            if (head.contains("name=\"content\"")) {
                text = URLDecoder.decode(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                        StandardCharsets.UTF_8);
            } else if (head.contains("name=\"image\"")) {
                image = value.length();
            }
        }
        if (text == null) {
            return code(500);
        }
        feedback.add(image < 0 ? text : text + " [picture " + image + " bytes]");
        return code(200);
    }

    private User addUser(String phone, String password, String phonekey) {
        User u = new User();
        u.id = users.size() + 1;
        u.phone = phone;
        u.password = password;
        u.phonekey = phonekey == null ? "" : phonekey;
        users.put(phone, u);
        return u;
    }

    private User userById(int id) {
        for (User u : users.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    private static String newsList(List<News> page) {
        return "{\"code\":200,\"news\":[" + String.join(",", page.stream().map(StockServer::json).toList()) + "]}";
    }

    private static String json(News n) {
        return "{\"id\":" + n.id + ",\"title\":" + str(n.title) + ",\"content\":" + str(n.content) + ",\"addtime\":"
                + str(n.addtime) + ",\"views\":" + n.views + "}";
    }

    private static String code(int code) {
        return "{\"code\":" + code + "}";
    }

    private static String str(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
