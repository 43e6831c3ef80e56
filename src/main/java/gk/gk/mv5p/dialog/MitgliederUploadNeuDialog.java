/*
 * Shows one uploaded row read-only: a label and value pair for each column of UploadItem.SPALTEN,
 * in that order, under the member's name, with one button that closes the dialog.
 */
package gk.gk.mv5p.dialog;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.UploadItem;
import gk.gk.mv5p.konstanten.Konstanten;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the fields of one Zugang or Abgang of the upload, read-only.
 */
public class MitgliederUploadNeuDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public MitgliederUploadNeuDialog(UploadItem uploadItem) {
		super(MV5p.parent, "MITGLIED", true);
		// Title strip, one 25-pixel row per column and the button area. With the 23 columns this
		// is 35 + 575 + 52 = 662 pixels.
		int hoehe = 35 + UploadItem.SPALTEN.length * 25 + 52;
		setLayout(null);
		setUndecorated(true);
		setPreferredSize(new Dimension(506, hoehe + 6));
		getContentPane().setBackground(Konstanten.FARBE_RAHMEN_BLAU);
		JPanel jPanel = new JPanel();
		jPanel.setLayout(null);
		jPanel.setBounds(3, 3, 500, hoehe);
		JLabel jLabel = new JLabel(uploadItem.vorname + " " + uploadItem.name);
		jLabel.setFont(Konstanten.FONT_ABSATZ);
		jLabel.setBackground(Konstanten.FARBE_TITEL);
		jLabel.setOpaque(true);
		jLabel.setBounds(5, 5, 490, 20);
		jPanel.add(jLabel);
		for (int i = 0; i < UploadItem.SPALTEN.length; i++) {
			jLabel = new JLabel(UploadItem.SPALTEN[i] + ":");
			jLabel.setBounds(5, 35 + i * 25, 160, 20);
			jPanel.add(jLabel);
			// famRs shows as J or as an empty label, since UploadItem.wert turns a boolean into
			// text.
			jLabel = new JLabel(UploadItem.wert(uploadItem, UploadItem.SPALTEN[i]));
			jLabel.setBounds(175, 35 + i * 25, 320, 20);
			jPanel.add(jLabel);
		}
		JButton jButton = new JButton(MV5p.K.ICON_ZURUECK);
		jButton.setBounds(5, hoehe - 37, 490, 32);
		jButton.addActionListener(e -> {
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		add(jPanel);
	}
}
