// A small stand-in of the app's backend, for tests and local runs: the affiliate network.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Each user's referrals ("network": key, parent = "u" + the referring user's id or the key of the
 * referring member, full_name, phone_number, date). A user sees their whole downline, no one else's.
 * Commissions ("commissions": id_user, date, status, detail, amount) and withdrawals ("withdrawals":
 * id_user, date, amount, status).
 */
public class AffiliateApi {

    static void register(Backend b) {
        State s = b.state();
        b.route("network/list.php", req -> children(s, root(s, req)));
        b.route("network/sub.php", req -> children(s, member(s, req, req.required("id"))));
        b.route("network/search.php", req -> search(s, root(s, req), req.required("search").toLowerCase(), new JsonArray()));
        b.route("affiliate/commission.php", req -> commissions(s, req));
        b.route("page/withdrawal.php", req -> withdraw(s, req));
    }

    /** The user's commissions and withdrawals (taken off) dated first..last with that status ("" = all), by day, each day with its total. */
    private static JsonArray commissions(State s, Request req) {
        String user = State.str(s.userByKey(req), "id");
        String first = req.required("first"), last = req.required("last"), status = req.text("status");
        java.util.Map<String, JsonArray> days = new java.util.TreeMap<>();
        long all = 0;
        java.util.List<JsonObject> rows = s.findAll("commissions", "id_user", user);
        for (JsonObject w : s.findAll("withdrawals", "id_user", user)) {
            JsonObject row = w.deepCopy();
            row.addProperty("detail", "Withdrawal");
            row.addProperty("amount", "-" + State.str(w, "amount"));
            rows.add(row);
        }
        for (JsonObject c : rows) {
            String day = State.str(c, "date").substring(0, 10);
            if (day.compareTo(first) < 0 || day.compareTo(last) > 0 || !(status.isEmpty() || status.equals(State.str(c, "status")))) continue;
            days.computeIfAbsent(day, k -> new JsonArray()).add(c);
            all += Long.parseLong(State.str(c, "amount"));
        }
        JsonArray out = new JsonArray();
        for (java.util.Map.Entry<String, JsonArray> d : days.entrySet()) {
            long total = 0;
            for (com.google.gson.JsonElement e : d.getValue()) total += Long.parseLong(State.str(e.getAsJsonObject(), "amount"));
            JsonObject day = new JsonObject();
            day.addProperty("date", d.getKey());
            day.addProperty("totalorderall", String.valueOf(total));
            day.addProperty("totalcommision", String.valueOf(all));
            day.add("detail", d.getValue());
            out.add(day);
        }
        return out;
    }

    /**
     * The withdrawal page (HTML): what can be withdrawn (finished commissions less earlier
     * withdrawals) and a form posting the amount back here; a posted amount becomes a pending
     * withdrawal, an empty one or one above the balance is refused (400) with the form again.
     */
    private static Backend.Html withdraw(State s, Request req) {
        String user = State.str(s.userByKey(req), "id");
        long available = 0;
        for (JsonObject c : s.findAll("commissions", "id_user", user))
            if ("selesai".equals(State.str(c, "status"))) available += Long.parseLong(State.str(c, "amount"));
        for (JsonObject w : s.findAll("withdrawals", "id_user", user))
            if (!"rejected".equals(State.str(w, "status"))) available -= Long.parseLong(State.str(w, "amount"));
        String form = "<p>Commission balance: Rp" + available + "</p>\n<form method=\"post\" action=\"withdrawal.php\">"
                + "<input type=\"hidden\" name=\"key\" value=\"" + req.text("key") + "\">"
                + "<p><label>Amount <input type=\"number\" name=\"amount\"></label></p><p><button type=\"submit\">Withdraw</button></p></form>";
        if (!"POST".equals(req.method)) return new Backend.Html(200, "Withdrawal", form);
        String text = req.text("amount");
        long amount;
        try {
            amount = Long.parseLong(text);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || amount > available) {
            String why = text.isEmpty() ? "Enter the amount to withdraw." : "You can withdraw up to Rp" + available + ".";
            return new Backend.Html(ApiError.BAD_REQUEST, "Withdrawal", "<p><strong>" + why + "</strong></p>\n" + form);
        }
        JsonObject w = new JsonObject();
        w.addProperty("id_user", user);
        w.addProperty("date", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        w.addProperty("amount", String.valueOf(amount));
        w.addProperty("status", "pending");
        s.table("withdrawals").add(w);
        return new Backend.Html(200, "Withdrawal", "<p>Withdrawal of Rp" + amount + " recorded; it is pending until paid out.</p>\n"
                + "<p>Commission balance: Rp" + (available - amount) + "</p>");
    }

    private static String root(State s, Request req) {
        return "u" + State.str(s.userByKey(req), "id");
    }

    /** The key of a member of the user's downline; 404 for anyone else. */
    private static String member(State s, Request req, String key) {
        String root = root(s, req);
        for (JsonObject m = s.find("network", "key", key); m != null; m = s.find("network", "key", State.str(m, "parent")))
            if (root.equals(State.str(m, "parent"))) return key;
        throw new ApiError(ApiError.NOT_FOUND, "Member " + key + " is not in your network");
    }

    /** The members directly under parent, each with the size of their own network as total. */
    private static JsonArray children(State s, String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject m : s.findAll("network", "parent", parent)) {
            JsonObject row = m.deepCopy();
            row.addProperty("total", String.valueOf(search(s, State.str(m, "key"), "", new JsonArray()).size()));
            out.add(row);
        }
        return out;
    }

    /** Every member under parent, at any depth, whose name or phone contains q. */
    private static JsonArray search(State s, String parent, String q, JsonArray out) {
        for (JsonObject m : s.findAll("network", "parent", parent)) {
            if ((State.str(m, "full_name") + " " + State.str(m, "phone_number")).toLowerCase().contains(q)) out.add(m);
            search(s, State.str(m, "key"), q, out);
        }
        return out;
    }
}
