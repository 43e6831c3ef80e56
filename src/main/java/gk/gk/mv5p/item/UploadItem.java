package gk.gk.mv5p.item;

import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One row of the member CSV: one ";"-separated column for each field of SPALTEN, in that order.
 */
public class UploadItem {

    /** The CSV columns in their order; famRs is "J" for yes. */
    public static final String[] SPALTEN = {"gdl_id", "app_id", "name", "vorname", "strasse", "lkz", "plz", "ort", "geburtsdatum", "geschlecht", "telefon", "handy", "email",
        "beruf", "betrieb", "dienstort", "firma", "wahlbetrieb", "beitragsGruppe_kurz", "beitrag_seit", "mte_seit", "eintrittsdatum", "famRs"};
    /** The fields that the update branch of UploadFenster.parseCSV does not overwrite. */
    public static final String[] VERGLEICH = {"name", "vorname", "strasse", "lkz", "plz", "ort", "geburtsdatum", "geschlecht", "telefon", "handy", "email",
        "beruf", "betrieb", "dienstort", "firma", "eintrittsdatum"};

    public String gdl_id = "";
    public String app_id = "";
    public String name = "";
    public String vorname = "";
    public String strasse = "";
    public String lkz = "";
    public String plz = "";
    public String ort = "";
    public String geburtsdatum = "";
    public String geschlecht = "";
    public String telefon = "";
    public String handy = "";
    public String email = "";
    public String beruf = "";
    public String betrieb = "";
    public String dienstort = "";
    public String firma = "";
    public String wahlbetrieb = "";
    public String beitragsGruppe_kurz = "";
    public String beitrag_seit = "";
    public String mte_seit = "";
    public String eintrittsdatum = "";
    public boolean famRs;
    public String ogSpende = "";
    /**
     * The raw column count of the row, including columns beyond SPALTEN.
     */
    private int spalten;

    public UploadItem() {
    }

    public UploadItem(String zeile, String ogSpende) {
        this.ogSpende = ogSpende;
        // split drops trailing empty fields: "1;2;;" gives 2 columns, so a row whose last fields
        // are empty reports fewer columns.
        String[] spalte = zeile.split(";");
        spalten = spalte.length;
        // Extra columns are ignored, and missing ones keep "".
        for (int i = 0; i < spalte.length && i < SPALTEN.length; i++) {
            // Values are trimmed. famRs is true only for exactly "J"; "j" gives false.
            setzen(this, SPALTEN[i], spalte[i].trim());
        }
    }

    public int getSpalten() {
        return spalten;
    }

    /**
     * Returns true when any VERGLEICH field differs, false when all are equal.
     */
    public boolean vergleich(EintragItem eintragItem) {
        for (String feld : VERGLEICH) {
            if (!wert(this, feld).equals(wert(eintragItem, feld))) {
                return true;
            }
        }
        return false;
    }

    /** The field of an UploadItem or EintragItem as text; a boolean gives "J" or "". */
    public static String wert(Object item, String feld) {
        try {
            // getField finds only public fields. An unknown name is logged and gives "".
            Object wert = item.getClass().getField(feld).get(item);
            if (wert instanceof Boolean ja) {
                return ja ? "J" : "";
            }
            // Only String and boolean fields work here; an int field such as aktiv throws
            // ClassCastException.
            return (String) wert;
        } catch (ReflectiveOperationException ex) {
            Logger.getLogger(UploadItem.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    /** Sets the field of an UploadItem or EintragItem; a boolean is true for "J". */
    public static void setzen(Object item, String feld, String wert) {
        try {
            Field field = item.getClass().getField(feld);
            if (field.getType() == boolean.class) {
                field.setBoolean(item, wert.equals("J"));
            } else {
                field.set(item, wert);
            }
        } catch (ReflectiveOperationException ex) {
            Logger.getLogger(UploadItem.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
