// Stand-in for the game's servers (the servers' stand-in): the feedback route, POST /feedback,
// which takes the player's feedback (JSON with a "content") and answers {"code":0}, or
// {"code":1} when there is no content.
package servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Feedback {
    private Feedback() {
    }

    /** Starts the servers' stand-in and adds the feedback route. */
    public static String install() {
        String address = GameServers.start();
        GameServers.route("/feedback", new GameServers.Handler() {
            @Override
            public GameServers.Answer handle(String method, String path, String query, String body) {
                JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                boolean hasContent = o.has("content") && !o.get("content").getAsString().isEmpty();
                return GameServers.Answer.json(hasContent ? "{\"code\":0}" : "{\"code\":1}");
            }
        });
        return address;
    }
}
