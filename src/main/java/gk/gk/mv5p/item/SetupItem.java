package gk.gk.mv5p.item;

/**
 * The group's settings as they are sent to the server.
 */
public class SetupItem {

    /**
     * The names of aenderungen, geburtstag, aktiv_a and aktiv_g match the keys LadenSpeichern
     * writes to setup.
     */
    public String ogName = "";
    public String ogOrt = "";
    public String ogUrl = "";
    public String bezirk = "";
    public String smsBn = "";
    public String smsPw = "";
    public String smsKennung = "";
    public String listeVerteiler = "";
    public String aenderungen = "";
    public String geburtstag = "";
    public String aktiv_a = "";
    public String aktiv_g = "";
}
