/*
 * Persists the state held in MV5p in two files, daten and setup, in the mv5 folder. A save
 * collects the values through MV5p's getters into a JsonObject, and schreiben encrypts it. A load
 * decrypts the file and a callback passes the values to MV5p's setters. A file starts with a
 * 16-byte random salt and a 12-byte random IV, followed by the AES-GCM ciphertext and its tag. The
 * key comes from the PIN and the salt, so a file opens only with the PIN it was saved under.
 */
package gk.gk.mv5p.utils;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.EintragItem;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * The local files in the mv5 folder, as JSON encrypted with AES-GCM under a key made from the PIN:
 * "daten" holds the group settings and the members, "setup" the report addresses and flags.
 */
public class LadenSpeichern {

    private static final Gson GSON = new Gson();
    /**
     * Byte lengths of the salt and the IV at the start of each file; laden splits files with the
     * same values, so changing them makes existing files unreadable.
     */
    private static final int SALZ = 16;
    private static final int IV = 12;

    /**
     * Overwrites daten with the settings and all of LISTE_DATEN under a new salt and IV; mv5Dir
     * must already be set, since the path is built from it.
     */
    public static void datenSpeichern(String pin) {
        JsonObject json = new JsonObject();
        json.addProperty("ogName", MV5p.getOgName());
        json.addProperty("ogOrt", MV5p.getOgOrt());
        json.addProperty("ogUrl", MV5p.getOgUrl());
        json.addProperty("bezirk", MV5p.getBezirk());
        json.addProperty("smsBn", MV5p.getSMSBn());
        json.addProperty("smsPw", MV5p.getSMSPw());
        json.addProperty("smsKennung", MV5p.getSMSKennung());
        json.addProperty("listeVerteiler", MV5p.getListeVerteilerText());
        // Gson writes each EintragItem under its field names, and datenLaden reads the list back
        // by the same names.
        json.add("mitglieder", GSON.toJsonTree(MV5p.LISTE_DATEN));
        schreiben("daten", json, pin);
    }

    public static void setupSpeichern(String pin) {
        JsonObject json = new JsonObject();
        json.addProperty("aenderungen", MV5p.getAenderungenOgText());
        json.addProperty("geburtstag", MV5p.getGeburtstagOgText());
        json.addProperty("aktiv_a", MV5p.getAenderungenAktivExtern());
        json.addProperty("aktiv_g", MV5p.getGeburtstagAktivExtern());
        schreiben("setup", json, pin);
    }

    /** Loads "daten" into MV5p; false when the PIN does not open it. Without the file nothing changes. */
    public static boolean datenLaden(String pin) {
        // Each key read here must be present in the file; datenSpeichern writes all of them.
        return laden("daten", pin, json -> {
            MV5p.setOgName(json.get("ogName").getAsString());
            MV5p.setOgOrt(json.get("ogOrt").getAsString());
            MV5p.setOgUrl(json.get("ogUrl").getAsString());
            MV5p.setBezirk(json.get("bezirk").getAsString());
            MV5p.setSMSBn(json.get("smsBn").getAsString());
            MV5p.setSMSPw(json.get("smsPw").getAsString());
            MV5p.setSMSKennung(json.get("smsKennung").getAsString());
            MV5p.setListeVerteiler(json.get("listeVerteiler").getAsString());
            // Clears first so the list holds only the file's members, not a mix with earlier ones.
            MV5p.LISTE_DATEN.clear();
            MV5p.LISTE_DATEN.addAll(GSON.fromJson(json.get("mitglieder"), new TypeToken<List<EintragItem>>() {}.getType()));
        });
    }

    /** Loads "setup" into MV5p; false when the PIN does not open it. Without the file nothing changes. */
    public static boolean setupLaden(String pin) {
        return laden("setup", pin, json -> {
            MV5p.setAenderungenOg(json.get("aenderungen").getAsString());
            MV5p.setGeburtstagOg(json.get("geburtstag").getAsString());
            MV5p.setAenderungenAktivExtern(json.get("aktiv_a").getAsString());
            MV5p.setGeburtstagAktivExtern(json.get("aktiv_g").getAsString());
        });
    }

    private static Cipher cipher(int modus, String pin, byte[] salz, byte[] iv) throws GeneralSecurityException {
        // PBKDF2 with HMAC-SHA256 and 65536 iterations turns PIN and salt into a 256-bit AES key;
        // the same PIN and salt always give the same key.
        byte[] schluessel = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(pin.toCharArray(), salz, 65536, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // GCM with a 128-bit tag; encrypting and decrypting must use the same IV, which is why it
        // is stored in the file.
        cipher.init(modus, new SecretKeySpec(schluessel, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    /** Writes salt, IV and the encrypted JSON. */
    private static void schreiben(String name, JsonObject json, String pin) {
        byte[] salz = new byte[SALZ];
        byte[] iv = new byte[IV];
        // A new salt and IV on every write, because GCM must not reuse an IV under the same key.
        new SecureRandom().nextBytes(salz);
        new SecureRandom().nextBytes(iv);
        try (OutputStream out = Files.newOutputStream(Path.of(MV5p.getMv5Dir() + name))) {
            // In GCM mode doFinal appends the 16-byte tag to the ciphertext, so the output is 16
            // bytes longer than the JSON.
            byte[] daten = cipher(Cipher.ENCRYPT_MODE, pin, salz, iv).doFinal(GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
            // The order salt, IV, ciphertext is the layout that laden reads back.
            out.write(salz);
            out.write(iv);
            out.write(daten);
        } catch (GeneralSecurityException | IOException ex) {
            Logger.getLogger(LadenSpeichern.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /** Hands the file's JSON to uebernehmen; false when it cannot be decrypted. */
    private static boolean laden(String name, String pin, Consumer<JsonObject> uebernehmen) {
        Path pfad = Path.of(MV5p.getMv5Dir() + name);
        try {
            // An absent file leaves MV5p unchanged and still returns true.
            if (Files.exists(pfad)) {
                byte[] inhalt = Files.readAllBytes(pfad);
                // Example: bytes 0 to 15 are the salt, bytes 16 to 27 the IV, and from byte 28 on
                // comes the ciphertext with its tag.
                Cipher cipher = cipher(Cipher.DECRYPT_MODE, pin, Arrays.copyOfRange(inhalt, 0, SALZ), Arrays.copyOfRange(inhalt, SALZ, SALZ + IV));
                // A wrong PIN gives a different key, so the tag check in doFinal throws a
                // GeneralSecurityException and uebernehmen never runs.
                uebernehmen.accept(JsonParser.parseString(new String(cipher.doFinal(inhalt, SALZ + IV, inhalt.length - SALZ - IV), StandardCharsets.UTF_8)).getAsJsonObject());
            }
            return true;
        } catch (GeneralSecurityException | IOException ex) {
            Logger.getLogger(LadenSpeichern.class.getName()).log(Level.WARNING, null, ex);
            return false;
        }
    }
}
