/*
 * Stand-in for the app's books server, which can't be had here. It listens on 127.0.0.1 port 80
 * (the app always uses port 80) and serves one content folder:
 *   /android/xiaoshuo/books.php  the book list, one entry per .zip in books/liangyusheng/
 *   /android/books/ip.php        where book files are: this server's address, port and book folder
 *   /android/xiaoshuo/apps.php   the app list kept in apps.json
 *   /android/index.php           the versionCode kept in the file versionCode
 *   any other path               that file of the content folder; for a folder ("/" included)
 *                                its index.html; else 404
 * The app's host names reach it through stubs/hosts (-Djdk.net.hosts.file).
 * By hand: java stubs/booksserver/BooksServer.java <content folder>
 */
package booksserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class BooksServer {
    public static final String BOOK_PATH = "/books/liangyusheng/";

    private final File content;
    private HttpServer server;

    public BooksServer(File content) {
        this.content = content;
    }

    public BooksServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            switch (path) {
                case "/android/xiaoshuo/books.php":
                    send(exchange, 200, bookList());
                    break;
                case "/android/books/ip.php":
                    InetSocketAddress address = server.getAddress();
                    send(exchange, 200, "{\"ip\":\"" + address.getAddress().getHostAddress() + "\",\"port\":\""
                            + address.getPort() + "\",\"path\":\"" + BOOK_PATH + "\"}");
                    break;
                case "/android/xiaoshuo/apps.php":
                    sendFile(exchange, new File(content, "apps.json"));
                    break;
                case "/android/index.php":
                    File version = new File(content, "versionCode");
                    if (version.isFile()) {
                        send(exchange, 200, "{\"versionCode\":" + read(version).trim() + "}");
                    } else {
                        send(exchange, 404, "");
                    }
                    break;
                default:
                    File file = new File(content, path);
                    sendFile(exchange, file.isDirectory() ? new File(file, "index.html") : file);
            }
        } finally {
            exchange.close();
        }
    }

    private String bookList() {
        File[] zips = new File(content, BOOK_PATH).listFiles((dir, name) -> name.endsWith(".zip"));
        StringBuilder list = new StringBuilder("[");
        if (zips != null) {
            Arrays.sort(zips);
            for (File zip : zips) {
                String name = zip.getName();
                if (list.length() > 1) list.append(',');
                list.append("{\"path\":\"").append(json(name)).append("\",\"title\":\"")
                        .append(json(name.substring(0, name.length() - 4))).append("\"}");
            }
        }
        return list.append(']').toString();
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    // always with Content-Length: the app refuses a download without it
    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        new BooksServer(new File(args[0])).start();
        System.out.println("books server stand-in on 127.0.0.1:80, serving " + args[0]);
    }
}
