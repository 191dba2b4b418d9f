// Stand-in des Web-Dashboards, auf dem HTTP-Server des JDK und nur auf 127.0.0.1. Es nimmt die
// Meldungen der Mod (POST .../api/setzen) und ihre Schematics (POST .../api/schematik?name=...).
package dashboard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Dashboard {

    private final HttpServer server;
    private final File ablage;
    /** Die letzte Meldung je Schluessel. */
    private final Map<String, String> meldungen = new ConcurrentHashMap<String, String>();

    private Dashboard(int port, File ablage) throws IOException {
        this.ablage = ablage;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange anfrage) throws IOException {
                try {
                    beantworten(anfrage);
                } finally {
                    anfrage.close();
                }
            }
        });
    }

    /** Port 0 nimmt einen freien. */
    public static Dashboard starten(int port, File ablage) throws IOException {
        Dashboard d = new Dashboard(port, ablage);
        d.server.start();
        return d;
    }

    /** Die Adresse, an die die Mod meldet; die Schematics gehen an dieselbe mit /api/schematik. */
    public String adresse() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/setzen";
    }

    public String meldung(String schluessel) {
        return meldungen.get(schluessel);
    }

    public void stoppen() {
        server.stop(0);
    }

    private void beantworten(HttpExchange anfrage) throws IOException {
        String pfad = anfrage.getRequestURI().getPath();
        byte[] koerper = lesen(anfrage.getRequestBody());
        if (!"POST".equals(anfrage.getRequestMethod())) {
            anfrage.sendResponseHeaders(405, -1);
        } else if (pfad.endsWith("/api/setzen")) {
            String json = new String(koerper, "UTF-8");
            String schluessel = feld(json, "schluessel");
            if (schluessel == null) {
                anfrage.sendResponseHeaders(400, -1);
                return;
            }
            meldungen.put(schluessel, json);
            System.out.println("Dashboard: Meldung " + json);
            anfrage.sendResponseHeaders(200, -1);
        } else if (pfad.endsWith("/api/schematik")) {
            String query = anfrage.getRequestURI().getRawQuery();
            String name = query == null || !query.startsWith("name=") ? ""
                    : new File(URLDecoder.decode(query.substring(5), "UTF-8")).getName();
            if (name.isEmpty()) {
                anfrage.sendResponseHeaders(400, -1);
                return;
            }
            ablage.mkdirs();
            FileOutputStream aus = new FileOutputStream(new File(ablage, name));
            try {
                aus.write(koerper);
            } finally {
                aus.close();
            }
            System.out.println("Dashboard: " + name + " abgelegt, " + koerper.length + " Bytes");
            String ohneEndung = name.endsWith(".schematic") ? name.substring(0, name.length() - 10) : name;
            byte[] antwort = ("{\"hinweis\":\"//schem load " + ohneEndung + "\"}").getBytes("UTF-8");
            anfrage.getResponseHeaders().set("Content-Type", "application/json");
            anfrage.sendResponseHeaders(200, antwort.length);
            anfrage.getResponseBody().write(antwort);
        } else {
            anfrage.sendResponseHeaders(404, -1);
        }
    }

    private static byte[] lesen(InputStream ein) throws IOException {
        ByteArrayOutputStream sammler = new ByteArrayOutputStream();
        byte[] puffer = new byte[8192];
        int n;
        while ((n = ein.read(puffer)) > 0) sammler.write(puffer, 0, n);
        return sammler.toByteArray();
    }

    /** Der Wert eines Textfelds im JSON der Meldung, mit aufgeloesten Escapes; null, wenn es fehlt. */
    private static String feld(String json, String name) {
        String anfang = "\"" + name + "\":\"";
        int a = json.indexOf(anfang);
        if (a < 0) return null;
        StringBuilder wert = new StringBuilder();
        for (int i = a + anfang.length(); i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') return wert.toString();
            if (c == '\\' && i + 1 < json.length()) c = json.charAt(++i);
            wert.append(c);
        }
        return null;
    }
}
