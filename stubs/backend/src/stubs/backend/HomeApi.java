// A small stand-in of the app's backend, for tests and local runs: the home area.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Home dashboard, news and account endpoints: news list and detail text, banners by location,
 * promos, the user's and the driver's orders and the driver's incoming orders (as the app's Order
 * model reads them), the device token with its position, and the account profile.
 * Tables: "news" (id_news, title, detail, desc, img, location), "banners" (same, location = home,
 * food, mart, health, service), "promos" (id_order, title, img, active), "orders" (id_order,
 * no_invoice, id_user, id_driver, type, pickup, destination, price, status, date, and the rest of
 * a booked order's fields: BookApi) and "server"
 * (name = maintenance / update, on = "1"): while one is on, these routes answer 503 / 426.
 */
public class HomeApi {

    static void register(Backend b) {
        State s = b.state();
        route(b, "news/list.php", req -> byLocation(s, "news", req.text("location")));
        route(b, "news/banner.php", req -> byLocation(s, "banners", req.text("location")));
        route(b, "news/promo.php", req -> {
            s.userByKey(req);
            return s.findAll("promos", "active", "1");
        });
        route(b, "history/dataorder.php", req -> orders(s, "id_user", s.userByKey(req), null));
        route(b, "history/datadriver.php", req -> orders(s, "id_driver", s.userByKey(req), null));
        route(b, "history/notiforder.php", req -> orders(s, "id_driver", s.userByKey(req), "waiting"));
        route(b, "profile/dataaccount.php", req -> UserApi.list(UserApi.profile(s.userByKey(req))));
        route(b, "profile/settings.php", req -> UserApi.list(UserApi.profile(s.userByKey(req))));
        route(b, "store/datauser.php", req -> UserApi.list(store(s, s.userByKey(req))));
        route(b, "store/datastore.php", req -> UserApi.list(store(s, s.userByKey(req))));
        route(b, "store/action.php", req -> {
            JsonObject user = s.userByKey(req);
            String action = req.required("action");
            if (!List.of("on", "off").contains(action)) throw new ApiError(ApiError.BAD_REQUEST, "action must be on or off");
            user.addProperty("status", action);
            return UserApi.list(store(s, user));
        });
        route(b, "profile/gettokendevice.php", req -> {
            JsonObject user = s.userByKey(req);
            for (String f : List.of("latitude", "longitude", "type")) user.addProperty(f, req.required(f));
            // without a push server the app has no token to send: the position is kept all the same
            if (!req.text("token").isEmpty()) user.addProperty("device_token", req.text("token"));
            return UserApi.list(UserApi.profile(user));
        });
    }

    /**
     * The home header of a user or driver as the app's Store reads it: name, balance (omset), its
     * orders (transaksi; order = those not finished or cancelled), pending withdrawals (chat),
     * on/off status, and the service flags of its level from table "services".
     */
    private static JsonObject store(State s, JsonObject user) {
        String id = State.str(user, "id");
        List<JsonObject> orders = s.findAll("orders", "driver".equals(State.str(user, "level")) ? "id_driver" : "id_user", id);
        long open = orders.stream().filter(o -> !List.of("finish", "cancel").contains(State.str(o, "status"))).count();
        long withdrawals = s.findAll("withdrawals", "id_user", id).stream().filter(w -> "pending".equals(State.str(w, "status"))).count();
        JsonObject st = new JsonObject();
        st.addProperty("id_store", id);
        st.addProperty("name_store", State.str(user, "name_store"));
        st.addProperty("address", State.str(user, "address"));
        st.addProperty("nohp", State.str(user, "phone_number"));
        st.addProperty("omset", State.str(user, "balance"));
        st.addProperty("photo", State.str(user, "img"));
        st.addProperty("level", State.str(user, "level"));
        st.addProperty("type", "regular");
        st.addProperty("verify", user.has("verify") ? State.str(user, "verify") : "1");
        st.addProperty("location", State.str(user, "location"));
        st.addProperty("status", user.has("status") ? State.str(user, "status") : "off");
        st.addProperty("transaksi", String.valueOf(orders.size()));
        st.addProperty("order", String.valueOf(open));
        st.addProperty("chat", String.valueOf(withdrawals));
        JsonObject services = s.find("services", "level", State.str(user, "level"));
        for (String f : List.of("car", "motorbike", "food", "send", "mart", "health", "service", "ppob")) {
            st.addProperty(f, services == null ? "0" : State.str(services, f));
        }
        return st;
    }

    /** Adds the route behind the server switches: 503 while in maintenance, 426 while an update is required. */
    private static void route(Backend b, String path, Handler h) {
        State s = b.state();
        b.route(path, req -> {
            if (on(s, "maintenance")) throw new ApiError(ApiError.MAINTENANCE, "Server is under maintenance");
            if (on(s, "update")) throw new ApiError(ApiError.UPDATE_APP, "Please update the app");
            return h.handle(req);
        });
    }

    private static boolean on(State s, String name) {
        JsonObject row = s.find("server", "name", name);
        return row != null && "1".equals(State.str(row, "on"));
    }

    /** The rows of the table for the location; all rows when no location is given. */
    private static Object byLocation(State s, String table, String location) {
        return location.isEmpty() ? s.table(table) : s.findAll(table, "location", location);
    }

    /** The orders whose field is the user's id (only those with the status, when given), newest first, as Order rows. */
    private static Object orders(State s, String field, JsonObject user, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.findAll("orders", field, State.str(user, "id"))) {
            if (status != null && !status.equals(State.str(o, "status"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id_order", State.str(o, "id_order"));
            row.addProperty("title", State.str(o, "no_invoice"));
            row.addProperty("detail", State.str(o, "price"));
            row.addProperty("desc", State.str(o, "pickup") + " - " + State.str(o, "destination"));
            row.add("img", null);
            row.addProperty("status", State.str(o, "status"));
            row.addProperty("type", State.str(o, "type"));
            row.addProperty("departure", State.str(o, "date"));
            out.add(row);
        }
        Collections.reverse(out);
        return out;
    }
}
