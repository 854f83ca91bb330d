// A small stand-in of the app's backend, for tests and local runs: the sign-in area.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sign-in endpoints: log in by phone with a one-time code (loginuser/login → ceklogin), the
 * profile of a session key (datauser), user and driver sign-up, forgotten password, and the area
 * and vehicle-type lists the sign-up screens pick from. Tables: "users", "areas" (id_city,
 * name_city, as the app's City model reads them), "vehicle_types" (id_type, name_type, code_type)
 * and "login_codes" (codes sent and not yet used).
 */
public class UserApi {
    static final String CURRENCY = "Rp";
    static final String DECIMAL = "No Decimal";
    /** User fields never sent back to the app. */
    private static final List<String> SECRET = List.of("password", "pin");

    static void register(Backend b) {
        State s = b.state();
        b.route("profile/loginuser.php", req -> sendCode(s, req));
        b.route("profile/login.php", req -> sendCode(s, req));
        b.route("profile/ceklogin.php", req -> checkCode(s, req));
        b.route("profile/datauser.php", req -> list(profile(s.userByKey(req))));
        b.route("profile/signupuser.php", req -> signUpUser(s, req));
        b.route("profile/signup.php", req -> signUpDriver(s, req));
        b.route("profile/forgetpassword.php", req -> forgotPassword(s, req));
        b.route("city/area.php", req -> s.table("areas"));
        b.route("city/type.php", req -> s.table("vehicle_types"));
    }

    /** loginuser.php / login.php: a known phone gets a fresh 6-digit code by SMS; reply [Login] or []. */
    private static Object sendCode(State s, Request req) {
        JsonObject user = userByPhone(s, req.text("user"));
        if (user == null) return new JsonArray();
        String phone = State.str(user, "phone_number");
        String code = State.digits(6);
        s.table("login_codes").remove(s.find("login_codes", "phone_number", phone));
        JsonObject pending = new JsonObject();
        pending.addProperty("phone_number", phone);
        pending.addProperty("code", code);
        s.table("login_codes").add(pending);
        s.send("SMS", phone, code + " is your login code", code);
        JsonObject login = new JsonObject();
        login.addProperty("user", phone);
        return list(login);
    }

    /** ceklogin.php: the last code sent to the phone signs in once, giving [Login] with a session key; else []. */
    private static Object checkCode(State s, Request req) {
        JsonObject user = userByPhone(s, req.text("user"));
        if (user == null) return new JsonArray();
        JsonObject pending = s.find("login_codes", "phone_number", State.str(user, "phone_number"));
        if (pending == null || !State.str(pending, "code").equals(req.text("kode"))) return new JsonArray();
        s.table("login_codes").remove(pending);
        JsonObject login = new JsonObject();
        login.addProperty("user", State.str(user, "phone_number"));
        login.addProperty("key", s.newSession(State.str(user, "id")));
        login.addProperty("currency", CURRENCY);
        login.addProperty("typestore", State.str(user, "level"));
        login.addProperty("decimal", DECIMAL);
        login.addProperty("id_store", State.str(user, "id_store"));
        return list(login);
    }

    /** The user as the app's User model reads it: every field but the secrets, balance also as saldo. */
    static JsonObject profile(JsonObject user) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> f : user.entrySet()) {
            if (SECRET.contains(f.getKey())) continue;
            JsonElement v = f.getValue();
            out.add(f.getKey(), v.isJsonPrimitive() ? new com.google.gson.JsonPrimitive(v.getAsString()) : v);
        }
        out.addProperty("saldo", State.str(user, "balance"));
        return out;
    }

    /** signupuser.php: a new user (level "user") who can log in right away; 409 when phone or username is taken. */
    private static Object signUpUser(State s, Request req) {
        JsonObject user = newUser(s, req, "user");
        String username = req.required("username");
        for (JsonElement e : s.table("users")) {
            if (username.equalsIgnoreCase(String.valueOf(State.str(e.getAsJsonObject(), "username")))) {
                throw new ApiError(ApiError.CONFLICT, "Username " + username + " is already taken");
            }
        }
        String area = req.text("id_area");
        if (!area.isEmpty() && s.find("areas", "id_city", area) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "Unknown area " + area);
        }
        user.addProperty("username", username);
        user.addProperty("nik", req.text("nik"));
        user.addProperty("ahliwaris", req.text("ahliwaris"));
        user.addProperty("reff", req.text("reff"));
        user.addProperty("id_area", area);
        s.insert("users", "id", user);
        return message("success", "Registration successful, please log in with your phone number");
    }

    /** signup.php: a new driver with the vehicle; 409 when the phone is taken, 400 for an unknown vehicle type. */
    private static Object signUpDriver(State s, Request req) {
        JsonObject user = newUser(s, req, "driver");
        String type = req.required("type");
        JsonObject vehicle = s.find("vehicle_types", "name_type", type);
        if (vehicle == null) vehicle = s.find("vehicle_types", "id_type", type);
        if (vehicle == null) throw new ApiError(ApiError.BAD_REQUEST, "Unknown vehicle type " + type);
        user.addProperty("username", "");
        user.addProperty("id_type", State.str(vehicle, "id_type"));
        user.addProperty("type", State.str(vehicle, "name_type"));
        for (String f : List.of("plate", "brand", "color", "year")) user.addProperty(f, req.required(f));
        user.addProperty("verify", "0"); // the home sends him to the vehicle verification; nothing here approves it
        s.insert("users", "id", user);
        return message("success", "Registration successful, please log in with your phone number");
    }

    /** The fields both sign-ups share, checked; the phone must not belong to anyone yet. */
    private static JsonObject newUser(State s, Request req, String level) {
        JsonObject user = new JsonObject();
        user.addProperty("id", ""); // set by insert; first so it leads the profile
        for (String f : List.of("full_name", "email", "phone_number", "address", "password")) user.addProperty(f, req.required(f));
        String phone = req.text("phone_number");
        if (normalPhone(phone).length() < 8) throw new ApiError(ApiError.BAD_REQUEST, "Phone number is not valid");
        if (userByPhone(s, phone) != null) throw new ApiError(ApiError.CONFLICT, "Phone number " + phone + " is already registered");
        user.addProperty("pin", "");
        user.addProperty("level", level);
        user.addProperty("balance", 0);
        user.addProperty("img", "");
        user.addProperty("location", "");
        user.addProperty("id_store", "");
        user.addProperty("name_store", req.text("full_name"));
        return user;
    }

    /** forgetpassword.php: a known e-mail + phone pair gets a new password by e-mail; 404 otherwise. */
    private static Object forgotPassword(State s, Request req) {
        String email = req.required("email");
        JsonObject user = userByPhone(s, req.required("user"));
        if (user == null || !email.equalsIgnoreCase(State.str(user, "email"))) {
            throw new ApiError(ApiError.NOT_FOUND, "No account with this e-mail and phone number");
        }
        String password = State.token(8);
        user.addProperty("password", password);
        s.send("EMAIL", State.str(user, "email"), "your new password is " + password, password);
        return message("success", "A new password has been sent to " + State.str(user, "email"));
    }

    /** The user whose phone number is the same as phone, ignoring +62/62/0 prefixes and punctuation. */
    static JsonObject userByPhone(State s, String phone) {
        String want = normalPhone(phone);
        if (want.isEmpty()) return null;
        for (JsonElement e : s.table("users")) {
            if (want.equals(normalPhone(State.str(e.getAsJsonObject(), "phone_number")))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Digits only, with a leading country code 62 or trunk 0 dropped. */
    static String normalPhone(String phone) {
        String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        if (d.startsWith("62")) return d.substring(2);
        if (d.startsWith("0")) return d.substring(1);
        return d;
    }

    static JsonObject message(String status, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("status", status);
        m.addProperty("message", text);
        return m;
    }

    static List<JsonObject> list(JsonObject one) {
        List<JsonObject> l = new ArrayList<>();
        l.add(one);
        return l;
    }
}
