package com.zenralix.security.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zenralix.security.service.report.ClientInfo;
import com.zenralix.security.service.report.ReportMessage;
import com.zenralix.security.service.report.UpdateInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the servers the app talks to (report server www.report-server.example, feedback
 * server feedback.example, error-report server reports.example): a small local HTTP server
 * (JDK com.sun.net.httpserver) on 127.0.0.1 port 80, and HTTPS on port 443 for the report server's
 * report.action and manual-upgrade.action, with the key that the build makes (target/standin.p12,
 * also the run's trust store). The code's URLs stay as written; the run's host-name file
 * (-Djdk.net.hosts.file=stubs/test/hosts) points those names at this machine.
 * It does the servers' work: keeps the feedback and error-report forms it is sent; reads the
 * multipart posts to report.action / manual-upgrade.action (the "uuid" part, a ClientInfo, and
 * the uploaded ReportMessage, zipped or not), keeps them and answers a serialized UpdateInfo
 * describing the update it holds when that is newer than the client's version code (else an empty
 * UpdateInfo); serves the update file with Content-Length, Last-Modified and Range.
 * Faults a test can ask for: the server being down (503) and one download broken off after n bytes.
 */
public final class ServerStandIn {
    public static final String UPDATE_PATH = "/application_service2/download/update.apk";
    private static ServerStandIn instance;
    private HttpServer server;
    private HttpsServer secureServer;

    public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> errorReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<ClientInfo> clients = Collections.synchronizedList(new ArrayList<ClientInfo>());
    public final List<ReportMessage> reports = Collections.synchronizedList(new ArrayList<ReportMessage>());
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    public volatile boolean down;
    public volatile long breakDownloadAt = -1;
    private volatile int updateVersion;
    private volatile String updateDescription;
    private volatile byte[] updateFile;
    private volatile long updateTime;

    /** Starts the server once per process (waits while another process holds the port). */
    public static synchronized ServerStandIn start() throws IOException, InterruptedException {
        // Another sandbox's class loader may have replaced this loader's server since.
        if (instance == null || System.getProperties().get(ServerStandIn.class.getName()) != instance.server) {
            for (int i = 0; ; i++) {
                try {
                    instance = new ServerStandIn();
                    break;
                } catch (BindException e) {
                    if (i == 60) throw e;
                    Thread.sleep(1000);
                }
            }
        }
        instance.reset();
        return instance;
    }

    private ServerStandIn() throws IOException {
        // A test sandbox with another class loader may have started one in this process: it gives way.
        Object earlier = System.getProperties().get(ServerStandIn.class.getName());
        if (earlier instanceof HttpServer) ((HttpServer) earlier).stop(0);
        Object earlierSecure = System.getProperties().get(ServerStandIn.class.getName() + ".secure");
        if (earlierSecure instanceof HttpServer) ((HttpServer) earlierSecure).stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
        System.getProperties().put(ServerStandIn.class.getName(), server);
        server.createContext("/application_service2/feedback.action", e -> form(e, feedback, "content"));
        server.createContext("/report/error_report.php", e -> form(e, errorReports, "stacktrace"));
        server.createContext(UPDATE_PATH, this::download);
        serve(server);
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
        System.getProperties().put(ServerStandIn.class.getName() + ".secure", secureServer);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secureServer.createContext("/application_service2/report.action", this::report);
        secureServer.createContext("/application_service2/manual-upgrade.action", this::report);
        serve(secureServer);
    }

    private static void serve(HttpServer server) {
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ServerStandIn");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    // TLS with the key in the run's trust store (javax.net.ssl.trustStore, made by the build).
    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void reset() {
        feedback.clear();
        errorReports.clear();
        clients.clear();
        reports.clear();
        ranges.clear();
        down = false;
        breakDownloadAt = -1;
        updateFile = null;
    }

    /** The update this server holds: its version code ("x.y.z" as x*1000000 + y*10000 + z) and file. */
    public void holdUpdate(int versionCode, String description, byte[] file) {
        updateVersion = versionCode;
        updateDescription = description;
        updateTime = System.currentTimeMillis() / 1000 * 1000;
        updateFile = file;
    }

    private boolean refuse(HttpExchange e) throws IOException {
        if (down || !"POST".equals(e.getRequestMethod())) {
            answer(e, down ? 503 : 405, new byte[0]);
            return true;
        }
        return false;
    }

    // A form post: kept when it carries its main field, else 400.
    private void form(HttpExchange e, List<Map<String, String>> store, String required) throws IOException {
        if (refuse(e)) return;
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : new String(readAll(e.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (fields.get(required) == null) {
            answer(e, 400, new byte[0]);
            return;
        }
        store.add(fields);
        answer(e, 200, "OK".getBytes(StandardCharsets.UTF_8));
    }

    private void report(HttpExchange e) throws IOException {
        if (refuse(e)) return;
        String type = e.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        Map<String, byte[]> parts = b < 0 ? null : multipart(readAll(e.getRequestBody()), type.substring(b + 9));
        ClientInfo client;
        try {
            client = ClientInfo.parseFrom(parts.get("uuid"));
            byte[] file = parts.get("file");
            if (file != null) {
                InputStream in = new ByteArrayInputStream(file);
                if (parts.containsKey("file.zip")) {
                    ZipInputStream zip = new ZipInputStream(in);
                    if (zip.getNextEntry() == null) throw new IOException("empty zip");
                    in = zip;
                }
                reports.add(ReportMessage.newBuilder().mergeFrom(in).build());
            }
        } catch (Exception ex) {
            answer(e, 400, new byte[0]);
            return;
        }
        clients.add(client);
        boolean newer = updateFile != null && updateVersion > client.getVersionCode();
        answer(e, 200, newer ? new UpdateInfo(Integer.toString(updateVersion),
                "http://www.report-server.example" + UPDATE_PATH, updateDescription).toByteArray() : new byte[0]);
    }

    // Parts of a multipart body by name; a part whose file name ends in .zip is also marked "<name>.zip".
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith(delimiter + "--", at)) {
            int head = text.indexOf("\r\n", at) + 2;
            int data = text.indexOf("\r\n\r\n", head) + 4;
            int next = text.indexOf("\r\n" + delimiter, data);
            if (data < 4 || next < 0) break;
            String headers = text.substring(head, data);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                parts.put(name, text.substring(data, next).getBytes(StandardCharsets.ISO_8859_1));
                if (headers.contains(".zip\"")) parts.put(name + ".zip", new byte[0]);
            }
            at = next + 2;
        }
        return parts;
    }

    private void download(HttpExchange e) throws IOException {
        byte[] file = updateFile;
        if (down || file == null) {
            answer(e, down ? 503 : 404, new byte[0]);
            return;
        }
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        e.getResponseHeaders().set("Last-Modified", date.format(new Date(updateTime)));
        String range = e.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        if (from > file.length) {
            answer(e, 416, new byte[0]);
            return;
        }
        e.sendResponseHeaders(range != null ? 206 : 200, file.length - from);
        OutputStream out = e.getResponseBody();
        long cut = breakDownloadAt;
        if (cut > from && cut < file.length) {
            breakDownloadAt = -1;
            out.write(file, from, (int) (cut - from));
            out.flush();
            out.close();    // fewer bytes than announced: throws, and the server drops the connection
            return;
        }
        out.write(file, from, file.length - from);
        out.close();
    }

    private static void answer(HttpExchange e, int status, byte[] body) throws IOException {
        e.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length != 0) e.getResponseBody().write(body);
        e.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
