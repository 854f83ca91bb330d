// A small stand-in of the app's backend, for tests and local runs: the booking area.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Rides, cars, goods and food delivery: tariffs per service type ("tariffs": basic_price covers the
 * first 3 km, nominal each further km, rounded up to 500; service_fee; distance = the longest trip
 * in km), quotes that become orders ("orders", one row per invoice), vouchers ("vouchers": code,
 * type, nominal, min_order, date = last day), goods weights ("weights") and the driver's side: accept, decline,
 * confirm the pickup, finish. An order's status goes pending (quoted) → waiting (ordered) →
 * in pickup (a driver took it) → on the way (picked up) → finish; the user can cancel it while it
 * is pending or waiting.
 */
public class BookApi {
    static void register(Backend b) {
        State s = b.state();
        b.route("price/listprice.php", req -> prices(s, req));
        b.route("order/weight.php", req -> { s.userByKey(req); return s.table("weights"); });
        b.route("transaction/datanew.php", req -> List.of(quote(s, req, null)));
        b.route("transaction/datasendnew.php", req -> List.of(quote(s, req, null)));
        b.route("transaction/datafood.php", req -> List.of(quote(s, req, null)));
        b.route("transaction/dataorder.php", req -> List.of(quote(s, req, null)));
        b.route("transaction/voucher.php", req -> List.of(quote(s, req, req.required("voucher"))));
        b.route("transaction/vouchersend.php", req -> List.of(quote(s, req, req.required("voucher"))));
        b.route("transaction/voucherfood.php", req -> List.of(quote(s, req, req.required("voucher"))));
        b.route("transaction/batalorder.php", req -> List.of(cancel(s, req)));
        b.route("transaction/order.php", req -> place(s, req));
        b.route("transaction/orderfood.php", req -> place(s, req));
        b.route("tracking/datanew.php", req -> List.of(tracking(s, order(s, req.required("id")), s.userByKey(req))));
        b.route("tracking/dataorder.php", req -> List.of(tracking(s, order(s, req.required("id")), s.userByKey(req))));
        b.route("order/accept.php", req -> List.of(driverStep(s, req, "id", "waiting", "in pickup")));
        b.route("order/confirm.php", req -> List.of(driverStep(s, req, "no_invoice", "in pickup", "on the way")));
        b.route("order/finish.php", req -> List.of(driverStep(s, req, "no_invoice", "on the way", "finish")));
        b.route("order/cancel.php", req -> List.of(decline(s, req)));
        b.route("profile/gettoken.php", req -> position(s, req));
    }

    /** listprice.php: the tariffs of one service type; 404 for a type without one. */
    private static Object prices(State s, Request req) {
        s.userByKey(req);
        List<JsonObject> rows = s.findAll("tariffs", "type", req.required("type"));
        if (rows.isEmpty()) throw new ApiError(ApiError.NOT_FOUND, "No tariff for " + req.text("type"));
        return rows;
    }

    /** The fare of a trip of the given metres: basic_price up to 3 km, then nominal a km, rounded up to 500. */
    static double fare(JsonObject tariff, double metres) {
        double km = metres / 1000, basic = num(State.str(tariff, "basic_price"));
        double raw = km <= 3 ? basic : basic + num(State.str(tariff, "nominal")) * (km - 3);
        return Math.ceil(raw / 500) * 500;
    }

    /**
     * A quote (data*.php) or a voucher check (voucher*.php): the fare from the tariff of the type
     * and the route length, the weight fee for goods, the service fee and the voucher's discount.
     * The order is kept as pending under its invoice (a new one, or the one no_invoice names; a new
     * quote that names a placed order starts from its store and dishes).
     */
    private static JsonObject quote(State s, Request req, String voucher) {
        JsonObject user = s.userByKey(req);
        String type = req.required("type");
        JsonObject tariff = s.find("tariffs", "type", type);
        if (tariff == null) throw new ApiError(ApiError.NOT_FOUND, "No tariff for " + type);
        double metres = plain(req.text("distancemeter"));
        if (metres > num(State.str(tariff, "distance")) * 1000) {
            throw new ApiError(ApiError.BAD_REQUEST, "The trip is longer than " + State.str(tariff, "distance") + " km");
        }
        double subtotal = fare(tariff, metres) + num(req.text("fee"));
        double discount = voucher == null ? 0 : discount(s, voucher, type, subtotal); // a refused voucher leaves the quote as it was
        JsonObject earlier = s.find("orders", "no_invoice", req.text("no_invoice"));
        JsonObject o = earlier != null ? earlier : newest(s, user, "pending");
        if (o == null || !"pending".equals(State.str(o, "status"))) {
            o = new JsonObject();
            o.addProperty("no_invoice", "INV" + System.currentTimeMillis() % 100000000 + State.digits(3));
            o.addProperty("status", "pending");
            o.addProperty("id_user", State.str(user, "id"));
            o.addProperty("date", java.time.LocalDate.now().toString());
            // ordered again: the earlier order's store and dishes
            for (String f : List.of("id_store", "data")) if (earlier != null && earlier.has(f)) o.add(f, earlier.get(f).deepCopy());
            s.insert("orders", "id_order", o);
        }
        for (String f : List.of("type", "duration", "distance", "distancemeter", "receiver", "phonereceiver",
                "name_goods", "name_weigth", "fee", "id_store", "data", "driver")) {
            if (req.param(f) != null) o.addProperty(f, req.text(f));
        }
        JsonArray routes = routes(req);
        if (routes.size() == 0 && req.text("latitude").contains(",") && req.text("longitude").contains(",")) {
            routes = ends(req, type);
        }
        if (routes.size() >= 2) {
            JsonObject a = routes.get(0).getAsJsonObject(), z = routes.get(routes.size() - 1).getAsJsonObject();
            o.add("routes", routes);
            o.addProperty("name_pickup", State.str(a, "name"));
            o.addProperty("add_pickup", State.str(a, "location"));
            o.addProperty("name_dest", State.str(z, "name"));
            o.addProperty("add_dest", State.str(z, "location"));
            // the app's own latitude/longitude (send: "lat,lng" of the destination and of the pickup) when it sends them
            o.addProperty("latitude", req.param("latitude") != null ? req.text("latitude") : State.str(a, "latitude"));
            o.addProperty("longitude", req.param("longitude") != null ? req.text("longitude") : State.str(a, "longitude"));
        } else {
            for (String f : List.of("name_pickup", "add_pickup", "name_dest", "add_dest", "latitude", "longitude")) o.addProperty(f, req.text(f));
        }
        o.addProperty("pickup", State.str(o, "name_pickup"));
        o.addProperty("destination", State.str(o, "name_dest"));
        double service = num(State.str(tariff, "service_fee"));
        o.addProperty("subtotal", whole(subtotal));
        o.addProperty("service", whole(service));
        o.addProperty("admin", "0");
        o.addProperty("discount", whole(discount));
        o.addProperty("price", whole(subtotal + service - discount));
        o.addProperty("totaldriver", whole(subtotal));
        o.addProperty("voucher", voucher == null ? "" : voucher);
        JsonObject book = o.deepCopy();
        book.addProperty("balance", State.str(user, "balance"));
        book.addProperty("status", "");
        return book;
    }

    /** The voucher's discount on the subtotal; 404 for an unknown code, 400 for another service, past its date or too small an order. */
    private static double discount(State s, String code, String type, double subtotal) {
        JsonObject v = null;
        for (JsonElement e : s.table("vouchers")) {
            if (code.equalsIgnoreCase(State.str(e.getAsJsonObject(), "code"))) v = e.getAsJsonObject();
        }
        if (v == null) throw new ApiError(ApiError.NOT_FOUND, "Voucher " + code + " not found");
        if (!type.equals(State.str(v, "type"))) throw new ApiError(ApiError.BAD_REQUEST, "Voucher " + code + " is not for " + type);
        String last = State.str(v, "date");
        if (last != null && last.compareTo(java.time.LocalDate.now().toString()) < 0) throw new ApiError(ApiError.BAD_REQUEST, "Voucher " + code + " has expired");
        if (subtotal < num(State.str(v, "min_order"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "Voucher " + code + " needs an order of at least " + State.str(v, "min_order"));
        }
        return Math.min(subtotal, num(State.str(v, "nominal")));
    }

    /**
     * order.php / orderfood.php (the app's orderDirect): the user's pending quote becomes an order
     * waiting for the driver picked in the app (driver = phone), or else the nearest free one;
     * paid from the balance ("saldo") at once. Reply {"invoice"}.
     */
    private static Object place(State s, Request req) {
        JsonObject user = s.userByKey(req);
        JsonObject o = newest(s, user, "pending");
        if (o == null) throw new ApiError(ApiError.NOT_FOUND, "No order to place, please ask for a price first");
        String payment = req.text("payment");
        double price = num(State.str(o, "price"));
        if ("saldo".equals(payment)) {
            if (num(State.str(user, "balance")) < price) throw new ApiError(ApiError.BAD_REQUEST, "Your balance is not enough");
            user.addProperty("balance", whole(num(State.str(user, "balance")) - price));
        }
        o.addProperty("payment", payment);
        o.addProperty("terdekat", req.text("terdekat"));
        if (!req.text("driver").isEmpty()) o.addProperty("driver", req.text("driver"));
        status(s, o, "waiting");
        JsonObject tariff = s.find("tariffs", "type", State.str(o, "type"));
        MoneyApi.purchase(s, user, State.str(o, "no_invoice"), State.str(o, "type"), "waiting", payment, Math.round(price),
                (tariff == null ? State.str(o, "type") : State.str(tariff, "name_price")) + " " + State.str(o, "pickup") + " - " + State.str(o, "destination"));
        JsonObject picked = UserApi.userByPhone(s, req.text("driver"));
        assign(s, o, picked != null && "driver".equals(State.str(picked, "level")) ? picked : null);
        return java.util.Map.of("invoice", State.str(o, "no_invoice"));
    }

    /** Gives a waiting order to the driver, or else to the nearest verified driver of its vehicle kind who hasn't declined it. */
    private static void assign(State s, JsonObject o, JsonObject driver) {
        if (driver == null) {
            String kind = "car".equals(State.str(o, "type")) ? "car" : "ride";
            double best = Double.MAX_VALUE;
            for (JsonObject d : s.findAll("users", "level", "driver")) {
                JsonObject type = s.find("vehicle_types", "id_type", State.str(d, "id_type"));
                boolean declined = o.has("declined") && o.getAsJsonArray("declined").toString().contains("\"" + State.str(d, "id") + "\"");
                if (declined || type == null || !kind.equals(State.str(type, "code_type")) || "0".equals(State.str(d, "verify"))) continue;
                double far = Math.hypot(plain(State.str(d, "latitude")) - plain(State.str(o, "latitude")),
                        plain(State.str(d, "longitude")) - plain(State.str(o, "longitude")));
                if (far < best) { best = far; driver = d; }
            }
        }
        if (driver != null) o.addProperty("id_driver", State.str(driver, "id"));
        else o.remove("id_driver");
    }

    /** batalorder.php: cancels the order named by id, or else the user's newest open one; 409 once a driver has it. */
    private static JsonObject cancel(State s, Request req) {
        JsonObject user = s.userByKey(req);
        JsonObject o = s.find("orders", "no_invoice", req.text("id"));
        if (o == null) o = newest(s, user, "pending", "waiting");
        if (o == null || !State.str(user, "id").equals(State.str(o, "id_user"))) throw new ApiError(ApiError.NOT_FOUND, "Order not found");
        if (!List.of("pending", "waiting").contains(State.str(o, "status"))) {
            throw new ApiError(ApiError.CONFLICT, "The order is " + State.str(o, "status") + " and can no longer be cancelled");
        }
        if ("saldo".equals(State.str(o, "payment")) && "waiting".equals(State.str(o, "status"))) {
            user.addProperty("balance", whole(num(State.str(user, "balance")) + num(State.str(o, "price"))));
            MoneyApi.move(s, o, State.str(o, "type"), "1", Math.round(num(State.str(o, "price"))));
        }
        status(s, o, "cancel");
        return o;
    }

    /** A driver's step on an order (accept, confirm, finish): only from the status before it, and only by its driver. */
    private static JsonObject driverStep(State s, Request req, String idField, String from, String to) {
        JsonObject driver = s.userByKey(req);
        if (!"driver".equals(State.str(driver, "level"))) throw new ApiError(ApiError.BAD_REQUEST, "Only a driver can do this");
        JsonObject o = order(s, req.required(idField));
        if (!from.equals(State.str(o, "status")) || !State.str(driver, "id").equals(State.str(o, "id_driver"))) {
            throw new ApiError(ApiError.CONFLICT, "The order is " + State.str(o, "status") + ", it can't be " + to + " now");
        }
        o.addProperty("id_driver", State.str(driver, "id"));
        status(s, o, to);
        if ("finish".equals(to) && !"saldo".equals(State.str(o, "payment"))) {
            driver.addProperty("balance", whole(num(State.str(driver, "balance")) - num(State.str(o, "service"))));
        } else if ("finish".equals(to)) {
            driver.addProperty("balance", whole(num(State.str(driver, "balance")) + num(State.str(o, "totaldriver"))));
        }
        return tracking(s, o, driver);
    }

    /** order/cancel.php: the driver lets a waiting order go; it passes to the next nearest driver, or is cancelled when none is left. */
    private static JsonObject decline(State s, Request req) {
        JsonObject driver = s.userByKey(req);
        JsonObject o = order(s, req.required("id"));
        JsonObject reply = tracking(s, o, driver);
        if (!"waiting".equals(State.str(o, "status")) || !State.str(driver, "id").equals(State.str(o, "id_driver"))) {
            throw new ApiError(ApiError.CONFLICT, "The order is no longer offered to you");
        }
        JsonArray declined = o.has("declined") ? o.getAsJsonArray("declined") : new JsonArray();
        declined.add(State.str(driver, "id"));
        o.add("declined", declined);
        assign(s, o, null);
        if (!o.has("id_driver")) status(s, o, "cancel");
        return reply;
    }

    /** profile/gettoken.php: keeps the device token and the position of the session's user. */
    private static Object position(State s, Request req) {
        JsonObject user = s.userByKey(req);
        for (String f : List.of("latitude", "longitude", "token")) if (!req.text(f).isEmpty()) user.addProperty(f, req.text(f));
        return UserApi.profile(user);
    }

    /** Sets the order's status, and that of its transaction row once it has one. */
    private static void status(State s, JsonObject o, String status) {
        o.addProperty("status", status);
        JsonObject t = s.find("transactions", "no_invoice", State.str(o, "no_invoice"));
        if (t != null) t.addProperty("status", status);
    }

    /** The user's newest order in one of the statuses, or null. */
    static JsonObject newest(State s, JsonObject user, String... statuses) {
        JsonObject found = null;
        for (JsonObject r : s.findAll("orders", "id_user", State.str(user, "id"))) {
            if (List.of(statuses).contains(State.str(r, "status"))) found = r;
        }
        return found;
    }

    static JsonObject order(State s, String invoice) {
        JsonObject o = s.find("orders", "no_invoice", invoice);
        if (o == null) throw new ApiError(ApiError.NOT_FOUND, "Order " + invoice + " not found");
        return o;
    }

    /**
     * The order as the app's Tracking reads it, for its user, its driver or (before one takes it)
     * any driver: the driver's position (the pickup until a driver is known), both ends, the
     * people and the vehicle.
     */
    static JsonObject tracking(State s, JsonObject o, JsonObject reader) {
        String id = State.str(reader, "id");
        boolean driverMayRead = "driver".equals(State.str(reader, "level")) && (State.str(o, "id_driver") == null || id.equals(State.str(o, "id_driver")));
        if (!id.equals(State.str(o, "id_user")) && !driverMayRead) throw new ApiError(ApiError.NOT_FOUND, "Order not found");
        JsonObject t = o.deepCopy();
        t.remove("declined");
        JsonArray routes = o.has("routes") ? o.getAsJsonArray("routes") : new JsonArray();
        JsonObject a = routes.size() > 0 ? routes.get(0).getAsJsonObject() : o;
        JsonObject z = routes.size() > 0 ? routes.get(routes.size() - 1).getAsJsonObject() : o;
        t.addProperty("locpicka", State.str(a, "latitude"));
        t.addProperty("locpickb", State.str(a, "longitude"));
        t.addProperty("locdesa", State.str(z, "latitude"));
        t.addProperty("locdesb", State.str(z, "longitude"));
        JsonObject user = s.find("users", "id", State.str(o, "id_user"));
        JsonObject driver = s.find("users", "id", State.str(o, "id_driver"));
        t.addProperty("sender", user == null ? "" : State.str(user, "full_name"));
        t.addProperty("phonesender", user == null ? "" : State.str(user, "phone_number"));
        t.addProperty("imguser", user == null ? "" : State.str(user, "img"));
        for (String f : List.of("full_name", "phone_number", "img", "plate")) t.addProperty(f, driver == null ? "" : State.str(driver, f));
        boolean placed = driver != null && driver.has("latitude");
        t.addProperty("latitude", placed ? State.str(driver, "latitude") : State.str(a, "latitude"));
        t.addProperty("longitude", placed ? State.str(driver, "longitude") : State.str(a, "longitude"));
        return t;
    }

    /**
     * The two ends of a trip sent as "lat,lon" pairs: food and the shops send the pickup (the store) at
     * latitude and the destination (the customer) at longitude; send sends the destination at latitude
     * and the pickup at longitude.
     */
    private static JsonArray ends(Request req, String type) {
        JsonArray out = new JsonArray();
        boolean send = "send".equals(type);
        for (String[] end : List.of(new String[]{"name_pickup", "add_pickup", send ? "longitude" : "latitude"},
                new String[]{"name_dest", "add_dest", send ? "latitude" : "longitude"})) {
            String[] ll = req.text(end[2]).split(",");
            JsonObject p = new JsonObject();
            p.addProperty("name", req.text(end[0]));
            p.addProperty("location", req.text(end[1]));
            p.addProperty("latitude", ll[0].trim());
            p.addProperty("longitude", ll[1].trim());
            out.add(p);
        }
        return out;
    }

    /** The route_list form field (a JSON array of name/location/latitude/longitude), or an empty array. */
    private static JsonArray routes(Request req) {
        String json = req.text("route_list");
        if (json.isEmpty()) return new JsonArray();
        JsonElement e = JsonParser.parseString(json);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** An amount as the app shows or sends it: "Rp13.500" → 13500, "13500.0" → 13500, "" → 0. */
    static double num(String text) {
        String t = text == null ? "" : text.replaceAll("[^0-9.,]", "");
        if (t.matches("\\d{1,3}(\\.\\d{3})+")) t = t.replace(".", "");
        return plain(t.replace(",", "."));
    }

    /** A plain decimal number ("4370.25", "4.37 km"), or 0. */
    static double plain(String text) {
        String t = text == null ? "" : text.replaceAll("[^0-9.]", "");
        try {
            return t.isEmpty() ? 0 : Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String whole(double v) {
        return String.valueOf(Math.round(v));
    }
}
