/*
 * Holds one entry of the monthly report: a date, the member's name and first name, and whether the
 * contribution was paid.
 */
package gk.gk.mv5p.item;

/**
 * One entry of the monthly report.
 */
public class BezahltItem {

    public String datum;
    public String name;
    public String vorname;
    public boolean bezahlt;

    public BezahltItem(String datum, String name, String vorname, boolean bezahlt) {
        this.datum = datum;
        this.name = name;
        this.vorname = vorname;
        this.bezahlt = bezahlt;
    }
}
