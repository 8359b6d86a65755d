/*
 * Stand-in for the app's server (its own backend can't be had): a small working replacement
 * that answers the app's endpoints from in-memory data seeded from stubs/server/seed.json.
 *
 * Contract (from Manager/RequestServer.java): POST, form-urlencoded or multipart/form-data;
 * reply body {"code":"0","message":"...","data":{...}} in UTF-8; login replies carry a "token"
 * response header; every other request (except login / SMS / register / public /api/ ones)
 * must send a known "token" request header, else code "1000002"; other failures code "1".
 *
 * The HTTP layer is a minimal HTTP/1.1 server on a plain JDK ServerSocket rather than
 * com.sun.net.httpserver: that server rewrites every response header name to "Token"-style
 * capitalisation, while the app looks for the header named exactly "token"
 * (RequestServer: headers[i].getName().equals("token")).
 */
package vipserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Answers one request per connection. An accept thread hands each socket to a pool of daemon
 * workers, and a worker reads the request line, the headers and a Content-Length or chunked body,
 * builds a Req, and replies with Connection: close, so there is no keep-alive or pipelining. Paths
 * under /files/ return stored uploads. Every other path has its token header resolved to a user
 * and is then checked against Backend, which all workers share. The private constructor makes
 * start the only way to get an instance.
 */
public class StubServer {

    private static final int MAX_BODY = 64 * 1024 * 1024;

    private final ServerSocket serverSocket;
    private final ExecutorService pool;
    private final Backend backend;
    private volatile boolean running = true;

    private StubServer(ServerSocket serverSocket, String seedJson) {
        this.serverSocket = serverSocket;
        this.backend = new Backend("http://127.0.0.1:" + serverSocket.getLocalPort(), seedJson);
        this.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "vipserver-worker");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Starts the server on 127.0.0.1:port (0 = a free port) with the seed data read from
     * system property "vipserver.seed" (a file path) or else stubs/server/seed.json found from
     * the working directory upwards.
     */
    public static StubServer start(int port) {
        try {
            String seed = new String(Files.readAllBytes(findSeed().toPath()), StandardCharsets.UTF_8);
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            final StubServer server = new StubServer(ss, seed);
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.acceptLoop();
                }
            }, "vipserver-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The last SMS code sent to this phone and not yet used (null = none), as the phone would receive it. */
    public String lastSmsCode(String phone) {
        return backend.lastSmsCode(phone);
    }

    /** The orders made so far, as JSON text (a copy), as the shop's order list would show them. */
    public String orders() {
        return backend.ordersJson();
    }

    /** The newest post stored by /vcm/commonActivity/saveCompleteActivity (a copy; null = none). */
    public com.alibaba.fastjson.JSONObject lastPost() {
        return backend.lastPost();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        StubServer server = start(port);
        System.out.println("vipserver listening on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed file

    private static File findSeed() throws IOException {
        String prop = System.getProperty("vipserver.seed");
        if (prop != null && !prop.isEmpty()) {
            return new File(prop);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        // next to the compiled classes (…/stubs/server/<out>/vipserver/StubServer.class)
        try {
            URL loc = StubServer.class.getProtectionDomain().getCodeSource().getLocation();
            File d = new File(loc.toURI());
            while (d != null) {
                File f = new File(d, "seed.json");
                if (f.isFile()) {
                    return f;
                }
                f = new File(d, "stubs/server/seed.json");
                if (f.isFile()) {
                    return f;
                }
                d = d.getParentFile();
            }
        } catch (Exception ignored) {
        }
        throw new IOException("seed.json not found (set -Dvipserver.seed=/path/to/seed.json)");
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (running) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                if (running) {
                    continue;
                }
                return;
            }
            try {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (Exception e) {
                closeQuietly(socket);
            }
        }
    }

    private void serve(Socket socket) {
        try {
            // A client that stalls for 30 seconds raises SocketTimeoutException, an IOException,
            // which is caught below and closes the socket.
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                write(out, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            Map<String, String> headers = new LinkedHashMap<String, String>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int c = line.indexOf(':');
                if (c > 0) {
                    headers.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, headers);
            respond(new Req(parts[0].toUpperCase(Locale.ROOT), parts[1], headers, body), out);
        } catch (SocketException ignored) {
        } catch (IOException e) {
            // client went away
        } finally {
            closeQuietly(socket);
        }
    }

    private void respond(Req req, OutputStream out) throws IOException {
        if (req.path.startsWith("/files/")) {
            Req.Upload f = backend.file(req.path.substring("/files/".length()));
            if (f == null) {
                write(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            } else {
                write(out, 200, f.contentType, "HEAD".equals(req.method) ? new byte[0] : f.bytes, null);
            }
            return;
        }
        JSONObject reply;
        int status = 200;
        String token = req.header("token");
        if (!token.isEmpty()) {
            req.userId = backend.userOfToken(token);
        }
        if (!backend.knows(req.path)) {
            status = 404;
            reply = Backend.reply("1", "接口不存在：" + req.path, null);
        } else if (!Backend.isPublic(req.path) && req.userId == null) {
            reply = Backend.reply("1000002", "登录已失效，请重新登录", null);
        } else {
            reply = backend.handle(req);
        }
        byte[] body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        write(out, status, "application/json;charset=UTF-8", body, req.replyToken);
    }

    private static void write(OutputStream out, int status, String type, byte[] body, String token)
            throws IOException {
        StringBuilder h = new StringBuilder();
        // Any status other than 200 and 404 gets the reason phrase "Bad Request", which matches
        // the only other status this class sends, 400.
        h.append("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : status == 404 ? " Not Found" : " Bad Request")
                .append("\r\n");
        h.append("Content-Type: ").append(type).append("\r\n");
        h.append("Content-Length: ").append(body.length).append("\r\n");
        if (token != null) {
            // exact lower-case name: the app compares it with equals("token")
            h.append("token: ").append(token).append("\r\n");
            // the session cookie, which the app hands to its WebView for the H5 pages
            h.append("Set-Cookie: JSESSIONID=").append(token).append("; Path=/\r\n");
        }
        // Because every reply closes the connection, each request needs a new connection, and
        // Content-Length tells the client where the body ends.
        h.append("Connection: close\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        String te = headers.get("transfer-encoding");
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    break;
                }
                int semi = sizeLine.indexOf(';');
                int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
                if (size == 0) {
                    String l;
                    while ((l = readLine(in)) != null && !l.isEmpty()) {
                        // trailers ignored
                    }
                    break;
                }
                // The 64 MiB cap is checked against the declared chunk size before the chunk is
                // read, so an oversized chunk is refused without being buffered.
                if (buf.size() + size > MAX_BODY) {
                    throw new IOException("body too large");
                }
                buf.write(readFully(in, size));
                // Consumes the CRLF that ends each chunk's data.
                readLine(in);
            }
            return buf.toByteArray();
        }
        String cl = headers.get("content-length");
        if (cl == null) {
            return new byte[0];
        }
        int len = Integer.parseInt(cl.trim());
        if (len < 0 || len > MAX_BODY) {
            throw new IOException("bad length");
        }
        return readFully(in, len);
    }

    private static byte[] readFully(InputStream in, int len) throws IOException {
        byte[] b = new byte[len];
        int off = 0;
        while (off < len) {
            int n = in.read(b, off, len - off);
            if (n < 0) {
                throw new IOException("unexpected end of body");
            }
            off += n;
        }
        return b;
    }

    /** one CRLF (or LF) terminated line in ISO-8859-1, null at end of stream */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                buf.write(c);
            }
            if (buf.size() > 65536) {
                throw new IOException("line too long");
            }
        }
        if (c < 0 && buf.size() == 0) {
            return null;
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
