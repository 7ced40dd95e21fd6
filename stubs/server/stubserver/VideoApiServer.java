// Stand-in for the two servers the app talks to, which can't be had here: its own video API
// (http://videoapi.example/api/...) and the YouTube Data API v3 videos endpoint
// (https://www.googleapis.com/youtube/v3/videos). JDK only. Every answer is computed from the data
// file (stubs/videos.tsv) and the request. It listens on 127.0.0.1:80 and :443; the JVM of the app
// reaches it through -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore=<keystore>.
// The keystore (a self-signed certificate for both host names) is made with the JDK's keytool on
// first use. Run alone from the project root: java stubs/server/stubserver/VideoApiServer.java
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VideoApiServer {
    private static final String PASSWORD = "changeit";
    private static Process process;
    private static boolean hooked;

    private final List<String[]> categories = new ArrayList<>();
    private final List<String[]> videos = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        VideoApiServer server = new VideoApiServer();
        for (String line : Files.readAllLines(Paths.get("stubs/videos.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("C")) server.categories.add(f);
            else if (f[0].equals("V")) server.videos.add(f);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http.createContext("/", server::handle);
        https.createContext("/", server::handle);
        http.start();
        https.start();
        System.out.println("VideoApiServer: listening on 127.0.0.1:80 and :443");
    }

    /**
     * Runs this program in a JVM of its own, unless a server already answers, and ends it when
     * this JVM exits. Not in the caller's JVM: Robolectric puts Conscrypt first among the security
     * providers, and the JDK's TLS server then fails its handshakes.
     */
    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djavax.net.ssl.trustStore=" + keystore().getPath(), "-cp", System.getProperty("java.class.path"), VideoApiServer.class.getName())
                .inheritIO().start();
        if (!hooked) {
            Runtime.getRuntime().addShutdownHook(new Thread(VideoApiServer::stop));
            hooked = true;
        }
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
        if (!listening()) throw new IOException("VideoApiServer did not start");
    }

    /** Ends the server that start() ran. */
    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static File keystore() {
        return new File(System.getProperty("javax.net.ssl.trustStore", "target/stubs.jks"));
    }

    private static SSLContext sslContext() throws Exception {
        File store = keystore();
        if (!store.exists()) {
            store.getAbsoluteFile().getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=videoapi.example", "-ext", "SAN=dns:videoapi.example,dns:www.googleapis.com",
                    "-storetype", "JKS", "-keystore", store.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        if (path.equals("/api/get_categories_simple")) {
            int title = "ja".equals(q.get("lang")) ? 3 : 4;
            body = categories.stream()
                    .sorted(Comparator.comparingInt(c -> Integer.parseInt(c[2])))
                    .map(c -> "{\"id\":" + c[1] + ",\"title\":" + str(c[title]) + ",\"icon_url\":" + str(c[5])
                            + ",\"position\":" + c[2] + "}")
                    .collect(Collectors.joining(",", "[", "]"));
        } else if (path.startsWith("/api/get_videos/")) {
            String id = path.substring("/api/get_videos/".length());
            body = ids(videos.stream().filter(v -> v[2].equals(id)).collect(Collectors.toList()));
        } else if (path.equals("/api/get_search")) {
            String word = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            List<String[]> found = videos.stream()
                    .filter(v -> !word.isEmpty() && v[7].toLowerCase(Locale.ROOT).contains(word))
                    .collect(Collectors.toList());
            String order = q.getOrDefault("order", "viewCount");
            int column = order.equals("rating") ? 5 : order.equals("date") ? 6 : 4;
            Comparator<String[]> by = column == 6 ? Comparator.comparing((String[] v) -> v[6])
                    : Comparator.comparingDouble((String[] v) -> Double.parseDouble(v[column]));
            found.sort(by.reversed());
            body = ids(found);
        } else if (path.equals("/youtube/v3/videos")) {
            // Any non-empty key passes here, while YouTube's API also answers 400 for a key it
            // does not recognize.
            if (q.get("key") == null || q.get("key").isEmpty()) {
                status = 400;
                body = "{\"error\":{\"code\":400,\"message\":\"Required parameter: key\"}}";
            } else {
                // The part parameter is ignored and every item carries snippet, contentDetails and
                // statistics, whereas YouTube's API requires part and returns only the parts
                // named; id must equal one video's id, where YouTube also takes a comma-separated
                // list.
                body = videos.stream().filter(v -> v[1].equals(q.get("id")))
                        .map(v -> "{\"id\":" + str(v[1]) + ",\"snippet\":{\"title\":" + str(v[7])
                                + "},\"contentDetails\":{\"duration\":" + str(v[3])
                                + "},\"statistics\":{\"viewCount\":" + str(v[4]) + "}}")
                        .collect(Collectors.joining(",", "{\"items\":[", "]}"));
            }
        } else {
            body = null;
        }
        if (body == null || body.equals("[]")) {
            status = 404;
            body = "{\"error\":\"not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String ids(List<String[]> list) {
        return list.stream().map(v -> str(v[1])).collect(Collectors.joining(",", "[", "]"));
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
