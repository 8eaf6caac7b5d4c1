/*
 * Stand-in for the update server the updater calls (updates.example), for running on this machine.
 * Serves the update packages of one folder, each named <version>.zip:
 *   /download/latest_version.php          the highest version in the folder
 *   /download/update_info.php?version=V   properties URL, Size and MD5 of V.zip (Size -1 when V is unknown)
 *   /download/<version>.zip               the package, with HTTP Range support
 * Usage: java -cp <classes> updateserver.UpdateServer <folder> [port]
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpdateServer {

    private final File folder;

    private final HttpServer server;

    public UpdateServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/download/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/download/".length());
        String query = exchange.getRequestURI().getQuery();
        if (name.equals("latest_version.php")) {
            String latest = "";
            for (String version : versions()) {
                if (compareVersions(version, latest) > 0) {
                    latest = version;
                }
            }
            reply(exchange, latest);
        } else if (name.equals("update_info.php") && query != null && query.startsWith("version=")) {
            File pack = new File(folder, query.substring("version=".length()) + ".zip");
            if (!pack.isFile()) {
                reply(exchange, "Size=-1\n");
                return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            reply(exchange, "URL=http://" + host + "/download/" + pack.getName() + "\nSize=" + pack.length()
                    + "\nMD5=" + md5(pack) + "\n");
        } else if (name.endsWith(".zip") && new File(folder, name).isFile()) {
            sendRange(exchange, new File(folder, name));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private String[] versions() {
        String[] names = folder.list((dir, n) -> n.endsWith(".zip"));
        if (names == null) {
            return new String[0];
        }
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].substring(0, names[i].length() - ".zip".length());
        }
        return names;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendRange(HttpExchange exchange, File file) throws IOException {
        long size = file.length();
        long start = 0;
        long end = size - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", 2);
            start = Long.parseLong(bounds[0].trim());
            if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                end = Math.min(end, Long.parseLong(bounds[1].trim()));
            }
            if (start >= size || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        long length = end - start + 1;
        exchange.sendResponseHeaders(range == null ? 200 : 206, length);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            while (length > 0) {
                int len = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                if (len < 0) {
                    break;
                }
                out.write(buffer, 0, len);
                length -= len;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
        System.out.println("Update server on port " + server.getPort() + ", serving " + args[0]);
    }
}
