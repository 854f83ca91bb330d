// A small stand-in of the app's backend, for tests and local runs: the PPOB area.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Prepaid products (phone credit, data and SMS/call packages, electricity tokens) found by the
 * operator of a phone number or by a meter number, and their orders, paid from the user's balance.
 * Tables: "ppob_operators" (brand, prefixes: the first four digits of its numbers),
 * "ppob_products" (buyer_sku_code, product_name, category, brand, desc, price,
 * buyer_product_status, seller_product_status, gbr), "pln_meters" (meter_no, name, power) and
 * "ppob_orders" (the orders made).
 */
public class PpobApi {
    static final String PLN = "PLN";

    static void register(Backend b) {
        State s = b.state();
        b.route("ppob/prefix.php", req -> prefix(s, req));
        b.route("ppob/token.php", req -> token(s, req));
        b.route("ppob/order.php", req -> order(s, req));
    }

    /** prefix.php: the products of category jenis for the operator of the phone number in search (all of them without a number). */
    private static Object prefix(State s, Request req) {
        s.userByKey(req);
        String jenis = req.required("jenis");
        String number = req.text("search");
        if (number.isEmpty()) return products(s, jenis, null);
        String brand = operator(s, number);
        return brand == null ? new JsonArray() : products(s, jenis, brand);
    }

    /** token.php: the tokens of category jenis for a known meter number in search (all of them without a number); 404 for an unknown meter. */
    private static Object token(State s, Request req) {
        s.userByKey(req);
        String jenis = req.required("jenis");
        String meter = req.text("search");
        if (!meter.isEmpty()) meter(s, meter);
        return products(s, jenis, null);
    }

    /** order.php: buys the product for customer_no (a number of its operator, or a known meter) from the user's balance. */
    private static Object order(State s, Request req) {
        JsonObject user = s.userByKey(req);
        JsonObject product = s.find("ppob_products", "buyer_sku_code", req.required("buyer_sku_code"));
        String number = req.required("customer_no").replaceAll("[^0-9]", "");
        if (product == null) throw new ApiError(ApiError.NOT_FOUND, "Unknown product");
        String name = State.str(product, "product_name");
        if (!"true".equals(State.str(product, "buyer_product_status"))) throw new ApiError(ApiError.BAD_REQUEST, name + " is not available now");
        String brand = State.str(product, "brand");
        if (PLN.equals(State.str(product, "category"))) meter(s, number);
        else if (number.length() < 10 || !brand.equals(operator(s, number))) throw new ApiError(ApiError.BAD_REQUEST, number + " is not a " + brand + " number");
        long price = Long.parseLong(State.str(product, "price"));
        long balance = user.get("balance").getAsLong();
        if (balance < price) throw new ApiError(ApiError.BAD_REQUEST, "Your balance is not enough for " + name);
        user.addProperty("balance", balance - price);
        JsonObject order = new JsonObject();
        order.addProperty("id_user", State.str(user, "id"));
        order.addProperty("buyer_sku_code", State.str(product, "buyer_sku_code"));
        order.addProperty("product_name", name);
        order.addProperty("customer_no", number);
        order.addProperty("price", price);
        order.addProperty("status", "Success");
        order.addProperty("sn", PLN.equals(brand) ? State.digits(20).replaceAll("(\\d{4})(?!$)", "$1-") : State.digits(12));
        order.addProperty("date", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        s.insert("ppob_orders", "id", order);
        order.addProperty("invoice", "PPOB-" + State.str(order, "id"));
        MoneyApi.purchase(s, user, State.str(order, "invoice"), "ppob", "finish", "saldo", price, name + " " + number);
        String text = "Order " + State.str(order, "invoice") + ": " + name + " for " + number + " succeeded";
        return UserApi.message("success", PLN.equals(brand) ? text + ", token " + State.str(order, "sn") : text);
    }

    /** The products of a category (and brand, when given), cheapest first. */
    private static List<JsonObject> products(State s, String category, String brand) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.findAll("ppob_products", "category", category)) {
            if (brand == null || brand.equals(State.str(p, "brand"))) out.add(p);
        }
        out.sort(Comparator.comparingLong(p -> Long.parseLong(State.str(p, "price"))));
        return out;
    }

    /** The operator (brand) whose prefixes hold the number's first four digits (+62/62 read as 0), or null. */
    static String operator(State s, String number) {
        String d = number.replaceAll("[^0-9]", "");
        if (d.startsWith("62")) d = "0" + d.substring(2);
        if (d.length() < 4) return null;
        for (JsonElement e : s.table("ppob_operators")) {
            for (JsonElement prefix : e.getAsJsonObject().getAsJsonArray("prefixes")) {
                if (d.startsWith(prefix.getAsString())) return State.str(e.getAsJsonObject(), "brand");
            }
        }
        return null;
    }

    /** The known meter; 404 otherwise. */
    private static JsonObject meter(State s, String number) {
        JsonObject meter = s.find("pln_meters", "meter_no", number.replaceAll("[^0-9]", ""));
        if (meter == null) throw new ApiError(ApiError.NOT_FOUND, "Meter number " + number + " not found");
        return meter;
    }
}
