// A small stand-in of the app's backend, for tests and local runs: the shops area.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Stores (food, mart, health, service), their products with stock and variants, product
 * categories, add-ons and the voucher list. Tables: "stores" (feature, category as the store
 * lists name it, distance in km, best, open24, location "lat,lng"), "products" (feature, stock,
 * have_stock "0" = stock not kept, showing "1" = store not taking orders, parent = the product it
 * is a variant of), "categories" (group = the kind of store), "addons" and "vouchers" (shared with
 * the booking area; date = last day). Every call needs a session key.
 */
public class ShopsApi {

    static void register(Backend b) {
        State s = b.state();
        b.route("store/list.php", req -> stores(s, req, st -> eq(st, "feature", req.required("type"))));
        b.route("store/category.php", req -> storeList(s, req));
        b.route("store/search.php", req -> stores(s, req, st -> ofFeature(st, req.text("feature"))
                && (has(st, "name_store", req.required("search")) || has(st, "category_resto", req.required("search")))));
        b.route("productfood/list.php", req -> products(s, req, p -> eq(p, "feature", req.required("type")) && top(p)));
        b.route("productfood/store.php", req -> products(s, req, p -> eq(p, "id_store", req.required("id_store")) && top(p)
                && available(p, req.text("have_stock"))));
        b.route("productfood/search.php", req -> products(s, req, p -> eq(p, "id_store", req.required("id_store")) && top(p)
                && available(p, req.text("have_stock")) && has(p, "name_product", req.required("search"))));
        b.route("productfood/variant.php", req -> variants(s, req));
        b.route("category/store.php", req -> rows(s, req, "categories", c -> eq(c, "group", req.required("id"))));
        b.route("addon/list.php", req -> rows(s, req, "addons", a -> eq(a, "id_product", req.required("id_produk"))));
        b.route("discount/list.php", req -> vouchers(s, req));
        b.route("profile/datastore.php", req -> UserApi.list(store(s, req)));
    }

    private static boolean eq(JsonObject row, String field, String value) {
        return value.equalsIgnoreCase(String.valueOf(State.str(row, field)));
    }

    private static boolean has(JsonObject row, String field, String text) {
        return String.valueOf(State.str(row, field)).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }

    /** "all" (or none) matches every store. */
    private static boolean ofFeature(JsonObject store, String feature) {
        return feature == null || feature.isEmpty() || "all".equals(feature) || eq(store, "feature", feature);
    }

    private static boolean top(JsonObject product) {
        String parent = State.str(product, "parent");
        return parent == null || parent.isEmpty();
    }

    /** With have_stock "1" only what can be ordered: stock not kept, or some left. */
    private static boolean available(JsonObject p, String haveStock) {
        return !"1".equals(haveStock) || "0".equals(State.str(p, "have_stock")) || Double.parseDouble(State.str(p, "stock")) > 0;
    }

    private static List<JsonObject> rows(State s, Request req, String table, Predicate<JsonObject> keep) {
        s.userByKey(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> stores(State s, Request req, Predicate<JsonObject> keep) {
        return rows(s, req, "stores", keep);
    }

    /** A store list: the stores of a kind ("Culinary", "General store"...), narrowed by id: nearby (by distance), best, full (open 24 h) or a product category. */
    private static List<JsonObject> storeList(State s, Request req) {
        // no feature and no id (the store picker): every store
        String id = req.text("id"), feature = req.text("feature");
        List<JsonObject> out = stores(s, req, st -> (feature.isEmpty() || eq(st, "category", feature))
                && (id.isEmpty() || inList(s, st, id)));
        if ("nearby".equals(id)) out.sort(Comparator.comparingDouble(st -> Double.parseDouble(State.str(st, "distance"))));
        return out;
    }

    private static boolean inList(State s, JsonObject store, String id) {
        if ("nearby".equals(id)) return true;
        if ("best".equals(id)) return "1".equals(State.str(store, "best"));
        if ("full".equals(id)) return "1".equals(State.str(store, "open24"));
        for (JsonObject p : s.findAll("products", "id_category", id)) if (eq(p, "id_store", State.str(store, "id_store"))) return true;
        return false;
    }

    /** Products with their store's name, as the product screens show them. */
    private static List<JsonObject> products(State s, Request req, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows(s, req, "products", keep)) {
            JsonObject o = p.deepCopy();
            JsonObject store = s.find("stores", "id_store", State.str(p, "id_store"));
            o.addProperty("name_store", store == null ? "" : State.str(store, "name_store"));
            out.add(o);
        }
        return out;
    }

    /** A product and its variants (with have_stock "1" only those that can be ordered); 404 for an unknown product. */
    private static List<JsonObject> variants(State s, Request req) {
        String id = req.required("id_product");
        if (s.find("products", "id_product", id) == null) throw new ApiError(ApiError.NOT_FOUND, "No such product");
        String haveStock = req.text("have_stock");
        return products(s, req, p -> (eq(p, "id_product", id) || eq(p, "parent", id)) && available(p, haveStock));
    }

    /** The vouchers whose last day has not passed, as the voucher list reads them. */
    private static List<JsonObject> vouchers(State s, Request req) {
        String today = LocalDate.now().toString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : rows(s, req, "vouchers", v -> State.str(v, "date") == null || State.str(v, "date").compareTo(today) >= 0)) {
            JsonObject o = new JsonObject();
            o.addProperty("id_discount", State.str(v, "code"));
            o.addProperty("code", State.str(v, "code"));
            String name = State.str(v, "name");
            o.addProperty("name_discount", name != null ? name : "Voucher " + State.str(v, "code"));
            String note = State.str(v, "note");
            o.addProperty("note", note != null ? note : "For " + State.str(v, "type") + " orders");
            o.addProperty("date", State.str(v, "date") == null ? "" : State.str(v, "date"));
            o.addProperty("min_order", State.str(v, "min_order"));
            o.addProperty("nominal", State.str(v, "nominal"));
            out.add(o);
        }
        return out;
    }

    /** A store's profile in the form of the app's User: name_store, address, img, location, phone. */
    private static JsonObject store(State s, Request req) {
        s.userByKey(req);
        JsonObject st = s.find("stores", "id_store", req.required("id_store"));
        if (st == null) throw new ApiError(ApiError.NOT_FOUND, "No such store");
        JsonObject o = new JsonObject();
        o.addProperty("id_store", State.str(st, "id_store"));
        o.addProperty("name_store", State.str(st, "name_store"));
        o.addProperty("address", State.str(st, "address"));
        o.addProperty("img", State.str(st, "img"));
        o.addProperty("location", State.str(st, "location"));
        o.addProperty("phone_number", State.str(st, "nohp"));
        return o;
    }
}
