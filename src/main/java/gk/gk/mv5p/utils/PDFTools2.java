/*
 * Fills PDF templates from the data directory with a member's data and saves each result as a new
 * timestamped file in the MV5 directory, returning its path or "" on failure. makeWahlordnung and
 * makeDatenschutzvereinbarung stamp text and signature lines onto fixed spots of template pages
 * through content streams, while the two Rechtsschutz methods set named AcroForm fields. Positions
 * are given in millimetres from the top edge and turned into PDF points from the bottom through
 * mmToPt and the page height. The x and y fields are scratch coordinates set again before every
 * drawing call, so no call relies on values left by an earlier one.
 */
package gk.gk.mv5p.utils;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.dialog.DokumenteDialog;
import gk.gk.mv5p.item.EintragItem;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;

public class PDFTools2 {

    /**
     * Timestamp pattern for output file names; zero-padded fields in descending order make the
     * names sort chronologically, and no ':' appears, which some file systems reject.
     */
    private final SimpleDateFormat dateFormatYYYYMMTT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
    /**
     * Day.month.year form written into a form field as today's date.
     */
    private final SimpleDateFormat dateFormatTTMMYYYY = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
    /**
     * Height in points of a capital letter in 12 pt Helvetica, used to lift each signature line
     * above the caption written below it.
     */
    private final float capHeight12;
    /**
     * 20 mm is about 56.69 pt with the factor below.
     */
    private float marginLeft = mmToPt(20);
    private float marginRight = mmToPt(20);
    /**
     * Maximum line width in points that writeMultiLine wraps text to.
     */
    private float width;
    /**
     * Scratch coordinates in points, measured from the page's lower-left corner.
     */
    private float x;
    private float y;
    /**
     * One point is 1/72 inch and one inch is 25.4 mm, so the factor is about 2.8346 pt per mm.
     */
    private static final double MM_TO_PT_FACTOR = 72 / 25.4;  // 1mm = 72/25.4pt

    public PDFTools2() {
        PDFont font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        // Font descriptor metrics are in 1/1000 of the font size, so dividing by 1000 and
        // multiplying by 12 gives points; a cap height of 700 units would give 8.4 pt.
        capHeight12 = font.getFontDescriptor().getCapHeight() / 1000 * 12f;
    }

    /**
     * Stamps the member's full name, the office, the group text, a second name and a signature
     * line onto page one of Wahlordnung.pdf, saves a timestamped copy and returns its path, or ""
     * when the template cannot be read, decrypted, drawn on or written.
     */
    public String makeWahlordnung(EintragItem eintragItem, String amt, String og, String name) {
        try {
            File file = new File(MV5p.getDatenDir() + "Wahlordnung.pdf");
            try (PDDocument dokument = Loader.loadPDF(file)) {
                if (dokument.isEncrypted()) {
                    try {
                        // Removing security on save lets the stamped copy be written without the
                        // template's restrictions; if that fails the method returns "", and
                        // try-with-resources still closes the document.
                        dokument.setAllSecurityToBeRemoved(true);
                    } catch (Exception exception) {
                        return "";
                    }
                }
                PDPage page = dokument.getPage(0);
                float pageHeight = page.getMediaBox().getHeight();
                // Append mode draws over the template's existing page content; the second true
                // compresses the added stream, and the last resets the graphics state so
                // transformations left by the template do not shift the coordinates used here.
                PDPageContentStream contentStream = new PDPageContentStream(dokument, page, PDPageContentStream.AppendMode.APPEND, true, true);
                //Name
                x = mmToPt(10);
                // The PDF y axis grows upward from the bottom, so a distance from the top edge is
                // subtracted from the page height; on an A4 page 841.89 pt high, 86.8 mm (246.05
                // pt) gives y ≈ 595.8 pt.
                y = pageHeight - mmToPt(86.8);
                writeText(contentStream, x, y, eintragItem.vorname + " " + eintragItem.name, 1, 14);
                // Amt
                y = pageHeight - mmToPt(101.4);
                writeText(contentStream, x, y, amt, 1, 14);
                // OG
                y = pageHeight - mmToPt(109);
                writeText(contentStream, x, y, og);
                // Name
                y = pageHeight - mmToPt(115.9);
                writeText(contentStream, x, y, name, 1, 14);
                // Ort, Datum, Unterschrift
                y = pageHeight - mmToPt(145.9) + capHeight12;
                // drawHLine takes the end as an absolute x, so the line runs from 10 mm to 190 mm.
                drawHLine(contentStream, x, y, mmToPt(190), 1, Color.BLACK);
                y = pageHeight - mmToPt(147.9);
                writeText(contentStream, x, y, "Ort, Datum, Unterschrift");
                // The stream has to be closed before save so its content is written into the page.
                contentStream.close();
                String datum = dateFormatYYYYMMTT.format(new Date());
                String dateiName = MV5p.getMv5Dir() + datum + "_" + eintragItem.vorname + "_" + eintragItem.name + "_Erklärung_Wahlordnung.pdf";
                dokument.save(dateiName);
                return dateiName;
            }
        } catch (IOException | IllegalArgumentException ex) {
            // On I/O failure or a character that the font can't show, the caller gets an empty
            // string, the same as on a decryption failure, so callers must check for "".
            Logger.getLogger(DokumenteDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    /**
     * Fills three pages of Datenschutzerklaerung.pdf with salutations and signature captions for
     * the member and for the group chair looked up through MV5p.getOGVID, then saves and returns
     * the path as makeWahlordnung does; the template must have at least three pages.
     */
    public String makeDatenschutzvereinbarung(EintragItem eintragItem, String amt) {
        EintragItem ogv = Abfrage.getMitgliederID(MV5p.getOGVID());
        String oFrau = "Vorsitzende";
        // Only "m" selects the masculine title; any other value, an empty one included, gives the
        // feminine form, and the value must not be null because equals is called on it.
        if (ogv.geschlecht.equals("m")) {
            oFrau = "Vorsitzender";
        }
        String frau = "Frau";
        String sie = "Sie";
        // Same rule for the member: "m" gives "Herr" and "Er", anything else "Frau" and "Sie".
        if (eintragItem.geschlecht.equals("m")) {
            frau = "Herr";
            sie = "Er";
        }
        try {
            File file = new File(MV5p.getDatenDir() + "Datenschutzerklaerung.pdf");
            try (PDDocument dokument = Loader.loadPDF(file)) {
                if (dokument.isEncrypted()) {
                    try {
                        dokument.setAllSecurityToBeRemoved(true);
                    } catch (Exception exception) {
                        return "";
                    }
                }
                PDPage page;
                PDPageContentStream contentStream;
                float pageHeight;
                /////////////////////////////////////////////////////////////////
                // Text  1. Seite
                /////////////////////////////////////////////////////////////////
                page = dokument.getPage(0);
                pageHeight = page.getMediaBox().getHeight();
                contentStream = new PDPageContentStream(dokument, page, PDPageContentStream.AppendMode.APPEND, true, true);
                //Name
                x = mmToPt(20);
                y = pageHeight - mmToPt(76.8);
                writeText(contentStream, x, y, frau + " " + eintragItem.vorname + " " + eintragItem.name, 1, 14);
                // Amt
                y = pageHeight - mmToPt(91.3);
                writeText(contentStream, x, y, amt, 1, 14);
                // Ort, Datum, Unterschrift
                y = pageHeight - mmToPt(176.6) + capHeight12;
                drawHLine(contentStream, x, y, mmToPt(190), 1, Color.BLACK);
                y = pageHeight - mmToPt(178.6);
                writeText(contentStream, x, y, "Ort, Datum, Unterschrift");
                contentStream.close();
                /////////////////////////////////////////////////////////////////
                // Text  2. Seite
                /////////////////////////////////////////////////////////////////
                page = dokument.getPage(1);
                pageHeight = page.getMediaBox().getHeight();
                contentStream = new PDPageContentStream(dokument, page, PDPageContentStream.AppendMode.APPEND, true, true);
                //Name
                x = mmToPt(20);
                y = pageHeight - mmToPt(81.2);
                writeText(contentStream, x, y, frau + " " + eintragItem.vorname + " " + eintragItem.name, 1, 14);
                // sie
                y = pageHeight - mmToPt(105.7);
                writeText(contentStream, x, y, sie, 1, 14);
                // Ort, Datum, Unterschrift Vorsitz
                y = pageHeight - mmToPt(166.1) + capHeight12;
                drawHLine(contentStream, x, y, mmToPt(190), 1, Color.BLACK);
                y = pageHeight - mmToPt(168.1);
                // The caption names the chair with the gendered title, e.g. "Ort, Datum,
                // Unterschrift Vorsitzender" followed by first and last name.
                writeText(contentStream, x, y, "Ort, Datum, Unterschrift " + oFrau + " " + ogv.vorname + " " + ogv.name);
                // Ort, Datum, Unterschrift Mitglied
                y = pageHeight - mmToPt(219.7) + capHeight12;
                drawHLine(contentStream, x, y, mmToPt(190), 1, Color.BLACK);
                y = pageHeight - mmToPt(221.7);
                writeText(contentStream, x, y, "Ort, Datum, Unterschrift  " + eintragItem.vorname + " " + eintragItem.name);

                contentStream.close();

                /////////////////////////////////////////////////////////////////
                // Text  3. Seite
                /////////////////////////////////////////////////////////////////
                page = dokument.getPage(2);
                pageHeight = page.getMediaBox().getHeight();
                contentStream = new PDPageContentStream(dokument, page, PDPageContentStream.AppendMode.APPEND, true, true);
                //Name
                x = mmToPt(31.8);
                y = pageHeight - mmToPt(106.3);
                writeText(contentStream, x, y, frau + " " + eintragItem.vorname + " " + eintragItem.name, 1, 14);
                //Name
                x = mmToPt(20);
                y = pageHeight - mmToPt(178.4);
                writeText(contentStream, x, y, frau + " " + eintragItem.vorname + " " + eintragItem.name, 1, 14);
                // Ort, Datum, Unterschrift Vorsitz
                y = pageHeight - mmToPt(229.9) + capHeight12;
                drawHLine(contentStream, x, y, mmToPt(190), 1, Color.BLACK);
                y = pageHeight - mmToPt(231.9);
                writeText(contentStream, x, y, "Ort, Datum, Unterschrift " + oFrau + " " + ogv.vorname + " " + ogv.name);
                // Ort, Datum, Unterschrift Mitglied
                y = pageHeight - mmToPt(254.3) + capHeight12;
                drawHLine(contentStream, x, y, mmToPt(190), 1, Color.BLACK);
                y = pageHeight - mmToPt(256.3);
                writeText(contentStream, x, y, "Ort, Datum, Unterschrift  " + eintragItem.vorname + " " + eintragItem.name);
                contentStream.close();
                String datum = dateFormatYYYYMMTT.format(new Date());
                String dateiName = MV5p.getMv5Dir() + datum + "_" + eintragItem.vorname + "_" + eintragItem.name + "_Datenschutzerklärung.pdf";
                dokument.save(dateiName);
                return dateiName;
            }
        } catch (IOException | IllegalArgumentException ex) {
            Logger.getLogger(DokumenteDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    /**
     * Fills the named AcroForm fields of DEVK_Rechtsschutz.pdf with the member's name, address,
     * phone and entry date plus the chair's town and today's date, then saves a timestamped copy;
     * any exception, including from a field name the form lacks, ends in the outer catch and the
     * method returns "".
     */
    public String makeDEVKRechtsschutzAntrag(EintragItem eintragItem) {
        EintragItem ogv = Abfrage.getMitgliederID(MV5p.getOGVID());
        // Today's date in dd.MM.yyyy for the place-and-date field; the variable is reused below
        // for the file-name timestamp.
        String datum = dateFormatTTMMYYYY.format(new Date());
        try {
            File file = new File(MV5p.getDatenDir() + "DEVK_Rechtsschutz.pdf");
            try (PDDocument dokument = Loader.loadPDF(file)) {
                if (dokument.isEncrypted()) {
                    try {
                        dokument.setAllSecurityToBeRemoved(true);
                    } catch (Exception exception) {
                        // Thrown only to reach the outer catch, so the caller gets "".
                        throw new Exception("The document is encrypted and we can't decrypt it.", exception);
                    }
                }
                PDAcroForm acroForm = dokument.getDocumentCatalog().getAcroForm();
                // A template without a form skips saving and falls through to return "".
                if (acroForm != null) {
                    acroForm.getField("name").setValue(eintragItem.vorname + " " + eintragItem.name);
                    acroForm.getField("plz").setValue(eintragItem.plz + " " + eintragItem.ort);
                    acroForm.getField("tel_privat").setValue(eintragItem.handy);
                    acroForm.getField("dat.2").setValue("dat 2");
                    acroForm.getField("dat.3").setValue("dat 3");
                    acroForm.getField("dat.1").setValue(eintragItem.eintrittsdatum);
                    acroForm.getField("straße").setValue(eintragItem.strasse);
                    acroForm.getField("Ort_Dat.1").setValue(ogv.ort + " " + datum);

                    // Reassigned to the file-name pattern after the form date has been written.
                    datum = dateFormatYYYYMMTT.format(new Date());
                    String dateiName = MV5p.getMv5Dir() + datum + "_" + eintragItem.vorname + "_" + eintragItem.name + "_DEVK_Rechtsschutz.pdf";
                    dokument.save(dateiName);
                    return dateiName;
                }

            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Splits the member's street into street and house number, fills the AcroForm of
     * Arbeitsrechtsschutz.pdf with personal and group data and saves a timestamped copy, returning
     * its path or "" on any exception.
     */
    public String makeGDLRechtsschutzAntrag(EintragItem eintragItem) {
        ////////////////////////////////////////////////////////////////////////////////////
        // Straße und Hausnummer trennen
        ////////////////////////////////////////////////////////////////////////////////////
        String[] teile = eintragItem.strasse.split(" ");
        String hn;
        // Case one: the last word is a number with an optional single letter, so "Hauptstraße 12a"
        // gives hn "12a"; the optional minus sign also lets "-5" match.
        if (teile[teile.length - 1].matches("-?\\d+[a-zA-Z]?")) {
            hn = teile[teile.length - 1];
            teile[teile.length - 1] = "";
        } else if (teile.length > 1 && teile[teile.length - 2].matches("-?\\d+")) {
            hn = teile[teile.length - 2] + " " + teile[teile.length - 1];
            teile[teile.length - 1] = "";
            teile[teile.length - 2] = "";
        } else {
            // Without a house number the whole text is the street.
            hn = "";
        }
        // The cleared slots stay in the array, so join keeps their separators: "Hauptstraße 12a"
        // yields st "Hauptstraße ". An empty street splits into one empty word, matches neither
        // case and gives empty hn and st.
        String st = String.join(" ", teile);

        try {
            File file = new File(MV5p.getDatenDir() + "Arbeitsrechtsschutz.pdf");
            try (PDDocument dokument = Loader.loadPDF(file)) {
                if (dokument.isEncrypted()) {
                    try {
                        dokument.setAllSecurityToBeRemoved(true);
                    } catch (Exception exception) {
                        throw new Exception("The document is encrypted and we can't decrypt it.", exception);
                    }
                }
                PDAcroForm acroForm = dokument.getDocumentCatalog().getAcroForm();
                if (acroForm != null) {
                    // Prints each field's fully qualified name to standard output, which lists the
                    // names the getField calls below have to match.
                    for (PDField field : acroForm.getFieldTree()) {
                        System.out.println("Field Name: " + field.getFullyQualifiedName());
                    }
                    // Formularfelder befüllen
                    acroForm.getField("Name").setValue(eintragItem.name);
                    acroForm.getField("Vorname").setValue(eintragItem.vorname);
                    acroForm.getField("Straße").setValue(st);
                    acroForm.getField("HausNr").setValue(hn);
                    acroForm.getField("PLZ").setValue(eintragItem.plz);
                    acroForm.getField("Ort").setValue(eintragItem.ort);

                    acroForm.getField("EMail privat").setValue(eintragItem.email);
                    acroForm.getField("Telefon").setValue(eintragItem.telefon);
                    acroForm.getField("Mobil").setValue(eintragItem.handy);
                    // Group name and district come from the application's global settings, not
                    // from the member entry.
                    acroForm.getField("Ortsgruppe").setValue(MV5p.getOgName());
                    acroForm.getField("Bezirk").setValue(MV5p.getBezirkText());
                    acroForm.getField("GDLMitglied seit").setValue(eintragItem.eintrittsdatum);

                    String datum = dateFormatYYYYMMTT.format(new Date());
                    String dateiName = MV5p.getMv5Dir() + datum + "_" + eintragItem.vorname + "_" + eintragItem.name + "_Arbeitsrechtsschutz.pdf";
                    dokument.save(dateiName);
                    return dateiName;
                }
            }

        } catch (Exception e) {
        }
        return "";
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Hilfsroutinen
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    private float mmToPt(double mm) {
        return (float) (mm * MM_TO_PT_FACTOR);
    }

    /**
     * Inverse of mmToPt: 56.69 pt gives about 20 mm.
     */
    private double ptToMm(float pt) {
        return pt / MM_TO_PT_FACTOR;
    }

    /**
     * Strokes a horizontal line of width h from (x, y) to (l, y); l is an absolute x coordinate,
     * not a length.
     */
    private void drawHLine(PDPageContentStream cs, float x, float y, float l, float h, Color farbe) throws IOException {
        cs.setStrokingColor(farbe);
        cs.setLineWidth(h); // Strichstärke
        cs.moveTo(x, y);     // Linie von(x,y)
        cs.lineTo(l, y);     // nach (l,y)
        cs.stroke();
    }

    /**
     * The shorter overloads fill in regular style (0), 12 pt and black.
     */
    private void writeText(PDPageContentStream cs, float x, float y, String text) throws IOException {
        writeText(cs, x, y, text, 0, 12, Color.BLACK);
    }

    private void writeText(PDPageContentStream cs, float x, float y, String text, int style) throws IOException {
        writeText(cs, x, y, text, style, 12, Color.BLACK);
    }

    private void writeText(PDPageContentStream cs, float x, float y, String text, int style, int fontSize) throws IOException {
        writeText(cs, x, y, text, style, fontSize, Color.BLACK);
    }

    /**
     * Writes one line with its baseline starting at (x, y); styles 0 to 3 pick Helvetica regular,
     * bold, oblique and bold oblique, and any other value sets no font here.
     */
    private void writeText(PDPageContentStream cs, float x, float y, String text, int style, int fontSize, Color farbe) throws IOException {
        cs.beginText();
        cs.setNonStrokingColor(farbe);
        switch (style) {
            case 0 -> cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), fontSize);
            case 1 -> cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), fontSize);
            case 2 -> cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_OBLIQUE), fontSize);
            case 3 -> cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD_OBLIQUE), fontSize);
            default -> {

            }
        }

        // In a fresh text object the offset is taken from the origin, so x and y act as absolute
        // page coordinates.
        cs.newLineAtOffset(x, y);
        // Standard 14 fonts use WinAnsi encoding. Characters outside it make showText throw
        // IllegalArgumentException, which the make methods catch with the IOException.
        cs.showText(text);
        cs.endText();
    }

    /**
     * Greedy word wrap: the loop grows a prefix word by word, measures it with the font's glyph
     * widths (1/1000 units times fontSize) and, once it exceeds width, cuts at the last space that
     * still fit; a single word wider than width becomes a line of its own. Lines are drawn leading
     * 1.5 × fontSize apart, e.g. 18 pt for 12 pt text.
     */
    private void writeMultiLine(PDPageContentStream cs, float x, float y, String eingabeText, int style, int fontSize, Color farbe) throws IOException {
        PDFont pdfFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        float leading = 1.5f * fontSize;

        String text = "I am trying to create a PDF file with a lot of text contents in the document. I am using PDFBox";

        List<String> lines = new ArrayList<>();

        int lastSpace = -1;
        while (text.length() > 0) {
            // The search starts after the last accepted space, so the prefix grows by one word
            // each pass.
            int spaceIndex = text.indexOf(' ', lastSpace + 1);
            if (spaceIndex < 0) {
                spaceIndex = text.length();
            }
            String subString = text.substring(0, spaceIndex);
            float size = fontSize * pdfFont.getStringWidth(subString) / 1000;
            if (size > width) {
                // No earlier space fitted, so the cut is made after the current word even though
                // it is too wide.
                if (lastSpace < 0) {
                    lastSpace = spaceIndex;
                }
                subString = text.substring(0, lastSpace);
                lines.add(subString);
                // trim drops the space at the cut so the next line starts with a word.
                text = text.substring(lastSpace).trim();
                System.out.printf("'%s' is line\n", subString);
                lastSpace = -1;
            } else if (spaceIndex == text.length()) {
                lines.add(text);
                System.out.printf("'%s' is line\n", text);
                text = "";
            } else {
                lastSpace = spaceIndex;
            }
        }
        cs.beginText();
        cs.setFont(pdfFont, fontSize);
        cs.newLineAtOffset(x, y);
        for (String line : lines) {
            cs.showText(line);
            // The offset is relative to the current line start, so every line begins at the same
            // x.
            cs.newLineAtOffset(0, -leading);
        }
        cs.endText();
        // The stream is closed here, so the caller cannot draw on it after this call.
        cs.close();
    }

}
