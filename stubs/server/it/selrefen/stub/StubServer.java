// Stand-in for the app's API server, for runs and tests: serves stubs/data over HTTP on 127.0.0.1.
package it.selrefen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints:
 * GET /v1/update?locale=L -> {"timestamp": now, "filepath": "/db/L.sqlite"}, or 404 when data/L.sql is missing;
 * GET /db/L.sqlite -> the SQLite file built from data/L.sql;
 * POST /v1/send -> stores the JSON body, answers "sent" as a JSON string;
 * GET /images/NAME.jpg -> data/images/NAME.jpg.
 * Port from the system property selrefen.server (a URL, default http://127.0.0.1:18333),
 * data folder from selrefen.stub.data (default stubs/data).
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 18333;

    private static HttpServer server;
    private static final List<String> MESSAGES = new ArrayList<>();
    private static final List<String> REQUESTS = new ArrayList<>();
    private static final Map<String, File> DATABASES = new HashMap<>();

    private StubServer() {
    }

    /** Starts the server if it is not running; a real start also clears messages() and requests(). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        clear();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port()), 0);
            s.createContext("/", StubServer::handle);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Raw JSON bodies received on POST /v1/send, oldest first. */
    public static List<String> messages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    /** Paths with query of every request received, oldest first, e.g. "/v1/update?locale=ro". */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    public static void clear() {
        synchronized (MESSAGES) {
            MESSAGES.clear();
        }
        synchronized (REQUESTS) {
            REQUESTS.clear();
        }
    }

    private static int port() {
        int port = URI.create(System.getProperty("selrefen.server", "http://127.0.0.1:" + DEFAULT_PORT)).getPort();
        return port > 0 ? port : DEFAULT_PORT;
    }

    private static File dataDir() {
        return new File(System.getProperty("selrefen.stub.data", "stubs/data"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            String query = uri.getRawQuery();
            synchronized (REQUESTS) {
                REQUESTS.add(query == null ? uri.getRawPath() : uri.getRawPath() + "?" + query);
            }
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && "/v1/update".equals(path)) {
                String locale = param(query, "locale");
                if (validName(locale) && new File(dataDir(), locale + ".sql").isFile()) {
                    sendText(ex, 200, "{\"timestamp\": " + System.currentTimeMillis()
                            + ", \"filepath\": \"/db/" + locale + ".sqlite\"}");
                } else {
                    sendText(ex, 404, "{\"error\": \"no data for this locale\"}");
                }
            } else if ("GET".equals(method) && path.startsWith("/db/") && path.endsWith(".sqlite")) {
                String locale = path.substring("/db/".length(), path.length() - ".sqlite".length());
                File db = validName(locale) ? database(locale) : null;
                if (db == null) {
                    sendText(ex, 404, "{\"error\": \"no database\"}");
                } else {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(db.toPath()));
                }
            } else if ("POST".equals(method) && "/v1/send".equals(path)) {
                String body;
                try (InputStream in = ex.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                synchronized (MESSAGES) {
                    MESSAGES.add(body);
                }
                sendText(ex, 200, "\"sent\"");
            } else if ("GET".equals(method) && path.startsWith("/images/") && path.endsWith(".jpg")) {
                String name = path.substring("/images/".length());
                File img = new File(new File(dataDir(), "images"), name);
                if (!name.contains("/") && !name.contains("\\") && !name.startsWith(".") && img.isFile()) {
                    send(ex, 200, "image/jpeg", Files.readAllBytes(img.toPath()));
                } else {
                    sendText(ex, 404, "{\"error\": \"no image\"}");
                }
            } else {
                sendText(ex, 404, "{\"error\": \"not found\"}");
            }
        } catch (Exception e) {
            sendText(ex, 500, "{\"error\": \"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            ex.close();
        }
    }

    /** Builds data/schema.sql and data/L.sql into a temporary SQLite file once per locale; null when L.sql is missing. */
    private static synchronized File database(String locale) throws Exception {
        File sql = new File(dataDir(), locale + ".sql");
        if (!sql.isFile()) {
            return null;
        }
        File db = DATABASES.get(locale);
        if (db != null && db.isFile()) {
            return db;
        }
        db = File.createTempFile("selrefen-" + locale + "-", ".sqlite");
        db.deleteOnExit();
        StringBuilder script = new StringBuilder();
        List<String> lines = new ArrayList<>(Files.readAllLines(new File(dataDir(), "schema.sql").toPath(), StandardCharsets.UTF_8));
        lines.addAll(Files.readAllLines(sql.toPath(), StandardCharsets.UTF_8));
        for (String line : lines) {
            if (!line.trim().startsWith("--")) {
                script.append(line).append('\n');
            }
        }
        Class.forName("org.sqlite.JDBC");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
             Statement st = c.createStatement()) {
            c.setAutoCommit(false);
            // Statements end with ';' at the end of a line.
            for (String stmt : script.toString().split(";\\s*\\n")) {
                if (!stmt.trim().isEmpty()) {
                    st.executeUpdate(stmt);
                }
            }
            c.commit();
        }
        DATABASES.put(locale, db);
        return db;
    }

    private static boolean validName(String s) {
        return s != null && s.matches("[A-Za-z0-9_-]+");
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (name.equals(key)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void sendText(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
