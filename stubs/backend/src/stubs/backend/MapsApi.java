// A small stand-in of the app's backend, for tests and local runs: the map services (place search,
// reverse geocode, routing) over the place list of data/places.json, saved points and nearby drivers.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Pelias-style {@code reverse} (the nearest places) and {@code autocomplete} (places whose name or
 * address holds the text, nearest first when lat/lon are given), Geoapify-style
 * {@code v1/geocode/autocomplete} (bias=proximity:lon,lat), GraphHopper-style {@code route}
 * (point=lat,lon repeated: the path through the points and its length), {@code store/savelocation.php}
 * (the user's saved point) and {@code tracking/track.php} (drivers of the order's kind with a position).
 */
class MapsApi {
    static void register(Backend b) {
        State s = b.state();
        b.route("reverse", req -> {
            double lat = number(req, "lat"), lon = number(req, "lon");
            int size = req.text("size").isEmpty() ? 10 : Integer.parseInt(req.text("size"));
            return pelias(byDistance(places(s), lat, lon).stream().limit(size).collect(Collectors.toList()));
        });
        b.route("autocomplete", req -> {
            List<JsonObject> found = matching(s, req.required("text"));
            if (!req.text("lat").isEmpty() && !req.text("lon").isEmpty()) found = byDistance(found, number(req, "lat"), number(req, "lon"));
            // Real Pelias caps autocomplete results by size. Here every matching place is
            // returned.
            return pelias(found);
        });
        b.route("v1/geocode/autocomplete", req -> {
            List<JsonObject> found = matching(s, req.required("text"));
            String bias = req.text("bias");
            if (bias.startsWith("proximity:")) {
                String[] lonLat = bias.substring("proximity:".length()).split(",");
                found = byDistance(found, Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]));
            }
            JsonArray features = new JsonArray();
            for (JsonObject p : found) {
                JsonObject props = p.deepCopy();
                props.addProperty("formatted", label(p));
                // Geoapify gives each feature a Point geometry. Here it is left out, so the
                // position is only in the copied place fields.
                features.add(feature(null, props));
            }
            JsonObject fc = new JsonObject();
            fc.add("features", features);
            return fc;
        });
        b.route("route", req -> route(req));
        b.route("store/savelocation.php", req -> {
            JsonObject user = s.userByKey(req);
            user.addProperty("location", req.required("location"));
            user.addProperty("latitude", req.required("latitude"));
            user.addProperty("longitude", req.required("longitude"));
            return Map.of("status", "success", "message", "Location saved");
        });
        b.route("tracking/track.php", req -> {
            req.query.put("key", req.required("driver")); // the session key comes as "driver"
            s.userByKey(req);
            String kind = "car".equals(req.text("type")) ? "car" : "ride";
            List<Object> drivers = new ArrayList<>();
            for (JsonObject u : s.findAll("users", "level", "driver")) {
                JsonObject type = s.find("vehicle_types", "id_type", State.str(u, "id_type"));
                if (type == null || !kind.equals(State.str(type, "code_type")) || !u.has("latitude") || !u.has("longitude")) continue;
                JsonObject t = new JsonObject();
                for (String f : List.of("full_name", "phone_number", "img", "latitude", "longitude", "plate", "type")) t.addProperty(f, State.str(u, f));
                t.addProperty("latlong", State.str(u, "latitude") + "," + State.str(u, "longitude"));
                drivers.add(t);
            }
            return drivers;
        });
    }

    private static Object route(Request req) {
        List<double[]> points = new ArrayList<>();
        for (String pair : String.valueOf(req.rawQuery).split("&")) {
            if (!pair.startsWith("point=")) continue;
            String[] ll = java.net.URLDecoder.decode(pair.substring(6), java.nio.charset.StandardCharsets.UTF_8).split(",");
            points.add(new double[]{Double.parseDouble(ll[0]), Double.parseDouble(ll[1])});
        }
        if (points.size() < 2) throw new ApiError(ApiError.BAD_REQUEST, "at least two points are needed");
        double distance = 0;
        JsonArray coordinates = new JsonArray();
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            if (i > 0) distance += meters(points.get(i - 1)[0], points.get(i - 1)[1], p[0], p[1]);
            JsonArray c = new JsonArray();
            c.add(p[1]);
            c.add(p[0]);
            coordinates.add(c);
        }
        // Real GraphHopper routes along roads. Here the path is just the given points joined by
        // straight great-circle legs. Time comes from a fixed speed of 30 km/h for profile car and
        // 25 km/h otherwise; for example, 1000 m by car gives 1000 / 8.33 s, which is 120000 ms.
        double speed = "car".equals(req.text("profile")) ? 30 / 3.6 : 25 / 3.6; // m/s in town
        // GraphHopper sends an encoded polyline unless points_encoded=false is asked for. This
        // code ignores that parameter and always sends plain GeoJSON coordinates.
        JsonObject pts = new JsonObject();
        pts.addProperty("type", "LineString");
        pts.add("coordinates", coordinates);
        JsonObject path = new JsonObject();
        path.addProperty("distance", Math.round(distance * 10) / 10.0);
        path.addProperty("time", Math.round(distance / speed * 1000));
        path.add("points", pts);
        JsonArray paths = new JsonArray();
        paths.add(path);
        JsonObject reply = new JsonObject();
        reply.add("paths", paths);
        return reply;
    }

    private static List<JsonObject> places(State s) {
        List<JsonObject> all = new ArrayList<>();
        s.table("places").forEach(e -> all.add(e.getAsJsonObject()));
        return all;
    }

    private static List<JsonObject> matching(State s, String text) {
        String t = text.toLowerCase(Locale.ROOT);
        return places(s).stream().filter(p -> label(p).toLowerCase(Locale.ROOT).contains(t)).collect(Collectors.toList());
    }

    private static List<JsonObject> byDistance(List<JsonObject> places, double lat, double lon) {
        return places.stream().sorted(Comparator.comparingDouble((JsonObject p) ->
                meters(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble()))).collect(Collectors.toList());
    }

    /** "name, street, city, county, region, country" */
    private static String label(JsonObject p) {
        return String.join(", ", State.str(p, "name"), State.str(p, "street"), State.str(p, "city"),
                State.str(p, "county"), State.str(p, "region"), State.str(p, "country"));
    }

    private static JsonObject pelias(List<JsonObject> places) {
        JsonArray features = new JsonArray();
        for (JsonObject p : places) {
            JsonObject props = new JsonObject();
            for (String f : List.of("name", "street", "city", "county", "region", "country")) props.addProperty(f, State.str(p, f));
            props.addProperty("label", label(p));
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "Point");
            JsonArray c = new JsonArray();
            c.add(p.get("lon"));
            c.add(p.get("lat"));
            geometry.add("coordinates", c);
            features.add(feature(geometry, props));
        }
        JsonObject fc = new JsonObject();
        fc.addProperty("type", "FeatureCollection");
        fc.add("features", features);
        return fc;
    }

    private static JsonObject feature(JsonObject geometry, JsonObject props) {
        JsonObject f = new JsonObject();
        f.addProperty("type", "Feature");
        if (geometry != null) f.add("geometry", geometry);
        f.add("properties", props);
        return f;
    }

    private static double number(Request req, String name) {
        try {
            return Double.parseDouble(req.required(name));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, name + " must be a number");
        }
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
