/*
 * Stand-in for the game platform's server, and for the sign-in services (guest, Facebook,
 * Google Plus, Google Play) it fronts, for the sample app. JDK alone, state in memory.
 * It serves the service modes at /alpha, /beta and /real (each with its own state): the SDK's calls
 * as POST /<mode>/api/<name> with form fields, answered in JSON with "code" 0 on success; any
 * other GET, such as the terms, support and banner pages, as a plain HTML page.
 * Run: java stubs/PlatformServer.java [port]   (8710, the port of the app's platform_url settings)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {
    public static final int PORT = 8710;
    // bannerID, bannerName, bannerType, showTime, linkType, linkURL, showToday
    private static final Path BANNERS = Path.of("stubs", "banners.tsv");

    public static class User {
        public final String userKey;
        public boolean push = true;
        public boolean nightPush;
        public final Map<String, String> idpIDs = new HashMap<>();   // sign-in type -> IDP ID

        User(String userKey) {
            this.userKey = userKey;
        }
    }

    /** The state of one service mode. */
    public static class Mode {
        private final Map<String, String> issuedIDs = new HashMap<>();   // type/device -> IDP ID
        private final Map<String, User> accounts = new HashMap<>();     // type/IDP ID -> user
        public final Map<String, User> users = new HashMap<>();          // UserKey -> user
        public final Map<String, Boolean> terms = new HashMap<>();       // device -> night push
        public final Map<String, Integer> bannerActions = new HashMap<>();
        public final List<String> purchases = new ArrayList<>();         // UserKey/store/productId/token
    }

    public final Map<String, Mode> modes = new HashMap<>();
    private final List<String[]> banners = new ArrayList<>();
    private final HttpServer server;
    private int nextID = 1;

    private PlatformServer(int port) throws IOException {
        for (String mode : new String[]{"alpha", "beta", "real"})
            modes.put(mode, new Mode());
        for (String line : Files.readAllLines(BANNERS))
            if (!line.startsWith("#"))
                banners.add(line.split("\t"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlatformServer start(int port) throws IOException {
        return new PlatformServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Platform server stub on http://localhost:" + (args.length > 0 ? args[0] : PORT));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/", 4);   // "", mode, api, name
        Mode mode = path.length > 1 ? modes.get(path[1]) : null;
        int status = 200;
        String type = "application/json";
        String body;
        if (mode == null) {
            status = 404;
            body = "{}";
        } else if (exchange.getRequestMethod().equals("POST") && path.length == 4 && path[2].equals("api")) {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2)
                    form.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
            body = api(mode, path[3], form, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + path[1]);
            if (body == null) {
                status = 404;
                body = "{}";
            }
        } else {
            type = "text/html";
            body = "<html><body><h1>" + exchange.getRequestURI() + "</h1></body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to one SDK call, or null for an unknown call. */
    private String api(Mode mode, String name, Map<String, String> form, String base) {
        User user = mode.users.get(form.getOrDefault("userKey", ""));
        switch (name) {
            case "login": {
                String provider = form.get("provider");
                String idp = issueID(mode, provider, form.get("device"));
                user = mode.accounts.get(provider + "/" + idp);
                if (user == null) {
                    user = new User(String.format("U%06d", nextID++));
                    user.idpIDs.put(provider, idp);
                    mode.users.put(user.userKey, user);
                    mode.accounts.put(provider + "/" + idp, user);
                }
                user.nightPush = Boolean.parseBoolean(form.get("nightPush"));
                return json("code", 0, "uid", idp, "userKey", user.userKey, "push", user.push, "nightPush", user.nightPush);
            }
            case "terms":
                mode.terms.put(form.get("device"), Boolean.parseBoolean(form.get("nightPush")));
                return json("code", 0);
            case "banners": {
                List<String> types = Arrays.asList(form.getOrDefault("types", "").split(","));
                StringBuilder list = new StringBuilder();
                for (String[] b : banners) {
                    if (!types.contains(b[2]))
                        continue;
                    list.append(list.length() > 0 ? "," : "").append(json("bannerID", b[0], "bannerName", b[1], "bannerType", Integer.parseInt(b[2]),
                            "showTime", Float.parseFloat(b[3]), "bannerURL", base + "/banner/" + b[0] + ".html", "linkType", b[4], "linkURL", b[5],
                            "showToday", Boolean.parseBoolean(b[6])));
                }
                return "{\"code\":0,\"banners\":[" + list + "]}";
            }
            case "bannerAction":
                mode.bannerActions.merge(form.get("bannerID"), 1, Integer::sum);
                return json("code", 0);
        }
        if (!Arrays.asList("logout", "link", "linkStatus", "push", "purchase").contains(name))
            return null;
        if (user == null)
            return json("code", 2);   // unknown UserKey
        switch (name) {
            case "link": {
                String provider = form.get("provider");
                String idp = issueID(mode, provider, form.get("device"));
                User owner = mode.accounts.putIfAbsent(provider + "/" + idp, user);
                if (owner != null && owner != user)
                    return json("code", 3);   // that account belongs to another UserKey
                user.idpIDs.put(provider, idp);
                return json("code", 0, "uid", idp);
            }
            case "linkStatus":
                return json("code", 0, "facebook", user.idpIDs.getOrDefault("facebook", ""),
                        "googleplus", user.idpIDs.getOrDefault("googleplus", ""), "googleplay", user.idpIDs.getOrDefault("googleplay", ""));
            case "push":
                user.push = Boolean.parseBoolean(form.get("agree"));
                return json("code", 0, "push", user.push);
            case "purchase":
                mode.purchases.add(user.userKey + "/" + form.get("store") + "/" + form.get("productId") + "/" + form.get("token"));
                return json("code", 0);
            default:   // logout
                return json("code", 0);
        }
    }

    /** The sign-in service's account ID of this device for a sign-in type: the same on every sign-in. */
    private String issueID(Mode mode, String provider, String device) {
        return mode.issuedIDs.computeIfAbsent(provider + "/" + device, key -> provider + "-" + (nextID++));
    }

    private static String json(Object... fields) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < fields.length; i += 2) {
            Object value = fields[i + 1];
            out.append(i == 0 ? "\"" : ",\"").append(fields[i]).append("\":");
            out.append(value instanceof String ? "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : value);
        }
        return out.append('}').toString();
    }
}
