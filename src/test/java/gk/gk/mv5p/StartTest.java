/*
 * Saves members and settings under pin 1234 and clears the in-memory values. It then checks that
 * loading with another pin fails and changes nothing, while the right pin restores the group name,
 * district, address list and member data.
 */
package gk.gk.mv5p;

import static gk.gk.mv5p.TestHilfe.*;
import static org.junit.jupiter.api.Assertions.*;

import gk.gk.mv5p.utils.LadenSpeichern;

import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void gespeicherteDatenLadenNurUnterDerselbenPin() throws Exception {
        konfigurieren();
        MV5p.setOgName("OG Leipzig");
        MV5p.setBezirk("6");
        MV5p.setAenderungenOg("a@example.org;b@example.org");
        MV5p.LISTE_DATEN.add(mitglied(zeile("1", "Muster", "Anna", "Hauptstraße 12", "DB Regio", "Arbeitnehmer")));
        LadenSpeichern.datenSpeichern("1234");
        LadenSpeichern.setupSpeichern("1234");
        MV5p.setOgName("");
        MV5p.setBezirk("0");
        MV5p.setAenderungenOg("");
        MV5p.LISTE_DATEN.clear();

        // The wrong pin is tried first on both files, so a failed load has to leave the cleared
        // values exactly as they are.
        assertFalse(LadenSpeichern.datenLaden("4321"));
        assertFalse(LadenSpeichern.setupLaden("4321"));
        assertEquals("", MV5p.getOgName());
        assertTrue(LadenSpeichern.datenLaden("1234"));
        assertTrue(LadenSpeichern.setupLaden("1234"));
        assertEquals("OG Leipzig", MV5p.getOgName());
        assertEquals("Mitteldeutschland", MV5p.getBezirkText());
        assertEquals(List.of("a@example.org", "b@example.org"), MV5p.getAenderungenOg());
        assertEquals("Hauptstraße 12", MV5p.LISTE_DATEN.get(0).strasse);
    }
}
