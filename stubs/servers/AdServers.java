// Stand-in for the game's ad servers: the zone config DAUNetConfig fetches (GET /dau/config) and
// the ad report endpoint ReportManager sends to (POST /report), as routes of GameServers.
package servers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * GET /dau/config answers the zone config given to setZoneConfig (404 before one is given). POST
 * /report takes a report whose last parameter is "sign", the lower-case MD5 of the text before
 * "&sign=": {"code":0} when it matches, {"code":-1} with status 400 when it does not.
 */
public class AdServers {
    private static volatile String zoneConfig;

    /** Starts GameServers if needed and adds the ad routes; answers its address. */
    public static synchronized String start() {
        String address = GameServers.start();
        GameServers.route("/dau/config", (method, path, query, body) -> zoneConfig == null
                ? GameServers.Answer.text(404, "no zone config") : GameServers.Answer.json(zoneConfig));
        GameServers.route("/report", (method, path, query, body) -> signed(body)
                ? GameServers.Answer.json("{\"code\":0}")
                : new GameServers.Answer(400, "application/json", "{\"code\":-1}".getBytes(StandardCharsets.UTF_8)));
        return address;
    }

    public static void setZoneConfig(String json) {
        zoneConfig = json;
    }

    static boolean signed(String report) throws Exception {
        int at = report.lastIndexOf("&sign=");
        if (at < 0) {
            return false;
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(report.substring(0, at).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(report.substring(at + "&sign=".length()));
    }
}
