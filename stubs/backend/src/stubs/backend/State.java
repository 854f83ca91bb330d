// A small stand-in of the app's backend, for tests and local runs: its in-memory state.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named tables of JSON rows, loaded at start from every *.json file in the data folder (each file
 * is an object whose members are tables, e.g. {"users": [...], "areas": [...]}), plus the session
 * keys handed out at sign-in and the outbox of the messages "sent" by SMS or e-mail.
 * Rows are Gson JsonObjects; every value a handler changes lives here only, in memory.
 */
public class State {
    /** One message the backend "sent": to a phone number or e-mail address, with its code. */
    public static class Sent {
        public final String to, text, code;

        Sent(String to, String text, String code) {
            this.to = to;
            this.text = text;
            this.code = code;
        }
    }

    private static final SecureRandom random = new SecureRandom();

    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // key → user id
    private final List<Sent> outbox = new ArrayList<>();

    State(Path dataDir) throws IOException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path f : files) {
                JsonObject o = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> t : o.entrySet()) table(t.getKey()).addAll(t.getValue().getAsJsonArray());
            }
        }
    }

    /** The rows of a table (created empty when unknown); changes to it are kept. */
    public synchronized JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** Rows of the table whose field equals value (as text). */
    public synchronized List<JsonObject> findAll(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (value != null && value.equals(str(row, field))) out.add(row);
        }
        return out;
    }

    /** The first row whose field equals value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = findAll(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds the row with the next free numeric id in field idField; returns the row. */
    public synchronized JsonObject insert(String table, String idField, JsonObject row) {
        long max = 0;
        for (JsonElement e : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), idField)));
            } catch (NumberFormatException ignored) {
            }
        }
        row.addProperty(idField, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    /** Makes and keeps a new session key for the user id. */
    public synchronized String newSession(String userId) {
        String key = token(32);
        sessions.put(key, userId);
        return key;
    }

    /** The user (row of "users") the request's {@code key} parameter belongs to; 401 otherwise. */
    public synchronized JsonObject userByKey(Request req) {
        String id = sessions.get(req.text("key"));
        JsonObject user = id == null ? null : find("users", "id", id);
        if (user == null) throw new ApiError(ApiError.USER_NOT_FOUND, "User not found, please log in again");
        return user;
    }

    /** "Sends" a message: logs it to stdout as a gateway would deliver it and keeps it in the outbox. */
    public synchronized void send(String kind, String to, String text, String code) {
        System.out.println(kind + " to " + to + ": " + text);
        outbox.add(new Sent(to, text, code));
    }

    /** The newest message sent to the phone number or e-mail address, or null. */
    public synchronized Sent lastSent(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) if (outbox.get(i).to.equalsIgnoreCase(to)) return outbox.get(i);
        return null;
    }

    /** A random code of the given number of digits. */
    public static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    /** A random lower-case hex token of the given length. */
    public static String token(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(Character.forDigit(random.nextInt(16), 16));
        return s.toString();
    }

    /** The field as text, or null when absent or JSON null. */
    public static String str(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }
}
