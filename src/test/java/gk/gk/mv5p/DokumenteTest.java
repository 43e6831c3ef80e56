/*
 * Builds each document through MV5p.P from the shipped templates and reads back the PDF form
 * fields or the page text. Every test starts from a fresh configuration with two members: anna,
 * and chef, whose id 1000 equals the ogvid that konfigurieren sets. The tests expect chef's name
 * and town wherever the chair appears. Two tests go through the dialogs instead and read the
 * entries they offer or the message shown after printing.
 */
package gk.gk.mv5p;

import static gk.gk.mv5p.TestHilfe.*;
import static org.junit.jupiter.api.Assertions.*;

import gk.gk.mv5p.dialog.DokumenteDatenSchutzDialog;
import gk.gk.mv5p.dialog.DokumenteDialog;
import gk.gk.mv5p.dialog.DokumenteWahlordnungDialog;
import gk.gk.mv5p.item.EintragItem;

import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The four documents, made through MV5p.P with the shipped templates. */
class DokumenteTest {

    EintragItem anna;
    EintragItem chef;

    @BeforeEach
    void vorbereiten() throws Exception {
        konfigurieren();
        // anna's street "Am Markt 3 a" has a house number with a suffix after a space, which the
        // house-number test relies on.
        anna = mitglied(zeile("1", "Muster", "Anna", "Am Markt 3 a", "DB Regio", "Arbeitnehmer"));
        chef = mitglied(zeile("1000", "Chef", "Max", "Ringweg 12", "DB Regio", "Arbeitnehmer"));
        chef.geschlecht = "m";
        chef.ort = "Halle";
        MV5p.LISTE_DATEN.addAll(List.of(anna, chef));
        MV5p.setOgName("OG Leipzig");
        // Bezirk "6" is expected to print as "Mitteldeutschland".
        MV5p.setBezirk("6");
    }

    static PDAcroForm formular(String datei) throws Exception {
        // The path must lie in this run's mv5 folder. When it does not, the returned string itself
        // becomes the failure message, which shows an error text that was returned instead of a
        // path.
        assertTrue(datei.startsWith(MV5p.getMv5Dir()), datei);
        return Loader.loadPDF(new File(datei)).getDocumentCatalog().getAcroForm();
    }

    static String text(String datei) throws Exception {
        assertTrue(datei.startsWith(MV5p.getMv5Dir()), datei);
        try (PDDocument dokument = Loader.loadPDF(new File(datei))) {
            return new PDFTextStripper().getText(dokument);
        }
    }

    @Test
    void arbeitsrechtsschutzTraegtMitgliedUndGruppeEin() throws Exception {
        PDAcroForm form = formular(MV5p.P.makeGDLRechtsschutzAntrag(anna));

        assertEquals("Muster", form.getField("Name").getValueAsString());
        // "0170" and "01.01.2010" come from the fixed columns that zeile gives every member.
        assertEquals("0170", form.getField("Mobil").getValueAsString());
        assertEquals("OG Leipzig", form.getField("Ortsgruppe").getValueAsString());
        assertEquals("Mitteldeutschland", form.getField("Bezirk").getValueAsString());
        assertEquals("01.01.2010", form.getField("GDLMitglied seit").getValueAsString());
    }

    @Test
    void hausnummerMitZusatzOderAlsZahlWirdAbgetrennt() throws Exception {
        PDAcroForm form = formular(MV5p.P.makeGDLRechtsschutzAntrag(anna));
        // The expected street values keep their trailing spaces: "Am Markt 3 a" splits into "Am
        // Markt  " and "3 a", and "Ringweg 12" splits into "Ringweg " and "12".
        assertEquals(List.of("Am Markt  ", "3 a"), List.of(form.getField("Straße").getValueAsString(), form.getField("HausNr").getValueAsString()));

        form = formular(MV5p.P.makeGDLRechtsschutzAntrag(chef));
        assertEquals(List.of("Ringweg ", "12"), List.of(form.getField("Straße").getValueAsString(), form.getField("HausNr").getValueAsString()));

        chef.strasse = "Hauptstraße 12a";
        form = formular(MV5p.P.makeGDLRechtsschutzAntrag(chef));
        assertEquals(List.of("Hauptstraße ", "12a"), List.of(form.getField("Straße").getValueAsString(), form.getField("HausNr").getValueAsString()));

        // Without a number the whole street stays in Straße, and HausNr is empty.
        chef.strasse = "Bahnhofsplatz";
        form = formular(MV5p.P.makeGDLRechtsschutzAntrag(chef));
        assertEquals(List.of("Bahnhofsplatz", ""), List.of(form.getField("Straße").getValueAsString(), form.getField("HausNr").getValueAsString()));
    }

    @Test
    void devkRechtsschutzTraegtMitgliedUndOrtDesVorsitzesEin() throws Exception {
        PDAcroForm form = formular(MV5p.P.makeDEVKRechtsschutzAntrag(anna));

        assertEquals("Anna Muster", form.getField("name").getValueAsString());
        assertEquals("04109 Leipzig", form.getField("plz").getValueAsString());
        assertEquals("Am Markt 3 a", form.getField("straße").getValueAsString());
        // "Halle" is chef's town as set in vorbereiten, and more text follows it in the same
        // field.
        assertTrue(form.getField("Ort_Dat.1").getValueAsString().startsWith("Halle "));
    }

    @Test
    void devkNurBeiFamRsUndRechtAnPosition31() throws Exception {
        assertTrue(dokumente(anna).contains("DEVK Familienrechtsschutz"));
        anna.famRs = false;
        assertFalse(dokumente(anna).contains("DEVK Familienrechtsschutz"));
        anna.famRs = true;
        // rechte has 63 flags, and the default sets only index 31 (counted from zero). This
        // override sets every flag except that one, so the DEVK entry disappears while the other
        // three stay.
        konfigurieren("rechte", "1".repeat(31) + "0" + "1".repeat(31));
        assertEquals(List.of("Arbeitsrechtsschutz", "Datenschutzerklärung", "Erklärung gem. Wahlordnung für die GDL"), dokumente(anna));
    }

    static List<String> dokumente(EintragItem eintragItem) throws Exception {
        // Builds the dialog on the event thread and reads the entries of its first JList.
        return edt(() -> eintraege(alle(new DokumenteDialog(eintragItem), JList.class).get(0)));
    }

    @Test
    void datenschutzerklaerungMitLeeremAmtUeberDenDialog() throws Exception {
        String meldung = drucken(edt(() -> new DokumenteDatenSchutzDialog(anna)));

        // The message's first line is text and the rest is the PDF path, hence the cut after the
        // first '\n'.
        String text = text(meldung.substring(meldung.indexOf('\n') + 1));
        assertTrue(text.contains("Frau Anna Muster"));
        assertTrue(text.contains("Unterschrift Vorsitzender Max Chef"));
        assertFalse(text.contains("Funktion/Amt"));
    }

    @Test
    void nameAusserhalbDerSchriftMeldetDassKeinPdfEntstand() throws Exception {
        // A first name the PDF cannot be built with makes the dialog report a failure instead of a
        // path.
        anna.vorname = "\u0141ucja";
        assertEquals("Das PDF Dokument konnte nicht erstellt werden!", drucken(edt(() -> new DokumenteWahlordnungDialog(anna))));
    }

    /** Shows the dialog, clicks its print button and returns the message that follows. */
    static String drucken(JDialog dialog) throws Exception {
        // Shown through invokeLater because setVisible on a modal dialog blocks until the dialog
        // closes. warten then waits until it shows.
        spaeter(() -> {
            dialog.pack();
            dialog.setVisible(true);
        });
        warten(dialog.getClass());
        spaeter(knopf(dialog, MV5p.K.ICON_DRUCKEN)::doClick);
        return meldung();
    }

    @Test
    void anredeUndTitelDesVorsitzesFolgenDemGeschlecht() throws Exception {
        chef.geschlecht = "w";
        // Here chef is both the member and the chair, so geschlecht "w" changes the salutation and
        // also gives "Vorsitzende".
        String text = text(MV5p.P.makeDatenschutzvereinbarung(chef, "Kassierer"));

        assertTrue(text.contains("Frau Max Chef"));
        assertTrue(text.contains("Vorsitzende Max Chef"));
        chef.geschlecht = "m";
        text = text(MV5p.P.makeDatenschutzvereinbarung(chef, "Kassierer"));
        assertTrue(text.contains("Herr Max Chef\nKassierer"), text);
        assertTrue(text.contains("\nEr\n"));
    }

    @Test
    void wahlordnungTraegtAmtUndGruppeEin() throws Exception {
        String text = text(MV5p.P.makeWahlordnung(anna, "Kassiererin", "in der Orstsgruppe", "OG Leipzig"));

        // The office, the wording and the group name are expected on four consecutive lines.
        assertTrue(text.contains("Anna Muster\nKassiererin\nin der Orstsgruppe\nOG Leipzig"), text);
    }
}
