// A small stand-in of the app's backend, for tests and local runs: account settings and verification.
package stubs.backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Account settings (profile, password, PIN), account photo, ID card (KTP) check and verification,
 * vehicle verification requests and selfie presence. Tables: "users" (fields changed here: pin,
 * password, profile fields, img, nik, ktp_img, ktp_verified), "account_verifications" (id, id_user,
 * img, status), "verifications" (id, id_user, id_type, name_type, status, img, id_card,
 * driver_license, vehicle_photo) and "presences" (id, id_user, latitude, longitude, img, date).
 */
public class SettingsApi {

    static void register(Backend b) {
        State s = b.state();
        b.route("settings/updatepin.php", req -> change(s, req, "pin", "PIN", false));
        b.route("settings/updatepassword.php", req -> change(s, req, "password", "Password", false));
        b.route("settings/updatepassworddriver.php", req -> change(s, req, "password", "Password", true));
        b.route("settings/updateaccount.php", req -> updateAccount(s, req, false));
        b.route("settings/updateaccountdriver.php", req -> updateAccount(s, req, true));
        b.route("settings/verifikasiakun.php", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("id_user", State.str(s.userByKey(req), "id"));
            row.addProperty("img", image(req));
            row.addProperty("status", "waiting");
            s.insert("account_verifications", "id", row);
            return UserApi.message("success", "Your photo has been sent for verification");
        });
        b.route("profile/cek_ktp.php", req -> checkKtp(s, req));
        b.route("profile/verifikasi.php", req -> verifyKtp(s, req));
        b.route("profile/type.php", req -> {
            s.userByKey(req);
            return s.table("vehicle_types");
        });
        b.route("verify/list.php", req -> s.findAll("verifications", "id_user", State.str(s.userByKey(req), "id")));
        b.route("verify/add.php", req -> addVerification(s, req));
        b.route("attendance/presence.php", req -> presence(s, req));
    }

    /** The uploaded img's URL; 400 without one. */
    private static String image(Request req) {
        String img = req.file("img");
        if (img == null) throw new ApiError(ApiError.BAD_REQUEST, "img must be sent");
        return img;
    }

    /** updatepin / updatepassword(driver): the old value must match, the new one has at least 6 characters (PIN: digits). */
    private static Object change(State s, Request req, String field, String label, boolean driverOnly) {
        JsonObject user = s.userByKey(req);
        if (driverOnly && !"driver".equals(State.str(user, "level"))) throw new ApiError(ApiError.BAD_REQUEST, "Not a driver account");
        String old = req.required("old_password"), fresh = req.required("new_password");
        if (!old.equals(State.str(user, field))) throw new ApiError(ApiError.BAD_REQUEST, "Old " + label + " is wrong");
        if (fresh.length() < 6 || (field.equals("pin") && !fresh.matches("[0-9]+"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "New " + label + " must have at least 6 " + (field.equals("pin") ? "digits" : "characters"));
        }
        user.addProperty(field, fresh);
        return UserApi.message("success", label + " changed");
    }

    /** updateaccount(driver): name, e-mail, phone (not another user's) and address; a photo when sent (not for drivers). */
    private static Object updateAccount(State s, Request req, boolean driver) {
        JsonObject user = s.userByKey(req);
        if (driver && !"driver".equals(State.str(user, "level"))) throw new ApiError(ApiError.BAD_REQUEST, "Not a driver account");
        JsonObject owner = UserApi.userByPhone(s, req.required("phone_number"));
        if (owner != null && owner != user) throw new ApiError(ApiError.CONFLICT, "Phone number " + req.text("phone_number") + " is already registered");
        if (!req.required("email").contains("@")) throw new ApiError(ApiError.BAD_REQUEST, "Email is not valid");
        for (String f : List.of("full_name", "email", "phone_number", "address")) user.addProperty(f, req.required(f));
        if (!driver && req.file("img") != null) user.addProperty("img", req.file("img"));
        return UserApi.message("success", "Account updated");
    }

    /** cek_ktp: reads the card in the photo; the stand-in matches it to the user's registered identity, [] when none is known. */
    private static Object checkKtp(State s, Request req) {
        JsonObject user = s.userByKey(req);
        image(req);
        String nik = State.str(user, "nik");
        if (nik == null || nik.isEmpty()) return new com.google.gson.JsonArray();
        JsonObject permit = new JsonObject();
        permit.addProperty("id_permit", nik);
        permit.addProperty("name_permit", State.str(user, "full_name"));
        permit.addProperty("detail", State.str(user, "address"));
        return UserApi.list(permit);
    }

    /** verifikasi: name, 16-digit NIK, address and the card photo make the user KTP-verified. */
    private static Object verifyKtp(State s, Request req) {
        JsonObject user = s.userByKey(req);
        String name = req.required("name"), nik = req.required("nik"), address = req.required("alamat");
        if (!nik.matches("[0-9]{16}")) throw new ApiError(ApiError.BAD_REQUEST, "NIK must have 16 digits");
        user.addProperty("ktp_img", image(req));
        user.addProperty("ktp_name", name);
        user.addProperty("nik", nik);
        user.addProperty("ktp_address", address);
        user.addProperty("ktp_verified", "1");
        return UserApi.message("success", "ID card verified");
    }

    /** verify/add: a request for a known vehicle type with the vehicle photo; the face and ID card come from the account. */
    private static Object addVerification(State s, Request req) {
        JsonObject user = s.userByKey(req);
        JsonObject type = s.find("vehicle_types", "id_type", req.required("id_type"));
        if (type == null) throw new ApiError(ApiError.BAD_REQUEST, "Unknown vehicle type " + req.text("id_type"));
        JsonObject row = new JsonObject();
        row.addProperty("id_user", State.str(user, "id"));
        row.addProperty("id_type", State.str(type, "id_type"));
        row.addProperty("name_type", State.str(type, "name_type"));
        row.addProperty("status", "waiting");
        String img = State.str(user, "img");
        row.addProperty("img", img == null || img.isEmpty() ? null : img);
        row.addProperty("id_card", State.str(user, "ktp_img"));
        row.addProperty("driver_license", (String) null);
        row.addProperty("vehicle_photo", image(req));
        s.insert("verifications", "id", row);
        return UserApi.message("success", "Verification sent");
    }

    /** presence: the selfie and position are recorded with the time; replies [User]. */
    private static Object presence(State s, Request req) {
        JsonObject user = s.userByKey(req);
        JsonObject row = new JsonObject();
        row.addProperty("id_user", State.str(user, "id"));
        row.addProperty("latitude", req.text("latitude"));
        row.addProperty("longitude", req.text("longitude"));
        row.addProperty("img", image(req));
        row.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        s.insert("presences", "id", row);
        return UserApi.list(UserApi.profile(user));
    }
}
