/*
 * Builds the Wahlordnung declaration for one entry: the user enters a Funktion/Amt and picks one
 * of two scopes with radio buttons. Each radio button rewrites a label with the matching name
 * taken from MV5p. Drucken passes the entry, the Amt text, a phrase for the chosen scope and that
 * label's text to MV5p.P.makeWahlordnung, shows the result via DokumenteDialog.ergebnisZeigen and
 * closes. Zurück closes without creating anything.
 */
package gk.gk.mv5p.dialog;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.EintragItem;
import gk.gk.mv5p.konstanten.Konstanten;
import gk.gk.mv5p.utils.JHintTextField;

import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DokumenteWahlordnungDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;

	public DokumenteWahlordnungDialog(EintragItem eintragItem) {
		super(MV5p.parent, "AUSWAHL", true);
		setLayout(null);
		setUndecorated(true);
		setPreferredSize(new Dimension(509, 238));
		getContentPane().setBackground(Konstanten.FARBE_RAHMEN_BLAU);
		JPanel jPanel = new JPanel();
		jPanel.setLayout(null);
		jPanel.setBounds(3, 3, 503, 232);
		JLabel jLabel = new JLabel("Erkl\u00e4rung gem. Wahlordnung f\u00fcr die GDL");
		jLabel.setFont(Konstanten.FONT_ABSATZ);
		jLabel.setBackground(Konstanten.FARBE_TITEL);
		jLabel.setOpaque(true);
		jLabel.setBounds(5, 5, 492, 20);
		jPanel.add(jLabel);
		jLabel = new JLabel(eintragItem.name + " " + eintragItem.vorname);
		jLabel.setBounds(5, 35, 492, 20);
		jPanel.add(jLabel);
		// The label starts with getOgName because the first radio button starts selected. The two
		// must stay in step, since the label's text is what gets passed on as the name.
		JLabel jLabelOG = new JLabel(MV5p.getOgName());
		jLabelOG.setBounds(5, 145, 492, 20);
		jPanel.add(jLabelOG);
		JHintTextField jHintTextFieldAmt = new JHintTextField("Funktion/Amt");
		jHintTextFieldAmt.setBounds(5, 65, 492, 30);
		jPanel.add(jHintTextFieldAmt);
		JRadioButton jRadioButtonOG = new JRadioButton("in der Orstsgruppe");
		jRadioButtonOG.setBounds(5, 109, 241, 20);
		jRadioButtonOG.setSelected(true);
		jRadioButtonOG.addActionListener(e -> jLabelOG.setText(MV5p.getOgName()));
		jPanel.add(jRadioButtonOG);
		JRadioButton jRadioButtonBezirk = new JRadioButton("im Bezirk");
		jRadioButtonBezirk.setBounds(257, 109, 241, 20);
		jRadioButtonBezirk.addActionListener(e -> jLabelOG.setText(MV5p.getBezirkText()));
		jPanel.add(jRadioButtonOG);
		jPanel.add(jRadioButtonBezirk);
		// The ButtonGroup keeps exactly one of the two buttons selected, so the scope phrase below
		// always matches the visible choice.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(jRadioButtonOG);
		buttonGroup.add(jRadioButtonBezirk);
		JButton jButton = new JButton(MV5p.K.ICON_DRUCKEN);
		jButton.setBounds(5, 195, 241, 32);
		jButton.addActionListener(e -> {
			String amt = jHintTextFieldAmt.getText();
			String name = jLabelOG.getText();
			// The phrase repeats the radio button captions; starting with the second and
			// overriding it when the first is selected covers both cases.
			String og = "im Bezirk";
			if (jRadioButtonOG.isSelected()) {
				og = "in der Orstsgruppe";
			}
			DokumenteDialog.ergebnisZeigen(MV5p.P.makeWahlordnung(eintragItem, amt, og, name));
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		jButton = new JButton(MV5p.K.ICON_ZURUECK);
		jButton.setBounds(257, 195, 241, 32);
		jButton.addActionListener(e -> {
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		add(jPanel);
	}
}
