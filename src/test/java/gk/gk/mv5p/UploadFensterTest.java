/*
 * Drives UploadFenster with three known members, Anna, Bernd and Walter, and loads CSV member
 * lists and PDF monthly reports through its file buttons. Private lists and labels are read by
 * field name through feld. Picking a list entry opens a dialog, which the test finds with warten
 * and then confirms or leaves. The tests check how rows split into new, leaving and changed
 * members, how report payments are matched to members, and what status members get from their
 * contribution group.
 */
package gk.gk.mv5p;

import static gk.gk.mv5p.TestHilfe.*;
import static org.junit.jupiter.api.Assertions.*;

import gk.gk.mv5p.dialog.AuswahlDialog;
import gk.gk.mv5p.dialog.BezahltDialog;
import gk.gk.mv5p.dialog.MitgliederUploadDifferenzDialog;
import gk.gk.mv5p.dialog.MitgliederUploadNeuDialog;
import gk.gk.mv5p.item.EintragItem;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UploadFensterTest {

    static final String ANNA = zeile("1", "Muster", "Anna", "Hauptstraße 12", "DB Regio", "Arbeitnehmer");
    static final String BERND = zeile("2", "Beispiel", "Bernd", "Ringweg 3", "DB Regio", "Arbeitnehmer");
    static final String WALTER = zeile("3", "Weg", "Walter", "Am Markt 1", "DB Cargo", "Arbeitnehmer");

    UploadFenster fenster;

    @BeforeEach
    void vorbereiten() throws Exception {
        konfigurieren();
        MV5p.LISTE_DATEN.addAll(List.of(mitglied(ANNA), mitglied(BERND), mitglied(WALTER)));
        // Runs after the members are added and before the window is built, so that derived lists
        // such as the firms match these three members.
        MV5p.listenAktualisieren();
        fenster = edt(UploadFenster::new);
    }

    List<String> liste(String name) throws Exception {
        return eintraege(feld(fenster, name));
    }

    void waehlen(String liste, int index) throws Exception {
        JList<String> jList = feld(fenster, liste);
        // The selection goes through invokeLater because it opens a modal dialog.
        spaeter(() -> jList.setSelectedIndex(index));
    }

    @Test
    void csvTeiltInZugangAbgangUndDifferenzUndZeigtSie() throws Exception {
        // Anna's street changes, Bernd is unchanged, Nina is new and Walter is missing, which
        // gives one entry in each of the three lists.
        dateiLaden(fenster, MV5p.K.ICON_CSV, csv(ANNA.replace("Hauptstraße 12", "Nebenweg 5"), BERND, zeile("4", "Neu", "Nina", "Bahnhofstr. 7", "DB Regio", "Azubi")));

        // jLabelGefunden counts the three CSV rows.
        assertEquals("3", ((JLabel) feld(fenster, "jLabelGefunden")).getText());
        assertEquals(List.of("Nina Neu"), liste("jListZugaenge"));
        assertEquals(List.of("Walter Weg"), liste("jListAbgaenge"));
        assertEquals(List.of("Anna Muster"), liste("jListDifferenz"));

        waehlen("jListZugaenge", 0);
        MitgliederUploadNeuDialog neuDialog = warten(MitgliederUploadNeuDialog.class);
        List<String> texte = alle(neuDialog, JLabel.class).stream().map(JLabel::getText).toList();
        assertTrue(texte.containsAll(List.of("Bahnhofstr. 7", "Azubi", "J")), texte.toString());
        edt(() -> knopf(neuDialog, MV5p.K.ICON_ZURUECK).doClick());
        assertFalse(neuDialog.isShowing());

        waehlen("jListAbgaenge", 0);
        // Leaving members are shown in the same dialog class, here with Walter's firm.
        MitgliederUploadNeuDialog abgangDialog = warten(MitgliederUploadNeuDialog.class);
        assertTrue(alle(abgangDialog, JLabel.class).stream().anyMatch(l -> l.getText().equals("DB Cargo")));
        edt(() -> knopf(abgangDialog, MV5p.K.ICON_ZURUECK).doClick());
    }

    @Test
    void differenzMitWertAusAuswahlDialogLandetImMitglied() throws Exception {
        // Only Anna's firm differs from the stored value.
        dateiLaden(fenster, MV5p.K.ICON_CSV, csv(ANNA.replace("DB Regio", "DB Fernverkehr"), BERND, WALTER));

        waehlen("jListDifferenz", 0);
        MitgliederUploadDifferenzDialog differenzDialog = warten(MitgliederUploadDifferenzDialog.class);
        JButton auswahl = alle(differenzDialog, JButton.class).stream().filter(b -> "Auswahl".equals(b.getText())).findFirst().orElseThrow();
        spaeter(auswahl::doClick);
        AuswahlDialog auswahlDialog = warten(AuswahlDialog.class);
        edt(() -> {
            @SuppressWarnings("unchecked")
            JList<String> jList = alle(auswahlDialog, JList.class).get(0);
            // The choice offers the known members' firms in sorted order. Picking DB Cargo
            // replaces both the stored value and the uploaded one.
            assertEquals(List.of("DB Cargo", "DB Regio"), eintraege(jList));
            jList.setSelectedValue("DB Cargo", false);
            knopf(auswahlDialog, MV5p.K.ICON_OK).doClick();
            knopf(differenzDialog, MV5p.K.ICON_OK).doClick();
        });

        assertEquals("DB Cargo", MV5p.LISTE_DATEN.get(0).firma);
        assertEquals(List.of(), liste("jListDifferenz"));
        // Confirming removes Anna from the difference list, and the count drops to "0".
        assertEquals("0", ((JLabel) feld(fenster, "jLabelDifferenz")).getText());
    }

    @Test
    void berichtFuelltBezahltUndNichtBezahltUndDieZahlungenGebenSpeichernFrei() throws Exception {
        MV5p.LISTE_DATEN.get(0).bezahlt = 2;
        dateiLaden(fenster, MV5p.K.ICON_CSV, csv(ANNA, BERND, WALTER));
        // Each report line reads date, two numbers, amount, then "Name, Vorname". A second number
        // of 1 puts the member in jListBezahlt and 0 puts them in jListNichtBezahlt. Frieda Fremd
        // is no member and lands in neither list.
        dateiLaden(fenster, MV5p.K.ICON_PDF, pdf("OG-Monatsbericht November 2026", "01.11.2026 0 1 12,50€ Muster, Anna",
                "01.11.2026 0 0 12,50€ Beispiel, Bernd", "01.11.2026 0 1 12,50€ Fremd, Frieda"));

        assertEquals(List.of("Anna Muster"), liste("jListBezahlt"));
        assertEquals(List.of("Bernd Beispiel"), liste("jListNichtBezahlt"));
        JButton speichern = knopf(fenster, MV5p.K.ICON_SAVE);
        // Save stays disabled while either payment list still has entries.
        assertFalse(speichern.isEnabled());

        waehlen("jListNichtBezahlt", 0);
        BezahltDialog bezahltDialog = warten(BezahltDialog.class);
        edt(() -> knopf(bezahltDialog, MV5p.K.ICON_OK).doClick());
        waehlen("jListBezahlt", 0);
        BezahltDialog bezahltDialog2 = warten(BezahltDialog.class);
        edt(() -> knopf(bezahltDialog2, MV5p.K.ICON_OK).doClick());

        // Confirming a BezahltDialog sets bezahlt to 1, both for Bernd from the unpaid list and
        // for Anna from the paid list.
        assertEquals(1, MV5p.LISTE_DATEN.get(1).bezahlt);
        assertEquals(1, MV5p.LISTE_DATEN.get(0).bezahlt);
        assertTrue(speichern.isEnabled());
    }

    @Test
    void zahlungMitZweiTreffernNimmtNurIhreZeileHeraus() throws Exception {
        // Annabell Mustermann and Walter Wegner make the first lines of each payment list fit two
        // members apiece.
        MV5p.LISTE_DATEN.add(mitglied(zeile("4", "Mustermann", "Annabell", "Weg 1", "DB", "Arbeitnehmer")));
        MV5p.LISTE_DATEN.add(mitglied(zeile("5", "Wegner", "Walter", "Weg 2", "DB", "Arbeitnehmer")));
        MV5p.LISTE_DATEN.get(2).bezahlt = 2;
        MV5p.LISTE_DATEN.get(4).bezahlt = 2;
        dateiLaden(fenster, MV5p.K.ICON_PDF, pdf("OG-Monatsbericht November 2026", "01.11.2026 0 0 12,50€ Muster, Anna",
                "01.11.2026 0 0 12,50€ Beispiel, Bernd", "01.11.2026 0 1 12,50€ Weg, Walter", "01.11.2026 0 1 12,50€ Muster, Annabell"));

        for (String liste : List.of("jListNichtBezahlt", "jListBezahlt")) {
            waehlen(liste, 0);
            // For each list the warning comes first, then one BezahltDialog per matching member,
            // and the loop confirms both.
            assertEquals(" Es wurden mehrere Mitglieder mit diesen Namen gefunden!", meldung());
            for (int i = 0; i < 2; i++) {
                BezahltDialog bezahltDialog = warten(BezahltDialog.class);
                edt(() -> knopf(bezahltDialog, MV5p.K.ICON_OK).doClick());
            }
        }

        // Only the selected report line leaves its list; the line for Annabell stays in
        // jListBezahlt even though she was among the hits.
        assertEquals(List.of("Bernd Beispiel"), liste("jListNichtBezahlt"));
        assertEquals(List.of("Annabell Muster"), liste("jListBezahlt"));
        // Bernd keeps 0, and every member confirmed through a dialog holds 1.
        assertEquals(List.of(1, 0, 1, 1, 1), MV5p.LISTE_DATEN.stream().map(e -> e.bezahlt).toList());
    }

    @Test
    void fremdesPdfIstFalschePdfDatei() throws Exception {
        // The first line is not an OG-Monatsbericht header, so the file is refused.
        dateiLaden(fenster, MV5p.K.ICON_PDF, pdf("Rechnung Nr. 5", "01.11.2026 0 1 12,50€ Muster, Anna"));
        assertEquals("falsche PDF-Datei", meldung());
    }

    @Test
    void berichtTrenntZweiwortigeNamenAmKomma() throws Exception {
        MV5p.LISTE_DATEN.get(0).name = "von Muster";
        MV5p.LISTE_DATEN.get(1).vorname = "Bernd Maria";
        // Names are split at the comma, so a multi-word surname and a multi-word first name both
        // come out whole.
        dateiLaden(fenster, MV5p.K.ICON_PDF, pdf("OG-Monatsbericht November 2026", "01.11.2026 0 1 12,50€ von Muster, Anna",
                "01.11.2026 0 0 12,50€ Beispiel, Bernd Maria"));

        assertEquals(List.of("Anna von Muster"), liste("jListBezahlt"));
        assertEquals(List.of("Bernd Maria Beispiel"), liste("jListNichtBezahlt"));
    }

    @Test
    void beitragsgruppeGibtNeuenUndBekanntenMitgliedernStatusUndAktiv() throws Exception {
        dateiLaden(fenster, MV5p.K.ICON_CSV, csv(ANNA.replace("Arbeitnehmer", "Beamte"), BERND.replace("Arbeitnehmer", "Pensionäre mit Nebenbeschäftigung"),
                WALTER.replace("Arbeitnehmer", "Elternzeit Arbeit"), zeile("5", "Neu", "Nele", "Weg 1", "DB", "Beamte"),
                zeile("6", "Alt", "Otto", "Weg 2", "DB", "Pensionäre mit Nebenbeschäftigung"), zeile("7", "Kind", "Karl", "Weg 3", "DB", "Elternzeit")));

        List<EintragItem> neu = feld(fenster, "insertListe");
        // New members get status and aktiv from their group: Beamte gives "Beamte7", Pensionäre
        // mit Nebenbeschäftigung gives "Senior5" and Elternzeit gives "Beitragsfrei1".
        assertEquals(List.of("Beamte7", "Senior5", "Beitragsfrei1"), neu.stream().map(e -> e.status + e.aktiv).toList());
        // Known members are updated in place; for Bernd's row with "Pensionäre mit
        // Nebenbeschäftigung" the concatenation is expected to be "0".
        assertEquals(List.of("Beamter7", "0", "Arbeiter7"), MV5p.LISTE_DATEN.stream().map(e -> e.status + e.aktiv).toList());
    }

    @Test
    void mitgliedMitStatusZIstNieAbgang() throws Exception {
        // Walter has status "Z" and is missing from the CSV, yet he must not be listed as leaving.
        MV5p.LISTE_DATEN.get(2).status = "Z";
        dateiLaden(fenster, MV5p.K.ICON_CSV, csv(ANNA, BERND));

        assertEquals(List.of(), liste("jListAbgaenge"));
    }
}
