// A small stand-in of the app's backend, for tests and local runs: the money area.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Top-up amounts ("prices"), bank accounts and stokis ("banks", "stokis"), each user's
 * transactions ("transactions": no_invoice, id_user, date "yyyy-MM-dd HH:mm", type, status,
 * payment, totallast, items, ratings) and balance movements ("balance": id_user, no_invoice, date,
 * status = the kind of movement, order "1" money in / "0" money out, totalorder).
 */
public class MoneyApi {
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(Backend b) {
        State s = b.state();
        b.route("price/list.php", req -> { s.userByKey(req); return s.table("prices"); });
        b.route("payment/bank.php", req -> { s.userByKey(req); return s.table("banks"); });
        b.route("payment/stokis.php", req -> { s.userByKey(req); return s.table("stokis"); });
        b.route("topup/insert.php", req -> topup(s, req));
        b.route("topup/detail.php", req -> detail(own(s, req, req.required("code"))));
        b.route("topup/pay.php", req -> pay(s, req));
        b.route("transaction/detail.php", req -> detail(own(s, req, req.required("id"))));
        b.route("transaction/paypiutang.php", req -> payDebt(s, req));
        b.route("transaction/rating.php", req -> rate(s, req));
        b.route("transaction/history.php", req -> history(s, req, "transactions"));
        b.route("transaction/search.php", req -> search(s, req, "transactions"));
        b.route("balance/history.php", req -> history(s, req, "balance"));
        b.route("balance/search.php", req -> search(s, req, "balance"));
    }

    /** The user's transaction with that invoice; 404 when it is someone else's or unknown. */
    private static JsonObject own(State s, Request req, String invoice) {
        String user = State.str(s.userByKey(req), "id");
        JsonObject t = s.find("transactions", "no_invoice", invoice);
        if (t == null || !user.equals(State.str(t, "id_user"))) throw new ApiError(ApiError.NOT_FOUND, "Transaction " + invoice + " not found");
        return t;
    }

    /** topup/insert.php: a pending top-up of nominal (more than 0) → [{code, date, customer, status}]. */
    private static Object topup(State s, Request req) {
        JsonObject user = s.userByKey(req);
        long nominal;
        try {
            nominal = Math.round(Double.parseDouble(req.required("nominal").replace(",", ".")));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "nominal must be a number");
        }
        if (nominal <= 0) throw new ApiError(ApiError.BAD_REQUEST, "nominal must be more than 0");
        JsonObject t = purchase(s, user, "TU" + State.digits(8), "topup", "pending", "transfer", nominal, "Top up");
        t.addProperty("due_date", LocalDateTime.now().plusDays(1).format(MINUTE));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", State.str(t, "no_invoice"));
        reply.addProperty("date", State.str(t, "date"));
        reply.addProperty("customer", State.str(t, "name_customer"));
        reply.addProperty("status", "pending");
        JsonArray out = new JsonArray();
        out.add(reply);
        return out;
    }

    /** DetailTransaction: {struk: the row's fields, data: its items}. */
    private static Object detail(JsonObject t) {
        JsonObject struk = new JsonObject();
        for (Map.Entry<String, JsonElement> f : t.entrySet()) if (!f.getKey().equals("items")) struk.add(f.getKey(), f.getValue());
        JsonObject out = new JsonObject();
        out.add("struk", struk);
        out.add("data", t.has("items") ? t.get("items") : new JsonArray());
        return out;
    }

    /** topup/pay.php: the transfer to a bank with its receipt photo credits a pending top-up → Order. */
    private static Object pay(State s, Request req) {
        JsonObject t = own(s, req, req.required("id"));
        String bank = req.required("bank");
        if (req.file("img") == null) throw new ApiError(ApiError.BAD_REQUEST, "The transfer receipt photo is missing");
        if (!"pending".equals(State.str(t, "status"))) throw new ApiError(ApiError.CONFLICT, "This top-up is already " + State.str(t, "status"));
        t.addProperty("status", "finish");
        t.addProperty("bank", bank);
        t.addProperty("receipt", req.file("img"));
        JsonObject user = s.userByKey(req);
        long amount = Long.parseLong(State.str(t, "totallast"));
        user.addProperty("balance", Long.parseLong(State.str(user, "balance")) + amount);
        move(s, t, "topup", "1", amount);
        JsonObject order = new JsonObject();
        order.addProperty("invoice", State.str(t, "no_invoice"));
        return order;
    }

    /**
     * A purchase made in the app (a booked order, a PPOB product) as the user's transaction row,
     * with its movement out of the balance when paid from it ("saldo"); a top-up's row the same way.
     */
    static JsonObject purchase(State s, JsonObject user, String invoice, String type, String status, String payment, long total, String item) {
        JsonObject t = new JsonObject();
        t.addProperty("no_invoice", invoice);
        t.addProperty("id_user", State.str(user, "id"));
        t.addProperty("date", LocalDateTime.now().format(MINUTE));
        t.addProperty("type", type);
        t.addProperty("status", status);
        t.addProperty("payment", payment);
        t.addProperty("totallast", String.valueOf(total));
        t.addProperty("name_customer", State.str(user, "full_name"));
        JsonObject line = new JsonObject();
        line.addProperty("name_product", item);
        line.addProperty("price", String.valueOf(total));
        line.addProperty("amount", "1");
        line.addProperty("totalprice", String.valueOf(total));
        JsonArray items = new JsonArray();
        items.add(line);
        t.add("items", items);
        s.table("transactions").add(t);
        if ("saldo".equals(payment)) move(s, t, type, "0", total);
        return t;
    }

    /** A balance movement of the row's user and invoice: order "1" in, "0" out. */
    static void move(State s, JsonObject t, String kind, String order, long amount) {
        JsonObject m = new JsonObject();
        m.addProperty("id_user", State.str(t, "id_user"));
        m.addProperty("no_invoice", State.str(t, "no_invoice"));
        m.addProperty("date", LocalDateTime.now().format(MINUTE));
        m.addProperty("status", kind);
        m.addProperty("order", order);
        m.addProperty("totalorder", String.valueOf(amount));
        m.addProperty("name_product", kind);
        s.table("balance").add(m);
    }

    /** paypiutang.php: pays an unpaid ("hutang") transaction in full from the balance → Message. */
    private static Object payDebt(State s, Request req) {
        JsonObject t = own(s, req, req.required("id"));
        if (!"hutang".equals(State.str(t, "status"))) throw new ApiError(ApiError.CONFLICT, "Nothing is owed on this transaction");
        long due = Long.parseLong(State.str(t, "totallast"));
        long paid;
        try {
            paid = Math.round(Double.parseDouble(req.required("total")));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "total must be a number");
        }
        if (paid < due) throw new ApiError(ApiError.BAD_REQUEST, "The amount is less than what is owed");
        JsonObject user = s.userByKey(req);
        long balance = Long.parseLong(State.str(user, "balance"));
        if (balance < due) throw new ApiError(ApiError.BAD_REQUEST, "Your balance is not enough");
        user.addProperty("balance", balance - due);
        t.addProperty("status", "paid off");
        move(s, t, State.str(t, "type"), "0", due);
        return message("Payment received");
    }

    /** rating.php: rates the driver or the store (tujuan "driver"/"mitra") of a finished transaction. */
    private static Object rate(State s, Request req) {
        JsonObject t = own(s, req, req.required("id"));
        String rating = req.required("rating");
        if (!rating.matches("[1-5]")) throw new ApiError(ApiError.BAD_REQUEST, "rating must be 1 to 5");
        String to = req.required("tujuan");
        if (!to.equals("driver") && !to.equals("mitra")) throw new ApiError(ApiError.BAD_REQUEST, "tujuan must be driver or mitra");
        if (!"finish".equals(State.str(t, "status"))) throw new ApiError(ApiError.CONFLICT, "Only a finished transaction can be rated");
        t.addProperty("rating_" + to, rating);
        t.addProperty("comment_" + to, req.text("comment"));
        return message("Thank you for your rating");
    }

    /** Rows of the user's table dated first..last (yyyy-MM-dd) with that status ("" = all), by day. */
    private static Object history(State s, Request req, String table) {
        String user = State.str(s.userByKey(req), "id");
        String first = req.required("first"), last = req.required("last"), status = req.text("status");
        Map<String, JsonArray> days = new TreeMap<>();
        for (JsonObject row : s.findAll(table, "id_user", user)) {
            String day = State.str(row, "date").substring(0, 10);
            if (day.compareTo(first) < 0 || day.compareTo(last) > 0) continue;
            if (!status.isEmpty() && !status.equals(State.str(row, "status"))) continue;
            days.computeIfAbsent(day, k -> new JsonArray()).add(row(row));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> d : days.entrySet()) {
            long total = 0;
            for (JsonElement e : d.getValue()) total += Long.parseLong(State.str(e.getAsJsonObject(), "totalorder"));
            JsonObject day = new JsonObject();
            day.addProperty("date", d.getKey());
            day.addProperty("totalorderall", String.valueOf(total));
            day.add("detail", d.getValue());
            out.add(day);
        }
        return out;
    }

    /** The user's rows whose invoice contains the text. */
    private static Object search(State s, Request req, String table) {
        String user = State.str(s.userByKey(req), "id");
        String q = req.required("search").toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject row : s.findAll(table, "id_user", user))
            if (State.str(row, "no_invoice").toLowerCase().contains(q)) out.add(row(row));
        return out;
    }

    /** A row as the app's Transaction reads it (a transaction's type is its "order", its total "totalorder"). */
    private static JsonObject row(JsonObject row) {
        JsonObject r = row.deepCopy();
        r.remove("items");
        if (!r.has("totalorder")) r.addProperty("totalorder", State.str(row, "totallast"));
        if (r.has("type")) { r.addProperty("order", State.str(row, "type")); r.remove("type"); }
        return r;
    }

    static JsonObject message(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("status", "success");
        m.addProperty("message", text);
        return m;
    }
}
