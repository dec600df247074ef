/*
 * Stands in for Google Drive, which can't be reached here: a small local HTTP server on 127.0.0.1
 * (a free port) answering the Drive v3 REST requests that DriveServiceHelper makes, and keeping in
 * memory what it is sent. Files list with its q (parents, name, mimeType, trashed joined by "and"),
 * create with metadata or multipart content, update (also as a POST with
 * X-HTTP-Method-Override), get alt=media and delete (a folder with all inside it). Requests
 * without an Authorization header get 401, like Drive. The app is pointed at it through the system
 * property photonotes.drive.rootUrl = rootUrl().
 */
package com.zalveto.photonotes.gdrive;

import com.google.api.client.util.DateTime;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Keeps all state in the items map shared by handle, children and delete. A request's method (or
 * its override) and whether the path carries an id pick listing, download, delete or
 * create-or-update, and anything else gets 400. So, unlike Drive, a GET of one file without
 * alt=media is refused rather than answered with its metadata.
 */
public class LocalDriveServer {
    public static final String FOLDER = "application/vnd.google-apps.folder";

    /** A file or folder as Drive keeps it. */
    public static class Item {
        public String id, name, mimeType, parent;
        public long modified;
        public byte[] content;
    }

    /** Everything held, by id, in creation order. */
    public final Map<String, Item> items = new LinkedHashMap<>();
    private final HttpServer server;
    private int lastId;

    public LocalDriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 400, error(400, String.valueOf(e)));
            }
        });
        server.start();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The children of a folder ("root" for the top), by name. */
    public synchronized Map<String, Item> children(String parentId) {
        Map<String, Item> found = new HashMap<>();
        for (Item item : items.values()) if (item.parent.equals(parentId)) found.put(item.name, item);
        return found;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        String method = override != null ? override : ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/((upload|download)/)?drive/v3/files", "");
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1].replace("+", "%2B"), "UTF-8") : "");
            }
        // Only the header's presence is checked, so any token passes where Drive would reject an
        // invalid or expired one.
        if (ex.getRequestHeaders().getFirst("Authorization") == null) {
            send(ex, 401, error(401, "Login Required"));
            return;
        }
        String id = path.startsWith("/") ? path.substring(1) : null;
        Item item = id == null ? null : items.get(id);
        if (id != null && item == null) {
            send(ex, 404, error(404, "File not found: " + id));
            return;
        }
        if (method.equals("GET") && id == null) {
            JsonArray files = new JsonArray();
            // All matches come back in one response without a nextPageToken, and pageSize, orderBy
            // and fields are ignored. Each file therefore always carries parents and modifiedTime,
            // which Drive's list returns only when fields asks for them.
            for (Item i : items.values()) if (matches(i, params.get("q"))) files.add(json(i));
            JsonObject list = new JsonObject();
            list.addProperty("kind", "drive#fileList");
            list.add("files", files);
            send(ex, 200, list);
        } else if (method.equals("GET") && "media".equals(params.get("alt"))) {
            ex.getResponseHeaders().set("Content-Type", item.mimeType);
            ex.sendResponseHeaders(200, item.content.length == 0 ? -1 : item.content.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(item.content);
            }
        } else if (method.equals("DELETE")) {
            delete(id);
            ex.sendResponseHeaders(204, -1);
            ex.close();
        } else if ((method.equals("POST") && id == null) || (method.equals("PATCH") && id != null)) {
            if (item == null) {
                item = new Item();
                // Ids count up as id1, id2 and so on for each server, unlike the opaque ids Drive
                // issues.
                item.id = "id" + (++lastId);
                item.parent = "root";
                item.content = new byte[0];
            }
            JsonObject metadata = readBody(ex, params.get("uploadType"), item);
            if (metadata.has("name")) item.name = metadata.get("name").getAsString();
            if (metadata.has("mimeType")) item.mimeType = metadata.get("mimeType").getAsString();
            if (metadata.has("parents")) item.parent = metadata.getAsJsonArray("parents").get(0).getAsString();
            item.modified = metadata.has("modifiedTime")
                    ? DateTime.parseRfc3339(metadata.get("modifiedTime").getAsString()).getValue()
                    : System.currentTimeMillis();
            items.put(item.id, item);
            send(ex, 200, json(item));
        } else {
            send(ex, 400, error(400, "Unsupported " + method + " " + path));
        }
    }

    private void delete(String id) {
        items.remove(id);
        for (Item child : new ArrayList<>(items.values())) if (child.parent.equals(id)) delete(child.id);
    }

    /**
     * Reads the metadata and, for uploads, the content into the item (a media part without a
     * mimeType in the metadata gives the item its type).
     */
    private JsonObject readBody(HttpExchange ex, String uploadType, Item item) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        byte[] body = readAll(in);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Only multipart bodies set content: with uploadType=media the body is parsed as JSON
        // metadata, rather than stored as the file's content as Drive does.
        if (!"multipart".equals(uploadType))
            return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] text = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), body);
        List<byte[]> parts = new ArrayList<>();
        int at = indexOf(text, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(text, delimiter, start);
            if (next < 0) break;
            parts.add(Arrays.copyOfRange(text, start, next));
            at = next;
        }
        JsonObject metadata = JsonParser.parseString(new String(partBody(parts.get(0)), StandardCharsets.UTF_8)).getAsJsonObject();
        item.content = partBody(parts.get(1));
        String partHeaders = new String(parts.get(1), 0, indexOf(parts.get(1), "\r\n\r\n".getBytes(), 0), StandardCharsets.ISO_8859_1);
        if (item.mimeType == null && !metadata.has("mimeType"))
            item.mimeType = partHeaders.replaceFirst("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1");
        return metadata;
    }

    private static byte[] partBody(byte[] part) {
        return Arrays.copyOfRange(part, indexOf(part, "\r\n\r\n".getBytes(), 0) + 4, part.length);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Evaluates a Drive query made of clauses joined by "and": 'id' in parents, name = '...',
     * mimeType = / != '...', trashed = false. Quoted values escape ' and \ with a backslash.
     */
    private static boolean matches(Item item, String q) {
        if (q == null) return true;
        List<String> tokens = new ArrayList<>();
        for (int i = 0; i < q.length(); ) {
            char c = q.charAt(i);
            if (c == ' ') {
                i++;
            } else if (c == '\'') {
                StringBuilder value = new StringBuilder("'");
                for (i++; q.charAt(i) != '\''; i++) value.append(q.charAt(i) == '\\' ? q.charAt(++i) : q.charAt(i));
                tokens.add(value.toString());
                i++;
            } else {
                int end = q.indexOf(' ', i);
                if (end < 0) end = q.length();
                tokens.add(q.substring(i, end));
                i = end;
            }
        }
        for (int i = 0; i < tokens.size(); i += 4) {
            String left = tokens.get(i), op = tokens.get(i + 1), right = tokens.get(i + 2);
            if (i + 3 < tokens.size() && !tokens.get(i + 3).equals("and"))
                throw new IllegalArgumentException("Invalid query: " + q);
            // Nothing is ever trashed, so a trashed clause holds when its value is false, whatever
            // the operator. Contains, or, not and Drive's other query terms give 400.
            boolean ok;
            if (op.equals("in") && right.equals("parents")) ok = item.parent.equals(left.substring(1));
            else if (left.equals("trashed")) ok = right.equals("false");
            else if (left.equals("name") || left.equals("mimeType")) {
                String value = left.equals("name") ? item.name : item.mimeType;
                if (op.equals("=")) ok = right.substring(1).equals(value);
                else if (op.equals("!=")) ok = !right.substring(1).equals(value);
                else throw new IllegalArgumentException("Invalid query: " + q);
            } else throw new IllegalArgumentException("Invalid query: " + q);
            if (!ok) return false;
        }
        return true;
    }

    private static JsonObject json(Item item) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", item.id);
        o.addProperty("name", item.name);
        o.addProperty("mimeType", item.mimeType);
        JsonArray parents = new JsonArray();
        parents.add(item.parent);
        o.add("parents", parents);
        o.addProperty("modifiedTime", new DateTime(item.modified).toStringRfc3339());
        if (!FOLDER.equals(item.mimeType)) o.addProperty("size", String.valueOf(item.content.length));
        o.addProperty("trashed", false);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", code);
        inner.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", inner);
        return o;
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
