/*
 * Shows a modal, undecorated pick list filled from one of the shared lists in MV5p, chosen by the
 * auswahl key, above a text field that starts with the current value. Clicking an entry copies it
 * into the text field. OK hands the field's text to the callback and closes, while Zurück closes
 * without calling it. The constructor only builds the components, so the caller still has to pack,
 * place and show the dialog; setVisible(true) then blocks until a button disposes it.
 */
package gk.gk.mv5p.dialog;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.konstanten.Konstanten;
import gk.gk.mv5p.utils.JSelectTextField;

import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AuswahlDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	public interface setSelect {
		public void setSelect(String wert);
	}

	public AuswahlDialog(String aktuell, String auswahl, boolean edit, setSelect listener) {
		super(MV5p.parent, "Auswahl", true);
		setLayout(null);
		setUndecorated(true);
		setPreferredSize(new Dimension(456, 508));
		getContentPane().setBackground(Konstanten.FARBE_RAHMEN_ROT);
		// The content pane is red and the panel is inset 3 pixels on each side (456 - 450 = 6),
		// which leaves a 3-pixel red frame around the absolute-layout panel.
		JPanel jPanel = new JPanel();
		jPanel.setLayout(null);
		jPanel.setBounds(3, 3, 450, 502);
		JSelectTextField jTextField = new JSelectTextField(aktuell);
		jTextField.setBounds(5, 415, 440, 30);
		// With edit false, the user can change the value only by picking a list entry.
		jTextField.setEditable(edit);
		jPanel.add(jTextField);
		List<String> liste;
		switch (auswahl) {
		case "Firma":
			liste = MV5p.LISTE_FIRMA;
			break;
		case "Betrieb":
			liste = MV5p.LISTE_BETRIEB;
			break;
		case "Beruf":
			liste = MV5p.LISTE_BERUF;
			break;
		case "Dienstort":
			liste = MV5p.LISTE_DIENSTORT;
			break;
		// Any key other than the four named ones falls back to LISTE_WAHLBETRIEB; a null key would
		// throw in the string switch.
		default:
			liste = MV5p.LISTE_WAHLBETRIEB;
			break;
		}
		DefaultListModel<String> defaultListModel = new DefaultListModel<String>();
		for (int i = 0; i < liste.size(); i++) {
			defaultListModel.addElement(liste.get(i));
		}
		JList<String> jList = new JList<String>();
		jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jList.setModel(defaultListModel);
		jList.addListSelectionListener(evt -> jTextField.setText(jList.getSelectedValue()));
		JScrollPane jScrollPane = new JScrollPane(jList);
		jScrollPane.setBounds(5, 5, 440, 400);
		jScrollPane.getVerticalScrollBar().setUnitIncrement(25);
		jPanel.add(jScrollPane);
		JButton jButton = new JButton(MV5p.K.ICON_OK);
		jButton.setBounds(5, 465, 140, 32);
		jButton.addActionListener(e -> {
			listener.setSelect(jTextField.getText());
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		jButton = new JButton(MV5p.K.ICON_ZURUECK);
		jButton.setBounds(155, 465, 140, 32);
		jButton.addActionListener(e -> {
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		jButton = new JButton(MV5p.K.ICON_HILFE);
		jButton.setBounds(305, 465, 140, 32);
		jButton.addActionListener(e -> MV5p.showHilfe("1055"));
		jPanel.add(jButton);
		add(jPanel);
	}
}
