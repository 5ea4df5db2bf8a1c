// Stands in for the music web APIs (Jamendo search and links, SoundCloud stream replies, YouTube resolving, artwork, stream files).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One server for every API host: HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80, both answering
 * the same paths from the catalogue file.
 */
public class MusicApiServer {

    private static MusicApiServer running;

    /** One catalogue row. */
    static final class Entry {
        String source, id, title, artist;
        long length;
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Map<String, Entry> byId = new HashMap<>();
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized MusicApiServer start() {
        if (running == null) {
            MusicApiServer server = new MusicApiServer();
            try {
                server.open();
            } catch (Exception e) {
                server.close();
                throw new IllegalStateException("music API stand-in did not start", e);
            }
            running = server;
        }
        return running;
    }

    /** Stops what a failed start opened. */
    private void close() {
        if (https != null) {
            https.stop(0);
        }
        if (http != null) {
            http.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /** The stream file URL of a catalogue entry, on its source's host. */
    private static String streamUrl(Entry e) {
        switch (e.source) {
            case "soundcloud":
                return "http://api.soundcloud.com/stream/" + e.id + ".mp3";
            case "youtube":
                return "http://www.youtube.com/stream/" + e.id + ".mp3";
            default:
                return "https://api.jamendo.com/stream/" + e.id + ".mp3";
        }
    }

    private void open() throws Exception {
        String catalogue = System.getProperty("stubs.catalogue", "stubs/catalogue.tsv");
        for (String line : Files.readAllLines(Paths.get(catalogue), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            Entry e = new Entry();
            e.source = f[0];
            e.id = f[1];
            e.length = Long.parseLong(f[2]);
            e.title = f[3];
            e.artist = f[4];
            entries.add(e);
            byId.put(e.id, e);
        }

        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stubs.dir") + "/keystore.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        executor = Executors.newCachedThreadPool();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Both servers serve every path on whatever host name the request used, so a Jamendo,
        // SoundCloud or YouTube path is answered on any of those hosts and over either scheme,
        // unlike the real services.
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        https.start();
        http.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Keys such as Jamendo's required client_id are ignored; only namesearch, limit,
            // offset and id are read.
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/v3.0/tracks")) {
                search(ex, q);
            } else if (path.startsWith("/link/") && isSource(path.substring(6), "jamendo")) {
                ex.getResponseHeaders().set("Location", streamUrl(byId.get(path.substring(6))));
                ex.sendResponseHeaders(302, -1);
            } else if (path.startsWith("/tracks/") && path.endsWith("/stream")
                    && isSource(path.substring(8, path.length() - 7), "soundcloud")) {
                Entry e = byId.get(path.substring(8, path.length() - 7));
                send(ex, 200, "application/json", ("{\"http_mp3_128_url\": \"" + streamUrl(e) + "\"}")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/resolve") && isSource(q.get("id"), "youtube")) {
                send(ex, 200, "text/plain", streamUrl(byId.get(q.get("id"))).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/stream/") && path.endsWith(".mp3")
                    && byId.containsKey(path.substring(8, path.length() - 4))) {
                send(ex, 200, "audio/mpeg", audio(path.substring(8, path.length() - 4)));
            } else if (path.startsWith("/images/") && path.endsWith(".png") && !path.endsWith("missing.png")) {
                send(ex, 200, "image/png", png(path.substring(8, path.length() - 4)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private boolean isSource(String id, String source) {
        Entry e = id == null ? null : byId.get(id);
        return e != null && e.source.equals(source);
    }

    /** Name filter (every word of namesearch in title or artist, any case), then limit/offset paging. */
    private void search(HttpExchange ex, Map<String, String> q) throws IOException {
        String[] words = q.getOrDefault("namesearch", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Entry> found = new ArrayList<>();
        for (Entry e : entries) {
            if (!e.source.equals("jamendo")) {
                continue;
            }
            String text = (e.title + " " + e.artist).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                found.add(e);
            }
        }
        int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        // The reply shape, with found and tracks, is this stub's own; Jamendo's v3.0 API wraps
        // tracks in headers and a results array.
        StringBuilder sb = new StringBuilder("{\n  \"found\": " + found.size() + ",\n  \"tracks\": [");
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            Entry e = found.get(i);
            sb.append(i > offset ? ",\n" : "\n").append("    {\"id\": ").append(json(e.id))
                    .append(", \"length\": ").append(e.length)
                    .append(", \"track\": ").append(json(e.title))
                    .append(", \"artist\": ").append(json(e.artist))
                    .append(", \"link\": ").append(json("https://api.jamendo.com/link/" + e.id))
                    .append(", \"file\": ").append(json(streamUrl(e))).append("}");
        }
        sb.append("\n  ]\n}\n");
        send(ex, 200, "application/json", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** A few KB of bytes, the same for the same id, behind an ID3 tag header. */
    private static byte[] audio(String id) {
        byte[] b = new byte[4096];
        // The bytes after the ID3 letters are random, not a well-formed tag header or audio
        // frames, so unlike a real stream file this does not decode as MP3.
        new Random(id.hashCode()).nextBytes(b);
        b[0] = 'I';
        b[1] = 'D';
        b[2] = '3';
        return b;
    }

    /** A 64x64 PNG in one colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
