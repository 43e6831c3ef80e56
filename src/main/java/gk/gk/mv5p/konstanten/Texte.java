package gk.gk.mv5p.konstanten;

/**
 * The order of these arrays is part of the stored data: month indexes and bezirk values point into
 * them.
 */
public class Texte {

    /** Index = Calendar.MONTH. */
    public static final String[] ARRAY_MONAT = {"Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember"};

    /** The stored Bezirk is the index + 1; "0" is none. */
    public static final String[] ARRAY_BEZIRKE = {"Nord", "Nordrhein-Westfalen", "Frankfurt/Main", "Süd-West", "Bayern", "Mitteldeutschland", "Berlin-Sachsen-Brandenburg"};
}
