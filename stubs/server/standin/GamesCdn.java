/*
 * Any .json path gets the one stored list; other paths get a gray PNG only if that list names
 * their URL.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The lock screen's games list (cdn.example) and, as plain placeholders, the icons it names
 * (cdn.games.example).
 */
public class GamesCdn implements StandInServer.Service {
    private static final File LIST = new File(StandInServer.DATA, "games/solitaire_cocos_game.json");

    @Override
    public void handle(HttpExchange exchange, String path) throws IOException {
        String list = new String(Files.readAllBytes(LIST.toPath()), StandardCharsets.UTF_8);
        if (path.endsWith(".json")) {
            StandInServer.sendJson(exchange, list);
        } else if (list.contains("http://cdn.games.example" + path)) {
            StandInServer.send(exchange, 200, "image/png", StandInServer.image(96, 96, Color.GRAY, "png"));
        } else {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
