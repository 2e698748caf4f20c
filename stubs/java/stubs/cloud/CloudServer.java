/*
 * Stand-in for the app's cloud service, which can't be had here: a small working server (the
 * JDK's HttpServer on 127.0.0.1) with real stores of users, SMS and e-mail codes, care and
 * activation records and suggestions, and the content of cloud-data.json beside this file. It
 * makes the files it serves (firmware images, songs, covers, videos, APKs) itself at start; a firmware
 * image names its model and version in its first line, as the stand-in devices read it.
 * No code is sent anywhere: the server keeps it, and smsCode() gives it to a test or a try.
 * Start it alone with: mvn -q compile exec:java -Dexec.mainClass=stubs.cloud.CloudServer
 */
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.audio.AudioFiles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CloudServer {

    /** Codes a phone or address may be sent in one minute. */
    public static final int CODES_PER_MINUTE = 3;
    /** Wrong activation codes a serial number may try before it is refused for a while. */
    public static final int ACTIVATION_TRIES = 5;
    public static final long WARRANTY_MILLIS = 365L * 24 * 60 * 60 * 1000;

    public static class Account {
        public String password;
        public int level;
        public boolean cancelled;
    }

    public static class Care {
        public int state;
        public long activatedAt;
        public String account;
        public String name;
        public String company;
        public int wrongCodes;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, List<Long>> codeTimes = new HashMap<>();
    private final Map<String, Care> care = new HashMap<>();
    public final List<JsonObject> suggestions = new ArrayList<>();

    public CloudServer(int port) throws IOException {
        try (InputStream in = CloudServer.class.getResourceAsStream("cloud-data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("careRecords")) {
            JsonObject o = e.getAsJsonObject();
            Care record = new Care();
            record.state = 1;
            record.activatedAt = System.currentTimeMillis() - o.get("daysAgo").getAsLong() * 24 * 60 * 60 * 1000;
            care.put(o.get("sn").getAsString(), record);
        }
        makeFiles();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public CloudServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL of the server, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last code sent to a phone number or e-mail address, or null. */
    public synchronized String smsCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    /** The app updates on offer, as ApkInfo takes them: the first for this app, then another app's. */
    public List<JsonObject> apks() {
        List<JsonObject> apks = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("apks")) {
            apks.add(e.getAsJsonObject().deepCopy());
        }
        return apks;
    }

    /** Raises or lowers the level of an account: only a test's or a try's own call does this. */
    public synchronized void setLevel(String phone, int level) {
        accounts.get(phone).level = level;
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090).start();
        System.out.println("Cloud stand-in at " + server.url());
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] file = files.get(path);
            if (file != null) {
                send(exchange, 200, contentType(path), file);
                return;
            }
            Map<String, String> p = params(exchange);
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            Object answer;
            synchronized (this) {
                answer = answer(path, endpoint, p, p.get("__body"));
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, String endpoint, Map<String, String> p, String body) {
        if (path.startsWith("/User/")) {
            return user(endpoint, p, body);
        }
        if (path.startsWith("/internationalTxtLib/")) {
            return texts(endpoint, p);
        }
        if (path.startsWith("/voiceLibInfo/")) {
            return voices(endpoint, p);
        }
        switch (path) {
            case "/firmwareVersionInfo/getFirmwareInfo":
                return firmware(p.get("model"));
            case "/SaleInfo/saveSuggestion":
                return suggestion(body);
            case "/video/fetchVideos":
                return videos(p.get("type"));
            case "/textBase/getTextTypes":
                return list(data.getAsJsonArray("textTypes"));
            case "/getCareState":
                return careState(p.get("sn"));
            case "/getCareItem":
                return care.containsKey(nz(p.get("openId"))) ? result(1, "ok", null) : result(105, "no care record", null);
            case "/sendVerifyCode":
                return sendCode(p.get("account"));
            case "/activate":
                return activate(p);
            default:
                return null;
        }
    }

    private Object user(String endpoint, Map<String, String> p, String body) {
        String phone = nz(p.get("phone"));
        Account account = accounts.get(phone);
        switch (endpoint) {
            case "sendSmsCode":
                return sendCode(phone);
            case "register": {
                JsonObject user = new JsonParser().parse(body).getAsJsonObject();
                String name = user.get("userName").getAsString();
                Account old = accounts.get(name);
                if (old != null && old.cancelled) {
                    return result(107, "This number was cancelled", null);
                }
                if (old != null) {
                    return result(118, "This account is registered", null);
                }
                if (!useCode(name, user.has("code") ? user.get("code").getAsString() : "")) {
                    return result(105, "Captcha error", null);
                }
                Account created = new Account();
                created.password = user.get("password").getAsString();
                created.level = 0;
                accounts.put(name, created);
                return result(1, "ok", null);
            }
            case "login":
                if (account == null || account.cancelled || !account.password.equals(p.get("password"))) {
                    return result(10000, "login error", null);
                }
                return result(1, "ok", null);
            case "checkLogin":
                if (account == null || account.cancelled) {
                    return result(118, "unregistered", null);
                }
                return account.password.equals(p.get("password")) ? result(1, "ok", null) : result(105, "wrong password", null);
            case "phoneLogin":
                if (account == null || account.cancelled) {
                    return result(118, "unregistered", null);
                }
                return useCode(phone, p.get("code")) ? result(1, "ok", null) : result(105, "Captcha error", null);
            case "resetPassword":
                if (account == null || account.cancelled) {
                    return result(118, "unregistered", null);
                }
                if (!nz(p.get("password")).equals(p.get("repeatPassword"))) {
                    return result(106, "The passwords differ", null);
                }
                if (!useCode(phone, p.get("code"))) {
                    return result(105, "Captcha error", null);
                }
                account.password = p.get("password");
                return result(1, "ok", null);
            case "getCount": {
                Account counted = accounts.get(nz(p.get("openId")));
                return counted == null ? result(118, "unregistered", null) : result(1, "ok", counted.level);
            }
            case "cancelAccount":
                if (account == null || account.cancelled) {
                    return result(118, "unregistered", null);
                }
                if (!useCode(phone, p.get("code"))) {
                    return result(105, "Captcha error", null);
                }
                account.cancelled = true;
                return result(1, "ok", null);
            default:
                return null;
        }
    }

    /** Keeps a new six-digit code for a phone number or e-mail address. */
    private Object sendCode(String target) {
        target = nz(target);
        boolean phone = target.matches("1\\d{10}");
        boolean email = target.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        if (!phone && !email) {
            return result(1, "ok", "isv.MOBILE_NUMBER_ILLEGAL");
        }
        long now = System.currentTimeMillis();
        List<Long> times = codeTimes.computeIfAbsent(target, k -> new ArrayList<>());
        times.removeIf(t -> now - t > 60_000);
        if (times.size() >= CODES_PER_MINUTE) {
            return result(1, "ok", "isv.BUSINESS_LIMIT_CONTROL");
        }
        times.add(now);
        codes.put(target, String.format(Locale.US, "%06d", random.nextInt(1_000_000)));
        return result(1, "ok", "OK");
    }

    /** A right code is used up. */
    private boolean useCode(String target, String code) {
        String kept = codes.get(target);
        if (kept != null && kept.equals(code)) {
            codes.remove(target);
            return true;
        }
        return false;
    }

    private Object careState(String sn) {
        Care record = care.get(nz(sn));
        if (record == null) {
            return result(105, "no care record", null);
        }
        Map<String, Object> state = new LinkedHashMap<>();
        int value = record.state;
        if (value == 1 && System.currentTimeMillis() - record.activatedAt > WARRANTY_MILLIS) {
            value = 2;
        }
        state.put("state", value);
        state.put("activation_time", record.state == 0 ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(record.activatedAt)));
        return result(1, "ok", state);
    }

    private Object activate(Map<String, String> p) {
        String account = nz(p.get("account"));
        String sn = nz(p.get("sn"));
        if (!account.matches("1\\d{10}") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return result(106, "Wrong phone number or e-mail", null);
        }
        Care record = care.computeIfAbsent(sn, k -> new Care());
        if (record.state != 0) {
            return result(108, "This serial number is activated", null);
        }
        if (record.wrongCodes >= ACTIVATION_TRIES) {
            return result(107, "Too many tries", null);
        }
        if (!useCode(account, p.get("code"))) {
            record.wrongCodes++;
            return result(109, "Wrong verification code", null);
        }
        record.state = 1;
        record.wrongCodes = 0;
        long seconds = parseLong(p.get("time"), System.currentTimeMillis() / 1000);
        record.activatedAt = seconds * 1000;
        record.account = account;
        record.name = p.get("name");
        record.company = p.get("company");
        return result(1, "ok", null);
    }

    private Object suggestion(String body) {
        JsonObject suggestion = new JsonParser().parse(body).getAsJsonObject();
        if (!suggestion.has("contents") || suggestion.get("contents").getAsString().trim().isEmpty()) {
            return result(106, "empty suggestion", null);
        }
        suggestions.add(suggestion);
        return result(1, "ok", null);
    }

    private Object texts(String endpoint, Map<String, String> p) {
        JsonArray libraries = data.getAsJsonArray("textLibraries");
        switch (endpoint) {
            case "getTextUrls": {
                JsonArray urls = new JsonArray();
                for (JsonElement e : libraries) {
                    urls.add(cover(e.getAsJsonObject()));
                }
                return list(urls);
            }
            case "getTextContent":
                for (JsonElement e : libraries) {
                    if (e.getAsJsonObject().get("title").getAsString().equals(p.get("title"))) {
                        return list(e.getAsJsonObject().getAsJsonArray("texts"));
                    }
                }
                return list(new JsonArray());
            case "getLibraryInfo": {
                JsonArray infos = new JsonArray();
                for (JsonElement e : ofLanguage(libraries, p.get("title"))) {
                    JsonObject info = cover(e.getAsJsonObject());
                    info.add("libList", e.getAsJsonObject().getAsJsonArray("texts"));
                    infos.add(info);
                }
                return list(infos);
            }
            case "getRankList":
                return list(data.getAsJsonArray("rankList"));
            default:
                return null;
        }
    }

    private Object voices(String endpoint, Map<String, String> p) {
        JsonArray albums = data.getAsJsonArray("voiceLibraries");
        switch (endpoint) {
            case "getVoiceUrls": {
                JsonArray urls = new JsonArray();
                for (JsonElement e : albums) {
                    urls.add(cover(e.getAsJsonObject()));
                }
                return list(urls);
            }
            case "getMusicInfo": {
                JsonArray infos = new JsonArray();
                for (JsonElement e : ofLanguage(albums, p.get("title"))) {
                    JsonObject info = cover(e.getAsJsonObject());
                    JsonArray songs = new JsonArray();
                    for (JsonElement s : e.getAsJsonObject().getAsJsonArray("songs")) {
                        JsonObject song = s.getAsJsonObject().deepCopy();
                        song.addProperty("download_url", url() + "voiceLibInfo/" + song.get("name").getAsString());
                        songs.add(song);
                    }
                    info.add("songs", songs);
                    infos.add(info);
                }
                return list(infos);
            }
            default:
                return null;
        }
    }

    private Object firmware(String model) {
        JsonObject all = data.getAsJsonObject("firmware");
        String key = model == null || model.isEmpty() ? "HM10" : model;
        if (!all.has(key)) {
            return result(105, "no firmware", null);
        }
        JsonObject firmware = all.getAsJsonObject(key).deepCopy();
        firmware.addProperty("model", key);
        firmware.addProperty("firmwareUrl", url() + "file/firmware/" + firmware.get("file").getAsString());
        return result(1, "ok", firmware);
    }

    private Object videos(String type) {
        JsonArray videos = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            if (String.valueOf(video.get("type").getAsInt()).equals(type)) {
                JsonObject copy = video.deepCopy();
                copy.addProperty("videoUrl", url() + "file/video/" + video.get("video").getAsString());
                copy.addProperty("coverUrl", url() + "file/cover/" + video.get("cover").getAsString());
                videos.add(copy);
            }
        }
        return list(videos);
    }

    /** Libraries of a language tag such as "en-US", by its language; all when none has it. */
    private JsonArray ofLanguage(JsonArray libraries, String tag) {
        String language = nz(tag).split("-")[0];
        JsonArray chosen = new JsonArray();
        for (JsonElement e : libraries) {
            if (e.getAsJsonObject().get("language").getAsString().equals(language)) {
                chosen.add(e);
            }
        }
        return chosen.size() > 0 ? chosen : libraries;
    }

    private JsonObject cover(JsonObject library) {
        JsonObject cover = new JsonObject();
        cover.addProperty("id", library.get("id").getAsInt());
        cover.addProperty("title", library.get("title").getAsString());
        cover.addProperty("cover_url", url() + "file/cover/" + library.get("cover").getAsString());
        return cover;
    }

    private Map<String, Object> result(int code, String msg, Object payload) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", payload);
        return result;
    }

    private Map<String, Object> list(JsonArray items) {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("list", items);
        return result(1, "ok", list);
    }

    // ---------------------------------------------------------------- files

    /** Makes the files the data names: firmware images, songs, covers, videos and APKs. */
    private void makeFiles() {
        JsonObject firmware = data.getAsJsonObject("firmware");
        for (String model : firmware.keySet()) {
            JsonObject entry = firmware.getAsJsonObject(model);
            String name = entry.get("file").getAsString();
            byte[] header = ("GARVERIA-FW " + model + " " + entry.get("version").getAsString() + "\n").getBytes(StandardCharsets.US_ASCII);
            byte[] image = new byte[3000 + model.length() * 100];
            for (int i = 0; i < image.length; i++) {
                image[i] = i < header.length ? header[i] : (byte) (i * 31 + model.hashCode());
            }
            files.put("/file/firmware/" + name, image);
        }
        int tone = 0;
        for (JsonElement e : data.getAsJsonArray("voiceLibraries")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("songs")) {
                files.put("/voiceLibInfo/" + s.getAsJsonObject().get("name").getAsString(), tone(330 + 110 * tone++));
            }
        }
        int colour = 0;
        for (String group : new String[]{"textLibraries", "voiceLibraries", "videos"}) {
            for (JsonElement e : data.getAsJsonArray(group)) {
                files.put("/file/cover/" + e.getAsJsonObject().get("cover").getAsString(), Png.square(64, 0xFF3949AB + 0x202020 * colour++));
            }
        }
        for (JsonElement e : data.getAsJsonArray("videos")) {
            files.put("/file/video/" + e.getAsJsonObject().get("video").getAsString(), new byte[1024]);
        }
        for (JsonElement e : data.getAsJsonArray("apks")) {
            JsonObject apk = e.getAsJsonObject();
            files.put("/file/apk/" + apk.get("apkName").getAsString(), ApkFile.make(apk.get("packageName").getAsString(),
                    apk.get("version").getAsInt(), apk.get("versionName").getAsString()));
        }
    }

    /** One second of a mono tone, as an MP3 file. */
    private static byte[] tone(double frequency) {
        int rate = 44100;
        byte[] pcm = new byte[rate * 2];
        for (int i = 0; i < rate; i++) {
            short value = (short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000);
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        return AudioFiles.encodeMp3(new AudioFiles.Pcm(pcm, rate, 1));
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        decodeInto(p, exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String text = body.toString(StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeInto(p, text);
        } else {
            p.put("__body", text);
        }
        return p;
    }

    private static void decodeInto(Map<String, String> p, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
