package calrilix.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The config file a stand-in client wrote. */
final class CalriLixConfigFile {
    private CalriLixConfigFile() {}

    static JsonObject of(Game game) throws Exception {
        return JsonParser.parseString(game.file("config/calrilix.json")).getAsJsonObject();
    }
}
