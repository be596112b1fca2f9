// Stand-in for the app's web API (the real server cannot be had here), for the tests and the start
// command: HTTPS on 127.0.0.1:443 serving the taxonomy and the commerce search from data.json, and a
// placeholder PNG for pictures and the static map. The JVM sends the API's hosts here through
// -Djdk.net.hosts.file=stubs/api/hosts; -Djavax.net.ssl.trustStore (and its password) is the key store.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    // Robolectric loads this class once per sandbox, so "started" is kept where every loader sees it.
    private static final String STARTED = "standin.ApiServer.started";
    private static byte[] taxonomy, png;
    private static List<Object> commerces;

    @SuppressWarnings("unchecked")
    public static synchronized void start() {
        if (Boolean.getBoolean(STARTED)) {
            return;
        }
        try {
            // data.json lies beside the hosts file (stubs/api).
            Path data = Paths.get(System.getProperty("jdk.net.hosts.file")).toAbsolutePath().resolveSibling("data.json");
            Map<String, Object> json = (Map<String, Object>) new Json(new String(Files.readAllBytes(data), UTF_8)).value();
            taxonomy = Json.write(json.get("taxonomy")).getBytes(UTF_8);
            commerces = (List<Object>) json.get("commerces");

            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) {
                image.setRGB(i % 64, i / 64, 0x9E9E9E);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            png = bytes.toByteArray();

            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(managers.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", ApiServer::handle);
            // The server's one thread (it also runs the handler) takes the daemon state of its starter.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in did not start", e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        String type = "application/json; charset=utf-8";
        if (path.endsWith("/taxonomy")) {
            body = taxonomy;
        } else if (path.matches(".*/commerces/[^/]+")) {
            String form = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            body = search(path.substring(path.lastIndexOf('/') + 1), form);
        } else if (path.startsWith("/maps/api/staticmap") || path.startsWith("/images/")) {
            body = png;
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // The commerces of that country code, typology and speciality within radius metres of the point,
    // nearest first (equal distances in data order), then offset and limit.
    @SuppressWarnings("unchecked")
    private static byte[] search(String code, String form) {
        Map<String, Double> p = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                p.put(kv[0], Double.valueOf(URLDecoder.decode(kv[1], UTF_8)));
            }
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object item : commerces) {
            Map<String, Object> c = new LinkedHashMap<>((Map<String, Object>) item);
            if (code.equals(c.remove("code")) && number(c.remove("typology")) == p.get("typology")
                    && number(c.remove("speciality")) == p.get("speciality")) {
                long distance = Math.round(metres(p.get("latitude"), p.get("longitude"), number(c.get("lat")), number(c.get("lng"))));
                if (distance <= p.get("radius")) {
                    c.put("distance", distance);
                    found.add(c);
                }
            }
        }
        found.sort(Comparator.comparingLong(c -> (Long) c.get("distance")));
        int from = Math.min(p.get("offset").intValue(), found.size());
        return Json.write(found.subList(from, Math.min(from + p.get("limit").intValue(), found.size()))).getBytes(UTF_8);
    }

    private static double number(Object value) {
        return ((Number) value).doubleValue();
    }

    // Haversine distance in metres.
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    // A minimal JSON reader (objects, arrays, strings, numbers: integers as Long, others as Double),
    // and a writer, enough for data.json and the answers.
    private static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                if (next() != (c == '{' ? '}' : ']')) {
                    i--;
                    do {
                        if (c == '[') {
                            list.add(value());
                        } else {
                            String key = (String) value();
                            next();
                            map.put(key, value());
                        }
                    } while (next() == ',');
                }
                return c == '{' ? map : list;
            }
            StringBuilder b = new StringBuilder();
            if (c == '"') {
                for (char d; (d = s.charAt(i++)) != '"'; ) {
                    b.append(d == '\\' ? s.charAt(i++) : d);
                }
                return b.toString();
            }
            for (i--; "+-.0123456789eE".indexOf(s.charAt(i)) >= 0; i++) {
                b.append(s.charAt(i));
            }
            return b.toString().matches("-?\\d+") ? (Object) Long.valueOf(b.toString()) : Double.valueOf(b.toString());
        }

        private char next() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i++);
        }

        static String write(Object v) {
            if (v instanceof Map) {
                StringJoiner items = new StringJoiner(",", "{", "}");
                ((Map<?, ?>) v).forEach((key, value) -> items.add(write(key) + ":" + write(value)));
                return items.toString();
            }
            if (v instanceof List) {
                StringJoiner items = new StringJoiner(",", "[", "]");
                ((List<?>) v).forEach(value -> items.add(write(value)));
                return items.toString();
            }
            return v instanceof String ? '"' + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + '"' : String.valueOf(v);
        }
    }
}
