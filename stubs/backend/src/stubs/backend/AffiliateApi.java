// A small stand-in of the app's backend, for tests and local runs: the affiliate network.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Each user's referrals ("network": key, parent = "u" + the referring user's id or the key of the
 * referring member, full_name, phone_number, date). A user sees their whole downline, no one else's.
 */
public class AffiliateApi {

    static void register(Backend b) {
        State s = b.state();
        b.route("network/list.php", req -> children(s, root(s, req)));
        b.route("network/sub.php", req -> children(s, member(s, req, req.required("id"))));
        b.route("network/search.php", req -> search(s, root(s, req), req.required("search").toLowerCase(), new JsonArray()));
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
