/*
 * Lists the documents that can be produced for one entry and starts the chosen one as soon as a
 * list item is clicked. The two Rechtsschutz entries call a make method directly and show the
 * outcome through ergebnisZeigen. The data protection and Wahlordnung entries instead open their
 * own modal dialog, which asks for extra input and then calls ergebnisZeigen itself. This dialog
 * stays open after each document, so several can be made in a row until Zurück closes it.
 */
package gk.gk.mv5p.dialog;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.EintragItem;
import gk.gk.mv5p.konstanten.Konstanten;

import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class DokumenteDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;

	public DokumenteDialog(EintragItem eintragItem) {
		super(MV5p.parent, "DOKUMENTE", true);
		setLayout(null);
		setUndecorated(true);
		setPreferredSize(new Dimension(416, 428));
		getContentPane().setBackground(Konstanten.FARBE_RAHMEN_ROT);
		JPanel jPanel = new JPanel();
		jPanel.setLayout(null);
		jPanel.setBounds(3, 3, 410, 422);
		JLabel jLabel = new JLabel("Name");
		jLabel.setFont(Konstanten.FONT_ABSATZ);
		jLabel.setBackground(Konstanten.FARBE_TITEL);
		jLabel.setOpaque(true);
		jLabel.setBounds(5, 5, 400, 20);
		add(jLabel);
		jLabel = new JLabel(eintragItem.name + " " + eintragItem.vorname);
		jLabel.setBounds(5, 35, 400, 20);
		add(jLabel);
		DefaultListModel<String> defaultListModel = new DefaultListModel<String>();
		// Familienrechtsschutz nur bei gesetztem Recht an Position 31
		if (eintragItem.famRs && MV5p.getRechte().charAt(31)=='1') {
			defaultListModel.addElement("DEVK Familienrechtsschutz");
		}
		defaultListModel.addElement("Arbeitsrechtsschutz");
		defaultListModel.addElement("Datenschutzerkl\u00e4rung");
		defaultListModel.addElement("Erkl\u00e4rung gem. Wahlordnung f\u00fcr die GDL");
		JList<String> jList = new JList<String>();
		jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jList.setModel(defaultListModel);
		jList.addListSelectionListener(evt -> {
			// Only events still marked as adjusting are handled, so one mouse selection starts a
			// document once rather than again on the final event that ends the adjustment.
			if (evt.getValueIsAdjusting()) {
				String selected = jList.getSelectedValue();
				// The list text is mapped to a fixed index instead of using the list position,
				// which keeps each action correct even though positions shift by one when the
				// Familienrechtsschutz entry is left out. An unmatched text leaves -1, and then
				// nothing happens.
				int index = -1;
				switch(selected) {
				case "Arbeitsrechtsschutz":
					index = 0;
					break;
				case "DEVK Familienrechtsschutz":
					index = 1;
					break;
				case "Datenschutzerkl\u00e4rung":
					index = 2;
					break;
				case "Erkl\u00e4rung gem. Wahlordnung f\u00fcr die GDL":
					index = 3;
					break;
				}
				switch(index) {
				case 0:
					ergebnisZeigen(MV5p.P.makeGDLRechtsschutzAntrag(eintragItem));
					break;
				case 1:
					ergebnisZeigen(MV5p.P.makeDEVKRechtsschutzAntrag(eintragItem));
					break;
				case 2:
					// The sub-dialog is modal, so this listener blocks here until it is closed.
					DokumenteDatenSchutzDialog dokumenteDatenSchutzDialog = new DokumenteDatenSchutzDialog(eintragItem);
					dokumenteDatenSchutzDialog.pack();
					dokumenteDatenSchutzDialog.setLocationRelativeTo(MV5p.parent);
					dokumenteDatenSchutzDialog.setVisible(true);
					break;
				case 3:
					DokumenteWahlordnungDialog wahlordnungDialog = new DokumenteWahlordnungDialog(eintragItem);
					wahlordnungDialog.pack();
					wahlordnungDialog.setLocationRelativeTo(MV5p.parent);
					wahlordnungDialog.setVisible(true);
					break;
				}
			}
		});
		JScrollPane jScrollPane = new JScrollPane(jList);
		jScrollPane.setBounds(5, 65, 400, 300);
		jScrollPane.getVerticalScrollBar().setUnitIncrement(25);
		jPanel.add(jScrollPane);
		JButton jButton = new JButton(MV5p.K.ICON_ZURUECK);
		jButton.setBounds(5, 385, 353, 32);
		jButton.addActionListener(e -> {
			setVisible(false);
			dispose();
		});
		jPanel.add(jButton);
		jButton = new JButton(MV5p.K.ICON_HILFE);
		jButton.setBounds(368, 385, 32, 32);
		jButton.addActionListener(e -> MV5p.showHilfe("1051"));
		jPanel.add(jButton);
		add(jPanel);
	}

	/**
	 * Shows the file that a make method of PDFTools2 wrote, or that it failed: they return "" then.
	 */
	static void ergebnisZeigen(String dateiName) {
		// Being static and package-visible, this method is also called by the two sub-dialogs.
		if (dateiName.isEmpty()) {
			JOptionPane.showMessageDialog(MV5p.parent, "Das PDF Dokument konnte nicht erstellt werden!");
		} else {
			JOptionPane.showMessageDialog(MV5p.parent, "Das PDF Dokument wurde erstellt!\n" + dateiName);
		}
	}
}
