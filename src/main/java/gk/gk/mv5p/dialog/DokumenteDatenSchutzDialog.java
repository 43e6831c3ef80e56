/*
 * Collects the Funktion/Amt text for one entry's data protection declaration. On Drucken it hands
 * the entry and that text to MV5p.P.makeDatenschutzvereinbarung, reports the result through
 * DokumenteDialog.ergebnisZeigen and closes. Zurück closes without creating anything.
 * DokumenteDialog opens this dialog when its data protection entry is picked.
 */
package gk.gk.mv5p.dialog;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.EintragItem;
import gk.gk.mv5p.konstanten.Konstanten;
import gk.gk.mv5p.utils.JHintTextField;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DokumenteDatenSchutzDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	public interface setSelect {
		public void setSelect(String wert);
	}

	public DokumenteDatenSchutzDialog(EintragItem eintragItem) {
		super(MV5p.parent, "AUSWAHL", true);
		setLayout(null);
		setUndecorated(true);
		setPreferredSize(new Dimension(509, 158));
		getContentPane().setBackground(Konstanten.FARBE_RAHMEN_BLAU);
		JPanel jPanel = new JPanel();
		jPanel.setLayout(null);
		jPanel.setBounds(3, 3, 503, 152);
		JLabel jLabel = new JLabel("Datenschutzerkl\u00e4rung");
		jLabel.setFont(Konstanten.FONT_ABSATZ);
		jLabel.setBackground(Konstanten.FARBE_TITEL);
		jLabel.setOpaque(true);
		jLabel.setBounds(5, 5, 492, 20);
		jPanel.add(jLabel);
		// The heading puts the first name before the last name, whereas DokumenteDialog shows the
		// last name first.
		jLabel = new JLabel(eintragItem.vorname + " " + eintragItem.name);
		jLabel.setBounds(5, 35, 492, 20);
		jPanel.add(jLabel);
		JHintTextField jHintTextFieldAmt = new JHintTextField("Funktion/Amt");
		jHintTextFieldAmt.setBounds(5, 65, 492, 30);
		jPanel.add(jHintTextFieldAmt);
		JButton jButton = new JButton(MV5p.K.ICON_DRUCKEN);
		jButton.setBounds(5, 115, 241, 32);
		jButton.addActionListener(e -> {
			// The text is read only when the button is pressed, so whatever getText returns at
			// that moment goes into the document.
			String amt = jHintTextFieldAmt.getText();
			DokumenteDialog.ergebnisZeigen(MV5p.P.makeDatenschutzvereinbarung(eintragItem, amt));
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		jButton = new JButton(MV5p.K.ICON_ZURUECK);
		jButton.setBounds(257, 115, 241, 32);
		jButton.addActionListener(e -> {
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		add(jPanel);
	}
}
