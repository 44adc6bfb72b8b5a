package com.lannorix.opentides.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Couchbase Sync Gateway's public REST API, in memory, with only what 002_service
 * calls: login to a session, create and read documents, upload and read attachments.
 * Arguments: port db user password.
 */
public class SyncGatewayStandIn {

    private static final String COOKIE = "SyncGatewaySession";

    private final ObjectMapper mapper = new ObjectMapper();
    private final String db;
    private final String user;
    private final String password;
    private final Map<String, ZonedDateTime> sessions = new HashMap<>();
    private final Map<String, ObjectNode> documents = new HashMap<>();
    private final Map<String, byte[]> attachments = new HashMap<>();
    private final Map<String, String> attachmentTypes = new HashMap<>();
    private final HttpServer server;

    public SyncGatewayStandIn(int port, String db, String user, String password) throws IOException {
        this.db = db;
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/" + db + "/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new SyncGatewayStandIn(Integer.parseInt(args[0]), args[1], args[2], args[3]);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(db.length() + 2).split("/");
            String key = String.join("/", path);
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path[0].equals("_session") && method.equals("POST")) {
                login(exchange, body);
            } else if (!hasSession(exchange)) {
                send(exchange, 401, "error", "Login required");
            } else if (path[0].isEmpty() && method.equals("POST")) {
                ObjectNode document = (ObjectNode) mapper.readTree(body);
                String id = newId();
                documents.put(id, document.put("_id", id));
                send(exchange, 200, "id", id, "ok", true, "rev", newRev(document));
            } else if (path.length == 1 && method.equals("GET")) {
                ObjectNode document = documents.get(path[0]);
                if (document == null) {
                    send(exchange, 404, "error", "missing");
                } else {
                    // The stored document goes back as is, without the _attachments entries that
                    // Sync Gateway lists for uploaded attachments.
                    respond(exchange, 200, "application/json", mapper.writeValueAsBytes(document));
                }
            } else if (path.length == 2 && method.equals("PUT")) {
                putAttachment(exchange, path[0], key, body);
            } else if (path.length == 2 && method.equals("GET") && attachments.containsKey(key)) {
                respond(exchange, 200, attachmentTypes.get(key), attachments.get(key));
            } else {
                send(exchange, 404, "error", "not_found");
            }
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, byte[] body) throws IOException {
        Map<?, ?> credentials = mapper.readValue(body, Map.class);
        if (!user.equals(credentials.get("name")) || !password.equals(credentials.get("password"))) {
            send(exchange, 401, "error", "Invalid login");
            return;
        }
        String session = newId();
        ZonedDateTime expires = ZonedDateTime.now(ZoneOffset.UTC).plusDays(1).withNano(0);
        sessions.put(session, expires);
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/" + db
                + "; Expires=" + DateTimeFormatter.RFC_1123_DATE_TIME.format(expires));
        send(exchange, 200, "ok", true);
    }

    private boolean hasSession(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                ZonedDateTime expires = pair.length == 2 && pair[0].equals(COOKIE) ? sessions.get(pair[1]) : null;
                if (expires != null && expires.isAfter(ZonedDateTime.now(ZoneOffset.UTC))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the attachment on the document at the given rev; a missing document is created.
     */
    private void putAttachment(HttpExchange exchange, String id, String key, byte[] body) throws IOException {
        ObjectNode document = documents.get(id);
        String rev = exchange.getRequestURI().getQuery() == null ? null
                : exchange.getRequestURI().getQuery().replaceFirst("^rev=", "");
        if (document == null) {
            document = mapper.createObjectNode().put("_id", id);
            documents.put(id, document);
        } else if (!document.path("_rev").asText().equals(rev)) {
            send(exchange, 409, "error", "conflict", "reason", "Document revision conflict");
            return;
        }
        attachments.put(key, body);
        attachmentTypes.put(key, exchange.getRequestHeaders().getFirst("Content-Type"));
        send(exchange, 201, "id", id, "ok", true, "rev", newRev(document));
    }

    /**
     * Gives the document its next rev, generation-hash as Sync Gateway writes them.
     */
    private String newRev(ObjectNode document) {
        int generation = document.has("_rev") ? Integer.parseInt(document.get("_rev").asText().split("-")[0]) : 0;
        String rev = (generation + 1) + "-" + newId();
        document.put("_rev", rev);
        return rev;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void send(HttpExchange exchange, int status, Object... fields) throws IOException {
        Map<Object, Object> json = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            json.put(fields[i], fields[i + 1]);
        }
        respond(exchange, status, "application/json", mapper.writeValueAsBytes(json));
    }

    private void respond(HttpExchange exchange, int status, String contentType, byte[] content) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().add("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        exchange.getResponseBody().write(content);
    }
}
