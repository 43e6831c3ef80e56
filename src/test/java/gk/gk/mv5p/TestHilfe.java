/*
 * Configures MV5p from Properties the way a start does, builds member rows and CSV and PDF files,
 * and drives Swing windows from the test thread. Work on components goes through edt, which waits
 * for the event thread. Actions that open a modal dialog go through spaeter instead, since
 * invokeAndWait would block until that dialog closed. warten then polls the showing windows for
 * the component the action opened, and meldung closes a message and returns its text.
 */
package gk.gk.mv5p;

import gk.gk.mv5p.item.EintragItem;
import gk.gk.mv5p.item.UploadItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/** Sets MV5p up as the start does, and drives its windows as a user would. */
final class TestHilfe {

    /**
     * Header line for csv, in the column order that zeile and mitglied also follow.
     */
    static final String CSV_KOPF = String.join(";", UploadItem.SPALTEN);

    /** MV5p as mv5p.properties sets it, with a new mv5 folder and the shipped templates; paare override keys. */
    static void konfigurieren(String... paare) throws Exception {
        Properties eigenschaften = new Properties();
        // localhost:1 is only the default server; tests that save pass their own URL.
        eigenschaften.setProperty("server", "http://localhost:1/");
        eigenschaften.setProperty("og", "123");
        eigenschaften.setProperty("ogvid", "1000");
        // 63 flags, with only index 31 set.
        eigenschaften.setProperty("rechte", "0".repeat(31) + "1" + "0".repeat(31));
        eigenschaften.setProperty("daten", "daten");
        // A new temporary folder for each call, so files written in one test never reach the next.
        eigenschaften.setProperty("mv5", Files.createTempDirectory("mv5").toString());
        // paare holds key and value pairs in turn; an odd count would run past the end of the
        // array.
        for (int i = 0; i < paare.length; i += 2) {
            eigenschaften.setProperty(paare[i], paare[i + 1]);
        }
        MV5p.konfigurieren(eigenschaften);
        // The pin used by the save and load tests.
        MV5p.pin = "1234";
        MV5p.LISTE_DATEN.clear();
    }

    /** A CSV row; the columns not named are the same for every member. */
    static String zeile(String id, String name, String vorname, String strasse, String firma, String gruppe) {
        // 23 columns. The second column is "A" plus the id, for example "A1" for id "1".
        return String.join(";", id, "A" + id, name, vorname, strasse, "D", "04109", "Leipzig", "01.02.1980", "w", "0341", "0170", "x@example.org",
                "Lokführer", "Tfz", "Leipzig", firma, "Regio", gruppe, "01.01.2020", "01.01.2020", "01.01.2010", "J");
    }

    /** A member as an earlier upload of that row stored it. */
    static EintragItem mitglied(String zeile) {
        UploadItem uploadItem = new UploadItem(zeile, "");
        EintragItem eintragItem = new EintragItem();
        // Every column named in SPALTEN is copied, so the row needs one value for each column.
        for (String feld : UploadItem.SPALTEN) {
            UploadItem.setzen(eintragItem, feld, UploadItem.wert(uploadItem, feld));
        }
        return eintragItem;
    }

    static File csv(String... zeilen) throws Exception {
        File datei = File.createTempFile("mitglieder", ".csv");
        // ISO-8859-1 can encode "ß" as in "Hauptstraße". The file ends with a newline after the
        // last row.
        Files.writeString(datei.toPath(), CSV_KOPF + "\n" + String.join("\n", zeilen) + "\n", StandardCharsets.ISO_8859_1);
        return datei;
    }

    /** A text PDF with one line for each zeile. */
    static File pdf(String... zeilen) throws Exception {
        File datei = File.createTempFile("bericht", ".pdf");
        try (PDDocument dokument = new PDDocument()) {
            PDPage page = new PDPage();
            dokument.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(dokument, page)) {
                for (int i = 0; i < zeilen.length; i++) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 10);
                    cs.newLineAtOffset(50, 700 - i * 20);
                    cs.showText(zeilen[i]);
                    cs.endText();
                }
            }
            dokument.save(datei);
        }
        return datei;
    }

    /** Clicks the button with that icon and picks the file in the file chooser it opens. */
    static void dateiLaden(Container container, Icon icon, File datei) throws Exception {
        spaeter(knopf(container, icon)::doClick);
        // The chooser opens from the click queued above, so the test has to wait for it.
        JFileChooser fileChooser = warten(JFileChooser.class);
        edt(() -> {
            fileChooser.setSelectedFile(datei);
            fileChooser.approveSelection();
        });
        // A no-op run through invokeAndWait returns only after the events queued before it have
        // run, including the handling of the approved file.
        edt(() -> null);
    }

    /** For an action that opens a modal dialog. */
    static void spaeter(Runnable aktion) {
        // invokeLater returns at once, so the test thread can go on while the modal dialog blocks
        // that event.
        SwingUtilities.invokeLater(aktion);
    }

    static void edt(Runnable aktion) throws Exception {
        // An exception thrown in aktion reaches the caller wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(aktion);
    }

    static <T> T edt(Callable<T> aktion) throws Exception {
        AtomicReference<T> wert = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                wert.set(aktion.call());
            } catch (Exception ex) {
                // Checked exceptions from call are wrapped here, since the Runnable given to
                // invokeAndWait cannot throw them.
                throw new IllegalStateException(ex);
            }
        });
        return wert.get();
    }

    /** The first component of that type in a showing window, waiting up to 10 s. */
    static <T extends Component> T warten(Class<T> typ) throws Exception {
        // 200 tries 50 ms apart make up the 10 s.
        for (int i = 0; i < 200; i++) {
            T gefunden = edt(() -> {
                for (Window window : Window.getWindows()) {
                    // Only showing windows count, so a closed dialog that still exists is not
                    // found again.
                    if (window.isShowing() && !alle(window, typ).isEmpty()) {
                        return alle(window, typ).get(0);
                    }
                }
                return null;
            });
            if (gefunden != null) {
                return gefunden;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(typ.getSimpleName() + " erscheint nicht");
    }

    /** Closes the message that shows and returns its text. */
    static String meldung() throws Exception {
        JOptionPane jOptionPane = warten(JOptionPane.class);
        // Setting the value closes the dialog that holds the option pane; the message is read
        // afterwards.
        edt(() -> jOptionPane.setValue(JOptionPane.OK_OPTION));
        // String.valueOf also covers a message that is not a String.
        return String.valueOf(jOptionPane.getMessage());
    }

    /**
     * Searches depth first and puts the component itself before its children, so get(0) is the
     * outermost match in component order.
     */
    static <T extends Component> List<T> alle(Component component, Class<T> typ) {
        List<T> liste = new ArrayList<>();
        if (typ.isInstance(component)) {
            liste.add(typ.cast(component));
        }
        if (component instanceof Container container) {
            for (Component kind : container.getComponents()) {
                liste.addAll(alle(kind, typ));
            }
        }
        return liste;
    }

    static JButton knopf(Container container, Icon icon) {
        // Icons are compared by identity, so the button must use the same Icon object as MV5p.K.
        // When nothing matches, orElseThrow throws NoSuchElementException.
        return alle(container, JButton.class).stream().filter(b -> b.getIcon() == icon).findFirst().orElseThrow();
    }

    static List<String> eintraege(JList<String> jList) {
        List<String> liste = new ArrayList<>();
        for (int i = 0; i < jList.getModel().getSize(); i++) {
            liste.add(jList.getModel().getElementAt(i));
        }
        return liste;
    }

    @SuppressWarnings("unchecked")
    static <T> T feld(Object objekt, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        java.lang.reflect.Field field = objekt.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(objekt);
    }
}
