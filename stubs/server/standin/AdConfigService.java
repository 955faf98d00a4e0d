package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The ad config: the interstitial lists (api.solitaire.example/ads/fetch_ads_lists) and the native
 * ad config (dl.example/colo_launcher/ad_config/*.json), each from data/ads/ by its file name.
 */
public class AdConfigService implements StandInServer.Service {

    @Override
    public void handle(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(StandInServer.DATA, "ads/" + (name.endsWith(".json") ? name : name + ".json"));
        if (file.isFile()) {
            StandInServer.send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
        } else {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
