/*
 * Stands in for the publisher's web service (the v5 API that ServicePlusManager, PurchaseObserver
 * and IssueMigrator call), which can't be had. A small HTTP server on 127.0.0.1 that computes each
 * answer from a data folder (stubs/webservice/data):
 *   config.json         the app config; the image URL templates and the page URLs point at this server
 *   library.json        the issues and subscriptions on offer; entitlements are computed per caller,
 *                       banner images are paths on this server
 *   issues.json         the issues; content_url and preview_images point at this server
 *   subscriptions.json  the subscription products; secondary_images point at this server
 *   accounts.json       what each session token entitles ("" is the reader without a token)
 *   packages.properties issue id = issue folder (relative to the data folder), zipped on request
 *   images/             the cover images
 *   pages/              the my account and live pages (my_account_view and live_window in config.json)
 * Purchases sent to it are kept in memory for the device (User-Agent) that sent them, and so is
 * the push registration id a device sends.
 * Start: java webservice.WebServiceServer [port [data folder]] (port 8765 as in service_plus_url).
 */
package webservice;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebServiceServer implements HttpHandler {
    public static final int DEFAULT_PORT = 8765;
    private static final Pattern ISSUES = Pattern.compile("GET v5/issues/([0-9,]+)");
    private static final Pattern CONTENT = Pattern.compile("(GET|HEAD) v5/issues/(\\d+)/content");
    private static final Pattern DOWNLOAD_COMPLETE = Pattern.compile("POST v5/issues/(\\d+)/mibs/(\\d+)/download_complete");
    private static final Pattern SUBSCRIPTIONS = Pattern.compile("GET v5/subscription_products/([0-9,]+)");
    private static final Pattern AMAZON_PURCHASE = Pattern.compile("POST v5/markets/amazon/purchase/(issue|subscription)/(.+)");
    private static final Pattern IMAGE = Pattern.compile("GET (images/[\\w/]+\\.png)");
    private static final Pattern PAGE = Pattern.compile("GET (pages/\\w+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final ObjectMapper mapper = new ObjectMapper();
    private final File data;
    private final HttpServer server;
    // per User-Agent: "issue/<id>" or "subscription/<id>" bought here -> expiry ("" for issues)
    private final Map<String, Map<String, String>> purchases = new HashMap<>();
    // per User-Agent: the push registration id it sent to v5/device
    private final Map<String, String> devices = new ConcurrentHashMap<>();

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public WebServiceServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        WebServiceServer server = new WebServiceServer(new File(args.length > 1 ? args[1] : "stubs/webservice/data"),
                args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Web service stand-in at " + server.getUrl());
    }

    /** The base URL, with a trailing slash, that service_plus_url must hold. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Whether some device has sent this push registration id. */
    public boolean isRegistered(String registrationId) {
        return devices.containsValue(registrationId);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host + "/" : getUrl();
            String call = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring(1);
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String device = String.valueOf(ex.getRequestHeaders().getFirst("User-Agent"));
            Matcher m;
            if (call.equals("GET v5/config")) {
                ObjectNode config = (ObjectNode) read("config.json");
                config.put("issue_image_url_template", base + "images/issues/<id>.png?w=<width>&h=<height>");
                config.put("subscription_image_url_template", base + "images/subscriptions/<id>.png?w=<width>&h=<height>");
                ObjectNode account = (ObjectNode) config.path("subscription_api").path("my_account_view");
                account.put("url", base + account.path("url").asText());
                ObjectNode live = (ObjectNode) config.path("live_window");
                live.put("url", base + live.path("url").asText());
                sendJson(ex, 200, config);
            } else if (call.equals("GET v5/library")) {
                ObjectNode library = library(query.get("session_token"), device);
                for (JsonNode banner : library.path("banners")) {
                    ((ObjectNode) banner).put("image", base + banner.get("image").asText());
                }
                sendJson(ex, 200, library);
            } else if ((m = ISSUES.matcher(call)).matches()) {
                ArrayNode issues = products("issues.json", m.group(1));
                for (JsonNode issue : issues) {
                    ((ObjectNode) issue).put("content_url", base + "v5/issues/" + issue.get("id") + "/content");
                    ((ObjectNode) issue).putArray("preview_images").add(base + "images/issues/" + issue.get("id") + ".png");
                }
                sendJson(ex, 200, issues);
            } else if ((m = SUBSCRIPTIONS.matcher(call)).matches()) {
                ArrayNode subscriptions = products("subscriptions.json", m.group(1));
                for (JsonNode subscription : subscriptions) {
                    ((ObjectNode) subscription).putArray("secondary_images")
                            .add(base + "images/subscriptions/" + subscription.get("id") + ".png?w=<width>&h=<height>");
                }
                sendJson(ex, 200, subscriptions);
            } else if ((m = CONTENT.matcher(call)).matches()) {
                content(ex, m.group(2), library(query.get("session_token"), device));
            } else if ((m = DOWNLOAD_COMPLETE.matcher(call)).matches()) {
                library(query.get("session_token"), device); // refuses a session token it does not know
                JsonNode issue = find("issues.json", "id", m.group(1));
                sendJson(ex, issue != null && issue.path("mib_id").asText().equals(m.group(2)) ? 200 : 404, mapper.createObjectNode());
            } else if (call.equals("POST v5/purchases")) {
                // the app URL-encodes the values once more before sending them as a form
                JsonNode receipt = mapper.readTree(URLDecoder.decode(form.get("google_receipt"), "UTF-8"));
                String type = URLDecoder.decode(form.get("purchase_type"), "UTF-8");
                boolean signed = !URLDecoder.decode(form.get("google_signature"), "UTF-8").isEmpty();
                sendJson(ex, signed && buy(device, type, "google", receipt.path("productId").asText()) ? 201 : 400, mapper.createObjectNode());
            } else if (call.equals("POST v5/purchases/delete")) {
                JsonNode product = find("subscriptions.json", "google", form.get("google_subscription_id"));
                boolean bought = product != null && purchases(device).remove("subscription/" + product.get("id")) != null;
                sendJson(ex, bought ? 200 : 404, mapper.createObjectNode());
            } else if (call.equals("PUT v5/device")) {
                String id = form.get("registration_id");
                if (id != null && !id.isEmpty()) {
                    devices.put(device, id);
                }
                sendJson(ex, id != null && !id.isEmpty() ? 200 : 400, mapper.createObjectNode());
            } else if ((m = AMAZON_PURCHASE.matcher(call)).matches()) {
                JsonNode receipt = mapper.readTree(Base64.getMimeDecoder().decode(form.get("receipt")));
                boolean ok = receipt.path("sku").asText().equals(m.group(2)) && buy(device, m.group(1), "amazon", m.group(2));
                sendJson(ex, ok ? 200 : 400, mapper.createObjectNode());
            } else if (call.equals("POST v5/markets/amazon/update_purchases")) {
                boolean ok = true;
                for (JsonNode encoded : mapper.readTree(Base64.getMimeDecoder().decode(form.get("updates"))).path("receipts")) {
                    JsonNode receipt = mapper.readTree(Base64.getMimeDecoder().decode(encoded.asText()));
                    String type = receipt.path("itemType").asText().equals("SUBSCRIPTION") ? "subscription" : "issue";
                    ok &= buy(device, type, "amazon", receipt.path("sku").asText());
                }
                sendJson(ex, ok ? 200 : 400, mapper.createObjectNode());
            } else if ((m = IMAGE.matcher(call)).matches() && new File(data, m.group(1)).isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(data, m.group(1)).toPath()));
            } else if ((m = PAGE.matcher(call)).matches() && new File(data, m.group(1) + ".html").isFile()) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(data, m.group(1) + ".html").toPath()));
            } else {
                sendJson(ex, 404, mapper.createObjectNode().put("error", "no such call: " + call));
            }
        } catch (HttpError e) {
            sendJson(ex, e.status, mapper.createObjectNode().put("error", e.getMessage()));
        } catch (Exception e) {
            sendJson(ex, 400, mapper.createObjectNode().put("error", String.valueOf(e)));
        }
    }

    /**
     * The library as the caller sees it: the issues of the token's account (a token the service
     * does not know is refused), the ones this device bought, and every issue while a subscription
     * runs.
     */
    private ObjectNode library(String token, String device) throws IOException, HttpError {
        JsonNode account = read("accounts.json").get(token != null ? token : "");
        if (account == null) {
            throw new HttpError(401, "unknown session token");
        }
        ObjectNode library = (ObjectNode) read("library.json");
        ArrayNode active = library.putArray("active_subscription_products");
        for (JsonNode subscription : account.path("subscriptions")) {
            if (Instant.parse(subscription.get("expires_at").asText()).isAfter(Instant.now())) {
                active.add(subscription);
            }
        }
        for (Map.Entry<String, String> bought : purchases(device).entrySet()) {
            if (bought.getKey().startsWith("subscription/")) {
                active.addObject().put("id", Long.parseLong(bought.getKey().substring(13))).put("expires_at", bought.getValue());
            }
        }
        ArrayNode entitlements = library.putArray("entitlements");
        for (JsonNode id : library.get("available_issues")) {
            if (active.size() > 0 || contains(account.path("issues"), id.asText())
                    || purchases(device).containsKey("issue/" + id)) {
                entitlements.add(id);
            }
        }
        return library;
    }

    /** The issue package zipped from its folder; honours Range (and HEAD) for readers of single entries. */
    private void content(HttpExchange ex, String id, ObjectNode library) throws IOException, HttpError {
        Properties packages = new Properties();
        try (InputStream in = new FileInputStream(new File(data, "packages.properties"))) {
            packages.load(in);
        }
        String folder = packages.getProperty(id);
        if (folder == null || !new File(data, folder + "/issue.xml").isFile()) {
            throw new HttpError(404, "no package for issue " + id);
        }
        if (!contains(library.get("entitlements"), id)) {
            throw new HttpError(403, "issue " + id + " is not entitled");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addFiles(zip, new File(data, folder), "");
        }
        byte[] body = bytes.toByteArray();
        int status = 200;
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            int from = range.group(1).isEmpty() ? 0 : Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(range.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            body = Arrays.copyOfRange(body, from, to + 1);
            status = 206;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            body = new byte[0];
        }
        send(ex, status, "application/zip", body);
    }

    private void addFiles(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    /** Records a purchase of the product that the store's sku names; false when there is none. */
    private boolean buy(String device, String type, String store, String sku) throws IOException {
        JsonNode product = find(type.equals("issue") ? "issues.json" : "subscriptions.json", store, sku);
        if (product == null) {
            return false;
        }
        String expiry = type.equals("issue") ? "" : Instant.now().plus(30, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString();
        purchases(device).put(type + "/" + product.get("id"), expiry);
        return true;
    }

    private Map<String, String> purchases(String device) {
        return purchases.computeIfAbsent(device, d -> new HashMap<>());
    }

    /** The products of the list with the given ids, in the order asked for; unknown ids are left out. */
    private ArrayNode products(String list, String ids) throws IOException {
        ArrayNode found = mapper.createArrayNode();
        for (String id : ids.split(",")) {
            JsonNode product = find(list, "id", id);
            if (product != null) {
                found.add(product);
            }
        }
        return found;
    }

    /** The product of the list whose id, or whose product identifier for a store, is value. */
    private JsonNode find(String list, String key, String value) throws IOException {
        for (JsonNode product : read(list)) {
            JsonNode field = key.equals("id") ? product.get("id") : product.path("product_identifiers").get(key);
            if (field != null && field.asText().equals(value)) {
                return product;
            }
        }
        return null;
    }

    private static boolean contains(JsonNode list, String id) {
        for (JsonNode item : list) {
            if (item.asText().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private JsonNode read(String name) throws IOException {
        return mapper.readTree(new File(data, name));
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return values;
    }

    private void sendJson(HttpExchange ex, int status, JsonNode body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", mapper.writeValueAsBytes(body));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static final class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
