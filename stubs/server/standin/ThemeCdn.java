/*
 * Serves the theme list from the JSON file on disk and answers theme file paths with plain
 * coloured placeholder images and zips drawn on each request, with the hue taken from the theme
 * id, rather than stored artwork; any other path gets an empty 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The theme CDN (cdn.dl.example/game/cocos/) and the theme list (api.solitaire.example/solitaire/theme/list,
 * data/themes/list.json). Previews and zips are plain placeholders drawn per request; a theme's zip
 * holds the previews and table cloths of its card ids from 100 up (lower ids are bundled).
 */
public class ThemeCdn implements StandInServer.Service {

    private static final Pattern FILE = Pattern.compile("/game/cocos/(\\d+)[A-Za-z]+(_bg(_land)?\\.(png|jpg)|\\.zip)");
    /** Themes whose card face id is not their theme id, as the app's defaults name them. */
    private static final Map<Integer, Integer> FACES = new HashMap<Integer, Integer>();

    static {
        FACES.put(107, 6);
        FACES.put(110, 109);
        FACES.put(113, 6);
        FACES.put(114, 6);
    }

    @Override
    public void handle(HttpExchange exchange, String path) throws IOException {
        Matcher m = FILE.matcher(path);
        if (path.equals("/solitaire/theme/list")) {
            File list = new File(StandInServer.DATA, "themes/list.json");
            StandInServer.sendJson(exchange, new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
        } else if (!m.matches()) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
        } else if (m.group(4) != null) {
            boolean land = m.group(3) != null;
            String type = m.group(4).equals("png") ? "png" : "jpeg";
            StandInServer.send(exchange, 200, "image/" + type, image(Integer.parseInt(m.group(1)), land, type));
        } else {
            StandInServer.send(exchange, 200, "application/zip", zip(Integer.parseInt(m.group(1))));
        }
    }

    private static byte[] zip(int themeId) throws IOException {
        Integer face = FACES.get(themeId);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        entry(zip, "card_face/%03dpreview.png", face == null ? themeId : face, false, "png");
        entry(zip, "card_back/%03dpreview.png", themeId, false, "png");
        entry(zip, "card_table/%03dpreview.png", themeId, false, "png");
        entry(zip, "card_table/portrait/table_cloth_%d.jpg", themeId, false, "jpeg");
        entry(zip, "card_table/land/table_cloth_%d.jpg", themeId, true, "jpeg");
        zip.close();
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, int id, boolean land, String type) throws IOException {
        if (id >= 100) {
            zip.putNextEntry(new ZipEntry(String.format(name, id)));
            zip.write(image(id, land, type));
        }
    }

    private static byte[] image(int id, boolean land, String type) throws IOException {
        return StandInServer.image(land ? 64 : 36, land ? 36 : 64, Color.getHSBColor(id % 12 / 12f, 0.6f, 0.7f), type);
    }
}
