package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app names. stubs/hosts maps their names to this machine; one JDK
 * HttpServer answers them on port 80 and an HttpsServer on port 443 (with the certificate the
 * build makes in target/standin.p12, which test runs trust), bound where the names resolve; it
 * tells them apart by the scheme, the Host header and the path. Data files lie in stubs/server/data.
 */
public class StandInServer implements HttpHandler {

    /** One server's answers for the requests routed to it. */
    public interface Service {
        void handle(HttpExchange exchange, String path) throws IOException;
    }

    public static final File DATA = new File("stubs/server/data");
    public static final File KEYSTORE = new File("target/standin.p12");

    private final Map<String, Service> routes = new LinkedHashMap<String, Service>();
    private HttpServer server;
    private HttpsServer secure;

    /** All the services, as the app reaches them. */
    public static StandInServer create() {
        RankService ranks = new RankService();
        return new StandInServer()
                .route("https://api.solitaire.example", "/ads/", new AdConfigService())
                .route("dl.example", "/colo_launcher/", new AdConfigService())
                .route("https://api.solitaire.example", "/solitaire/ranking/", ranks)
                .route("https://api.solitaire.example", "/solitaire/nickname/", ranks)
                .route("https://api.solitaire.example", "/solitaire/dailychallenge/", ranks)
                .route("cdn.example", "/game/solitaire_cocos_game.json", new GamesCdn())
                .route("cdn.games.example", "/images/game/", new GamesCdn())
                .route("cdn.dl.example", "/game/cocos/", new ThemeCdn())
                .route("https://api.solitaire.example", "/solitaire/theme/", new ThemeCdn());
    }

    /** Routes requests for host whose path starts with prefix, e.g. "https://api.solitaire.example", "/solitaire/". */
    public StandInServer route(String host, String prefix, Service service) {
        routes.put(host + prefix, service);
        return this;
    }

    public StandInServer start() throws IOException {
        InetAddress address = InetAddress.getByName("api.solitaire.example");
        server = HttpServer.create(new InetSocketAddress(address, 80), 0);
        server.createContext("/", this);
        server.start();
        secure = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secure.createContext("/", this);
        secure.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
    }

    private static SSLContext tls() throws IOException {
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "standin".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "standin".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            context.createSSLEngine(); // sets up JSSE's named groups now, before Robolectric puts Conscrypt first
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String scheme = exchange instanceof HttpsExchange ? "https://" : "";
        try {
            for (Map.Entry<String, Service> route : routes.entrySet()) {
                if ((scheme + host + path).startsWith(route.getKey())) {
                    route.getValue().handle(exchange, path);
                    return;
                }
            }
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The query's and a form body's parameters. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    public static byte[] image(int width, int height, Color color, String type) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, type, out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        create().start();
        System.out.println("stand-in server on " + InetAddress.getByName("api.solitaire.example") + ":80 and :443");
    }
}
