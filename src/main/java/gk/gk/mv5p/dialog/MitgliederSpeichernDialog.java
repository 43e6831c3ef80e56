package gk.gk.mv5p.dialog;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.EintragItem;
import gk.gk.mv5p.item.UploadItem;
import gk.gk.mv5p.konstanten.Konstanten;
import gk.gk.mv5p.konstanten.Texte;
import gk.gk.mv5p.utils.LadenSpeichern;
import gk.gk.mv5p.utils.Netzwerk;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows what the upload changes and sends it to the server. Only on the answer "OK" do the new
 * members join LISTE_DATEN, the members that the CSV no longer held leave it, and the local file
 * is written.
 */
public class MitgliederSpeichernDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * monat is the 0-based index of Texte.ARRAY_MONAT. The caller passes "" for text1 to text4,
	 * which are not used.
	 */
	public MitgliederSpeichernDialog(String og, String text1, String text2, String text3, ArrayList<EintragItem> updateListe, ArrayList<EintragItem> insertListe,
			List<UploadItem> abgaenge, String anzahl, String jahr, String monat, String text4) {
		super(MV5p.parent, "SPEICHERN", true);
		// Null layout with fixed bounds: the 410×202 panel at (3, 3) inside the 416×208 dialog
		// leaves a 3-pixel blue frame.
		setLayout(null);
		setUndecorated(true);
		setPreferredSize(new Dimension(416, 208));
		getContentPane().setBackground(Konstanten.FARBE_RAHMEN_BLAU);
		JPanel jPanel = new JPanel();
		jPanel.setLayout(null);
		jPanel.setBounds(3, 3, 410, 202);
		// monat is 0-based here: "0" gives "Januar".
		JLabel jLabel = new JLabel("Upload " + Texte.ARRAY_MONAT[Integer.parseInt(monat)] + " " + jahr);
		jLabel.setFont(Konstanten.FONT_ABSATZ);
		jLabel.setBackground(Konstanten.FARBE_TITEL);
		jLabel.setOpaque(true);
		jLabel.setBounds(5, 5, 400, 20);
		jPanel.add(jLabel);
		String[][] zeilen = {{"Mitglieder gefunden:", anzahl}, {"neu:", String.valueOf(insertListe.size())},
			{"geändert:", String.valueOf(updateListe.size())}, {"Abgänge:", String.valueOf(abgaenge.size())}};
		for (int i = 0; i < zeilen.length; i++) {
			jLabel = new JLabel(zeilen[i][0]);
			// Rows are 30 pixels apart, at y 35, 65, 95 and 125, above the buttons at 165.
			jLabel.setBounds(5, 35 + i * 30, 200, 20);
			jPanel.add(jLabel);
			jLabel = new JLabel(zeilen[i][1]);
			jLabel.setBounds(215, 35 + i * 30, 190, 20);
			jPanel.add(jLabel);
		}
		JButton jButton = new JButton(MV5p.K.ICON_SAVE);
		jButton.setBounds(5, 165, 195, 32);
		jButton.addActionListener(e -> {
			// LinkedHashMap keeps the keys in the order they are put.
			Map<String, Object> upload = new LinkedHashMap<>();
			upload.put("jahr", jahr);
			// The server gets the month 1-based: "0" is sent as 1.
			upload.put("monat", Integer.parseInt(monat) + 1);
			upload.put("anzahl", anzahl);
			upload.put("update", updateListe);
			upload.put("insert", insertListe);
			upload.put("abgaenge", abgaenge);
			// Any answer but "OK" leaves LISTE_DATEN and the file unchanged and keeps the dialog
			// open, so saving can be tried again.
			if (Netzwerk.URL_MitgliederSpeichern(og, upload).equals("OK")) {
				// The new members have auswahl false too, so they join after the leaving ones left.
				MV5p.LISTE_DATEN.removeIf(a -> !a.auswahl);
				MV5p.LISTE_DATEN.addAll(insertListe);
				LadenSpeichern.datenSpeichern(MV5p.getPin());
				// Runs after addAll so the choice lists include the new members' values.
				MV5p.listenAktualisieren();
				JOptionPane.showMessageDialog(MV5p.parent, "Die Mitglieder wurden gespeichert!");
				setVisible(false);
				dispose();
			} else {
				JOptionPane.showMessageDialog(MV5p.parent, "Fehler beim Speichern");
			}
		});
		jPanel.add(jButton);
		jButton = new JButton(MV5p.K.ICON_ZURUECK);
		jButton.setBounds(210, 165, 195, 32);
		jButton.addActionListener(e -> {
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		add(jPanel);
	}
}
