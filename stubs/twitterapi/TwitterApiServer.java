/*
 * Stand-in for Twitter's REST API, which can't be reached here: a small HTTP server on 127.0.0.1
 * (a free port) that takes POST .../statuses/update.json, makes a status from the posted "status"
 * field, prints it and answers with it as JSON. Nothing in the app names it: a run or test points
 * twitter4j at it with the system property twitter4j.restBaseURL set to restBaseUrl().
 */
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TwitterApiServer {
    private final HttpServer server;
    private final List<String> statuses = new CopyOnWriteArrayList<>();

    public TwitterApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/1.1/statuses/update.json", this::updateStatus);
        server.start();
    }

    public String restBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/1.1/";
    }

    /** The statuses made so far, oldest first. */
    public List<String> statuses() {
        return statuses;
    }

    public void stop() {
        server.stop(0);
    }

    private void updateStatus(HttpExchange exchange) throws IOException {
        String status = "";
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            if (field.startsWith("status=")) {
                status = URLDecoder.decode(field.substring("status=".length()), UTF_8);
            }
        }
        statuses.add(status);
        System.out.println("Twitter API stand-in: status " + statuses.size() + ": " + status);
        String text = status.replace("\\", "\\\\").replace("\"", "\\\"");
        byte[] body = ("{\"id\":" + statuses.size() + ",\"text\":\"" + text + "\"}").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
