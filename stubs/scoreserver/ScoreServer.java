// Stand-in for the game's score server (a plain local server, not the real one). It uses only
// the JDK's com.sun.net.httpserver and binds 127.0.0.1. POST /score takes SendScoreThread's JSON,
// prints it to stdout and answers 200. GET /leaderboard answers a plain page of the scores
// received so far. Run: mvn -q compile exec:java -Dexec.mainClass=scoreserver.ScoreServer [-Dexec.args=PORT]
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ScoreServer {
    public static final int DEFAULT_PORT = 8765;

    private ScoreServer() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Score server on http://127.0.0.1:" + port + "/score and /leaderboard");
        Thread.currentThread().join(); // serve until the process is stopped
    }

    /** Starts the server on 127.0.0.1:port; stop it with server.stop(0). */
    public static HttpServer start(int port) throws IOException {
        final List<String> scores = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/score", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "POST only\n");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (scores) {
                scores.add(body);
            }
            System.out.println("score: " + body);
            answer(exchange, 200, "OK\n");
        });
        server.createContext("/leaderboard", exchange -> {
            StringBuilder page = new StringBuilder("Leaderboard");
            String query = exchange.getRequestURI().getQuery();
            if (query != null) {
                page.append(" (").append(query).append(')');
            }
            page.append('\n');
            synchronized (scores) {
                for (String score : scores) {
                    page.append(score).append('\n');
                }
            }
            answer(exchange, 200, page.toString());
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
