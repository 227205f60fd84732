/*
 * Stand-in for the survey server, which can't be had. It answers only the URLs that the app's
 * Form calls, in the JSON form that Form parses, computing each reply from the data file loaded at
 * start (see survey-data.json beside it) and from the request. It listens on 127.0.0.1 only.
 *
 * Run: java -cp <android-all jar, for org.json> stubs/server/surveyserver/SurveyServer.java DATA_FILE [PORT]
 */
package surveyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SurveyServer {

    private final JSONObject data;
    private final HttpServer server;

    private SurveyServer(JSONObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/users/", this::handle);
        server.start();
    }

    /** Loads the data file and starts answering on 127.0.0.1:port. */
    public static SurveyServer start(String dataFile, int port) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        return new SurveyServer(new JSONObject(text), port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 3000;
        start(args[0], port);
        System.out.println("Survey server on http://127.0.0.1:" + port + " serving " + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            reply = answer(exchange);
        } catch (JSONException e) {
            reply = null;
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 403 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply for one request, or null for a refused one (answered 403). */
    private synchronized String answer(HttpExchange exchange) throws IOException, JSONException {
        String[] path = exchange.getRequestURI().getPath().substring("/users/".length()).split("/");
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = readForm(exchange);
            switch (String.join("/", path)) {
                case "login": return login(form.get("mail"), form.get("pass"), form.get("addr"));
                // the app names the account by the e-mail typed at login, as it has no uname yet
                case "device/register": return registerDevice(form.get("uname"), form.get("addr"));
                case "gcmID/submit": return submitGcm(form.get("email"), form.get("gcmID"));
                case "gcmID/check": return checkGcm(form.get("uname"), form.get("gcmID"));
                default: return null;
            }
        }
        if (path.length == 2 && path[1].equals("get")
                && (path[0].equals("provinces") || path[0].equals("cities"))) {
            return data.getJSONArray(path[0]).toString();
        }
        if (path.length != 5 || !path[1].equals("get")) {
            return null;
        }
        JSONObject user = find("users", "uname", path[2]);
        if (user == null || !path[3].equals(token(user)) || !path[4].equals(user.getString("ssid"))) {
            return null;
        }
        switch (path[0]) {
            case "groups": return userRows("groups", user, "gid", "gname", "gdesc").toString();
            case "versions": return userRows("versions", user, "vid", "name", "datestart", "dateend").toString();
            case "questions": return userQuestions(user).toString();
            case "locations": return data.getJSONArray("locations").toString();
            default: return null;
        }
    }

    private String login(String mail, String pass, String addr) throws JSONException {
        JSONObject user = find("users", "email", mail);
        if (user == null || !user.getString("pass").equals(pass)) {
            return result(0, "Wrong e-mail or password!");
        }
        String mac = user.optString("mac", "");
        if (mac.isEmpty()) {
            return result(-1, "No device is registered with this account!");
        }
        if (!mac.equalsIgnoreCase(addr)) {
            return result(-2, "Another device is registered with this account!");
        }
        JSONObject details = new JSONObject();
        for (String key : new String[] {"uname", "name", "phone", "mac", "ssid"}) {
            details.put(key, user.getString(key));
        }
        JSONObject reply = new JSONObject().put("success", 1).put("user", new JSONArray().put(details));
        return new JSONArray().put(reply).toString();
    }

    private String registerDevice(String email, String addr) throws JSONException {
        JSONObject user = find("users", "email", email);
        if (user == null || addr == null) {
            return result(0, "Unknown user!");
        }
        user.put("mac", addr);
        return result(1, "Device registered.");
    }

    private String submitGcm(String email, String gcmID) throws JSONException {
        JSONObject user = find("users", "email", email);
        if (user == null || gcmID == null || gcmID.isEmpty()) {
            return result(0, "GCM ID not stored!");
        }
        user.put("gcmID", gcmID);
        return result(1, "GCM ID stored.");
    }

    private String checkGcm(String uname, String gcmID) throws JSONException {
        JSONObject user = find("users", "uname", uname);
        boolean same = user != null && gcmID != null && gcmID.equals(user.optString("gcmID"));
        return result(same ? 1 : 0, same ? "GCM ID confirmed." : "GCM ID not found!");
    }

    /** Rows of the table that belong to the user's groups, with the given fields only. */
    private JSONArray userRows(String table, JSONObject user, String... fields) throws JSONException {
        JSONArray groups = user.getJSONArray("groups");
        JSONArray rows = data.getJSONArray(table);
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (contains(groups, row.getString("gid"))) {
                JSONObject copy = new JSONObject();
                for (String field : fields) {
                    copy.put(field, row.get(field));
                }
                out.put(copy);
            }
        }
        return out;
    }

    private JSONArray userQuestions(JSONObject user) throws JSONException {
        JSONArray versions = userRows("versions", user, "vid");
        JSONArray vids = new JSONArray();
        for (int i = 0; i < versions.length(); i++) {
            vids.put(versions.getJSONObject(i).getString("vid"));
        }
        JSONArray questions = data.getJSONArray("questions");
        JSONArray out = new JSONArray();
        for (int i = 0; i < questions.length(); i++) {
            if (contains(vids, questions.getJSONObject(i).getString("vid"))) {
                out.put(questions.getJSONObject(i));
            }
        }
        return out;
    }

    private JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(field).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean contains(JSONArray values, String value) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            if (values.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String result(int success, String message) throws JSONException {
        return new JSONArray().put(new JSONObject().put("success", success).put("message", message)).toString();
    }

    /** MD5 hex of "e-mail-password", as the app makes its token. */
    private static String token(JSONObject user) throws JSONException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (user.getString("email") + "-" + user.getString("pass")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
