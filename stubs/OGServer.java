// Stand-in for the group's server: the program sends each save here as one POST of JSON that
// names the group number (?og=). This stand-in stores the request body under that number in a
// folder and answers "OK"; a request without group number gets an error answer. JDK only:
//   java stubs/OGServer.java [port, default 8095] [folder, default stubs/ablage]

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class OGServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        Path ablage = Path.of(args.length > 1 ? args[1] : "stubs/ablage");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String og = query != null && query.startsWith("og=") ? URLDecoder.decode(query.substring(3), StandardCharsets.UTF_8) : "";
            byte[] inhalt = exchange.getRequestBody().readAllBytes();
            String antwort = "Fehler: keine OG-Nummer";
            int code = 400;
            if (og.matches("\\w+")) {
                Path ordner = Files.createDirectories(ablage.resolve(og));
                long anzahl;
                try (Stream<Path> dateien = Files.list(ordner)) {
                    anzahl = dateien.count();
                }
                String art = exchange.getRequestURI().getPath().replace("/", "");
                Files.write(ordner.resolve(String.format("%04d-%s.json", anzahl + 1, art)), inhalt);
                antwort = "OK";
                code = 200;
            }
            byte[] bytes = antwort.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("OGServer: http://localhost:" + port + "/ speichert in " + ablage.toAbsolutePath());
    }
}
