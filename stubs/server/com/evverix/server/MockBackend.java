// Stands in for the app's backend (the HTTP API behind DeviceApiService / MemberApiService), which cannot be had:
// the JDK's HTTP server and Gson, state in memory, loaded from server-data.json; address and data file from
// server.properties (both class-path resources). Replies {errcode, errmsg, data}; errcode 0 = success,
// 1004 = token missing or no longer valid. No SMS service: a verify code is printed to System.out.
// Billing stays unpaid: requestPay answers an order, nothing moves a serviceEndTime.
package com.evverix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MockBackend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> NO_TOKEN = Arrays.asList("/api/member/login", "/api/member/register",
            "/api/member/sendVerifyCode", "/api/member/setNewPassword");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

    private static class Member {
        int id;
        String phone;
        String password;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final String baseUrl;
    private final String dataFile;
    private JsonObject data;
    private final Map<String, JsonObject> trackers = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> binds = new HashMap<>();   // imei -> phone -> admin (1/0)
    private final Map<String, List<String>> sent = new HashMap<>();            // imei -> "cmdCode=cmdData"
    private final Map<String, Member> members = new HashMap<>();               // phone -> member
    private final Map<String, String> tokens = new HashMap<>();                // token -> phone
    private final Map<String, String> codes = new HashMap<>();                 // phone -> last verify code sent
    private final Map<String, byte[]> files = new HashMap<>();                 // served at /files/NAME
    private final List<JsonObject> insurances = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1001;

    /** Starts on the host and port of server.properties. */
    public static MockBackend start() throws IOException {
        Properties p = settings();
        return start(p.getProperty("host"), Integer.parseInt(p.getProperty("port")));
    }

    public static MockBackend start(String host, int port) throws IOException {
        return new MockBackend(host, port, settings().getProperty("data"));
    }

    public static void main(String[] args) throws Exception {
        MockBackend server = start();
        System.out.println("[MockBackend] listening at " + server.baseUrl());
        Thread.currentThread().join();
    }

    private MockBackend(String host, int port, String dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        baseUrl = "http://" + host + ":" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---- hooks for tests ----

    /** Back to the shipped data: no members, binds, codes or commands. Only tests call this. */
    public synchronized void reset() throws IOException {
        for (Map<?, ?> state : Arrays.asList(trackers, binds, sent, members, tokens, codes, files)) {
            state.clear();
        }
        insurances.clear();
        nextId = 1001;
        try (InputStream in = resource(dataFile)) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (JsonElement e : data.getAsJsonArray("trackers")) {
            JsonObject t = e.getAsJsonObject();
            trackers.put(t.get("imei").getAsString(), t);
            binds.put(t.get("imei").getAsString(), new LinkedHashMap<String, Integer>());
        }
        JsonObject fw = data.getAsJsonObject("firmware");
        for (String name : new String[]{fw.get("file").getAsString(), data.get("logo").getAsString()}) {
            try (InputStream in = resource(name)) {
                files.put(name, readAll(in));
            }
        }
    }

    /** The last verify code sent to this phone (null if none is pending). */
    public synchronized String lastVerifyCode(String phone) {
        return codes.get(phone);
    }

    /** Sets a tracker's service end time (epoch seconds). Only tests call this. */
    public synchronized void setServiceEndTime(String imei, long seconds) {
        trackers.get(imei).addProperty("serviceEndTime", seconds);
    }

    /** Commands received for a tracker, oldest first, each as "cmdCode=cmdData". */
    public synchronized List<String> sentCommands(String imei) {
        List<String> list = sent.get(imei);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                synchronized (this) {
                    out = files.get(path.substring(7));
                }
                if (out == null) {
                    throw new Fail(404, "not found");
                }
                type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else {
                Map<String, String> form = form(ex.getRequestHeaders().getFirst("Content-Type"), body);
                Object result;
                synchronized (this) {
                    result = api(path, ex.getRequestHeaders().getFirst("token"), form);
                }
                out = reply(0, "", result);
            }
        } catch (Fail f) {
            if (f.code == 404) {
                status = 404;
            }
            out = reply(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = reply(500, String.valueOf(e), null);
        }
        System.out.println("[MockBackend] " + ex.getRequestMethod() + " " + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object api(String path, String token, Map<String, String> f) {
        if (NO_TOKEN.contains(path)) {
            return member(path, f);
        }
        String phone = token == null ? null : tokens.get(token);
        Member me = phone == null ? null : members.get(phone);
        if (me == null) {
            throw new Fail(1004, "登录已失效,请重新登录");
        }
        switch (path) {
            case "/api/member/remove":
                members.remove(me.phone);
                tokens.values().removeIf(me.phone::equals);
                for (Map<String, Integer> b : binds.values()) {
                    b.remove(me.phone);
                }
                return null;
            case "/api/member/updatePassword":
                if (!me.password.equals(f.get("oldPassword"))) {
                    throw new Fail(1006, "原密码错误");
                }
                me.password = req(f, "newPassword");
                return null;
            case "/api/member/getBindDevices": {
                JsonArray list = new JsonArray();
                for (JsonObject t : trackers.values()) {
                    Integer admin = binds.get(imei(t)).get(me.phone);
                    if (admin != null) {
                        JsonObject s = t.getAsJsonObject("state");
                        list.add(obj("imei", imei(t), "deviceName", t.get("deviceName"), "deviceModel", t.get("deviceModel"),
                                "serviceEndTime", t.get("serviceEndTime"), "vinNo", t.get("vinNo"), "admin", admin,
                                "electricity", s.get("electricity"), "locType", s.get("locType"), "onlineState", s.get("onlineState")));
                    }
                }
                return list;
            }
            case "/api/member/vest": {
                Map<String, Integer> b = binds.get(imei(admin(me, f)));
                String vestPhone = req(f, "phone");
                if (!members.containsKey(vestPhone)) {
                    throw new Fail(1005, "该手机号未注册");
                }
                if (b.containsKey(vestPhone)) {
                    throw new Fail(1103, "该账号已绑定此设备");
                }
                b.put(vestPhone, 0);
                return null;
            }
            case "/api/member/getVestMember": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Integer> e : binds.get(imei(mine(me, f))).entrySet()) {
                    if (e.getValue() == 0) {
                        list.add(obj("phone", e.getKey()));
                    }
                }
                return list;
            }
            case "/api/member/cancelVest": {
                Map<String, Integer> b = binds.get(imei(admin(me, f)));
                if (!Integer.valueOf(0).equals(b.get(req(f, "phone")))) {
                    throw new Fail(1107, "该账号不是此设备的子账号");
                }
                b.remove(f.get("phone"));
                return null;
            }
            case "/api/member/getSimCombo":
                mine(me, f);
                return data.get("simCombos");
            case "/api/member/requestPay":
                return requestPay(me, f);
            case "/api/member/getInsuranceCombo":
                mine(me, f);
                return data.get("insuranceCombos");
            case "/api/member/hasInsuranceInfo": {
                String imei = imei(mine(me, f));
                int paid = 0;
                for (JsonObject i : insurances) {
                    if (imei.equals(i.get("imei").getAsString()) && i.get("payState").getAsInt() == 1) {
                        paid = 1;
                    }
                }
                return obj("status", paid);
            }
            case "/api/member/saveInsuranceInfo": {
                String imei = imei(mine(me, f));
                JsonObject combo = find(data.getAsJsonArray("insuranceCombos"), "id", f.get("comboId"));
                insurances.removeIf(i -> imei.equals(i.get("imei").getAsString()) && i.get("payState").getAsInt() == 0);
                int id = nextId++;
                JsonObject rec = obj("id", "" + id, "payNo", "P" + System.currentTimeMillis() + id, "insuranceNo", "INS" + id,
                        "memberPhone", me.phone, "price", combo.get("price").getAsFloat(), "period", combo.get("period"),
                        "status", 0, "payState", 0, "effectiveTime", 0, "expireTime", 0);
                for (String k : new String[]{"name", "idcard", "phone", "address", "plateNo", "frameNo", "brands", "imei",
                        "carType", "motorNo", "purchaseAmount", "driveArea"}) {
                    rec.addProperty(k, f.get(k));
                }
                insurances.add(rec);
                return obj("id", rec.get("id"), "payNo", rec.get("payNo"));
            }
            case "/api/member/getInsuranceInfo": {
                JsonArray list = new JsonArray();
                for (JsonObject i : insurances) {
                    if (me.phone.equals(i.get("memberPhone").getAsString())) {
                        list.add(i);
                    }
                }
                return list;
            }
            default:
                return device(me, path, f);
        }
    }

    private Object member(String path, Map<String, String> f) {
        String phone = req(f, "phone");
        Member m = members.get(phone);
        switch (path) {
            case "/api/member/sendVerifyCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[MockBackend] verify code sent to " + phone + ": " + code);
                return null;
            }
            case "/api/member/register":
                if (m != null) {
                    throw new Fail(1003, "该手机号已注册");
                }
                String password = req(f, "password");
                checkCode(phone, f);
                m = new Member();
                m.id = nextId++;
                m.phone = phone;
                m.password = password;
                members.put(phone, m);
                return null;
            case "/api/member/setNewPassword":
                if (m == null) {
                    throw new Fail(1005, "该手机号未注册");
                }
                String newPassword = req(f, "password");
                checkCode(phone, f);
                m.password = newPassword;
                return null;
            default: // login
                if (m == null || !m.password.equals(f.get("password"))) {
                    throw new Fail(1001, "账号或密码错误");
                }
                tokens.values().removeIf(phone::equals);   // a new login ends the sessions before it
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, phone);
                return obj("memberId", m.id, "token", token);
        }
    }

    private Object device(Member me, String path, Map<String, String> f) {
        if (!path.startsWith("/api/device/")) {
            throw new Fail(404, "unknown path " + path);
        }
        if (path.equals("/api/device/bind")) {
            JsonObject t = tracker(f);
            Map<String, Integer> b = binds.get(imei(t));
            if (b.containsKey(me.phone)) {
                throw new Fail(1103, "设备已绑定");
            }
            if (!b.isEmpty()) {
                throw new Fail(1103, "设备已被其他账号绑定");
            }
            String vinNo = f.get("vinNo");
            if (t.get("needVin").getAsBoolean() && (vinNo == null || vinNo.trim().isEmpty())) {
                throw new Fail(1104, "该设备需要填写车架号");
            }
            if (vinNo != null) {
                t.addProperty("vinNo", vinNo);
            }
            b.put(me.phone, 1);
            return null;
        }
        if (path.equals("/api/device/getVinState")) {
            return obj("state", tracker(f).get("needVin").getAsBoolean() ? 1 : 0);
        }
        if (path.equals("/api/device/removeFence")) {
            for (JsonObject t : trackers.values()) {
                JsonElement fence = t.get("fence");
                if (fence != null && binds.get(imei(t)).containsKey(me.phone)
                        && fence.getAsJsonObject().get("id").getAsString().equals(f.get("id"))) {
                    t.remove("fence");
                    return null;
                }
            }
            throw new Fail(1106, "围栏不存在");
        }
        if (path.equals("/api/device/uploadPic")) {
            String content = f.get("file");
            if (content == null) {
                throw new Fail(1000, "缺少参数 file");
            }
            String name = "upload-" + (nextId++) + "-" + f.get("file.filename");
            files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            return obj("url", baseUrl + "files/" + name);
        }
        JsonObject t = mine(me, f);
        String imei = imei(t);
        JsonObject state = t.getAsJsonObject("state");
        switch (path) {
            case "/api/device/unbind":
                if (binds.get(imei).remove(me.phone) == 1) {
                    binds.get(imei).clear();   // the main account leaves: its sub-accounts go too
                }
                return null;
            case "/api/device/getStateInfo":
            case "/api/device/getState2": {
                JsonObject s = state.deepCopy();
                s.addProperty("imei", imei);
                s.add("serviceEndTime", t.get("serviceEndTime"));
                return s;
            }
            case "/api/device/getCommands":
                return t.get("commands");
            case "/api/device/sendCommand": {
                String code = req(f, "cmdCode");
                String value = f.get("cmdData");
                sent.computeIfAbsent(imei, k -> new ArrayList<String>()).add(code + "=" + value);
                System.out.println("[MockBackend] command " + code + "=" + value + " to " + imei);
                if (code.equals("CC_2") || code.equals("CC_17")) {   // 1 = on (设防 / 报警铃声), 2 = off
                    String field = code.equals("CC_2") ? "fortify" : "isAlarmRing";
                    if ("1".equals(value) || "2".equals(value)) {
                        state.addProperty(field, "1".equals(value) ? 1 : 0);
                    }
                }
                return null;
            }
            case "/api/device/getTrace": {
                long start = num(f, "startTime");
                long end = num(f, "endTime");
                JsonArray list = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("trace")) {
                    JsonArray p = e.getAsJsonArray();
                    long time = p.get(0).getAsLong();
                    if (time >= start && time <= end) {
                        list.add(obj("locTime", time, "lat", p.get(1), "lon", p.get(2), "speed", p.get(3),
                                "locType", p.get(4), "stopPeriod", p.get(5)));
                    }
                }
                return list;
            }
            case "/api/device/getAlarms": {
                int page = (int) num(f, "pageIndex");
                int size = (int) num(f, "pageSize");
                List<JsonObject> all = new ArrayList<>();
                for (JsonElement e : t.getAsJsonArray("alarms")) {
                    JsonObject a = e.getAsJsonObject().deepCopy();
                    a.addProperty("imei", imei);
                    all.add(a);
                }
                all.sort((a, b) -> Long.compare(b.get("alarmTime").getAsLong(), a.get("alarmTime").getAsLong()));
                JsonArray list = new JsonArray();
                for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
                    list.add(all.get(i));
                }
                return obj("data", list, "pageIndex", page, "pageSize", size, "total", all.size());
            }
            case "/api/device/getFence":
                return t.get("fence");
            case "/api/device/saveFence": {
                JsonObject fence = obj("id", nextId++, "fenceName", f.get("fenceName"), "inOut", num(f, "inOut"),
                        "lon", Double.parseDouble(req(f, "lon")), "lat", Double.parseDouble(req(f, "lat")),
                        "mapType", num(f, "mapType"), "shapeScope", num(f, "shapeScope"));
                t.add("fence", fence);   // one fence per tracker: a new one replaces the old
                return null;
            }
            case "/api/device/saveAlarmPushSetting":
                t.addProperty("alarmSetting", f.get("value") == null ? "" : f.get("value"));
                return null;
            case "/api/device/getAlarmPushSetting":
                return obj("value", t.get("alarmSetting"));
            case "/api/device/updateLocation":
                state.addProperty("lat", Double.parseDouble(req(f, "lat")));
                state.addProperty("lon", Double.parseDouble(req(f, "lon")));
                state.addProperty("locTime", System.currentTimeMillis() / 1000);
                return null;
            case "/api/device/getUpgradeInfo": {
                JsonObject fw = data.getAsJsonObject("firmware");
                return obj("version", fw.get("version"), "url", baseUrl + "files/" + fw.get("file").getAsString());
            }
            case "/api/device/getLogo":
                return obj("url", baseUrl + "files/" + data.get("logo").getAsString());
            case "/api/device/getCarInfo":
                return t.has("carInfo") ? t.get("carInfo") : obj("vinNo", t.get("vinNo"));
            case "/api/device/saveCarInfo": {
                JsonObject car = new JsonObject();
                for (String k : new String[]{"plateNo", "vinNo", "carName", "carColor", "carModel", "carUrl"}) {
                    car.addProperty(k, f.get(k));
                }
                t.add("carInfo", car);
                return null;
            }
            default:
                throw new Fail(404, "unknown path " + path);
        }
    }

    private Object requestPay(Member me, Map<String, String> f) {
        String imei = imei(mine(me, f));
        boolean insurance = "1".equals(f.get("serviceType"));
        JsonObject combo = find(data.getAsJsonArray(insurance ? "insuranceCombos" : "simCombos"), "id", f.get("comboId"));
        if (insurance) {
            boolean found = false;
            for (JsonObject i : insurances) {
                found |= me.phone.equals(i.get("memberPhone").getAsString()) && i.get("payNo").getAsString().equals(f.get("payNo"));
            }
            if (!found) {
                throw new Fail(1108, "保险订单不存在");
            }
        }
        String orderNo = "EV" + System.currentTimeMillis() + (nextId++);
        String amount = f.get("amount");
        JsonObject pay = data.getAsJsonObject("pay");
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String timestamp = "" + System.currentTimeMillis() / 1000;
        String prepayid = "wx" + orderNo;
        String signed = "appid=" + pay.get("appid").getAsString() + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + pay.get("partnerid").getAsString() + "&prepayid=" + prepayid + "&timestamp=" + timestamp;
        System.out.println("[MockBackend] order " + orderNo + " for " + imei + ": combo " + combo.get("id") + ", amount "
                + amount + ", source " + f.get("source") + " (unpaid)");
        return obj("appid", pay.get("appid"), "partnerid", pay.get("partnerid"), "prepayid", prepayid, "noncestr", nonce,
                "timestamp", timestamp, "sign", md5(signed),
                "url", "out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=" + combo.get("id"));
    }

    // ---- helpers ----

    private void checkCode(String phone, Map<String, String> f) {
        String code = codes.get(phone);
        if (code == null || !code.equals(f.get("verifyCode"))) {
            throw new Fail(1002, "验证码错误");
        }
        codes.remove(phone);
    }

    private JsonObject tracker(Map<String, String> f) {
        JsonObject t = trackers.get(req(f, "imei"));
        if (t == null) {
            throw new Fail(1101, "设备不存在");
        }
        return t;
    }

    private JsonObject mine(Member me, Map<String, String> f) {
        JsonObject t = tracker(f);
        if (!binds.get(imei(t)).containsKey(me.phone)) {
            throw new Fail(1102, "设备未绑定");
        }
        return t;
    }

    private JsonObject admin(Member me, Map<String, String> f) {
        JsonObject t = mine(me, f);
        if (binds.get(imei(t)).get(me.phone) != 1) {
            throw new Fail(1107, "只有主账号可以管理子账号");
        }
        return t;
    }

    private static String imei(JsonObject t) {
        return t.get("imei").getAsString();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1105, "套餐不存在");
    }

    private static String req(Map<String, String> f, String name) {
        String v = f.get(name);
        if (v == null || v.isEmpty()) {
            throw new Fail(1000, "缺少参数 " + name);
        }
        return v;
    }

    private static long num(Map<String, String> f, String name) {
        try {
            return Long.parseLong(req(f, name).trim());
        } catch (NumberFormatException e) {
            throw new Fail(1000, "参数错误 " + name);
        }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    private static byte[] reply(int code, String msg, Object result) {
        return GSON.toJson(obj("errcode", code, "errmsg", msg, "data", result)).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String contentType, byte[] body) {
        Map<String, String> f = new HashMap<>();
        try {
            if (contentType != null && contentType.startsWith("multipart/")) {
                String text = new String(body, StandardCharsets.ISO_8859_1);
                String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
                for (String part : text.split(Pattern.quote(boundary))) {
                    int h = part.indexOf("\r\n\r\n");
                    Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
                    if (m.find()) {
                        f.put(m.group(1), part.substring(h + 4, part.length() - 2));
                        if (m.group(2) != null) {
                            f.put(m.group(1) + ".filename", m.group(2));
                        }
                    }
                }
            } else if (body.length > 0) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        } catch (IOException e) {
            throw new Fail(1000, "参数错误");
        }
        return f;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Properties settings() throws IOException {
        Properties p = new Properties();
        try (InputStream in = resource("server.properties")) {
            p.load(in);
        }
        return p;
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = MockBackend.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new IOException("missing class-path resource " + name);
        }
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
