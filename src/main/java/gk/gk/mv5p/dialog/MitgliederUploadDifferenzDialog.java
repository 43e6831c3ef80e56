/*
 * Lets the user resolve the differences between one uploaded row and the stored member. For each
 * field of UploadItem.VERGLEICH whose text differs, the dialog adds a row: the stored value as a
 * label and an editable field that starts with the uploaded value. Rows for picklist fields also
 * get a button that opens AuswahlDialog. OK copies every shown field into the member and then
 * calls the listener; back closes the dialog without changing anything.
 */
package gk.gk.mv5p.dialog;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.EintragItem;
import gk.gk.mv5p.item.UploadItem;
import gk.gk.mv5p.konstanten.Konstanten;
import gk.gk.mv5p.konstanten.Texte;
import gk.gk.mv5p.utils.JSelectTextField;

import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows each field in which the upload differs from the stored member: the stored value beside an
 * editable field that starts with the uploaded value. OK writes the fields into the member and
 * reports the difference as resolved; back leaves it.
 */
public class MitgliederUploadDifferenzDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/** The fields whose values can be picked in AuswahlDialog, under its names. */
	private static final List<String> AUSWAHL = List.of("Firma", "Betrieb", "Beruf", "Dienstort", "Wahlbetrieb");

	/**
	 * The callback runs only on OK, after the edited values have been written into the member.
	 */
	public interface setErledigt {
		public void setErledigt();
	}

	public MitgliederUploadDifferenzDialog(UploadItem uploadItem, EintragItem eintragItem, int jahr, int monat, setErledigt listener) {
		// monat is 1-based here, hence monat - 1 as the index into ARRAY_MONAT.
		super(MV5p.parent, "DIFFERENZ " + Texte.ARRAY_MONAT[monat - 1] + " " + jahr, true);
		Map<String, JSelectTextField> felder = new LinkedHashMap<>();
		JPanel jPanel = new JPanel();
		jPanel.setLayout(null);
		JLabel jLabel = new JLabel("Differenz " + Texte.ARRAY_MONAT[monat - 1] + " " + jahr + ": " + uploadItem.vorname + " " + uploadItem.name);
		jLabel.setFont(Konstanten.FONT_ABSATZ);
		jLabel.setBackground(Konstanten.FARBE_TITEL);
		jLabel.setOpaque(true);
		jLabel.setBounds(5, 5, 670, 20);
		jPanel.add(jLabel);
		jLabel = new JLabel("gespeichert");
		jLabel.setBounds(120, 30, 220, 20);
		jPanel.add(jLabel);
		jLabel = new JLabel("Upload");
		jLabel.setBounds(345, 30, 220, 20);
		jPanel.add(jLabel);
		int y = 55;
		// Only differing fields get a row, so with no difference the dialog shows just the title
		// and the two buttons.
		for (String feld : UploadItem.VERGLEICH) {
			String wert = UploadItem.wert(uploadItem, feld);
			if (!wert.equals(UploadItem.wert(eintragItem, feld))) {
				// Capitalises the field name, which is also the form that AUSWAHL is matched
				// against: beruf becomes Beruf.
				String titel = feld.substring(0, 1).toUpperCase() + feld.substring(1);
				jLabel = new JLabel(titel + ":");
				jLabel.setBounds(5, y, 110, 30);
				jPanel.add(jLabel);
				jLabel = new JLabel(UploadItem.wert(eintragItem, feld));
				jLabel.setBounds(120, y, 220, 30);
				jPanel.add(jLabel);
				JSelectTextField jTextField = new JSelectTextField(wert);
				jTextField.setBounds(345, y, 220, 30);
				jPanel.add(jTextField);
				felder.put(feld, jTextField);
				if (AUSWAHL.contains(titel)) {
					JButton jButton = new JButton("Auswahl");
					jButton.setBounds(575, y, 100, 30);
					jButton.addActionListener(e -> {
						// AuswahlDialog writes the picked value back into this row's field through
						// setText.
						AuswahlDialog auswahlDialog = new AuswahlDialog(jTextField.getText(), titel, true, jTextField::setText);
						auswahlDialog.pack();
						auswahlDialog.setLocationRelativeTo(MV5p.parent);
						auswahlDialog.setVisible(true);
					});
					jPanel.add(jButton);
				}
				y += 35;
			}
		}
		JButton jButton = new JButton(MV5p.K.ICON_OK);
		jButton.setBounds(5, y + 10, 330, 32);
		jButton.addActionListener(e -> {
			// Writes every shown field, including unedited ones, so accepting gives the member the
			// uploaded value for each differing field the user left as it was.
			felder.forEach((feld, jTextField) -> UploadItem.setzen(eintragItem, feld, jTextField.getText()));
			listener.setErledigt();
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		jButton = new JButton(MV5p.K.ICON_ZURUECK);
		jButton.setBounds(345, y + 10, 330, 32);
		jButton.addActionListener(e -> {
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		setLayout(null);
		setUndecorated(true);
		// The height grows by 35 for each differing row, plus the button area and the 3-pixel
		// border. Example: two rows give y = 125, a dialog of 178 pixels and a panel of 172.
		setPreferredSize(new Dimension(686, y + 53));
		getContentPane().setBackground(Konstanten.FARBE_RAHMEN_ROT);
		jPanel.setBounds(3, 3, 680, y + 47);
		add(jPanel);
	}
}
