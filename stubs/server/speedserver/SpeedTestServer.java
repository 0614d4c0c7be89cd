// A stand-in for the speed-test servers the app talks to, for running and testing on this machine.
package speedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Run: java stubs/server/speedserver/SpeedTestServer.java [port] (default 8090, loopback only). */
public class SpeedTestServer {
    private static final int DOWNLOAD_SIZE = 10 * 1024 * 1024;
    /** Both directions are paced to this link speed, as a server across a network would be. */
    private static final long LINK_BITS_PER_SECOND = 50_000_000L;

    private final HttpServer server;
    private final ExecutorService executor;
    private final byte[] chunk = new byte[64 * 1024];

    private SpeedTestServer(int port) throws IOException {
        new Random().nextBytes(chunk);
        // Binds to the loopback address only, so unlike the remote servers it imitates, it can be
        // reached only from this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/servers", this::servers);
        server.createContext("/request/download", ex -> json(ex, "GET", "{\"status\":\"ok\"}"));
        server.createContext("/request/upload", ex -> json(ex, "GET", "{\"status\":\"ok\"}"));
        server.createContext("/download", this::download);
        server.createContext("/upload", this::upload);
        server.start();
    }

    /** Starts a server on the given port; 0 picks any free port. */
    public static SpeedTestServer start(int port) throws IOException {
        return new SpeedTestServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Lists itself three times, the nearest (distance 12) first, on the Host it was asked on. */
    private void servers(HttpExchange ex) throws IOException {
        String name = ex.getRequestHeaders().getFirst("Host");
        String host = (name == null ? "localhost" : name.replaceFirst(":\\d+$", "")) + ":" + port();
        String entry = "{\"url\":\"http://%1$s/upload\",\"host\":\"%1$s\",\"distance\":\"%2$d\"}";
        json(ex, "GET", "[" + String.format(entry, host, 12) + "," + String.format(entry, host, 25)
                + "," + String.format(entry, host, 40) + "]");
    }

    private void download(HttpExchange ex) throws IOException {
        if (!allowed(ex, "GET")) {
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, DOWNLOAD_SIZE);
        long start = System.nanoTime();
        try (OutputStream out = ex.getResponseBody()) {
            for (int left = DOWNLOAD_SIZE; left > 0; left -= chunk.length) {
                out.write(chunk, 0, Math.min(left, chunk.length));
                pace(DOWNLOAD_SIZE - left, start);
            }
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        if (!allowed(ex, "POST")) {
            return;
        }
        long received = 0;
        byte[] buffer = new byte[64 * 1024];
        long start = System.nanoTime();
        try (InputStream in = ex.getRequestBody()) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                received += n;
                pace(received, start);
            }
        }
        json(ex, "POST", "{\"received\":" + received + "}");
    }

    /** Waits until the bytes moved since start fit the link speed. */
    private static void pace(long bytes, long start) throws IOException {
        long due = start + bytes * 8 * 1_000_000_000L / LINK_BITS_PER_SECOND;
        try {
            Thread.sleep(Math.max(0, (due - System.nanoTime()) / 1_000_000));
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static boolean allowed(HttpExchange ex, String method) throws IOException {
        if (method.equals(ex.getRequestMethod())) {
            return true;
        }
        ex.sendResponseHeaders(405, -1);
        ex.close();
        return false;
    }

    private static void json(HttpExchange ex, String method, String body) throws IOException {
        if (!allowed(ex, method)) {
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SpeedTestServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Speed-test server stand-in on http://localhost:" + server.port() + "/");
    }
}
