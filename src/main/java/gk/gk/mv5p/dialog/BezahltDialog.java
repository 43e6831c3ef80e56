/*
 * Asks the user to confirm a changed count for one person. It shows the name, first name and
 * birthday string, the count passed in as alt and a computed count as neu. Both buttons report
 * back through the getAnzahl callback before closing: Zurück sends the unchanged count and OK
 * sends the new one. The caller therefore always receives a value, whichever button is used.
 */
package gk.gk.mv5p.dialog;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.BezahltItem;
import gk.gk.mv5p.konstanten.Konstanten;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BezahltDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Computed once in the constructor and read later by the OK button's lambda.
	 */
	private int neuAnzahl;

	public interface getAnzahl {
		public void getAnzahl(int anzahl);
	}

	public BezahltDialog(BezahltItem bezahltItem, String geburtstag, int anzahl, getAnzahl listener) {
		super(MV5p.parent, "AUSWAHL", true);
		///////////// um 1 erhöhen /////////////
		neuAnzahl = anzahl + 1;
		///////////// bereits bezahlt -> um 1 verringern, nicht unter 0
		if (bezahltItem.bezahlt) {
			neuAnzahl = anzahl - 1;
			if (neuAnzahl < 0) {
				neuAnzahl = 0;
			}
		}
		setLayout(null);
		setUndecorated(true);
		setPreferredSize(new Dimension(546, 148));
		// As in the other dialogs, the panel is inset 3 pixels (546 - 540 = 6) so the red content
		// pane shows as a frame.
		getContentPane().setBackground(Konstanten.FARBE_RAHMEN_ROT);
		JPanel jPanel = new JPanel();
		jPanel.setLayout(null);
		jPanel.setBounds(3, 3, 540, 142);
		JLabel jLabel = new JLabel("Name");
		jLabel.setFont(Konstanten.FONT_ABSATZ);
		jLabel.setBackground(Konstanten.FARBE_TITEL);
		jLabel.setOpaque(true);
		jLabel.setBounds(5, 5, 215, 20);
		add(jLabel);
		jLabel = new JLabel(bezahltItem.name);
		jLabel.setBounds(5, 35, 215, 20);
		add(jLabel);
		jLabel = new JLabel("Vorname");
		jLabel.setFont(Konstanten.FONT_ABSATZ);
		jLabel.setBackground(Konstanten.FARBE_TITEL);
		jLabel.setOpaque(true);
		jLabel.setBounds(235, 5, 215, 20);
		add(jLabel);
		jLabel = new JLabel(bezahltItem.vorname);
		jLabel.setBounds(235, 35, 215, 20);
		add(jLabel);
		jLabel = new JLabel("Geburtstag");
		jLabel.setFont(Konstanten.FONT_ABSATZ);
		jLabel.setBackground(Konstanten.FARBE_TITEL);
		jLabel.setOpaque(true);
		jLabel.setBounds(455, 5, 80, 20);
		add(jLabel);
		jLabel = new JLabel(geburtstag);
		jLabel.setBounds(455, 35, 80, 20);
		add(jLabel);
		jLabel = new JLabel("Anzahl nicht bezahlter Beitr\u00e4ge:");
		jLabel.setBounds(5, 65, 220, 20);
		add(jLabel);
		jLabel = new JLabel("alt:");
		jLabel.setBounds(235, 65, 20, 20);
		add(jLabel);
		jLabel = new JLabel(String.valueOf(anzahl));
		jLabel.setBounds(265, 65, 30, 20);
		add(jLabel);
		jLabel = new JLabel("neu:");
		jLabel.setBounds(305, 65, 30, 20);
		add(jLabel);
		jLabel = new JLabel(String.valueOf(neuAnzahl));
		jLabel.setBounds(345, 65, 30, 20);
		add(jLabel);
		JButton jButton = new JButton(MV5p.K.ICON_ZURUECK);
		jButton.setBounds(5, 105, 260, 32);
		// This reports the original anzahl, so the callback receives the same value as when OK is
		// pressed with an unchanged count.
		jButton.addActionListener(e -> {
			listener.getAnzahl(anzahl);
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		jButton = new JButton(MV5p.K.ICON_OK);
		jButton.setBounds(275, 105, 260, 32);
		jButton.addActionListener(e -> {
			listener.getAnzahl(neuAnzahl);
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		add(jPanel);
	}
}
