// Stand-in for the crowd-sourced tracker server that Constants.DIST_DOWNLOAD_URL names: outside
// code that can't be had here. It holds the sightings given at start, a JSON array of objects with
// "id", "lat" and "lon", and answers GET /locate?lat=..&lon=..&radius=.. with those within radius
// metres of the point, as a JSON array in the order given. Runs on 127.0.0.1 at a free port.
package tracker;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TrackerServer {
    private static final double EARTH_RADIUS_METRES = 6371000;

    public static HttpServer start(String sightingsJson) throws IOException, JSONException {
        JSONArray sightings = new JSONArray(sightingsJson);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/locate", exchange -> {
            Map<String, Double> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], Double.parseDouble(keyValue[1]));
            }
            JSONArray near = new JSONArray();
            try {
                for (int i = 0; i < sightings.length(); i++) {
                    JSONObject sighting = sightings.getJSONObject(i);
                    if (distance(query.get("lat"), query.get("lon"), sighting.getDouble("lat"), sighting.getDouble("lon")) <= query.get("radius")) {
                        near.put(sighting);
                    }
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] body = near.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * The value for Constants.DIST_DOWNLOAD_URL that points the app at this server.
     */
    public static String downloadUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/locate?lat=%f&lon=%f&radius=%d";
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }
}
