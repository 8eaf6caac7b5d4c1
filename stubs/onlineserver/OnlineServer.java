/*
 * Stand-in for the web servers the program's online jobs call, for running on this machine. One
 * process answers every path below whatever host name reaches it:
 *   /services/xmlrpc               community XML-RPC (CommunityService)
 *   /sites/default/files/...       files uploaded through the community service
 *   /suite/dlcounter.php?path=&uid= counts a download, /suite/vote.php?nid=&uid= a vote ("ok", "already voted")
 *   /preview/?file=                a page showing an uploaded resource
 *   /wordpress/xmlrpc.php          sign-in and translation XML-RPC (ConnectService)
 *   /store/item_count.php          the number of files in <folder>/store
 *   /channel.php                   the news: the pages <folder>/news/*.html, newest first
 * Usage: java -cp <classes> onlineserver.OnlineServer <user> <password> <folder> [--bind ADDRESS (127.0.0.1)]
 *            [--http PORT (80)] [--https PORT KEYSTORE STOREPASS] [--proxy PORT]
 * --proxy opens an HTTP proxy port (plain requests and CONNECT tunnels, handed to the HTTP and HTTPS
 * ports here) for a program started with -Dhttp.proxyHost/-Dhttps.proxyHost instead of a hosts file.
 */
package onlineserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OnlineServer {

    private final File folder;
    private final InetAddress address;
    private final CommunityService community;
    private final ConnectService connect;
    private final HttpServer http;
    private HttpsServer https;
    private ServerSocket proxy;
    /** The scheme ("http" or "https") each XML-RPC method last arrived over. */
    public final Map<String, String> schemes = new ConcurrentHashMap<String, String>();
    /** The parameters each XML-RPC method was last called with. */
    public final Map<String, Object[]> calls = new ConcurrentHashMap<String, Object[]>();

    public OnlineServer(String user, String password, File folder, String address, int httpPort) throws IOException {
        this.folder = folder;
        this.address = InetAddress.getByName(address);
        community = new CommunityService(user, password, folder);
        connect = new ConnectService(user, password);
        http = HttpServer.create(new InetSocketAddress(this.address, httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Answers the same paths over TLS with the key in a PKCS12 key store. */
    public void startHttps(int port, File keyStore, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(address, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", this::handle);
        https.start();
    }

    /** Opens the proxy port: CONNECT to port 443 goes to the HTTPS port, everything else to the HTTP port. */
    public void startProxy(int port) throws IOException {
        proxy = new ServerSocket(port, 50, address);
        Thread accept = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    public int getProxyPort() {
        return proxy.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        try {
            if (proxy != null) {
                proxy.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/services/xmlrpc") || path.equals("/wordpress/xmlrpc.php")) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String[] method = new String[1];
                String answer;
                try {
                    Object[] params = XmlRpcCodec.readCall(body, method);
                    schemes.put(method[0], exchange instanceof HttpsExchange ? "https" : "http");
                    calls.put(method[0], params);
                    answer = XmlRpcCodec.writeResponse(path.startsWith("/services/")
                            ? community.call(method[0], params) : connect.call(method[0], params));
                } catch (XmlRpcCodec.Fault f) {
                    answer = XmlRpcCodec.writeFault(f.code, f.getMessage());
                } catch (Exception e) {
                    answer = XmlRpcCodec.writeFault(-32602, "Bad call " + method[0] + ": " + e);
                }
                reply(exchange, 200, "text/xml", answer);
            } else if (path.startsWith("/" + CommunityService.FILES) && community.storedFile(path.substring(1)) != null
                    && community.storedFile(path.substring(1)).isFile()) {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                byte[] body = Files.readAllBytes(community.storedFile(path.substring(1)).toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else if (path.equals("/suite/dlcounter.php")) {
                reply(exchange, 200, "text/plain", community.countDownload(query.getOrDefault("path", "")));
            } else if (path.equals("/suite/vote.php")) {
                reply(exchange, 200, "text/plain", community.vote(query.get("nid"), query.get("uid")));
            } else if (path.startsWith("/preview") && community.preview(query.getOrDefault("file", "")) != null) {
                reply(exchange, 200, "text/html", community.preview(query.get("file")));
            } else if (path.equals("/store/item_count.php")) {
                String[] items = new File(folder, "store").list();
                reply(exchange, 200, "text/plain", String.valueOf(items == null ? 0 : items.length));
            } else if (path.equals("/channel.php")) {
                reply(exchange, 200, "text/html", news());
            } else {
                reply(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", e.toString());
        }
    }

    private String news() throws IOException {
        File[] pages = new File(folder, "news").listFiles((dir, name) -> name.endsWith(".html"));
        StringBuilder html = new StringBuilder("<html><body>");
        if (pages == null || pages.length == 0) {
            html.append("<p>No news.</p>");
        } else {
            Arrays.sort(pages, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File page : pages) {
                html.append("<div>").append(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8))
                        .append("</div><hr>");
            }
        }
        return html.append("</body></html>").toString();
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1.name()).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            String request = head.toString(StandardCharsets.ISO_8859_1.name());
            boolean connectTo443 = request.startsWith("CONNECT ") && request.split(" ")[1].endsWith(":443");
            if (request.startsWith("CONNECT ") && (!connectTo443 || https == null)) {
                c.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket server = new Socket(address, connectTo443 ? getHttpsPort() : getPort())) {
                if (connectTo443) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    server.getOutputStream().write(head.toByteArray());
                }
                Thread up = new Thread(() -> pipe(in, server));
                up.start();
                pipe(server.getInputStream(), c);
                up.join();
            }
        } catch (Exception e) {
            // the connection ended
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the connection ended
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 80;
        String address = "127.0.0.1";
        for (int i = 3; i < args.length; i++) {
            if (args[i].equals("--http")) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--bind")) {
                address = args[++i];
            }
        }
        OnlineServer server = new OnlineServer(args[0], args[1], new File(args[2]), address, port);
        System.out.println("Online stand-in server: HTTP on " + address + ":" + server.getPort() + ", folder " + args[2]);
        for (int i = 3; i < args.length; i++) {
            if (args[i].equals("--https")) {
                server.startHttps(Integer.parseInt(args[i + 1]), new File(args[i + 2]), args[i + 3]);
                System.out.println("HTTPS on port " + server.getHttpsPort());
                i += 3;
            } else if (args[i].equals("--proxy")) {
                server.startProxy(Integer.parseInt(args[++i]));
                System.out.println("Proxy on port " + server.getProxyPort());
            }
        }
    }
}
