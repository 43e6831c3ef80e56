/*
 * Builds a Swing panel that reconciles a monthly member CSV and a monthly PDF report with the
 * member entries held in MV5p.LISTE_DATEN. The CSV button runs loadCSV and then parseCSV. parseCSV
 * marks matched members, builds new EintragItems for unknown gdl_ids and fills the Zugänge,
 * Abgänge and Differenz lists. The PDF button runs loadPDF, which sorts report rows into bezahlt
 * and nicht bezahlt. Clicking a row opens a dialog whose callback may drop that row and call
 * check(), and Save stays disabled until check() finds the three counters at zero.
 */
package gk.gk.mv5p;

import gk.gk.mv5p.dialog.BezahltDialog;
import gk.gk.mv5p.dialog.MitgliederSpeichernDialog;
import gk.gk.mv5p.dialog.MitgliederUploadDifferenzDialog;
import gk.gk.mv5p.dialog.MitgliederUploadNeuDialog;
import gk.gk.mv5p.item.BezahltItem;
import gk.gk.mv5p.item.EintragItem;
import gk.gk.mv5p.item.UploadItem;
import gk.gk.mv5p.konstanten.Konstanten;
import gk.gk.mv5p.konstanten.Texte;
import gk.gk.mv5p.utils.Netzwerk;

import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class UploadFenster extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * jLabelGefunden shows the number of CSV data rows, and its text is handed to the save dialog
     * as the member count.
     */
    private final javax.swing.JLabel jLabelGefunden;
    private final javax.swing.JLabel jLabelAbgang;
    private final javax.swing.JLabel jLabelZugang;
    private final javax.swing.JLabel jLabelDifferenz;
    private final javax.swing.JLabel jLabelNichtBezahlt;
    private final javax.swing.JLabel jLabelBezahlt;

    /**
     * Each JList shows the strings of its DefaultListModel, and a selected index is used directly
     * as an index into the matching backing list below.
     */
    private final javax.swing.JList<String> jListAbgaenge;
    private final javax.swing.JList<String> jListZugaenge;
    private final javax.swing.JList<String> jListDifferenz;
    private final javax.swing.JList<String> jListNichtBezahlt;
    private final javax.swing.JList<String> jListBezahlt;
    /**
     * These lists are static, so every UploadFenster instance shares them, and they keep their
     * contents until parseCSV or loadPDF clears them. Row i of each list belongs to row i of the
     * matching list model, so a removal has to be made on both to keep that pairing.
     */
    private static final List<UploadItem> listeAbgaenge = new ArrayList<>();
    private static final List<UploadItem> listeZugaenge = new ArrayList<>();
    private static final List<UploadItem> listeDifferenz = new ArrayList<>();
    private static final List<BezahltItem> listeNichtBezahlt = new ArrayList<>();
    private static final List<BezahltItem> listeBezahlt = new ArrayList<>();

    private final DefaultListModel<String> defaultListModelAbgaenge = new DefaultListModel<>();
    private final DefaultListModel<String> defaultListModelZugaenge = new DefaultListModel<>();
    private final DefaultListModel<String> defaultListModelDifferenz = new DefaultListModel<>();
    private final DefaultListModel<String> defaultListModelNichtBezahlt = new DefaultListModel<>();
    private final DefaultListModel<String> defaultListModelBezahlt = new DefaultListModel<>();

    /**
     * The button starts disabled, and check() is the only place that enables it; the save handler
     * disables it again before opening the dialog.
     */
    private final javax.swing.JButton jButtonSpeichern;

    /**
     * parseCSV fills the members to update and the new members to insert, and both lists are
     * handed to MitgliederSpeichernDialog on save. updateListe holds the LISTE_DATEN objects
     * themselves, so changes made to them elsewhere in this panel, such as eItem.bezahlt, are seen
     * through updateListe too.
     */
    private final ArrayList<EintragItem> updateListe;
    private final ArrayList<EintragItem> insertListe;

    /**
     * Holds the field count of the CSV header. loadCSV sets it and parseCSV checks every row
     * against it, so loadCSV has to run before parseCSV.
     */
    private int spalten;

    public UploadFenster() {
        MV5p.setHilfe("7000");

        updateListe = new ArrayList<>();
        insertListe = new ArrayList<>();
        // With a null layout every component is placed by setBounds inside the 800 by 700
        // preferred size.
        setLayout(null);
        setPreferredSize(new java.awt.Dimension(800, 700));
        // Calendar.MONTH is 0-based, which fits setSelectedIndex below: in March it is 2, and
        // entry index 2 of Texte.ARRAY_MONAT is selected.
        Calendar calendar = Calendar.getInstance();
        int monat = calendar.get(Calendar.MONTH);
        int jahr = calendar.get(Calendar.YEAR);

        // Only the current year and the next one can be chosen. The first element added, the
        // current year, becomes the selected one.
        DefaultComboBoxModel<String> defaultComboBoxModel = new DefaultComboBoxModel<>();
        defaultComboBoxModel.addElement(String.valueOf(jahr));
        defaultComboBoxModel.addElement(String.valueOf(jahr + 1));

        JComboBox<String> jComboBoxMonat = new JComboBox<>();
        jComboBoxMonat.setModel(new javax.swing.DefaultComboBoxModel<>(Texte.ARRAY_MONAT));
        jComboBoxMonat.setBounds(5, 39, 120, 25);
        jComboBoxMonat.setSelectedIndex(monat);
        add(jComboBoxMonat);

        JComboBox<String> jComboBoxJahr = new JComboBox<>();
        jComboBoxJahr.setModel(defaultComboBoxModel);
        jComboBoxJahr.setBounds(135, 39, 70, 25);
        add(jComboBoxJahr);

        JLabel jLabel = new JLabel("Monat und Datei auswählen");
        jLabel.setFont(Konstanten.FONT_ABSATZ);
        jLabel.setBackground(Konstanten.FARBE_TITEL);
        jLabel.setOpaque(true);
        jLabel.setBounds(5, 5, 786, 20);
        add(jLabel);

        jLabel = new JLabel("Mitglieder gefunden:");
        jLabel.setBounds(5, 77, 145, 20);
        add(jLabel);
        jLabelGefunden = new JLabel("0");
        jLabelGefunden.setBounds(160, 77, 50, 20);
        add(jLabelGefunden);

        //Button Speichern
        jButtonSpeichern = new javax.swing.JButton(MV5p.K.ICON_SAVE);
        jButtonSpeichern.setEnabled(false);
        jButtonSpeichern.setBounds(5, 663, 786, 32);
        jButtonSpeichern.addActionListener((java.awt.event.ActionEvent evt) -> {
            try {
                // Nothing happens unless Netzwerk.checkInternet() returns true. The button is
                // disabled before the dialog opens, so a second click cannot start another save.
                if (Netzwerk.checkInternet()) {
                    jButtonSpeichern.setEnabled(false);
                    // The month goes to this dialog as the 0-based combo index, so March is passed
                    // as "2", while parseCSV and the Differenz dialog get index + 1. The CSV row
                    // count from jLabelGefunden is passed along as a string.
                    MitgliederSpeichernDialog mitgliederSpeichernDialog = new MitgliederSpeichernDialog(MV5p.getOgNummer(), "",
                            "", "", updateListe, insertListe, listeAbgaenge, jLabelGefunden.getText(), (String) jComboBoxJahr.getSelectedItem(), String.valueOf(jComboBoxMonat.getSelectedIndex()), "");
                    mitgliederSpeichernDialog.pack();
                    mitgliederSpeichernDialog.setLocationRelativeTo(MV5p.parent);
                    mitgliederSpeichernDialog.setVisible(true);
                }
            } catch (HeadlessException ex) {
                java.util.logging.Logger.getLogger(UploadFenster.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            }
        });
        add(jButtonSpeichern);

        //Abgänge
        jLabel = new JLabel("Abgänge:");
        jLabel.setBounds(5, 107, 70, 20);
        add(jLabel);
        jLabelAbgang = new JLabel("-1");
        jLabelAbgang.setBounds(85, 107, 30, 20);
        add(jLabelAbgang);
        jListAbgaenge = new javax.swing.JList<>();
        jListAbgaenge.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListAbgaenge.addListSelectionListener((javax.swing.event.ListSelectionEvent evt) -> {
            // getSelectedIndex is -1 when the selection is cleared, and the check keeps
            // listeAbgaenge.get from failing. These rows are items that parseCSV built from a
            // member with only name, vorname, firma and wahlbetrieb set.
            int position = jListAbgaenge.getSelectedIndex();
            if (position >= 0) {
                UploadItem uploadItem = listeAbgaenge.get(position);
                MitgliederUploadNeuDialog mitgliederUploadNeuDialog = new MitgliederUploadNeuDialog(uploadItem);
                mitgliederUploadNeuDialog.pack();
                mitgliederUploadNeuDialog.setLocationRelativeTo(MV5p.parent);
                mitgliederUploadNeuDialog.setVisible(true);
            }
        });
        JScrollPane jScrollPane = new JScrollPane();
        jScrollPane.setViewportView(jListAbgaenge);
        jScrollPane.setBounds(5, 137, 190, 506);
        jScrollPane.getVerticalScrollBar().setUnitIncrement(25);
        add(jScrollPane);

        //Zugänge
        jLabel = new JLabel("Zugänge:");
        jLabel.setBounds(205, 107, 70, 20);
        add(jLabel);
        jLabelZugang = new JLabel("-1");
        jLabelZugang.setBounds(285, 107, 30, 20);
        add(jLabelZugang);
        jListZugaenge = new javax.swing.JList<>();
        jListZugaenge.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListZugaenge.addListSelectionListener((javax.swing.event.ListSelectionEvent evt) -> {
            // The rows here are UploadItems of CSV lines whose gdl_id matched no member, and the
            // dialog gets the full parsed row.
            int position = jListZugaenge.getSelectedIndex();
            if (position >= 0) {
                UploadItem uploadItem = listeZugaenge.get(position);
                MitgliederUploadNeuDialog mitgliederUploadNeuDialog = new MitgliederUploadNeuDialog(uploadItem);
                mitgliederUploadNeuDialog.pack();
                mitgliederUploadNeuDialog.setLocationRelativeTo(MV5p.parent);
                mitgliederUploadNeuDialog.setVisible(true);
            }
        });
        jScrollPane = new JScrollPane();
        jScrollPane.setViewportView(jListZugaenge);
        jScrollPane.setBounds(205, 137, 190, 506);
        jScrollPane.getVerticalScrollBar().setUnitIncrement(25);
        add(jScrollPane);

        //Differenzen
        jLabel = new JLabel("Differenz:");
        jLabel.setBounds(405, 107, 70, 20);
        add(jLabel);
        jLabelDifferenz = new JLabel("-1");
        jLabelDifferenz.setBounds(485, 107, 30, 20);
        add(jLabelDifferenz);
        jListDifferenz = new javax.swing.JList<>();
        jListDifferenz.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListDifferenz.addListSelectionListener((javax.swing.event.ListSelectionEvent evt) -> {
            int position = jListDifferenz.getSelectedIndex();
            if (position >= 0) {
                UploadItem uploadItem = listeDifferenz.get(position);
                // Finds the member by gdl_id and takes the first hit. parseCSV adds a row to
                // listeDifferenz only after such a match, so get(0) finds one as long as
                // LISTE_DATEN still holds that member.
                EintragItem eintragItem = MV5p.LISTE_DATEN.stream().filter(a -> Objects.equals(a.gdl_id, uploadItem.gdl_id)).collect(Collectors.toList()).get(0);
                // The callback removes the row at the position captured at selection time from
                // both the list and its model, then updates the counter and rechecks Save. For
                // example, resolving index 2 of three rows leaves two rows, and the label reads
                // "2".
                MitgliederUploadDifferenzDialog mitgliederUploadDifferenzDialog = new MitgliederUploadDifferenzDialog(uploadItem, eintragItem, Integer.parseInt((String) jComboBoxJahr.getSelectedItem()), jComboBoxMonat.getSelectedIndex() + 1, () -> {
                    listeDifferenz.remove(position);
                    defaultListModelDifferenz.remove(position);
                    jLabelDifferenz.setText(String.valueOf(listeDifferenz.size()));
                    check();
                });
                mitgliederUploadDifferenzDialog.pack();
                mitgliederUploadDifferenzDialog.setLocationRelativeTo(MV5p.parent);
                mitgliederUploadDifferenzDialog.setVisible(true);
            }
        });
        jScrollPane = new JScrollPane();
        jScrollPane.setViewportView(jListDifferenz);
        jScrollPane.setBounds(405, 137, 190, 506);
        jScrollPane.getVerticalScrollBar().setUnitIncrement(25);
        add(jScrollPane);

        jLabel = new JLabel("nicht bezahlt:");
        jLabel.setBounds(605, 107, 90, 20);
        add(jLabel);
        jLabelNichtBezahlt = new JLabel("-1");
        jLabelNichtBezahlt.setBounds(705, 107, 30, 20);
        add(jLabelNichtBezahlt);
        jListNichtBezahlt = new javax.swing.JList<>();
        jListNichtBezahlt.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListNichtBezahlt.addListSelectionListener((javax.swing.event.ListSelectionEvent evt) -> {
            int position = jListNichtBezahlt.getSelectedIndex();
            if (position >= 0) {
                BezahltItem bezahltItem = listeNichtBezahlt.get(position);
                // Matching is by substring on both names, so a report surname "Berg" also matches
                // a member named "Bergmann", which is why several hits are possible. With no hit,
                // no dialog opens and the row stays in the list.
                List<EintragItem> eintragItem = MV5p.LISTE_DATEN.stream().filter(a -> a.name.contains(bezahltItem.name) && a.vorname.contains(bezahltItem.vorname)).collect(Collectors.toList());
                if (eintragItem.size() > 1) {// Alarm mehrere namensgleiche personen
                    JOptionPane.showMessageDialog(MV5p.parent, " Es wurden mehrere Mitglieder mit diesen Namen gefunden!");
                }
                for (int i = 0; i < eintragItem.size(); i++) {
                    EintragItem eItem = eintragItem.get(i);
                    // Stores the entered payment count on the member and takes the row out of the
                    // list, once for all its matches, then rechecks whether saving is allowed.
                    BezahltDialog bezahltDialog = new BezahltDialog(bezahltItem, eItem.geburtsdatum, eItem.bezahlt, anzahl -> {
                        eItem.bezahlt = anzahl;
                        int index = listeNichtBezahlt.indexOf(bezahltItem);
                        if (index >= 0) {
                            listeNichtBezahlt.remove(index);
                            defaultListModelNichtBezahlt.remove(index);
                        }
                        jLabelNichtBezahlt.setText(String.valueOf(listeNichtBezahlt.size()));
                        check();
                    });
                    bezahltDialog.pack();
                    bezahltDialog.setLocationRelativeTo(MV5p.parent);
                    bezahltDialog.setVisible(true);
                }
            }
        });
        jScrollPane = new JScrollPane();
        jScrollPane.setViewportView(jListNichtBezahlt);
        jScrollPane.setBounds(605, 137, 190, 233);
        jScrollPane.getVerticalScrollBar().setUnitIncrement(25);
        add(jScrollPane);

        jLabel = new JLabel("bezahlt:");
        jLabel.setBounds(605, 380, 60, 20);
        add(jLabel);
        jLabelBezahlt = new JLabel("-1");
        jLabelBezahlt.setBounds(675, 380, 30, 20);
        add(jLabelBezahlt);
        jListBezahlt = new javax.swing.JList<>();
        jListBezahlt.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListBezahlt.addListSelectionListener((javax.swing.event.ListSelectionEvent evt) -> {
            int position = jListBezahlt.getSelectedIndex();
            System.out.println(position);
            if (position >= 0) {
                BezahltItem bezahltItem = listeBezahlt.get(position);
                // Only the first word of a surname that contains a space is kept, and it is
                // written into the stored BezahltItem. The shortened name is therefore used on
                // every later click, while the list row still shows the full text. For example "A
                // B" becomes "A", which widens the substring match.
                if (bezahltItem.name.contains(" ")) {
                    String[] tmp = bezahltItem.name.split(" ");
                    bezahltItem.name = tmp[0];
                }
                System.out.println(bezahltItem.name);
                List<EintragItem> eintragItem = MV5p.LISTE_DATEN.stream().filter(a -> a.name.contains(bezahltItem.name) && a.vorname.contains(bezahltItem.vorname)).collect(Collectors.toList());
                if (eintragItem.size() > 1) {// Alarm mehrere namensgleiche personen
                    JOptionPane.showMessageDialog(MV5p.parent, " Es wurden mehrere Mitglieder mit diesen Namen gefunden!");
                }
                for (int i = 0; i < eintragItem.size(); i++) {
                    EintragItem eItem = eintragItem.get(i);
                    // This works like the nicht bezahlt callback. It stores the payment count on
                    // the member, drops the row from listeBezahlt and its model if the row is
                    // still present, updates the counter and rechecks Save.
                    BezahltDialog bezahltDialog = new BezahltDialog(bezahltItem, eItem.geburtsdatum, eItem.bezahlt, anzahl -> {
                        eItem.bezahlt = anzahl;
                        int index = listeBezahlt.indexOf(bezahltItem);
                        if (index >= 0) {
                            listeBezahlt.remove(index);
                            defaultListModelBezahlt.remove(index);
                        }
                        jLabelBezahlt.setText(String.valueOf(listeBezahlt.size()));
                        check();
                    });
                    bezahltDialog.pack();
                    bezahltDialog.setLocationRelativeTo(MV5p.parent);
                    bezahltDialog.setVisible(true);
                }
            }
        });
        jScrollPane = new JScrollPane();
        jScrollPane.setViewportView(jListBezahlt);
        jScrollPane.setBounds(605, 410, 190, 233);
        jScrollPane.getVerticalScrollBar().setUnitIncrement(25);
        add(jScrollPane);

        JButton jButtonCSV = new JButton(MV5p.K.ICON_CSV);
        jButtonCSV.setBounds(215, 35, 285, 32);
        jButtonCSV.addActionListener((java.awt.event.ActionEvent e) -> {
            JFileChooser fileChooser = new JFileChooser();
            // Only files ending in csv or CSV can be picked, because the accept-all filter is
            // turned off.
            FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV-Datei", "csv", "CSV");
            fileChooser.addChoosableFileFilter(filter);
            fileChooser.setAcceptAllFileFilterUsed(false);
            int result = fileChooser.showOpenDialog(this);
            if (result == JFileChooser.APPROVE_OPTION) {
                // The button is disabled once a file is approved, even when the file then cannot
                // be read, and nothing in this class enables it again.
                jButtonCSV.setEnabled(false);
                // loadCSV sets spalten and the found-count label, which parseCSV and the save
                // handler rely on.
                ArrayList<String> csv = loadCSV(fileChooser.getSelectedFile());
                // The month is passed 1-based to parseCSV. A file that could not be read is not parsed.
                if (csv != null) {
                    parseCSV(csv, Integer.parseInt((String) jComboBoxJahr.getSelectedItem()), jComboBoxMonat.getSelectedIndex() + 1);
                }
            }
        });
        add(jButtonCSV);

        //Button PDFLesen
        JButton jButtonPDF = new JButton(MV5p.K.ICON_PDF);
        jButtonPDF.setBounds(510, 35, 285, 32);
        jButtonPDF.addActionListener((java.awt.event.ActionEvent e) -> {
            JFileChooser fileChooser = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter("PDF-Datei", "pdf", "PDF");
            fileChooser.addChoosableFileFilter(filter);
            fileChooser.setAcceptAllFileFilterUsed(false);
            int result = fileChooser.showOpenDialog(this);
            if (result == JFileChooser.APPROVE_OPTION) {
                // Like the CSV button, this button stays disabled after a file is approved.
                jButtonPDF.setEnabled(false);
                loadPDF(fileChooser.getSelectedFile());
            }
        });
        add(jButtonPDF);
    }

    /**
     * Enables Save only when the Differenz, nicht bezahlt and bezahlt counters are all 0, that is
     * when their absolute values add up to 0. These counters start at "-1", so both the CSV and
     * the PDF import have to run first. For example, after the PDF alone with one open entry the
     * sum is 1 + 1 + 0 = 2, and the button stays disabled. The labels are parsed back as integers,
     * so they must always hold plain numbers.
     */
    private void check() {
        int zahl = Math.abs(Integer.parseInt(jLabelDifferenz.getText()));
        zahl += Math.abs(Integer.parseInt(jLabelNichtBezahlt.getText()));
        zahl += Math.abs(Integer.parseInt(jLabelBezahlt.getText()));
        jButtonSpeichern.setEnabled(zahl == 0);
    }

    /**
     * Reads the CSV as ISO-8859-1. The first line is the header and is not returned. Its field
     * count, split on ";", sets spalten, which every data row is later checked against. Lines
     * without any ";" (for example blank lines) are dropped. On an IOException the error is
     * shown and null is returned, so that no partly read file is processed. An empty file makes
     * the header null and the replace call throws.
     */
    private ArrayList<String> loadCSV(File file) {
        String value;
        ArrayList<String> csv = new ArrayList<>();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.ISO_8859_1))) {
            // Kopfzeile bestimmt die erwartete Spaltenanzahl
            value = bufferedReader.readLine();
            // Only the field count is used. String.split drops trailing empty fields, so a header
            // "a;b;" counts 2, and parseCSV compares each row's getSpalten() with that number.
            String[] temp = value.replace("#", "&").split(";");
            spalten = temp.length;
            value = bufferedReader.readLine();
            while (value != null) {
                if (value.contains(";")) {
                    csv.add(value);
                }
                value = bufferedReader.readLine();
            }
        } catch (IOException e) {
            java.util.logging.Logger.getLogger(UploadFenster.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(MV5p.parent, "Die CSV-Datei konnte nicht gelesen werden!");
            return null;
        }
        // This is set only after a successful read. It counts the data rows that contain a ";",
        // not the members that were matched.
        jLabelGefunden.setText(String.valueOf(csv.size()));
        return csv;
    }

    /**
     * Reads the monthly report PDF with PDFBox and fills the bezahlt and nicht bezahlt lists. Both
     * backing lists are cleared first, the text is extracted as one string and split into lines,
     * and only report lines that match a member of LISTE_DATEN end up in a list. Afterwards
     * check() decides whether Save can be enabled. An IOException while loading is logged, and
     * nothing is shown to the user.
     */
    private void loadPDF(File file) {
        listeNichtBezahlt.clear();
        listeBezahlt.clear();
        try (PDDocument document = Loader.loadPDF(file)) {
            PDFTextStripper pdfStripper = new PDFTextStripper();
            String text = pdfStripper.getText(document);
            // Splitting on "\n" alone can leave a "\r" at the end of each line, and the trim on
            // the last tokens below removes it.
            String[] temp = text.split("\n");
            ArrayList<BezahltItem> wert = new ArrayList<>();
            // A report is processed only if the first extracted line contains "OG-Monatsbericht".
            // Otherwise a message is shown, and the payment lists stay empty because they were
            // cleared above.
            if (temp[0].contains("OG-Monatsbericht")) {
                for (String temp1 : temp) {
                    // Data rows are the lines that begin with "01.". The "€" sign is removed and
                    // the line is split on single spaces. tmp[2] must parse as an integer, and a
                    // value above 0 marks the row as paid. Only rows with "0" in tmp[1] are kept.
                    if (temp1.startsWith("01.")) {
                        String[] tmp = temp1.replace("€", "").split(" ");
                        int zahl = Integer.parseInt(tmp[2].trim());
                        if (tmp[1].equals("0")) {
                            // More than six tokens means one name part has two words. If tmp[4]
                            // carries the comma, it alone is the part before the comma, and tmp[5]
                            // + tmp[6] form the part after it. Otherwise tmp[4] + tmp[5] come
                            // before the comma and tmp[6] after it. For example "X," "Y" "Z" gives
                            // "X" and "Y Z", while "X" "Y," "Z" gives "X Y" and "Z".
                            if (tmp.length > 6) {
                                if (tmp[4].contains(",")) {
                                    wert.add(new BezahltItem(tmp[0], tmp[4].replace(",", "").trim(), tmp[5].trim() + " " + tmp[6].trim(), zahl > 0));
                                } else {
                                    wert.add(new BezahltItem(tmp[0], tmp[4].trim() + " " + tmp[5].replace(",", "").trim(), tmp[6].trim(), zahl > 0));
                                }
                            } else {// unverändert
                                // With exactly six tokens, each name part is a single word: tmp[4]
                                // without its comma, then tmp[5].
                                wert.add(new BezahltItem(tmp[0], tmp[4].replace(",", "").trim(), tmp[5].trim(), zahl > 0));
                            }
                        }
                    }
                }

                for (int i = 0; i < wert.size(); i++) {
                    String vorname = wert.get(i).vorname;
                    String name = wert.get(i).name;
                    // Keeps only rows that match at least one member by substring on both names.
                    // The list rows show the first name, then the surname.
                    List<EintragItem> eintragItem = MV5p.LISTE_DATEN.stream().filter(a -> a.name.contains(name) && a.vorname.contains(vorname)).collect(Collectors.toList());
                    if (!eintragItem.isEmpty()) {//nur Mitglieder
                        if (wert.get(i).bezahlt) {
                            listeBezahlt.add(wert.get(i));
                            defaultListModelBezahlt.addElement(wert.get(i).vorname + " " + wert.get(i).name);
                        } else {
                            listeNichtBezahlt.add(wert.get(i));
                            defaultListModelNichtBezahlt.addElement(wert.get(i).vorname + " " + wert.get(i).name);
                        }
                    }
                }

                // The models are set and the counters updated before check() runs, because check()
                // reads those counters.
                jListNichtBezahlt.setModel(defaultListModelNichtBezahlt);
                jLabelNichtBezahlt.setText(String.valueOf(listeNichtBezahlt.size()));

                jListBezahlt.setModel(defaultListModelBezahlt);
                jLabelBezahlt.setText(String.valueOf(listeBezahlt.size()));
                check();
            } else {
                JOptionPane.showMessageDialog(MV5p.parent, "falsche PDF-Datei");
            }
        } catch (IOException ex) {
            // A read error is only logged. The counters keep their earlier values, because check()
            // has not run.
            java.util.logging.Logger.getLogger(UploadFenster.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
    }

    /**
     * Compares the CSV data rows with LISTE_DATEN for the chosen year and 1-based month. Each row
     * is matched by gdl_id. An unknown gdl_id becomes a Zugang and a new EintragItem in
     * insertListe. A known one updates the member, goes to updateListe, and goes to the Differenz
     * list if vergleich reports a difference. Members left unmatched become Abgänge, and spalten
     * from loadCSV must already be set.
     */
    private void parseCSV(ArrayList<String> csv, int jahr, int monat) {
        String value;
        for (int i = 0; i < MV5p.LISTE_DATEN.size(); i++) {
            EintragItem eintragItem = MV5p.LISTE_DATEN.get(i);
            // Resets auswahl for every member, setting it true only for status "Z"; those members
            // are added to updateListe and never become departures. The CSV loop later sets
            // auswahl for each matched member, so any member still false at the end is a
            // departure.
            eintragItem.auswahl = eintragItem.status.equals("Z");
            if (eintragItem.status.equals("Z")) {
                eintragItem.neu = "N";
                eintragItem.auswahl = true;//Mitglied gefunden
                updateListe.add(eintragItem);
            }
        }

        listeZugaenge.clear();
        listeAbgaenge.clear();
        listeDifferenz.clear();
        for (int i = 0; i < csv.size(); i++) {
            value = csv.get(i);
            // Puts a space after every ";" before UploadItem parses the row, so "a;;b" becomes "a;
            // ; b".
            value = value.replace(";", "; ");
            //Mitglieder auswerten
            UploadItem uploadItem = new UploadItem(value, MV5p.getOgSpende());
            // A row whose field count differs from the header stops the whole program with exit
            // code 1 before anything is saved. Changes already made in memory for earlier rows end
            // with it.
            if (uploadItem.getSpalten() != spalten) {
                JOptionPane.showMessageDialog(MV5p.parent, "Es wurde ein Fehler in der CSV-Datei festgestellt, ein weiter arbeiten würde die Datenbank zerstören."
                        + "\nDas Programm wird deshalb beenden.");
                System.exit(1);
            }
            EintragItem eintragItem = new EintragItem();
            // Members are matched only by gdl_id, and an empty result means a new member.
            List<EintragItem> suchen = MV5p.LISTE_DATEN.stream().filter(a -> a.gdl_id.equals(uploadItem.gdl_id)).collect(Collectors.toList());
            if (suchen.isEmpty()) {//Mitglied nicht gefunden, neues Mitglied
                listeZugaenge.add(uploadItem);
                defaultListModelZugaenge.addElement(uploadItem.vorname + " " + uploadItem.name);
                eintragItem.neu = "J";//neues Mitglied
                eintragItem.pc = "GESPERRT";
                eintragItem.laptop = "GESPERRT";
                eintragItem.mobile = "GESPERRT";
                eintragItem.tablet = "GESPERRT";
                eintragItem.rechte = "000000000000000000000000000000000000000000000000000000000000000";
                eintragItem.gdl_id = uploadItem.gdl_id;
                eintragItem.app_id = uploadItem.app_id;
                eintragItem.og = MV5p.getOgNummer();
                eintragItem.eintrittsdatum = uploadItem.eintrittsdatum;
                eintragItem.famRs = uploadItem.famRs;
                //das 1.Eintrittsdatum in eine OG ist immer dem des Monatsbericht
                eintragItem.inOG = "01." + monat + "." + jahr;

                // The exact group names are checked first. The contains checks then run in order,
                // and each hit overwrites status and aktiv, so the last matching check wins. For
                // example, a group containing both "Elternzeit" and "Arbeit" ends as "Arbeiter"
                // with aktiv 7. If nothing matches, status and aktiv keep the values that new
                // EintragItem() gave them.
                switch (uploadItem.beitragsGruppe_kurz) {
                    //Pensionär
                    case "Mindestbeitrag inaktiv":
                    case "Pensionär":
                    case "Rentner":
                    case "Witwen/Hinterbliebene":
                    case "Pensionäre mit Nebenbeschäftigung":
                        eintragItem.status = "Senior";
                        eintragItem.aktiv = 5;
                        break;
                    //Azubi`s
                    case "Azubi":
                        eintragItem.status = "Azubi";
                        eintragItem.aktiv = 6;
                        break;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("Elternzeit")) {
                    eintragItem.status = "Beitragsfrei";
                    eintragItem.aktiv = 1;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("LfTv")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("D1")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("D2")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("ZC")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("ZF")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("ZG")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                // This is a case-sensitive substring test, so any group text that contains "IN" in
                // capitals counts as Arbeiter.
                if (uploadItem.beitragsGruppe_kurz.contains("IN")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                //Vollzahler 
                if (uploadItem.beitragsGruppe_kurz.contains("Arbeit")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("Arbeit")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("Beamte")) {
                    eintragItem.status = "Beamte";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("Übertritt")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }
                // Copies the remaining personal and job data from the CSV row onto the new entry,
                // which then goes to insertListe.
                eintragItem.name = uploadItem.name;

                eintragItem.vorname = uploadItem.vorname;

                eintragItem.strasse = uploadItem.strasse;

                eintragItem.lkz = uploadItem.lkz;
                eintragItem.plz = uploadItem.plz;

                eintragItem.ort = uploadItem.ort;
                eintragItem.geburtsdatum = uploadItem.geburtsdatum;
                eintragItem.geschlecht = uploadItem.geschlecht;
                eintragItem.telefon = uploadItem.telefon;
                eintragItem.handy = uploadItem.handy;
                eintragItem.email = uploadItem.email;
                eintragItem.beruf = uploadItem.beruf;
                eintragItem.betrieb = uploadItem.betrieb;
                eintragItem.dienstort = uploadItem.dienstort;
                eintragItem.firma = uploadItem.firma;
                eintragItem.wahlbetrieb = uploadItem.wahlbetrieb;
                eintragItem.beitragsGruppe_kurz = uploadItem.beitragsGruppe_kurz;
                eintragItem.beitrag_seit = uploadItem.beitrag_seit;
                eintragItem.mte_seit = uploadItem.mte_seit;
                insertListe.add(eintragItem);
            } else {//vorhandenes Mitglied ändern
                // For an existing member only the first match is updated. Only app_id,
                // wahlbetrieb, famRs, status, aktiv and the contribution fields are overwritten,
                // and name, address and the other personal fields are left as they were.
                eintragItem = suchen.get(0);
                eintragItem.neu = "N";
                eintragItem.auswahl = true;//Mitglied gefunden
                eintragItem.app_id = uploadItem.app_id;
                eintragItem.wahlbetrieb = uploadItem.wahlbetrieb;

                eintragItem.famRs = uploadItem.famRs;
                // The classification follows the same order-dependent pattern as for new members,
                // but with fewer rules. There is no "Pensionäre mit Nebenbeschäftigung",
                // "Elternzeit", "D1" or "IN" check, and "Beamte" yields status "Beamter". A group
                // matching none of them leaves the member's previous status and aktiv.
                switch (uploadItem.beitragsGruppe_kurz) {
                    //Pensionär
                    case "Mindestbeitrag inaktiv":
                    case "Pensionär":
                    case "Rentner":
                    case "Witwen/Hinterbliebene":
                        eintragItem.status = "Senior";
                        eintragItem.aktiv = 5;
                        break;
                    case "Azubi":
                        eintragItem.status = "Azubi";
                        eintragItem.aktiv = 6;
                        break;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("LfTv")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("D2")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("ZC")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("ZF")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("ZG")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("Arbeit")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("Arbeit")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("Beamte")) {
                    eintragItem.status = "Beamter";
                    eintragItem.aktiv = 7;
                }

                if (uploadItem.beitragsGruppe_kurz.contains("Übertritt")) {
                    eintragItem.status = "Arbeiter";
                    eintragItem.aktiv = 7;
                }
                eintragItem.beitragsGruppe_kurz = uploadItem.beitragsGruppe_kurz;
                eintragItem.beitrag_seit = uploadItem.beitrag_seit;
                eintragItem.mte_seit = uploadItem.mte_seit;
                updateListe.add(eintragItem);
            }
            // vergleich runs after the copy above, so it compares the CSV row with a member that
            // already carries the overwritten fields. A true result puts the row into the
            // Differenz list.
            if (!suchen.isEmpty()) {//nur Mitglieder
                if (uploadItem.vergleich(suchen.get(0))) {
                    listeDifferenz.add(uploadItem);
                    defaultListModelDifferenz.addElement(uploadItem.vorname + " " + uploadItem.name);
                }
            }
        }
        // Members that are neither in status "Z" nor found by gdl_id are departures. For display,
        // only name, vorname, firma and wahlbetrieb are copied into a fresh UploadItem.
        List<EintragItem> eintragItemList = MV5p.LISTE_DATEN.stream().filter(a -> a.auswahl == false).collect(Collectors.toList());
        for (int i = 0; i < eintragItemList.size(); i++) {
            UploadItem uploadItem = new UploadItem();
            uploadItem.name = eintragItemList.get(i).name;
            uploadItem.vorname = eintragItemList.get(i).vorname;
            uploadItem.firma = eintragItemList.get(i).firma;
            uploadItem.wahlbetrieb = eintragItemList.get(i).wahlbetrieb;
            listeAbgaenge.add(uploadItem);
            defaultListModelAbgaenge.addElement(eintragItemList.get(i).vorname + " " + eintragItemList.get(i).name);
        }
        // The lists and counters are refreshed before check(), which needs the Differenz counter
        // set. The payment counters still read -1 until loadPDF has run.
        jListAbgaenge.setModel(defaultListModelAbgaenge);
        jLabelAbgang.setText(String.valueOf(listeAbgaenge.size()));

        jListZugaenge.setModel(defaultListModelZugaenge);
        jLabelZugang.setText(String.valueOf(listeZugaenge.size()));

        jListDifferenz.setModel(defaultListModelDifferenz);
        jLabelDifferenz.setText(String.valueOf(listeDifferenz.size()));
        check();
    }

}
