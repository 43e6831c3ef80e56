/*
 * Builds the panel that manages two lists of e-mail addresses for notifications, one for birthdays
 * and one for changes, each with its own external-delivery checkbox. Both columns follow the same
 * pattern: a list model filled from MV5p, an input field, and new, update, delete and clear
 * buttons. The list's selection listener switches the buttons, and resetButtons puts them back.
 * The save button joins each list with semicolons and turns each checkbox into "J" or an empty
 * text. It then uploads the SetupItem with Netzwerk and, after a reply of "OK", hands the four
 * values to MV5p and stores the setup locally.
 */
package gk.gk.mv5p.einstellungen;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.SetupItem;
import gk.gk.mv5p.konstanten.Konstanten;
import gk.gk.mv5p.utils.JSelectTextField;
import gk.gk.mv5p.utils.LadenSpeichern;
import gk.gk.mv5p.utils.Netzwerk;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

public class EinstellungenMeldeadressenFenster extends JPanel
{
    private static final long serialVersionUID = 1L;
    /**
     * Static and shared by every instance of this panel; the general values copied in the
     * constructor are a snapshot, so a later save uploads them as they were when the panel was
     * built.
     */
    private static SetupItem setupItem;
    /**
     * Held as instance fields rather than constructor locals so that resetButtons can reach them.
     */
    private final JButton             jButtonNeuGeburtstag;
    private final JButton             jButtonSaveGeburtstag;
    private final JButton             jButtonDeleteGeburtstag;
    private final JButton             jButtonNeuAenderungen;
    private final JButton             jButtonSaveAenderungen;
    private final JButton             jButtonDeleteAenderungen;
    private final  JList<String>        jListGeburtstag             = new JList<>();
    private final  JList<String>        jListAenderungen            = new JList<>();
    private final JSelectTextField    jTextFieldGeburtstag, jTextFieldAenderungen;
    
    public EinstellungenMeldeadressenFenster()
    {
        super();
        setLayout(null);
        
        setupItem = new SetupItem();
        setupItem.ogName = MV5p.getOgName();
        setupItem.ogOrt = MV5p.getOgOrt();
        setupItem.ogUrl = MV5p.getOgUrl();
        setupItem.bezirk = MV5p.getBezirk();
        setupItem.smsBn = MV5p.getSMSBn();
        setupItem.smsPw = MV5p.getSMSPw();
        setupItem.smsKennung = MV5p.getSMSKennung();
        // Only the general settings are copied here; the address lists and both flags are filled
        // from the widgets in the save listener, right before the upload.
        setupItem.listeVerteiler = MV5p.getListeVerteilerText();
        
        JLabel jLabel = new JLabel("Meldeadressen Geburtstag");
        jLabel.setFont(Konstanten.FONT_ABSATZ);
        jLabel.setBackground(Konstanten.FARBE_TITEL);
        jLabel.setOpaque(true);
        jLabel.setBounds(5, 5, 387, 20);
        add(jLabel);

        JCheckBox jCheckBoxGeburtstagExtern = new JCheckBox("Mail an Mitglied");
        // Any non-empty stored flag shows as checked; saving writes "J" back, so a different
        // non-empty value becomes "J".
        jCheckBoxGeburtstagExtern.setSelected(!MV5p.getGeburtstagAktivExtern().isEmpty());
        jCheckBoxGeburtstagExtern.setBounds(5, 35, 387, 25);
        add(jCheckBoxGeburtstagExtern);
        
        jTextFieldGeburtstag = new JSelectTextField();
        jTextFieldGeburtstag.setBounds(5, 538, 387, 30);
        add(jTextFieldGeburtstag);
        
        DefaultListModel<String> defaultListModelGeburtstag = new DefaultListModel<>();
        
        // Copies the stored addresses in their order; an empty list leaves the model empty.
        if (!MV5p.getGeburtstagOg().isEmpty())
        {
            for (int i=0; i<MV5p.getGeburtstagOg().size(); i++)
            {
                defaultListModelGeburtstag.addElement(MV5p.getGeburtstagOg().get(i));
            }
        }
        
        jButtonNeuGeburtstag = new JButton(MV5p.K.ICON_NEU);
        jButtonNeuGeburtstag.setBounds(5, 578, 122, 32);
        // Adds a typed address after three checks in this order: blank input does nothing, and an
        // address that Netzwerk.isValidEmailAddress rejects or an exact duplicate only shows a
        // message. On success resetButtons empties both input fields, not just this one.
        jButtonNeuGeburtstag.addActionListener((ActionEvent evt) ->
        {
            String wert = jTextFieldGeburtstag.getText();
            
            if (!wert.isEmpty())
            {
                if (Netzwerk.isValidEmailAddress(wert))
                {
                    if (defaultListModelGeburtstag.contains(wert))
                    {
                        JOptionPane.showMessageDialog(MV5p.parent, "Email Adresse ist schon vorhanden!");
                    }
                    else
                    {
                        defaultListModelGeburtstag.addElement(wert);
                        resetButtons();
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(MV5p.parent, "keine gültige Email Adresse!");
                }
            }
        });
        add(jButtonNeuGeburtstag);

        jButtonDeleteGeburtstag = new JButton(MV5p.K.ICON_DELETE);
        jButtonDeleteGeburtstag.setBounds(137, 578, 123, 32);
        jButtonDeleteGeburtstag.setEnabled(false);
        // Removes the list's selected address itself rather than the field text; with no selection
        // the value is null and nothing is removed.
        jButtonDeleteGeburtstag.addActionListener((ActionEvent evt) ->
        {
            String wert = jListGeburtstag.getSelectedValue();
            defaultListModelGeburtstag.removeElement(wert);
            resetButtons();
        });
        add(jButtonDeleteGeburtstag);

        JButton jButton = new JButton(MV5p.K.ICON_CLEAR);
        jButton.setBounds(270, 578, 122, 32);
        jButton.addActionListener((ActionEvent evt) -> 
        {
            resetButtons();
        });
        add(jButton);
        
        jButtonSaveGeburtstag = new JButton(MV5p.K.ICON_AKTUALISIEREN);
        // Shares the bounds of the new button; the selection listener and resetButtons always show
        // exactly one of the two.
        jButtonSaveGeburtstag.setBounds(5, 578, 122, 32);
        jButtonSaveGeburtstag.setVisible(false);
        // Replaces the selected address by appending the edited text and then removing the old
        // one, so the edited entry moves to the end: with [a, b, c] and a changed to x, the list
        // becomes [b, c, x]. An unchanged text counts as a duplicate and only shows the message.
        jButtonSaveGeburtstag.addActionListener((ActionEvent evt) ->
        {
            String wert = jTextFieldGeburtstag.getText();
            
            if (!wert.isEmpty())
            {
                if (Netzwerk.isValidEmailAddress(wert))
                {
                    if (defaultListModelGeburtstag.contains(wert))
                    {
                        JOptionPane.showMessageDialog(MV5p.parent, "Email Adresse ist schon vorhanden!");
                    }
                    else
                    {
                        defaultListModelGeburtstag.addElement(wert);
                        // The selection is read after the append; the new element goes behind it,
                        // so the selected index still points at the old address.
                        wert = jListGeburtstag.getSelectedValue();
                        defaultListModelGeburtstag.removeElement(wert);
                        resetButtons();
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(MV5p.parent, "keine gültige Email Adresse!");
                }
            }
        });
        add(jButtonSaveGeburtstag);
        
        jListGeburtstag.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jListGeburtstag.setModel(defaultListModelGeburtstag);
        // Selecting an address copies it into the field, swaps the new button for the update
        // button and enables delete. Clearing the selection in resetButtons fires this listener
        // again, and the index check skips that case.
        jListGeburtstag.addListSelectionListener((ListSelectionEvent evt) ->
        {
            if (jListGeburtstag.getSelectedIndex() >= 0)
            {
                jTextFieldGeburtstag.setText(jListGeburtstag.getSelectedValue());
                jButtonNeuGeburtstag.setVisible(false);
                jButtonSaveGeburtstag.setVisible(true);
                jButtonDeleteGeburtstag.setEnabled(true);
            }
        });
        
        JScrollPane jScrollPane = new JScrollPane();
        jScrollPane.setViewportView(jListGeburtstag);
        jScrollPane.setBounds(5, 65, 387, 458);
        jScrollPane.getVerticalScrollBar().setUnitIncrement(25);
        add(jScrollPane);
        
        
        jLabel = new JLabel("Meldeadressen Änderungen");
        jLabel.setFont(Konstanten.FONT_ABSATZ);
        jLabel.setBackground(Konstanten.FARBE_TITEL);
        jLabel.setOpaque(true);
        jLabel.setBounds(403, 5, 388, 20);
        add(jLabel);

        JCheckBox jCheckBoxAenderungenExtern = new JCheckBox("Meldeung an Bezirk und HV");
        // Same flag rule as the birthday checkbox.
        jCheckBoxAenderungenExtern.setSelected(!MV5p.getAenderungenAktivExtern().isEmpty());
        jCheckBoxAenderungenExtern.setBounds(403, 35, 388, 25);
        add(jCheckBoxAenderungenExtern);
        
        DefaultListModel<String> defaultListModelAenderungen = new DefaultListModel<>();
        
        // Copied in stored order; an empty list leaves the model empty.
        for (int i=0; i<MV5p.getAenderungenOg().size(); i++)
        {
            defaultListModelAenderungen.addElement(MV5p.getAenderungenOg().get(i));
        }
        
        jTextFieldAenderungen = new JSelectTextField();
        jTextFieldAenderungen.setBounds(403, 538, 388, 30);
        add(jTextFieldAenderungen);
        
        jButtonNeuAenderungen = new JButton(MV5p.K.ICON_NEU);
        jButtonNeuAenderungen.setBounds(403, 578, 122, 32);
        // Same checks in the same order as the birthday column's new button, applied to this
        // column's model.
        jButtonNeuAenderungen.addActionListener((ActionEvent evt) ->
        {
            String wert = jTextFieldAenderungen.getText();
            
            if (!wert.isEmpty())
            {
                if (Netzwerk.isValidEmailAddress(wert))
                {
                    if (defaultListModelAenderungen.contains(wert))
                    {
                        JOptionPane.showMessageDialog(MV5p.parent, "Email Adresse ist schon vorhanden!");
                    }
                    else
                    {
                        defaultListModelAenderungen.addElement(wert);
                        resetButtons();
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(MV5p.parent, "keine gültige Email Adresse!");
                }
            }
        });
        add(jButtonNeuAenderungen);
        
        jButtonDeleteAenderungen = new JButton(MV5p.K.ICON_DELETE);
        jButtonDeleteAenderungen.setEnabled(false);
        jButtonDeleteAenderungen.setBounds(535, 578, 123, 32);
        jButtonDeleteAenderungen.addActionListener((ActionEvent evt) -> 
        {
            // With no selection the value is null and removeElement finds nothing to remove.
            String wert = jListAenderungen.getSelectedValue();
            defaultListModelAenderungen.removeElement(wert);
            resetButtons();
        });
        add(jButtonDeleteAenderungen);
        
        
        jButton = new JButton(MV5p.K.ICON_CLEAR);
        jButton.setBounds(688, 578, 122, 32);
        jButton.addActionListener((ActionEvent evt) ->
        {
            resetButtons();
        });
        add(jButton);
        
        
        jButtonSaveAenderungen = new JButton(MV5p.K.ICON_AKTUALISIEREN);
        jButtonSaveAenderungen.setBounds(403, 578, 122, 32);
        jButtonSaveAenderungen.setVisible(false);
        // Same append-then-remove update as in the birthday column, so an edited address also
        // moves to the end of this list.
        jButtonSaveAenderungen.addActionListener((ActionEvent evt) ->
        {
            String wert = jTextFieldAenderungen.getText();
            
            if (!wert.isEmpty())
            {
                if (Netzwerk.isValidEmailAddress(wert))
                {
                    if (defaultListModelAenderungen.contains(wert))
                    {
                        JOptionPane.showMessageDialog(MV5p.parent, "Email Adresse ist schon vorhanden!");
                    }
                    else
                    {
                        defaultListModelAenderungen.addElement(wert);
                        wert = jListAenderungen.getSelectedValue();
                        defaultListModelAenderungen.removeElement(wert);
                        resetButtons();
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(MV5p.parent, "keine gültige Email Adresse!");
                }
            }
        });
        add(jButtonSaveAenderungen);
        
        jListAenderungen.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jListAenderungen.setModel(defaultListModelAenderungen);
        jListAenderungen.addListSelectionListener((ListSelectionEvent evt) ->
        {
            if (jListAenderungen.getSelectedIndex() >= 0)
            {
                jTextFieldAenderungen.setText(jListAenderungen.getSelectedValue());
                jButtonNeuAenderungen.setVisible(false);
                jButtonSaveAenderungen.setVisible(true);
                jButtonDeleteAenderungen.setEnabled(true);
            }
        });
        
        jScrollPane = new JScrollPane();
        jScrollPane.setViewportView(jListAenderungen);
        jScrollPane.setBounds(403, 70, 388, 458);
        jScrollPane.getVerticalScrollBar().setUnitIncrement(25);
        add(jScrollPane);
        
        
        jButton = new JButton(MV5p.K.ICON_SAVE);
        jButton.setBounds(5, 630, 786, 32);
        jButton.addActionListener((ActionEvent evt) ->
        {
            // Joins the addresses with semicolons in display order: [a, b] gives "a;b", and an
            // empty list gives an empty text.
            String[] temp = new String[defaultListModelGeburtstag.getSize()];
                
            for (int i=0; i < defaultListModelGeburtstag.getSize(); i++)
            {
                temp[i] = defaultListModelGeburtstag.getElementAt(i);
            }
                
            setupItem.geburtstag = String.join(";", temp);
            
            // The flag is "J" when checked and empty otherwise, the form that the constructor
            // reads back with isEmpty.
            if (jCheckBoxGeburtstagExtern.isSelected())
            {
                setupItem.aktiv_g = "J";
            }
            else
            {
                setupItem.aktiv_g = "";
            }
            
            temp = new String[defaultListModelAenderungen.getSize()];
            
            for (int i=0; i < defaultListModelAenderungen.getSize(); i++)
            {
                temp[i] = defaultListModelAenderungen.getElementAt(i);
            }
            
            setupItem.aenderungen = String.join(";", temp);
            
            if (jCheckBoxAenderungenExtern.isSelected())
            {
                setupItem.aktiv_a = "J";
            }
            else
            {
                setupItem.aktiv_a = "";
            }
            
            // showMessageDialog throws HeadlessException where no display is available; it is
            // logged at SEVERE instead of escaping from the listener.
            try
            {
                // Without a connection nothing is uploaded or stored, and no message appears.
                if (Netzwerk.checkInternet())
                {
                    String result = Netzwerk.URL_EinstellungenSpeichern(setupItem);

                    // Only on the exact reply "OK" are the four values given to MV5p and the setup
                    // saved locally with the current PIN; on any other reply MV5p keeps its old
                    // values while setupItem already holds the new ones.
                    if (result.equals("OK"))
                    {
                        MV5p.setAenderungenOg(setupItem.aenderungen);
                        MV5p.setGeburtstagOg(setupItem.geburtstag);
                        MV5p.setAenderungenAktivExtern(setupItem.aktiv_a);
                        MV5p.setGeburtstagAktivExtern(setupItem.aktiv_g);
                        LadenSpeichern.setupSpeichern(MV5p.getPin());
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(MV5p.parent, "Fehler beim Speichern");
                    }
                }
            } catch (HeadlessException ex)
            {
                Logger.getLogger(EinstellungenMeldeadressenFenster.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        add(jButton);
    }
    
    /**
     * Returns both columns to the "new entry" state and empties both input fields, so an action in
     * one column also throws away any unsaved typing in the other. It clears the list selections,
     * so a click on the same entry opens it again.
     */
    private void resetButtons()
    {
        jButtonNeuGeburtstag.setVisible(true);
        jButtonSaveGeburtstag.setVisible(false);
        jButtonDeleteGeburtstag.setEnabled(false);
        jButtonNeuAenderungen.setVisible(true);
        jButtonSaveAenderungen.setVisible(false);
        jButtonDeleteAenderungen.setEnabled(false);
        jTextFieldGeburtstag.setText("");
        jTextFieldAenderungen.setText("");
        jListGeburtstag.clearSelection();
        jListAenderungen.clearSelection();
    }
}
