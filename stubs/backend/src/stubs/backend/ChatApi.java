// A small stand-in of the app's backend, for tests and local runs: the chat and community area.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat between two users (a conversation per pair, or per invoice for an order), the contact list
 * built from it, and the community feed: posts, likes, reports and comments. Tables: "messages"
 * (id, sender, receiver: user ids; no_invoice "" for a 1:1 chat; detail, img, date, read "1" sent
 * / "2" seen; a message's "chat" is its time in a 1:1 chat, the chat's state "open" in an order's), "quick_replies" (id_price, name_price), "posts" (id, id_user, detail,
 * detail_images, date), "likes" and "reports" (id_post, id_user[, report]), "comments" (id,
 * id_post, id_user, detail, detail_images, date).
 */
public class ChatApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Backend b) {
        State s = b.state();
        b.route("chat/contact.php", req -> contacts(s, s.userByKey(req), null));
        b.route("chat/search.php", req -> contacts(s, s.userByKey(req), req.text("search").toLowerCase()));
        b.route("chat/scan.php", req -> scan(s, s.userByKey(req), req.text("code")));
        b.route("chat/listuser.php", req -> conversation(s, s.userByKey(req), partner(s, req.text("id")), ""));
        b.route("chat/sendchat.php", req -> send(s, req, partner(s, req.text("receiver")), ""));
        b.route("chat/list.php", req -> conversation(s, s.userByKey(req), partner(s, req.text("id")), req.required("no_invoice")));
        b.route("chat/chat.php", req -> send(s, req, partner(s, req.text("receiver")), req.required("no_invoice")));
        b.route("chat/fast.php", req -> { s.userByKey(req); return s.table("quick_replies"); });
        b.route("posting/data.php", req -> feed(s, s.userByKey(req)));
        b.route("posting/detaildata.php", req -> { JsonObject me = s.userByKey(req); return List.of(post(s, me, postById(s, req))); });
        b.route("posting/sendpost.php", req -> addPost(s, req));
        b.route("posting/like.php", req -> like(s, req));
        b.route("posting/report.php", req -> report(s, req));
        b.route("posting/coment.php", req -> comments(s, req));
        b.route("posting/sendcoment.php", req -> addComment(s, req));
    }

    private static String id(JsonObject row) {
        return State.str(row, "id");
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The other user of a conversation, by phone number; 404 when nobody has it. */
    private static JsonObject partner(State s, String phone) {
        JsonObject user = UserApi.userByPhone(s, phone);
        if (user == null) throw new ApiError(ApiError.NOT_FOUND, "User not found");
        return user;
    }

    /** The messages between a and b (of the invoice, or 1:1 when invoice is ""), oldest first. */
    private static List<JsonObject> messages(State s, JsonObject a, JsonObject b, String invoice) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            String from = State.str(m, "sender"), to = State.str(m, "receiver");
            boolean pair = from.equals(id(a)) && to.equals(id(b)) || from.equals(id(b)) && to.equals(id(a));
            if (pair && invoice.equals(State.str(m, "no_invoice"))) out.add(m);
        }
        return out;
    }

    /** listuser.php / list.php: DetailChat {info, data}; the partner's messages to me become seen. */
    private static Object conversation(State s, JsonObject me, JsonObject other, String invoice) {
        JsonArray data = new JsonArray();
        for (JsonObject m : messages(s, me, other, invoice)) {
            boolean mine = State.str(m, "sender").equals(id(me));
            if (!mine) m.addProperty("read", "2");
            JsonObject d = new JsonObject();
            for (String f : List.of("id", "no_invoice", "date", "detail", "read")) d.addProperty(f, State.str(m, f));
            d.addProperty("chat_images", State.str(m, "img"));
            d.addProperty("status", mine ? "1" : "0");
            d.addProperty("active", "1");
            d.addProperty("chat", invoice.isEmpty() ? State.str(m, "date") : "open");
            d.addProperty("img", "0");
            // the screen titles itself from a row's name and photo: the person chatted with (status tells the bubbles apart)
            d.addProperty("name", State.str(other, "full_name"));
            d.addProperty("photo", State.str(other, "img"));
            data.add(d);
        }
        JsonObject info = new JsonObject();
        info.addProperty("no_invoice", invoice);
        info.addProperty("name", State.str(other, "full_name"));
        info.addProperty("detail", State.str(other, "phone_number"));
        info.addProperty("date", data.size() == 0 ? "0" : State.str(data.get(data.size() - 1).getAsJsonObject(), "date"));
        JsonObject out = new JsonObject();
        out.add("info", info);
        out.add("data", data);
        return out;
    }

    /** sendchat.php / chat.php: a message with text or an uploaded photo (img); 400 when both are empty. */
    private static Object send(State s, Request req, JsonObject to, String invoice) {
        JsonObject me = s.userByKey(req);
        String img = req.file("img");
        String detail = img == null ? req.required("detail") : req.text("detail");
        JsonObject m = new JsonObject();
        m.addProperty("sender", id(me));
        m.addProperty("receiver", id(to));
        m.addProperty("no_invoice", invoice);
        m.addProperty("type", req.text("type"));
        m.addProperty("detail", detail);
        m.addProperty("img", img == null ? "" : img);
        m.addProperty("date", now());
        m.addProperty("read", "1");
        s.insert("messages", "id", m);
        return UserApi.message("success", "Message sent");
    }

    /** A user as a Staff row of the chat list: with the last 1:1 message and my unread count, if any. */
    private static JsonObject staff(State s, JsonObject me, JsonObject other) {
        List<JsonObject> all = messages(s, me, other, "");
        int unread = 0;
        for (JsonObject m : all) if (State.str(m, "receiver").equals(id(me)) && "1".equals(State.str(m, "read"))) unread++;
        JsonObject last = all.isEmpty() ? null : all.get(all.size() - 1);
        JsonObject row = new JsonObject();
        for (String f : List.of("phone_number", "full_name", "img")) row.addProperty(f, State.str(other, f));
        row.addProperty("detail", last == null ? "" : State.str(last, "detail").isEmpty() ? "Photo" : State.str(last, "detail"));
        row.addProperty("last_chat", last == null ? "" : State.str(last, "date"));
        row.addProperty("chat", String.valueOf(unread));
        return row;
    }

    /**
     * contact.php: the people I have a 1:1 conversation with, newest first; search.php (search not
     * null): every other user whose name or phone number holds the search text.
     */
    private static Object contacts(State s, JsonObject me, String search) {
        Map<String, JsonObject> people = new LinkedHashMap<>();
        if (search == null) {
            for (int i = s.table("messages").size() - 1; i >= 0; i--) {
                JsonObject m = s.table("messages").get(i).getAsJsonObject();
                if (!State.str(m, "no_invoice").isEmpty()) continue;
                String other = State.str(m, "sender").equals(id(me)) ? State.str(m, "receiver") : State.str(m, "receiver").equals(id(me)) ? State.str(m, "sender") : null;
                if (other != null) people.putIfAbsent(other, s.find("users", "id", other));
            }
        } else {
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                String text = (State.str(u, "full_name") + " " + State.str(u, "phone_number")).toLowerCase();
                if (!id(u).equals(id(me)) && text.contains(search)) people.put(id(u), u);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : people.values()) out.add(staff(s, me, u));
        return out;
    }

    /** scan.php: the user whose code (phone number, as "my QR" shows it) was scanned; [] when unknown. */
    private static Object scan(State s, JsonObject me, String code) {
        JsonObject other = UserApi.userByPhone(s, code);
        return other == null || id(other).equals(id(me)) ? List.of() : List.of(staff(s, me, other));
    }

    private static JsonObject postById(State s, Request req) {
        JsonObject post = s.find("posts", "id", req.required("id"));
        if (post == null) throw new ApiError(ApiError.NOT_FOUND, "Post not found");
        return post;
    }

    private static boolean by(State s, String table, JsonObject post, JsonObject user) {
        for (JsonObject r : s.findAll(table, "id_post", id(post))) if (id(user).equals(State.str(r, "id_user"))) return true;
        return false;
    }

    /** A post as the app's Chat model reads it, seen by me (mylike 1 when I like it). */
    private static JsonObject post(State s, JsonObject me, JsonObject p) {
        JsonObject author = s.find("users", "id", State.str(p, "id_user"));
        JsonObject row = new JsonObject();
        for (String f : List.of("id", "detail", "detail_images", "date")) row.addProperty(f, State.str(p, f));
        row.addProperty("name", State.str(author, "full_name"));
        row.addProperty("img", State.str(author, "img"));
        row.addProperty("like", String.valueOf(s.findAll("likes", "id_post", id(p)).size()));
        row.addProperty("coment", String.valueOf(s.findAll("comments", "id_post", id(p)).size()));
        row.addProperty("mylike", by(s, "likes", p, me) ? 1 : 0);
        return row;
    }

    /** data.php (and the reply of like/report): the posts, newest first. */
    private static Object feed(State s, JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = s.table("posts").size() - 1; i >= 0; i--) {
            out.add(post(s, me, s.table("posts").get(i).getAsJsonObject()));
        }
        return out;
    }

    /** sendpost.php: a post with text or an uploaded photo (img); 400 when both are empty. */
    private static Object addPost(State s, Request req) {
        JsonObject me = s.userByKey(req);
        String img = req.file("img");
        JsonObject p = new JsonObject();
        p.addProperty("id_user", id(me));
        p.addProperty("detail", img == null ? req.required("detail") : req.text("detail"));
        p.addProperty("detail_images", img == null ? "" : img);
        p.addProperty("date", now());
        s.insert("posts", "id", p);
        return UserApi.message("success", "Posted");
    }

    /** like.php: likes the post, or takes the like back; replies with the feed. */
    private static Object like(State s, Request req) {
        JsonObject me = s.userByKey(req);
        JsonObject post = postById(s, req);
        JsonObject mine = null;
        for (JsonObject r : s.findAll("likes", "id_post", id(post))) if (id(me).equals(State.str(r, "id_user"))) mine = r;
        if (mine != null) {
            s.table("likes").remove(mine);
        } else {
            JsonObject like = new JsonObject();
            like.addProperty("id_post", id(post));
            like.addProperty("id_user", id(me));
            s.table("likes").add(like);
        }
        return feed(s, me);
    }

    /** report.php: keeps the report (its reason), once per user and post; replies with the feed. */
    private static Object report(State s, Request req) {
        JsonObject me = s.userByKey(req);
        JsonObject post = postById(s, req);
        if (!by(s, "reports", post, me)) {
            JsonObject r = new JsonObject();
            r.addProperty("id_post", id(post));
            r.addProperty("id_user", id(me));
            r.addProperty("report", req.text("report"));
            s.table("reports").add(r);
        }
        return feed(s, me);
    }

    /** coment.php: the comments of a post, oldest first. */
    private static Object comments(State s, Request req) {
        s.userByKey(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.findAll("comments", "id_post", id(postById(s, req)))) {
            JsonObject author = s.find("users", "id", State.str(c, "id_user"));
            JsonObject row = new JsonObject();
            for (String f : List.of("id", "detail", "detail_images", "date")) row.addProperty(f, State.str(c, f));
            row.addProperty("name", State.str(author, "full_name"));
            row.addProperty("img", State.str(author, "img"));
            out.add(row);
        }
        return out;
    }

    /** sendcoment.php: a comment with text or an uploaded photo (img) on the post id. */
    private static Object addComment(State s, Request req) {
        JsonObject me = s.userByKey(req);
        JsonObject post = postById(s, req);
        String img = req.file("img");
        JsonObject c = new JsonObject();
        c.addProperty("id_post", id(post));
        c.addProperty("id_user", id(me));
        c.addProperty("detail", img == null ? req.required("detail") : req.text("detail"));
        c.addProperty("detail_images", img == null ? "" : img);
        c.addProperty("date", now());
        s.insert("comments", "id", c);
        return UserApi.message("success", "Comment sent");
    }
}
