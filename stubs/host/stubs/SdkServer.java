package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's two servers (the fx host and the api host), on 127.0.0.1. Like the real
 * server it holds each host's cipher key (the ones the libxinkuaifx stand-in gives the app) and
 * app key (the manifest's KY_APP_KEY and VALMELOR_KEY): it decrypts the form's "data" field,
 * checks the sign, and answers ApiResponse JSON (result, error, data) encrypted the same way.
 * A wrong sign gets result 1. GET requests get the {@link #files} put there. Every request it read is kept in {@link #received} and logged on
 * stderr.
 */
public final class SdkServer {
    private static final String FX_KEY = "standin-fx-key16";
    private static final String FX_IV = "standin-fx-iv-16";
    private static final String API_KEY = "standin-apikey16";
    private static final String API_IV = "standin-api-iv16";
    private static final String FX_APP_KEY = "fxappkey1001";
    private static final String API_APP_KEY = "apiappkey2002";

    /** What the version check answers; the app's own version, with no plug-ins, unless set. */
    public static volatile String versionInfo =
            "{\"version_code\":220110,\"version_name\":\"2.2.110\",\"update_desc\":\"\","
                    + "\"download_url\":\"\",\"is_force\":0,\"plugins\":[]}";

    public static final List<Request> received = Collections.synchronizedList(new ArrayList<>());

    /** Files served to GET requests (plug-in downloads), by path. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private static HttpServer server;

    /** One request as the server read it: host, path, decoded fields, and the data it answered. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> fields;
        public final JsonElement answer;

        Request(String host, String path, Map<String, String> fields, JsonElement answer) {
            this.host = host;
            this.path = path;
            this.fields = fields;
            this.answer = answer;
        }
    }

    /** Starts the server once, on the port given (0: any free one), and returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", SdkServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** The last request received on that path, or null. */
    public static Request last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.equals(path)) {
                    return received.get(i);
                }
            }
        }
        return null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] file = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(file == null ? new byte[0] : file);
            }
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        boolean fx = host.startsWith("fxapi.");
        String path = exchange.getRequestURI().getPath();
        JsonObject response = new JsonObject();
        try {
            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String data = URLDecoder.decode(form.substring(form.indexOf("data=") + 5), "UTF-8");
            String query = new String(crypt(Cipher.DECRYPT_MODE, fromHex(data), fx), StandardCharsets.UTF_8);
            Map<String, String> encoded = new TreeMap<>();
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                encoded.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            String sign = encoded.remove("sign");
            StringBuilder signed = new StringBuilder();
            Map<String, String> fields = new TreeMap<>();
            for (Map.Entry<String, String> e : encoded.entrySet()) {
                signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                fields.put(e.getKey(), URLDecoder.decode(e.getValue(), "UTF-8"));
            }
            if (fields.containsKey("crash_log")) {
                // the form-encoded log, in Base64
                String log = new String(Base64.getDecoder().decode(fields.get("crash_log")), StandardCharsets.UTF_8);
                fields.put("crash_log", URLDecoder.decode(log, "UTF-8"));
            }
            boolean signOk = md5(signed + (fx ? FX_APP_KEY : API_APP_KEY)).equals(sign);
            JsonElement answer = signOk ? answer(path, fields) : JsonNull.INSTANCE;
            received.add(new Request(host, path, fields, answer));
            System.err.println("server " + host + path + " " + fields + " -> " + answer);
            response.addProperty("result", signOk ? (answer == null ? 404 : 0) : 1);
            response.addProperty("error", signOk ? (answer == null ? "unknown path" : "") : "sign error");
            response.add("data", answer == null ? JsonNull.INSTANCE : answer);
        } catch (Exception e) {
            response.addProperty("result", 400);
            response.addProperty("error", "bad request: " + e);
            response.add("data", JsonNull.INSTANCE);
        }
        byte[] out;
        try {
            out = toHex(crypt(Cipher.ENCRYPT_MODE, response.toString().getBytes(StandardCharsets.UTF_8), fx))
                    .getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** The data for that path; JsonNull for the reports, null for a path the server lacks. */
    private static JsonElement answer(String path, Map<String, String> fields) {
        switch (path) {
            case "/index/login": {
                JsonObject user = new JsonObject();
                String userId = String.valueOf(Long.parseLong(md5(fields.get("issue_uid")).substring(0, 7), 16));
                user.addProperty("userid", userId);
                user.addProperty("sessionid", md5(fields.get("issue_session") + userId));
                return user;
            }
            case "/index/pay": {
                JsonObject order = new JsonObject();
                String tradeSn = "FX" + md5(fields.get("userid") + fields.get("orderId") + System.nanoTime()).substring(0, 16);
                order.addProperty("trade_sn", tradeSn);
                order.addProperty("issue_uid", fields.get("userid"));
                order.addProperty("price", Integer.parseInt(fields.get("price")) / 100.0);
                order.addProperty("productname", fields.get("productName"));
                order.addProperty("notifyurl", fields.get("payNotifyUrl"));
                order.addProperty("accessKey", "acct" + fields.get("userid"));
                order.addProperty("order_token", md5(tradeSn + fields.get("price") + FX_APP_KEY));
                return order;
            }
            case "/Auth/update_game_fx":
                return JsonParser.parseString(versionInfo);
            case "/index/updateRole":
            case "/Auth/updateGameRolev2":
            case "/Auth/activate":
            case "/Auth/crash_base64":
                return JsonNull.INSTANCE;
            default:
                return null;
        }
    }

    private static byte[] crypt(int mode, byte[] data, boolean fx) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec((fx ? FX_KEY : API_KEY).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec((fx ? FX_IV : API_IV).getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    private static String md5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
