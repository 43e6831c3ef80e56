/*
 * Runs the save paths against a local server process that writes each POST as a JSON file under
 * ablage. The tests then check what arrived and that loading with the pin restores it. The process
 * is started once for the whole class, and every test reconfigures MV5p with its URL and drives
 * the settings or upload windows through their buttons. Two tests check that a rejected save
 * leaves MV5p and the mv5 folder unchanged.
 */
package gk.gk.mv5p;

import static gk.gk.mv5p.TestHilfe.*;
import static org.junit.jupiter.api.Assertions.*;

import gk.gk.mv5p.dialog.MitgliederSpeichernDialog;
import gk.gk.mv5p.einstellungen.EinstellungenAllgemeinFenster;
import gk.gk.mv5p.einstellungen.EinstellungenMeldeadressenFenster;
import gk.gk.mv5p.utils.JHintTextField;
import gk.gk.mv5p.utils.JSelectTextField;
import gk.gk.mv5p.utils.LadenSpeichern;
import gk.gk.mv5p.utils.Netzwerk;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Saves against the server stand-in, started as the README starts it. */
class SpeichernTest {

    static Process standIn;
    static Path ablage;
    static String server;

    @BeforeAll
    static void standInStarten() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket is closed again so that the server
        // process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ablage = Files.createTempDirectory("ablage");
        server = "http://localhost:" + port + "/";
        // Starts the server source file with this JVM's java launcher, which runs a single .java
        // file directly. inheritIO puts the server's output into the test log.
        standIn = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/OGServer.java", String.valueOf(port), ablage.toString())
                .inheritIO().start();
        konfigurieren("server", server);
        // Waits up to 300 × 100 ms = 30 s for the server to answer. If it never does, the loop
        // simply ends and the save assertions fail later.
        for (int i = 0; i < 300 && !Netzwerk.checkInternet(); i++) {
            Thread.sleep(100);
        }
    }

    @AfterAll
    static void standInBeenden() {
        standIn.destroy();
    }

    @BeforeEach
    void vorbereiten() throws Exception {
        // Each konfigurieren call gives a new mv5 folder and sets the server back to localhost:1,
        // so the URL has to be passed again.
        konfigurieren("server", server);
        MV5p.setOgName("OG Leipzig");
        MV5p.setBezirk("6");
    }

    /** What the stand-in stored last for that kind of save of group 123. */
    static String gesendet(String art) throws Exception {
        // Group 123 is the og that konfigurieren sets by default.
        try (Stream<Path> dateien = Files.list(ablage.resolve("123"))) {
            // Of the files whose name ends in art + ".json", the one that sorts last is taken as
            // the newest.
            return Files.readString(dateien.filter(d -> d.toString().endsWith(art + ".json")).sorted().reduce((a, b) -> b).orElseThrow());
        }
    }

    @Test
    void allgemeinSpeichertAufDemServerUndLaedtZurueck() throws Exception {
        EinstellungenAllgemeinFenster fenster = edt(EinstellungenAllgemeinFenster::new);
        JComboBox<?> bezirk = alle(fenster, JComboBox.class).get(0);
        assertEquals("Mitteldeutschland", bezirk.getSelectedItem());
        List<JSelectTextField> felder = alle(fenster, JSelectTextField.class);
        edt(() -> {
            // The text fields are addressed by position: index 0 takes the group name, and index 5
            // takes "Vorstand", which ICON_NEU adds before the save.
            felder.get(0).setText("OG Halle");
            felder.get(5).setText("Vorstand");
            knopf(fenster, MV5p.K.ICON_NEU).doClick();
            knopf(fenster, MV5p.K.ICON_SAVE).doClick();
        });

        assertTrue(gesendet("einstellungen").contains("\"ogName\":\"OG Halle\""));
        // The values are cleared first, so the asserts below can pass only if datenLaden restores
        // them.
        MV5p.setOgName("");
        MV5p.setBezirk("0");
        MV5p.setListeVerteiler("");
        assertTrue(LadenSpeichern.datenLaden(MV5p.getPin()));
        assertEquals(List.of("OG Halle", "6", "Vorstand"), List.of(MV5p.getOgName(), MV5p.getBezirk(), MV5p.getListeVerteilerText()));
    }

    @Test
    void meldeadressenSpeichernAufDemServerUndLaedtZurueck() throws Exception {
        EinstellungenMeldeadressenFenster fenster = edt(EinstellungenMeldeadressenFenster::new);
        JSelectTextField geburtstag = alle(fenster, JSelectTextField.class).get(0);
        edt(() -> {
            geburtstag.setText("vorstand@example.org");
            knopf(fenster, MV5p.K.ICON_NEU).doClick();
            // The first check box is expected to come back as "J" in geburtstagAktivExtern.
            alle(fenster, JCheckBox.class).get(0).setSelected(true);
            knopf(fenster, MV5p.K.ICON_SAVE).doClick();
        });

        assertTrue(gesendet("einstellungen").contains("\"geburtstag\":\"vorstand@example.org\""));
        MV5p.setGeburtstagOg("");
        MV5p.setGeburtstagAktivExtern("");
        assertTrue(LadenSpeichern.setupLaden(MV5p.getPin()));
        assertEquals(List.of("vorstand@example.org"), MV5p.getGeburtstagOg());
        assertEquals("J", MV5p.getGeburtstagAktivExtern());
    }

    @Test
    void ungueltigeEmailAdresseKommtNichtInDieListe() throws Exception {
        EinstellungenMeldeadressenFenster fenster = edt(EinstellungenMeldeadressenFenster::new);
        JSelectTextField geburtstag = alle(fenster, JSelectTextField.class).get(0);
        // Without "@" the address fails the email check. ICON_NEU is clicked through invokeLater
        // because the message it opens is modal.
        edt(() -> geburtstag.setText("vorstand.example.org"));
        spaeter(knopf(fenster, MV5p.K.ICON_NEU)::doClick);
        assertEquals("keine gültige Email Adresse!", meldung());
    }

    @Test
    void uploadSpeichernAufDemServerUndLokal() throws Exception {
        String anna = zeile("1", "Muster", "Anna", "Hauptstraße 12", "DB Regio", "Arbeitnehmer");
        // Anna stays, Walter is absent from the CSV, and Nina is new.
        MV5p.LISTE_DATEN.addAll(List.of(mitglied(anna), mitglied(zeile("2", "Weg", "Walter", "Am Markt 1", "DB Cargo", "Arbeitnehmer"))));
        UploadFenster fenster = edt(UploadFenster::new);
        dateiLaden(fenster, MV5p.K.ICON_CSV, csv(anna, zeile("3", "Neu", "Nina", "Bahnhofstr. 7", "DB Fernverkehr", "Azubi")));
        dateiLaden(fenster, MV5p.K.ICON_PDF, pdf("OG-Monatsbericht"));
        spaeter(knopf(fenster, MV5p.K.ICON_SAVE)::doClick);
        MitgliederSpeichernDialog dialog = warten(MitgliederSpeichernDialog.class);
        spaeter(knopf(dialog, MV5p.K.ICON_SAVE)::doClick);

        assertEquals("Die Mitglieder wurden gespeichert!", meldung());
        assertTrue(gesendet("mitglieder").contains("\"vorname\":\"Nina\""));
        // DB Cargo leaves with Walter, so only the firms of the saved members remain, in sorted
        // order.
        assertEquals(List.of("DB Fernverkehr", "DB Regio"), MV5p.LISTE_FIRMA);
        MV5p.LISTE_DATEN.clear();
        assertTrue(LadenSpeichern.datenLaden(MV5p.getPin()));
        assertEquals(List.of("Anna", "Nina"), MV5p.LISTE_DATEN.stream().map(e -> e.vorname).toList());
    }

    @Test
    void antwortOhneOkLaesstMV5pUndDateienUnveraendert() throws Exception {
        // With og empty the save carries no group number, and the test expects the server's reply
        // not to be "OK".
        konfigurieren("server", server, "og", "");
        MV5p.setOgName("OG Leipzig");
        EinstellungenAllgemeinFenster fenster = edt(EinstellungenAllgemeinFenster::new);
        edt(() -> alle(fenster, JSelectTextField.class).get(0).setText("OG Halle"));
        spaeter(knopf(fenster, MV5p.K.ICON_SAVE)::doClick);

        assertEquals("Fehler beim Speichern", meldung());
        assertEquals("OG Leipzig", MV5p.getOgName());
        assertFalse(Files.exists(Path.of(MV5p.getMv5Dir(), "daten")));
    }

    @Test
    void smsKennungAbZwoelfZeichenWirdNichtGespeichert() throws Exception {
        EinstellungenAllgemeinFenster fenster = edt(EinstellungenAllgemeinFenster::new);
        // "OGLeipzig123" has exactly 12 characters, so 12 characters are already too many.
        edt(() -> alle(fenster, JHintTextField.class).get(0).setText("OGLeipzig123"));
        spaeter(knopf(fenster, MV5p.K.ICON_SAVE)::doClick);

        assertEquals("Die SMS Kennung ist zu lange!", meldung());
        assertEquals("", MV5p.getSMSKennung());
        assertFalse(Files.exists(Path.of(MV5p.getMv5Dir(), "daten")));
    }
}
