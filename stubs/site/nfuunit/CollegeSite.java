// Stand-in for the college site https://nfuunit.ru/, which can't be had here: an HTTPS server on
// 127.0.0.1:443 with the self-signed certificate for nfuunit.ru in site.p12 (its DER copy is the
// app's asset der_encoded_nf_05_19_2022.cer). It serves a site folder: POST /login/ checks the
// folder's accounts.txt (login password balance a line), the fulltime page is served to an address
// that a good login with a balance above 0 came from, as the college network's gateway lets it
// through, the distance page is served as windows-1251 to anyone.
// Start it beside the app: java stubs/site/nfuunit/CollegeSite.java stubs/site/www
// The app finds it through -Djdk.net.hosts.file=stubs/site/hosts, which points nfuunit.ru here.

package nfuunit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CollegeSite {
    static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    static final String LOGIN_PAGE = "<html><body><form method=\"post\"><span class=\"text\">Авторизация</span></form></body></html>";
    static final String NO_MONEY_PAGE = "<html><body>Для продолжения перейдите по ссылке</body></html>";

    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]));
        System.out.println("https://nfuunit.ru/ served on 127.0.0.1:443 from " + args[0]);
    }

    /** Serves the site folder until the returned server is stopped. */
    public static HttpsServer start(Path site) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(site.resolveSibling("site.p12"))) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        Set<InetAddress> admitted = Collections.synchronizedSet(new HashSet<InetAddress>());

        server.createContext("/login/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
            String page = LOGIN_PAGE;
            for (String line : Files.readAllLines(site.resolve("accounts.txt"))) {
                String[] account = line.trim().split("\\s+");
                if (account.length == 3 && account[0].equals(form.get("login")) && account[1].equals(form.get("password"))) {
                    if (Double.parseDouble(account[2]) <= 0) {
                        page = NO_MONEY_PAGE;
                    } else {
                        admitted.add(exchange.getRemoteAddress().getAddress());
                        page = "<html><body>Вход выполнен</body></html>";
                    }
                }
            }
            send(exchange, page, StandardCharsets.UTF_8);
        });

        server.createContext("/timetable/fulltime/files/fullinfo.html", exchange ->
                send(exchange, admitted.contains(exchange.getRemoteAddress().getAddress()) ? page(site, "timetable/fulltime/files/fullinfo.html") : LOGIN_PAGE, StandardCharsets.UTF_8));

        server.createContext("/timetable/distance/files/fullinfo.html", exchange ->
                send(exchange, page(site, "timetable/distance/files/fullinfo.html"), Charset.forName("windows-1251")));

        server.start();
        return server;
    }

    static String page(Path site, String path) throws IOException {
        return Files.readString(site.resolve(path));
    }

    static void send(HttpExchange exchange, String page, Charset charset) throws IOException {
        byte[] body = page.getBytes(charset);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=" + charset.name());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
