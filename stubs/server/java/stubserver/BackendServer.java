// Stand-in for the app's own backend servers (they can't be had here). It serves HTTPS on
// 127.0.0.1:443 for the host names in stubs/server/hosts and computes every answer from the
// request and its data files in stubs/server/data: news and videos, details (i'rab, majaz,
// translation, lexicon), reciters, similar verses, device registration, ads and audio files.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    /** Device tokens registered through add_new_device, in arrival order. */
    public static final List<String> DEVICES = new ArrayList<>();
    private static final Path DATA = Paths.get(System.getProperty("stub.server.data", "stubs/server/data"));

    /** Starts the server unless something already answers on port 443. */
    public static synchronized void start() throws Exception {
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return;
        } catch (Exception notRunning) {
            // nothing answers yet
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            Matcher m;
            if (path.equals("/api/mobile")) {
                send(exchange, 200, mobile(query).toString().getBytes(StandardCharsets.UTF_8));
            } else if ((m = Pattern.compile("/exe/9/(\\d+)/(\\d+)/1").matcher(path)).matches()) {
                send(exchange, 200, similar(m.group(1) + ":" + m.group(2)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/adv/android/ads.txt")) {
                List<String> ads = new ArrayList<>();
                for (String[] row : rows("ads.tsv")) ads.add(row[0] + "," + (row.length > 1 ? row[1] : ""));
                send(exchange, 200, String.join("#", ads).getBytes(StandardCharsets.UTF_8));
            } else if ((m = Pattern.compile("/(?:adv/android|img)/(\\w+\\.png)").matcher(path)).matches()
                    && Files.exists(DATA.resolve(m.group(1)))) {
                send(exchange, 200, Files.readAllBytes(DATA.resolve(m.group(1))));
            } else if ((m = Pattern.compile("/voices_(pages|ayat)/(\\w+)/(\\d+)\\.mp3").matcher(path)).matches()
                    && audioExists(m.group(1), m.group(2), m.group(3))) {
                send(exchange, 200, audio(m.group(2) + "/" + m.group(3)));
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // the client has gone
            }
        }
    }

    private static JSONObject mobile(Map<String, String> q) throws Exception {
        String type = q.getOrDefault("type", "");
        if (type.equals("news") || type.equals("videos")) {
            JSONArray items = new JSONArray();
            for (String[] row : rows("content.tsv")) {
                if (!row[0].equals(type)) continue;
                items.put(new JSONObject().put("ID", row[1]).put("TITLE", row[2]).put("DATE", row[3]).put("BODY", row[4])
                        .put("IMAGE", "https://www.quran-study.example/img/" + row[5]).put("URL", row[6]));
            }
            return new JSONObject().put(type.toUpperCase(), items);
        }
        if (type.equals("get_reciters")) {
            return new JSONObject(new String(Files.readAllBytes(DATA.resolve("reciters.json")), StandardCharsets.UTF_8));
        }
        if (type.equals("add_new_device")) {
            DEVICES.add(q.get("device_token"));
            return new JSONObject().put("status", "added").put("device_type", q.get("device_type")).put("devices", DEVICES.size());
        }
        JSONArray details = new JSONArray();
        String kind = q.getOrDefault("search_type", ""), sura = q.get("sura_id"), ayah = q.get("ayah_id");
        if (kind.equals("translate")) {
            for (String[] row : rows("ayat.tsv")) {
                if (row[0].equals(sura) && row[2].equals(ayah)) details.put(detail(row[1] + " " + ayah, row[4], sura, ayah));
            }
        } else if (kind.equals("mojam")) {
            for (String[] row : rows("mojam.tsv")) {
                if (row[0].equals(q.get("ayah_word"))) details.put(detail(row[1], row[2], sura, ayah));
            }
        } else {
            for (String[] row : rows("details.tsv")) {
                if (row[0].equals(kind) && row[1].equals(sura) && row[2].equals(ayah)) details.put(detail(row[3], row[4], sura, ayah));
            }
        }
        return new JSONObject().put("DETAILS", details);
    }

    private static JSONObject detail(String header, String text, String sura, String ayah) throws Exception {
        return new JSONObject().put("header_name", header).put("details_name", text).put("sura_id", sura).put("ayah_id", ayah);
    }

    /** Every ayah that shares a group with the asked one, the asked one included. */
    private static JSONObject similar(String asked) throws Exception {
        Map<String, String[]> ayat = new HashMap<>();
        for (String[] row : rows("ayat.tsv")) ayat.put(row[0] + ":" + row[2], row);
        JSONArray data = new JSONArray();
        for (String[] group : rows("similar.tsv")) {
            List<String> members = List.of(group[1].split(" "));
            if (!members.contains(asked)) continue;
            for (String member : members) {
                String[] a = ayat.get(member);
                data.put(new JSONObject().put("sura_id", a[0]).put("sura_name", a[1]).put("ayah_id", a[2])
                        .put("ayah_text", a[3]).put("result_type", group[0]));
            }
        }
        return new JSONObject().put("data", data);
    }

    private static boolean audioExists(String kind, String reciter, String file) throws Exception {
        if (!new String(Files.readAllBytes(DATA.resolve("reciters.json")), StandardCharsets.UTF_8).contains("\"" + reciter + "\"")) return false;
        int n = Integer.parseInt(file);
        if (kind.equals("pages")) return n >= 1 && n <= 604;
        String[] counts = new String(Files.readAllBytes(DATA.resolve("sura_counts.txt")), StandardCharsets.UTF_8).trim().split(" ");
        int sura = n / 1000, ayah = n % 1000;
        return file.length() == 6 && sura >= 1 && sura <= 114 && ayah >= 1 && ayah <= Integer.parseInt(counts[sura - 1]);
    }

    /** A short silent WAV whose INFO title names the requested file. */
    private static byte[] audio(String name) throws Exception {
        byte[] title = (name + "\0").getBytes(StandardCharsets.UTF_8);
        int info = 4 + 8 + title.length + (title.length % 2), samples = 800;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes());
        le(out, 4 + 24 + 8 + info + 8 + samples);
        out.write("WAVEfmt ".getBytes());
        le(out, 16);
        out.write(new byte[]{1, 0, 1, 0});
        le(out, 8000);
        le(out, 8000);
        out.write(new byte[]{1, 0, 8, 0});
        out.write("LIST".getBytes());
        le(out, info);
        out.write("INFOINAM".getBytes());
        le(out, title.length);
        out.write(title);
        if (title.length % 2 == 1) out.write(0);
        out.write("data".getBytes());
        le(out, samples);
        for (int i = 0; i < samples; i++) out.write(128);
        return out.toByteArray();
    }

    private static void le(OutputStream out, int v) throws Exception {
        out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    private static List<String[]> rows(String file) throws Exception {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) rows.add(line.split("\t"));
        }
        return rows;
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws Exception {
        // Audio goes out in chunks, with no Content-Length, as a host that streams its files sends it.
        exchange.sendResponseHeaders(code, exchange.getRequestURI().getPath().endsWith(".mp3") ? 0 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
