/*
 * Sends settings and member data to the configured server as JSON POSTs, and probes whether that
 * server answers at all. Both save methods pass through senden. senden builds the URL from the
 * server, the kind of save and the group number, and returns the server's trimmed reply or an
 * error text instead of throwing.
 */
package gk.gk.mv5p.utils;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.SetupItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.gson.Gson;

/**
 * Plain HTTP to the group's server (mv5p.properties: server). Each save is one POST of JSON that
 * names the group number; the server answers "OK" when it stored it.
 */
public class Netzwerk {

    /**
     * One Gson instance is reused to turn every payload into JSON.
     */
    private static final Gson GSON = new Gson();

    /** True when the server answers at all. */
    public static boolean checkInternet() {
        // Any HTTP status, even an error code, counts as reachable. Only an IOException, such as a
        // refused connection or a 3 s connect or read timeout, gives false.
        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(MV5p.getServer()).toURL().openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.getResponseCode();
            return true;
        } catch (IOException ex) {
            Logger.getLogger(Netzwerk.class.getName()).log(Level.INFO, null, ex);
            return false;
        }
    }

    public static String URL_EinstellungenSpeichern(SetupItem setupItem) {
        return senden("einstellungen", MV5p.getOgNummer(), setupItem);
    }

    public static String URL_MitgliederSpeichern(String og, Object upload) {
        return senden("mitglieder", og, upload);
    }

    public static boolean isValidEmailAddress(String email) {
        return email.matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
    }

    /** The server's answer, or what went wrong. */
    private static String senden(String art, String og, Object daten) {
        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(MV5p.getServer() + art + "?og=" + URLEncoder.encode(og, StandardCharsets.UTF_8)).toURL().openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(GSON.toJson(daten).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 comes back as text such as "HTTP 500", so it never reads
            // as "OK".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "HTTP " + connection.getResponseCode();
            }
            try (InputStream in = connection.getInputStream()) {
                // trim turns a body of "OK\n" into "OK".
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (IOException ex) {
            Logger.getLogger(Netzwerk.class.getName()).log(Level.SEVERE, null, ex);
            return ex.toString();
        }
    }
}
