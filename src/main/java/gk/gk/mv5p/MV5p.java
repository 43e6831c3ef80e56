/*
 * Starts the program and keeps its state in static fields. main reads mv5p.properties from the
 * working directory into the server, group and folder fields. It then asks for the PIN and lets
 * LadenSpeichern decrypt the two local files into the setters here and into LISTE_DATEN. Next it
 * derives the picklists and builds the main window on the Swing event thread. The order matters:
 * the folders must be set before loading, because LadenSpeichern builds its paths from getMv5Dir,
 * and the picklists need the loaded members. After start-up, the rest of the program reads and
 * changes this state through the static getters, setters and lists.
 */
package gk.gk.mv5p;

import gk.gk.mv5p.dialog.DokumenteDialog;
import gk.gk.mv5p.einstellungen.EinstellungenAllgemeinFenster;
import gk.gk.mv5p.einstellungen.EinstellungenMeldeadressenFenster;
import gk.gk.mv5p.item.EintragItem;
import gk.gk.mv5p.konstanten.Konstanten;
import gk.gk.mv5p.konstanten.Texte;
import gk.gk.mv5p.utils.LadenSpeichern;
import gk.gk.mv5p.utils.PDFTools2;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * The start and the program's state: the settings of mv5p.properties, the group's settings and
 * members loaded from the local files, and the main window.
 */
public class MV5p {

    /**
     * The main window, used as owner and centring anchor of the dialogs; it stays null until
     * fensterOeffnen runs.
     */
    public static JFrame parent;
    /**
     * The icons are instance fields of Konstanten, so this one instance is where the program
     * reaches them, as in MV5p.K.ICON_SAVE.
     */
    public static final Konstanten K = new Konstanten();
    public static final PDFTools2 P = new PDFTools2();

    /**
     * The members, replaced by LadenSpeichern.datenLaden and changed by the upload; the five lists
     * below are derived from it and are stale until listenAktualisieren runs again.
     */
    public static final List<EintragItem> LISTE_DATEN = new ArrayList<>();
    public static final List<String> LISTE_FIRMA = new ArrayList<>();
    public static final List<String> LISTE_BETRIEB = new ArrayList<>();
    public static final List<String> LISTE_BERUF = new ArrayList<>();
    public static final List<String> LISTE_DIENSTORT = new ArrayList<>();
    public static final List<String> LISTE_WAHLBETRIEB = new ArrayList<>();

    // mv5p.properties
    private static String server = "";
    private static String ogNummer = "";
    private static String ogvid = "";
    private static String rechte = "";
    private static String ogSpende = "";
    /**
     * Both folders are absolute and end with the file separator once konfigurieren has run, so a
     * file name can be appended directly.
     */
    private static String datenDir = "";
    private static String mv5Dir = "";
    /**
     * Set from the PIN prompt in main; getPin hands it to every later save, which derives the file
     * key from it.
     */
    static String pin = "";

    // the local files
    private static String ogName = "";
    private static String ogOrt = "";
    private static String ogUrl = "";
    /**
     * "0" means no Bezirk, so getBezirkText gives "" before the daten file is loaded.
     */
    private static String bezirk = "0";
    private static String smsBn = "";
    private static String smsPw = "";
    private static String smsKennung = "";
    private static String listeVerteiler = "";
    private static String geburtstagOg = "";
    private static String aenderungenOg = "";
    private static String geburtstagAktivExtern = "";
    private static String aenderungenAktivExtern = "";

    /**
     * The help key of the Hilfe menu item; the item reads it when clicked, so the last setHilfe
     * call decides which text shows.
     */
    private static String hilfe = "";

    public static void main(String[] args) {
        Properties eigenschaften = new Properties();
        // Without a readable mv5p.properties the program shows a message and ends with status 1
        // before anything else runs.
        try (Reader reader = Files.newBufferedReader(Path.of("mv5p.properties"))) {
            eigenschaften.load(reader);
        } catch (IOException ex) {
            Logger.getLogger(MV5p.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "mv5p.properties fehlt im Arbeitsverzeichnis!");
            System.exit(1);
        }
        konfigurieren(eigenschaften);
        JPasswordField jPasswordField = new JPasswordField();
        // Cancelling or closing the PIN prompt ends the program with status 0 before any file is
        // read.
        if (JOptionPane.showConfirmDialog(null, new Object[] {"PIN:", jPasswordField}, "MV5p", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            System.exit(0);
        }
        pin = new String(jPasswordField.getPassword());
        // The || stops at the first failure, so setup is not read when daten fails. An absent file
        // still counts as success, so on a first start any PIN passes and becomes the key of the
        // next save.
        if (!LadenSpeichern.datenLaden(pin) || !LadenSpeichern.setupLaden(pin)) {
            JOptionPane.showMessageDialog(null, "Die PIN öffnet die lokalen Dateien nicht!");
            System.exit(1);
        }
        // Runs after loading so that the picklists hold the values of the decrypted members.
        listenAktualisieren();
        // The frame and its menus are built on the event thread, after main has finished its
        // blocking dialogs.
        SwingUtilities.invokeLater(MV5p::fensterOeffnen);
    }

    /**
     * Copies the keys server, og, ogvid, rechte, ogspende, daten and mv5; a missing key gives "",
     * and an empty folder key resolves to the working directory itself.
     */
    static void konfigurieren(Properties eigenschaften) {
        server = eigenschaften.getProperty("server", "");
        ogNummer = eigenschaften.getProperty("og", "");
        ogvid = eigenschaften.getProperty("ogvid", "");
        rechte = eigenschaften.getProperty("rechte", "");
        ogSpende = eigenschaften.getProperty("ogspende", "");
        datenDir = ordner(eigenschaften.getProperty("daten", ""));
        mv5Dir = ordner(eigenschaften.getProperty("mv5", ""));
    }

    /**
     * Resolves pfad against the working directory, creates the folder and its parents where
     * needed, and appends the separator. Example: "daten" under working directory W gives W,
     * separator, "daten", separator.
     */
    private static String ordner(String pfad) {
        File ordner = new File(pfad).getAbsoluteFile();
        ordner.mkdirs();
        return ordner.getPath() + File.separator;
    }

    /**
     * The title takes ogNumber and ogName as they are at this moment, so a later setOgName does
     * not change it. Each menu item either swaps the content pane through zeigen or opens a
     * dialog, and closing the frame exits the JVM.
     */
    private static void fensterOeffnen() {
        parent = new JFrame("MV5p - OG " + ogNummer + " " + ogName);
        parent.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenuBar jMenuBar = new JMenuBar();
        JMenu jMenu = new JMenu("Upload");
        menuEintrag(jMenu, "Monatsupload", e -> zeigen(new UploadFenster()));
        jMenuBar.add(jMenu);
        jMenu = new JMenu("Einstellungen");
        menuEintrag(jMenu, "Allgemein", e -> zeigen(new EinstellungenAllgemeinFenster()));
        menuEintrag(jMenu, "Meldeadressen", e -> zeigen(new EinstellungenMeldeadressenFenster()));
        jMenuBar.add(jMenu);
        jMenu = new JMenu("Dokumente");
        menuEintrag(jMenu, "Mitglied auswählen", e -> dokumente());
        jMenuBar.add(jMenu);
        jMenu = new JMenu("Hilfe");
        menuEintrag(jMenu, "Hilfe", e -> showHilfe(hilfe));
        jMenuBar.add(jMenu);
        parent.setJMenuBar(jMenuBar);
        parent.setSize(830, 770);
        parent.setLocationRelativeTo(null);
        parent.setVisible(true);
    }

    private static void menuEintrag(JMenu jMenu, String text, ActionListener aktion) {
        JMenuItem jMenuItem = new JMenuItem(text);
        jMenuItem.addActionListener(aktion);
        jMenu.add(jMenuItem);
    }

    /**
     * Replaces the whole content pane; revalidate lays out the new panel and repaint redraws the
     * area the old one covered.
     */
    private static void zeigen(JPanel jPanel) {
        parent.setContentPane(jPanel);
        parent.revalidate();
        parent.repaint();
    }

    /** Lets the user pick a member and opens DokumenteDialog for it. */
    private static void dokumente() {
        // Each label joins name, first name and gdl_id. The chosen label is mapped back by its
        // position in namen, which follows the order of LISTE_DATEN because both come from the
        // same ordered stream.
        String[] namen = LISTE_DATEN.stream().map(a -> a.name + ", " + a.vorname + " (" + a.gdl_id + ")").toArray(String[]::new);
        Object auswahl = JOptionPane.showInputDialog(parent, "Mitglied:", "Dokumente", JOptionPane.QUESTION_MESSAGE, null, namen, null);
        // A null choice means the input dialog was cancelled, and nothing opens.
        if (auswahl != null) {
            DokumenteDialog dokumenteDialog = new DokumenteDialog(LISTE_DATEN.get(Arrays.asList(namen).indexOf(auswahl)));
            dokumenteDialog.pack();
            dokumenteDialog.setLocationRelativeTo(parent);
            dokumenteDialog.setVisible(true);
        }
    }

    /** Fills the lists of AuswahlDialog with the distinct values of the members, sorted. */
    public static void listenAktualisieren() {
        fuellen(LISTE_FIRMA, a -> a.firma);
        fuellen(LISTE_BETRIEB, a -> a.betrieb);
        fuellen(LISTE_BERUF, a -> a.beruf);
        fuellen(LISTE_DIENSTORT, a -> a.dienstort);
        fuellen(LISTE_WAHLBETRIEB, a -> a.wahlbetrieb);
    }

    /**
     * Refills liste in place, so every holder of the same list object sees the new values.
     * Example: firma values B, A, B give the list A, B.
     */
    private static void fuellen(List<String> liste, Function<EintragItem, String> feld) {
        liste.clear();
        LISTE_DATEN.stream().map(feld).distinct().sorted().forEach(liste::add);
    }

    public static void setHilfe(String id) {
        hilfe = id;
    }

    /**
     * Reads hilfe.properties as UTF-8 from this class's package on each call. A read error is
     * logged and, like an unknown id, leads to the fallback text.
     */
    public static void showHilfe(String id) {
        Properties texte = new Properties();
        try (Reader reader = new InputStreamReader(MV5p.class.getResourceAsStream("hilfe.properties"), StandardCharsets.UTF_8)) {
            texte.load(reader);
        } catch (IOException ex) {
            Logger.getLogger(MV5p.class.getName()).log(Level.SEVERE, null, ex);
        }
        JOptionPane.showMessageDialog(parent, texte.getProperty(id, "Keine Hilfe vorhanden."), "Hilfe", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Splits a ";"-joined text. "" gives an empty ArrayList; any other text gives a fixed-size
     * list backed by the split array. Example: "a;;b;" gives a, "", b, because split drops
     * trailing empty parts only.
     */
    private static List<String> liste(String text) {
        return text.isEmpty() ? new ArrayList<>() : Arrays.asList(text.split(";"));
    }

    public static String getServer() {
        return server;
    }

    public static String getOgNummer() {
        return ogNummer;
    }

    public static String getOGVID() {
        return ogvid;
    }

    public static String getRechte() {
        return rechte;
    }

    public static String getOgSpende() {
        return ogSpende;
    }

    /** Ends with the file separator. */
    public static String getDatenDir() {
        return datenDir;
    }

    /** Ends with the file separator. */
    public static String getMv5Dir() {
        return mv5Dir;
    }

    public static String getPin() {
        return pin;
    }

    public static String getOgName() {
        return ogName;
    }

    public static void setOgName(String wert) {
        ogName = wert;
    }

    public static String getOgOrt() {
        return ogOrt;
    }

    public static void setOgOrt(String wert) {
        ogOrt = wert;
    }

    public static String getOgUrl() {
        return ogUrl;
    }

    public static void setOgUrl(String wert) {
        ogUrl = wert;
    }

    /** "0" for none, else the index of Texte.ARRAY_BEZIRKE + 1. */
    public static String getBezirk() {
        return bezirk;
    }

    public static void setBezirk(String wert) {
        bezirk = wert;
    }

    /**
     * bezirk must hold a decimal number from 0 up to the length of ARRAY_BEZIRKE. Example: "3"
     * gives index 3 and so ARRAY_BEZIRKE[2].
     */
    public static String getBezirkText() {
        int index = Integer.parseInt(bezirk);
        return index == 0 ? "" : Texte.ARRAY_BEZIRKE[index - 1];
    }

    public static String getSMSBn() {
        return smsBn;
    }

    public static void setSMSBn(String wert) {
        smsBn = wert;
    }

    public static String getSMSPw() {
        return smsPw;
    }

    public static void setSMSPw(String wert) {
        smsPw = wert;
    }

    public static String getSMSKennung() {
        return smsKennung;
    }

    public static void setSMSKennung(String wert) {
        smsKennung = wert;
    }

    /** The distribution list, joined with "°". */
    public static String getListeVerteilerText() {
        return listeVerteiler;
    }

    public static void setListeVerteiler(String wert) {
        listeVerteiler = wert;
    }

    /**
     * Builds a new list on each call, so changing the result does not change the stored text;
     * setGeburtstagOg replaces that text.
     */
    public static List<String> getGeburtstagOg() {
        return liste(geburtstagOg);
    }

    /** The addresses joined with ";". */
    public static String getGeburtstagOgText() {
        return geburtstagOg;
    }

    public static void setGeburtstagOg(String wert) {
        geburtstagOg = wert;
    }

    public static List<String> getAenderungenOg() {
        return liste(aenderungenOg);
    }

    /** The addresses joined with ";". */
    public static String getAenderungenOgText() {
        return aenderungenOg;
    }

    public static void setAenderungenOg(String wert) {
        aenderungenOg = wert;
    }

    /** "J" or "". */
    public static String getGeburtstagAktivExtern() {
        return geburtstagAktivExtern;
    }

    public static void setGeburtstagAktivExtern(String wert) {
        geburtstagAktivExtern = wert;
    }

    /** "J" or "". */
    public static String getAenderungenAktivExtern() {
        return aenderungenAktivExtern;
    }

    public static void setAenderungenAktivExtern(String wert) {
        aenderungenAktivExtern = wert;
    }
}
