package com.dordetro.sdk;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the tracking server, run beside the app on this machine's loopback address: it
 * keeps each well-formed event posted to /events and answers 200, and refuses a malformed one
 * with 400.
 */
public class TrackingServer {

    static final List<String> FIELDS = List.of("applicationId", "eventId", "kind", "actionType", "packageName");
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TrackingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/events", exchange -> {
            Map<String, String> event = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] nameValue = field.split("=", 2);
                if (nameValue.length == 2) {
                    event.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
                }
            }
            boolean wellFormed = event.keySet().containsAll(FIELDS) && !event.containsValue("");
            if (wellFormed) {
                events.add(event);
            }
            exchange.sendResponseHeaders(wellFormed ? 200 : 400, -1);
            exchange.close();
        });
        server.start();
    }

    /**
     * The address to give the app's "com.dordetro.sdk.server" setting.
     */
    public String address() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
