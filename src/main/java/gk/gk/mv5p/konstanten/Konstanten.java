/*
 * Keeps the shared fonts and colours in static fields and the button icons in instance fields.
 * Each icon is loaded from the classpath folder /gk/gk/mv5p/icons by its name plus ".png".
 */
package gk.gk.mv5p.konstanten;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;

/**
 * Fonts, colours and the button icons. The icons' art is missing: each image is a blank
 * placeholder PNG.
 */
public class Konstanten {

    public static final Font FONT_ABSATZ = new Font("Dialog", Font.BOLD, 14);
    public static final Color FARBE_TITEL = new Color(200, 215, 235);
    public static final Color FARBE_RAHMEN_ROT = new Color(180, 30, 30);
    public static final Color FARBE_RAHMEN_BLAU = new Color(30, 60, 160);

    /**
     * The icons are built each time an instance is created, so the program reaches them through
     * the single MV5p.K; the name also becomes the icon's description.
     */
    public final ImageIcon ICON_SAVE = icon("save");
    public final ImageIcon ICON_OK = icon("ok");
    public final ImageIcon ICON_ZURUECK = icon("zurueck");
    public final ImageIcon ICON_HILFE = icon("hilfe");
    public final ImageIcon ICON_DRUCKEN = icon("drucken");
    public final ImageIcon ICON_NEU = icon("neu");
    public final ImageIcon ICON_DELETE = icon("delete");
    public final ImageIcon ICON_CLEAR = icon("clear");
    public final ImageIcon ICON_AKTUALISIEREN = icon("aktualisieren");
    public final ImageIcon ICON_CSV = icon("csv");
    public final ImageIcon ICON_PDF = icon("pdf");

    /**
     * The leading slash makes the resource path absolute, so it does not depend on this class's
     * package.
     */
    private static ImageIcon icon(String name) {
        return new ImageIcon(Konstanten.class.getResource("/gk/gk/mv5p/icons/" + name + ".png"), name);
    }
}
