// A small stand-in of the app's backend, for tests and local runs: the HTTP server and its routes.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Serves the app's REST paths (relative to {@link #url()}, e.g. "profile/loginuser.php") on
 * 127.0.0.1 from an in-memory {@link State} loaded from the JSON files in stubs/backend/data (or
 * the folder named by the system property backend.data). Each area of the app adds its routes in
 * one XxxApi.register(Backend); uploaded files are served back under "uploads/".
 */
public class Backend {
    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    private static final String JSON = "application/json; charset=utf-8";

    /** A reply sent as an HTML page (the pages the app opens in its web view) instead of JSON. */
    public static class Html {
        final int status;
        final String text;

        /** A page with the title as its heading and body (HTML) under it. */
        public Html(int status, String title, String body) {
            this.status = status;
            this.text = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + title + "</title></head>\n<body><h1>" + title + "</h1>\n" + body + "\n</body></html>\n";
        }

        /** The text with &amp;, &lt; and &gt; written as HTML entities. */
        public static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }

    private final HttpServer server;
    private final State state;
    private final Path uploads;
    private final Map<String, Handler> routes = new HashMap<>();

    private Backend(int port, Path dataDir) throws IOException {
        state = new State(dataDir);
        uploads = Files.createTempDirectory("backend-uploads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        // each area of the app adds its routes (one line each)
        UserApi.register(this);
        PpobApi.register(this);
        ChatApi.register(this);
        ScanApi.register(this);
        SettingsApi.register(this);
        MapsApi.register(this);
        MoneyApi.register(this);
        AffiliateApi.register(this);
        BookApi.register(this);
        HomeApi.register(this);
        ShopsApi.register(this);
        PagesApi.register(this);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the data files of stubs/backend/data. */
    public static Backend start(int port) {
        return start(port, Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the data files of dataDir. */
    public static Backend start(int port, Path dataDir) {
        try {
            Backend b = new Backend(port, dataDir);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL the app's REST paths are relative to, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try (Stream<Path> files = Files.walk(uploads)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** The state behind the routes, for areas and tests. */
    public State state() {
        return state;
    }

    /** Adds the handler of one path, e.g. "profile/loginuser.php". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The code of the newest SMS or e-mail sent to the phone number or address, or null. */
    public String lastCode(String to) {
        State.Sent sent = state.lastSent(to);
        return sent == null ? null : sent.code;
    }

    /** A fresh session key for the user with this phone number, as ceklogin would give; null if unknown. */
    public String sessionFor(String phone) {
        JsonObject user = UserApi.userByPhone(state, phone);
        return user == null ? null : state.newSession(State.str(user, "id"));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.startsWith("uploads/")) {
                serveUpload(ex, path.substring("uploads/".length()));
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) throw new ApiError(ApiError.NOT_FOUND, "No such endpoint: " + path);
            Request req = new Request(ex, path, uploads, url());
            Object reply;
            synchronized (state) {
                reply = handler.handle(req);
            }
            if (reply instanceof Html) send(ex, ((Html) reply).status, ((Html) reply).text, "text/html; charset=utf-8");
            else send(ex, 200, gson.toJson(reply), JSON);
        } catch (ApiError e) {
            send(ex, e.code, error(e.code, e.getMessage()), JSON);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(500, "Server error: " + e), JSON);
        } finally {
            ex.close();
        }
    }

    private static String error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return gson.toJson(o);
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Path file = uploads.resolve(name).normalize();
        if (!file.startsWith(uploads) || !Files.isRegularFile(file)) throw new ApiError(ApiError.NOT_FOUND, "No such file");
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        byte[] bytes = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs alone: {@code java -cp gson.jar:classes stubs.backend.Backend [port]} (default 8080). */
    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + b.url());
    }
}
