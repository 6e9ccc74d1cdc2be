// Stand-in for the app's remote hosts (content API, media and thumbnail hosts, privacy page, config server
// POST /Adword.php): serves the files under stubs/server/data on 127.0.0.1. Run from the project root:
// `java stubs/server/StubServer.java [httpPort [httpsPort]]`, or call StubServer.start() in-process (tests).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every request locally: the config POST is looked up in config.properties, GET and HEAD
 * are served from files under DATA, and all other methods get 405. HTTPS uses a self-signed
 * loopback certificate that start() makes this JVM trust. When both ports already answer, a daemon
 * watcher retries start() until it can bind them itself.
 */
public class StubServer {

    public static final int HTTP_PORT = 8089, HTTPS_PORT = 8443;
    public static final String PASSWORD = "changeit";
    static final Path DIR = Paths.get("stubs/server").toAbsolutePath();
    static final Path DATA = DIR.resolve("data");
    public static final Path KEYSTORE = Paths.get("target/stub-server.p12").toAbsolutePath();
    static volatile HttpServer http;
    static HttpsServer https;
    static Thread watcher;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : HTTP_PORT, args.length > 1 ? Integer.parseInt(args[1]) : HTTPS_PORT);
        System.out.println(http == null ? "stub server: the ports are served already" : "stub server: http://127.0.0.1:"
                + http.getAddress().getPort() + "  https://127.0.0.1:" + https.getAddress().getPort() + "  data " + DATA
                + "  trust store " + KEYSTORE);
    }

    /**
     * Starts both servers on the default ports, once per process, and makes this JVM trust the server's certificate.
     * Ports held by a server that answers (another run of this one, serving the same data) are left to it until it
     * stops.
     */
    public static synchronized void start() throws Exception {
        start(HTTP_PORT, HTTPS_PORT);
    }

    static synchronized void start(int port, int tlsPort) throws Exception {
        makeKeystore();
        System.setProperty("javax.net.ssl.trustStore", KEYSTORE.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        if (http != null) return;
        InetAddress host = InetAddress.getLoopbackAddress();
        for (int attempt = 0; https == null; attempt++) {
            try {
                http = HttpServer.create(new InetSocketAddress(host, port), 0);
                https = HttpsServer.create(new InetSocketAddress(host, tlsPort), 0);
            } catch (BindException e) {
                if (http != null) http.stop(0);
                http = null;
                if (answers(host, port) && answers(host, tlsPort)) {
                    takeOverLater(port, tlsPort);
                    return;
                }
                if (attempt == 50) throw e;
                Thread.sleep(100);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE.toFile())) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, PASSWORD.toCharArray());
        // the default provider: under Robolectric that is Conscrypt, which the JDK's own TLS engine can't run beside
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        context.createSSLEngine(); // sets up the JDK's TLS classes now, while the provider list suits them
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", StubServer::handle);
            server.start();
        }
    }

    /** Binds the ports as soon as the other server holding them stops (tests of several JVMs at once). */
    static void takeOverLater(int port, int tlsPort) {
        if (watcher != null) return;
        watcher = new Thread(() -> {
            while (http == null) {
                try {
                    Thread.sleep(50);
                    start(port, tlsPort);
                } catch (Exception e) {
                    // try again
                }
            }
        }, "stub-server-watcher");
        watcher.setDaemon(true);
        watcher.start();
    }

    static boolean answers(InetAddress host, int port) {
        try (Socket socket = new Socket(host, port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Makes the server's key pair and self-signed certificate for 127.0.0.1 with keytool, unless present. */
    static void makeKeystore() throws Exception {
        if (Files.exists(KEYSTORE)) return;
        Files.createDirectories(KEYSTORE.getParent());
        Path tmp = Paths.get(KEYSTORE + "." + ProcessHandle.current().pid());
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", tmp.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost").inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        try {
            Files.createLink(KEYSTORE, tmp); // fails if another run made it meanwhile: that one stays
        } catch (FileAlreadyExistsException e) {
            // keep the first
        }
        Files.delete(tmp);
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            // The config path is matched before the method check, so it is the only route that
            // accepts POST.
            if (path.equals("/Adword.php")) {
                config(exchange, method);
                return;
            }
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(exchange, 405, error(405, "Method not allowed"), "application/json; charset=utf-8");
                return;
            }
            Path file = DATA.resolve(path.substring(1)).normalize();
            if (!file.startsWith(DATA)) {
                send(exchange, 400, error(400, "Bad request"), "application/json; charset=utf-8");
            } else if (!Files.isRegularFile(file)) {
                send(exchange, 404, error(404, "Not found: " + path), "application/json; charset=utf-8");
            } else {
                send(exchange, 200, Files.readAllBytes(file), type(file.getFileName().toString()));
            }
        } finally {
            exchange.close();
        }
    }

    /** The @-separated config fields for the posted form field PName, from config.properties. */
    static void config(HttpExchange exchange, String method) throws IOException {
        if (!method.equals("POST")) {
            send(exchange, 405, "Method not allowed".getBytes(), "text/plain");
            return;
        }
        String name = null;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.startsWith("PName=")) name = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
        }
        if (name == null) {
            send(exchange, 400, "PName missing".getBytes(), "text/plain");
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(DIR.resolve("config.properties"))) {
            settings.load(in);
        }
        String fields = settings.getProperty(name);
        if (fields == null) send(exchange, 404, ("Unknown package " + name).getBytes(), "text/plain");
        else send(exchange, 200, fields.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    static byte[] error(int status, String message) {
        return ("{\"status\":" + status + ",\"message\":[\"" + message.replace("\"", "'") + "\"]}").getBytes(StandardCharsets.UTF_8);
    }

    static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/json; charset=utf-8";
    }

    static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
