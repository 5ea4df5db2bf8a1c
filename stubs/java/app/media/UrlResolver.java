// Stands in for the YouTube stream-resolver library: asks the local music API stand-in for a video's stream URL.
package app.media;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlResolver {

    /** Returns the stream URL of a video id; an unknown id throws an IOException (404). */
    public static String resolve(String videoId) throws Exception {
        URL url = new URL("http://www.youtube.com/resolve?id=" + URLEncoder.encode(videoId, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8).trim();
        } finally {
            conn.disconnect();
        }
    }
}
