// A small stand-in of the app's backend, for tests and local runs: check-in, driver trips and the pickers' lists.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Passengers check in to a driver's trip with the code of their ticket (getorder shows it, pay
 * confirms it with the position); the driver starts and finishes the trip and sees the history of
 * their trips. Also the lists the pickers choose from: cities, colours, couriers (the drivers).
 * Tables: "trips" (no_invoice, id_driver, operator, pax, route, date, img, status pending / on the
 * way / finish), "checkins" (no_invoice = the ticket code, trip, id_customer, name_customer,
 * operator = the fare, route, date, pax, location, img, status pending / check in / finish / not
 * present), "cities" (id_city, name_city), "colors" (id_color, name_color).
 */
public class ScanApi {

    static void register(Backend b) {
        State s = b.state();
        b.route("city/list.php", req -> { s.userByKey(req); return s.table("cities"); });
        b.route("city/search.php", req -> { s.userByKey(req); return cities(s, req.text("search").toLowerCase()); });
        b.route("color/list.php", req -> { s.userByKey(req); return s.table("colors"); });
        b.route("staff/kurir.php", req -> { s.userByKey(req); return couriers(s); });
        b.route("checkin/getorder.php", req -> { s.userByKey(req); JsonObject c = s.find("checkins", "no_invoice", req.text("code")); return c == null ? List.of() : List.of(c); });
        b.route("checkin/pay.php", req -> pay(s, req));
        b.route("checkin/datapax.php", req -> List.of(trip(s, req)));
        b.route("checkin/pax.php", req -> s.findAll("checkins", "trip", State.str(trip(s, req), "no_invoice")));
        b.route("checkin/startdrive.php", req -> List.of(drive(s, req, "pending", "on the way")));
        b.route("checkin/finishdrive.php", req -> List.of(drive(s, req, "on the way", "finish")));
        b.route("checkin/history.php", req -> history(s, s.userByKey(req)));
    }

    private static List<JsonObject> cities(State s, String search) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("cities")) {
            if (State.str(e.getAsJsonObject(), "name_city").toLowerCase().contains(search)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The drivers as the app's Staff rows. */
    private static List<JsonObject> couriers(State s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : s.findAll("users", "level", "driver")) {
            JsonObject row = new JsonObject();
            for (String f : List.of("phone_number", "full_name", "img")) row.addProperty(f, State.str(u, f));
            out.add(row);
        }
        return out;
    }

    /** pay.php: the pending ticket code checks in where it was paid (latitude, longitude). */
    private static Object pay(State s, Request req) {
        s.userByKey(req);
        JsonObject c = s.find("checkins", "no_invoice", req.required("code"));
        if (c == null) throw new ApiError(ApiError.NOT_FOUND, "Order Not Found");
        if (!"pending".equals(State.str(c, "status"))) throw new ApiError(ApiError.CONFLICT, "Order " + State.str(c, "no_invoice") + " is already " + State.str(c, "status"));
        c.addProperty("status", "check in");
        c.addProperty("location", req.required("latitude") + "," + req.required("longitude"));
        return UserApi.message("success", "Payment successful, " + State.str(c, "name_customer") + " is checked in");
    }

    /** The trip id of the signed-in driver; 404 when it is not theirs. */
    private static JsonObject trip(State s, Request req) {
        JsonObject driver = s.userByKey(req);
        JsonObject t = s.find("trips", "no_invoice", req.required("id"));
        if (t == null || !State.str(driver, "id").equals(State.str(t, "id_driver"))) throw new ApiError(ApiError.NOT_FOUND, "Trip not found");
        return t;
    }

    /** startdrive / finishdrive: the trip moves from one status to the next; finishing settles the passengers. */
    private static JsonObject drive(State s, Request req, String from, String to) {
        JsonObject t = trip(s, req);
        if (!from.equals(State.str(t, "status"))) throw new ApiError(ApiError.CONFLICT, "The trip is " + State.str(t, "status"));
        req.required("latitude");
        req.required("longitude");
        t.addProperty("status", to);
        if ("finish".equals(to)) {
            for (JsonObject c : s.findAll("checkins", "trip", State.str(t, "no_invoice"))) {
                c.addProperty("status", "check in".equals(State.str(c, "status")) ? "finish" : "not present");
            }
        }
        return t;
    }

    /** history.php: the driver's trips, newest day first, each day led by a header row. */
    private static Object history(State s, JsonObject driver) {
        List<JsonObject> trips = s.findAll("trips", "id_driver", State.str(driver, "id"));
        trips.sort((a, b) -> State.str(b, "date").compareTo(State.str(a, "date")));
        List<JsonObject> out = new ArrayList<>();
        String day = null;
        for (JsonObject t : trips) {
            if (!State.str(t, "date").equals(day)) {
                day = State.str(t, "date");
                JsonObject header = new JsonObject();
                header.addProperty("type", "header");
                header.addProperty("date", day);
                out.add(header);
            }
            JsonObject row = new JsonObject();
            row.addProperty("no_invoice", State.str(t, "no_invoice"));
            row.addProperty("totalorder", State.str(t, "no_invoice"));
            row.addProperty("date", day);
            row.addProperty("payment", State.str(t, "route"));
            row.addProperty("status", State.str(t, "status"));
            row.addProperty("order", "car");
            row.addProperty("type", "trip");
            out.add(row);
        }
        return out;
    }
}
