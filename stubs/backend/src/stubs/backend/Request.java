// A small stand-in of the app's backend, for tests and local runs: one parsed HTTP request.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Method, path (without the leading slash, e.g. "profile/loginuser.php"), query parameters,
 * form-urlencoded fields, multipart parts and a JSON body. Multipart text parts count as fields;
 * file parts are saved in the server's upload folder and stand here as the URL that serves them.
 */
public class Request {
    private static final AtomicInteger uploads = new AtomicInteger();

    public final String method;
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    /** The query string as sent (for repeated parameters), or null. */
    public final String rawQuery;
    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, String> parts = new LinkedHashMap<>();
    /** Multipart file parts: part name → URL of the saved file. */
    public final Map<String, String> files = new LinkedHashMap<>();
    /** The JSON body when the request sent one, else null. */
    public final JsonObject json;

    Request(HttpExchange ex, String path, Path uploadDir, String baseUrl) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = path;
        this.rawQuery = ex.getRequestURI().getRawQuery();
        decodeForm(rawQuery, query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        JsonObject parsed = null;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            parseMultipart(body, boundary, uploadDir, baseUrl);
        } else if (type.startsWith("application/json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) parsed = e.getAsJsonObject();
        }
        this.json = parsed;
    }

    /**
     * The named value from the query, the form fields, the multipart text parts or a top-level
     * string of the JSON body, in that order; null when absent.
     */
    public String param(String name) {
        if (query.containsKey(name)) return query.get(name);
        if (form.containsKey(name)) return form.get(name);
        if (parts.containsKey(name)) return parts.get(name);
        if (json != null && json.has(name) && json.get(name).isJsonPrimitive()) return json.get(name).getAsString();
        return null;
    }

    /** param(name) trimmed, or "" when absent. */
    public String text(String name) {
        String v = param(name);
        return v == null ? "" : v.trim();
    }

    /** param(name) trimmed; an empty or absent value is refused with 400. */
    public String required(String name) {
        String v = text(name);
        if (v.isEmpty()) throw new ApiError(ApiError.BAD_REQUEST, name + " must be filled");
        return v;
    }

    /** The URL under which an uploaded file part is served, or null. */
    public String file(String name) {
        return files.get(name);
    }

    private static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary, Path uploadDir, String baseUrl) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // CRLF before the next delimiter
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename == null) {
                    parts.put(name, new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
                } else {
                    String safe = uploads.incrementAndGet() + "-" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
                    Files.write(uploadDir.resolve(safe), java.util.Arrays.copyOfRange(body, contentStart, contentEnd));
                    files.put(name, baseUrl + "uploads/" + safe);
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
