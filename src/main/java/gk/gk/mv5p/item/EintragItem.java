/*
 * Holds one stored member as public fields. Gson writes and reads them to the encrypted local file
 * by field name, and UploadItem reads and sets them by name through reflection, so a renamed field
 * breaks both paths.
 */
package gk.gk.mv5p.item;

/**
 * One member of the group.
 */
public class EintragItem {

    public String gdl_id = "";
    public String app_id = "";
    public String name = "";
    public String vorname = "";
    public String strasse = "";
    public String lkz = "";
    public String plz = "";
    public String ort = "";
    public String geburtsdatum = "";
    /** "m" = male. */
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
    public String inOG = "";
    public String og = "";
    public String status = "";
    public String neu = "";
    public String pc = "";
    public String laptop = "";
    public String mobile = "";
    public String tablet = "";
    public String rechte = "";
    /**
     * MitgliederSpeichernDialog removes every member whose auswahl is false from LISTE_DATEN after
     * a successful upload.
     */
    public boolean auswahl;
    public boolean famRs;
    public int aktiv;
    /** Count of unpaid contributions. */
    public int bezahlt;
}
