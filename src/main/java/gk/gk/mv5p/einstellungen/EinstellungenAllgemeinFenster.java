/*
 * Builds the panel for the group's general settings and its distributor list. The left side holds
 * name, place, URL, district and SMS account, and the right side holds an editable list of
 * distributor entries. The constructor copies the current values from MV5p into a SetupItem, fills
 * the widgets from it and wires listeners that share one list model and one input field. The save
 * button writes the widgets back into that item and uploads the whole item with Netzwerk. Only
 * after a reply of "OK" does it hand the values to MV5p and store the local data.
 */
package gk.gk.mv5p.einstellungen;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.SetupItem;
import gk.gk.mv5p.konstanten.Konstanten;
import gk.gk.mv5p.konstanten.Texte;
import gk.gk.mv5p.utils.JHintTextField;
import gk.gk.mv5p.utils.JSelectTextField;
import gk.gk.mv5p.utils.LadenSpeichern;
import gk.gk.mv5p.utils.Netzwerk;

import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

public class EinstellungenAllgemeinFenster extends JPanel
{
    private static final long serialVersionUID = 1L;
    /**
     * Static, so every instance of this panel shares one item and each new panel replaces it; the
     * save listener of an older panel would then write into the newer panel's item.
     */
    private static SetupItem setupItem;
    
    
    public EinstellungenAllgemeinFenster()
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
        setupItem.listeVerteiler = MV5p.getListeVerteilerText();
        // These four values have no widget on this panel; they are copied so the upload carries
        // them unchanged along with the edited values.
        setupItem.aenderungen = MV5p.getAenderungenOgText();
        setupItem.geburtstag = MV5p.getGeburtstagOgText(); 
        setupItem.aktiv_a = MV5p.getAenderungenAktivExtern();
        setupItem.aktiv_g = MV5p.getGeburtstagAktivExtern();
        
        JLabel jLabel = new JLabel("Einstellungen der OG");
        jLabel.setFont(Konstanten.FONT_ABSATZ);
        jLabel.setBackground(Konstanten.FARBE_TITEL);
        jLabel.setOpaque(true);
        jLabel.setBounds(5, 5, 466, 20);
        add(jLabel);
        
        jLabel = new JLabel("Verteiler");
        jLabel.setFont(Konstanten.FONT_ABSATZ);
        jLabel.setBackground(Konstanten.FARBE_TITEL);
        jLabel.setOpaque(true);
        jLabel.setBounds(491, 5, 250, 20);
        add(jLabel);
        
        
        jLabel = new JLabel("Name:");
        jLabel.setBounds(5, 35, 150, 30);
        add(jLabel);
        
        jLabel = new JLabel("Ort:");
        jLabel.setBounds(5, 75, 150, 30);
        add(jLabel);
        
        jLabel = new JLabel("URL:");
        jLabel.setBounds(5, 115, 150, 30);
        add(jLabel);
        
        jLabel = new JLabel("Bezirk:");
        jLabel.setBounds(5, 155, 150, 30);
        add(jLabel);
        
        jLabel = new JLabel("SMS Kennung:");
        jLabel.setBounds(5, 230, 150, 30);
        add(jLabel);
        
        jLabel = new JLabel("SMS Benutzername:");
        jLabel.setBounds(5, 270, 150, 30);
        add(jLabel);
        
        jLabel = new JLabel("SMS Passwort:");
        jLabel.setBounds(5, 310, 150, 30);
        add(jLabel);
        
        
        final JComboBox<String> jComboBox = new JComboBox<String>();
        jComboBox.setModel(new DefaultComboBoxModel<String>(Texte.ARRAY_BEZIRKE));
        // The district is stored as a 1-based number in text, so "3" selects index 2 and "0" gives
        // -1, which leaves nothing selected; text that is not a number makes parseInt throw, and a
        // number past the array makes setSelectedIndex throw.
        jComboBox.setSelectedIndex(Integer.parseInt(setupItem.bezirk) - 1);
        jComboBox.setBounds(165, 155, 308, 25);
        add(jComboBox);
        
        
        final JSelectTextField jTextFieldName = new JSelectTextField(setupItem.ogName);
        jTextFieldName.setBounds(165, 35, 308, 30);
        add(jTextFieldName);
        
        final JSelectTextField jTextFieldOrt = new JSelectTextField(setupItem.ogOrt);
        jTextFieldOrt.setBounds(165, 75, 308, 30);
        add(jTextFieldOrt);
        
        final JSelectTextField jTextFieldUrl = new JSelectTextField(setupItem.ogUrl);
        jTextFieldUrl.setBounds(165, 115, 308, 30);
        add(jTextFieldUrl);
        
        // The hint states the limit that the save listener enforces with its length check.
        final JHintTextField jHintTextFieldSMSKennung = new JHintTextField("max. 11 Zeichen", setupItem.smsKennung);
        jHintTextFieldSMSKennung.setBounds(165, 230, 308, 30);
        add(jHintTextFieldSMSKennung);
        
        final JSelectTextField jTextFieldSMSBenutzername = new JSelectTextField(setupItem.smsBn);
        jTextFieldSMSBenutzername.setBounds(165, 270, 308, 30);
        add(jTextFieldSMSBenutzername);
        
        final JSelectTextField jTextFieldSMSPasswort = new JSelectTextField(setupItem.smsPw);
        jTextFieldSMSPasswort.setBounds(165, 310, 308, 30);
        add(jTextFieldSMSPasswort);
        
        
        final JSelectTextField jTextFieldVerteiler = new JSelectTextField();
        jTextFieldVerteiler.setBounds(491, 538, 300, 30);
        add(jTextFieldVerteiler);
        
        DefaultListModel<String> defaultListModel = new DefaultListModel<>();
        
        // String.split on an empty text returns one empty element, so this check keeps the list
        // empty instead of showing a blank entry.
        if (!setupItem.listeVerteiler.isEmpty())
        {
            // Entries are separated by the degree sign, the same separator the save listener uses
            // with String.join; trim drops spaces around each part, so "A ° B" gives "A" and "B".
            String[] tmp = setupItem.listeVerteiler.split("°");
            
            for (String tmp1 : tmp)
            {
                defaultListModel.addElement(tmp1.trim());
            }
        }
        
        final JButton jButtonNeu = new JButton(MV5p.K.ICON_NEU);
        jButtonNeu.setBounds(491, 578, 93, 32);
        // Adds the typed text as a new entry: blank input is ignored, and an exact duplicate
        // (equals, so case counts) only shows a message. The field is emptied only on success, so
        // a rejected value stays there for editing.
        jButtonNeu.addActionListener((ActionEvent evt) ->
        {
            String wert = jTextFieldVerteiler.getText();
            
            if (!wert.isEmpty())
            {
                if (defaultListModel.contains(wert))
                {
                    JOptionPane.showMessageDialog(MV5p.parent, "Verteiler ist schon vorhanden!");
                }
                else
                {
                    defaultListModel.addElement(wert);
                    jTextFieldVerteiler.setText("");
                }
            }
        });
        add(jButtonNeu);
        
        
        final JButton jButtonDelete = new JButton(MV5p.K.ICON_DELETE);
        jButtonDelete.setBounds(595, 578, 93, 32);
        jButtonDelete.setEnabled(false);
        // Removes the entry equal to the current field text, not the list selection; if the text
        // was changed after selecting, no entry matches and the list stays as it is. The buttons
        // then return to the adding state.
        jButtonDelete.addActionListener((ActionEvent evt) ->
        {
            String wert = jTextFieldVerteiler.getText();
            defaultListModel.removeElement(wert);
            jTextFieldVerteiler.setText("");
            jButtonNeu.setEnabled(true);
            jButtonDelete.setEnabled(false);
        });
        add(jButtonDelete);
        
        
        JButton jButton = new JButton(MV5p.K.ICON_CLEAR);
        jButton.setBounds(698, 578, 93, 32);
        // Resets the field and buttons to the adding state without changing the list.
        jButton.addActionListener((ActionEvent evt) -> 
        {
            jTextFieldVerteiler.setText("");
            jButtonNeu.setEnabled(true);
            jButtonDelete.setEnabled(false);
        });
        add(jButton);
        
        
        final JList<String> jList = new JList<>();
        jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jList.setModel(defaultListModel);
        // Selecting an entry loads it into the field and switches from adding to deleting; the
        // index check skips events that leave nothing selected, such as removing the selected
        // entry.
        jList.addListSelectionListener((ListSelectionEvent evt) ->
        {
            if (jList.getSelectedIndex() >= 0)
            {
                jTextFieldVerteiler.setText(jList.getSelectedValue());
                jButtonNeu.setEnabled(false);
                jButtonDelete.setEnabled(true);
            }
        });
        
        
        JScrollPane jScrollPane = new JScrollPane();
        jScrollPane.setViewportView(jList);
        jScrollPane.setBounds(491, 35, 300, 493);
        jScrollPane.getVerticalScrollBar().setUnitIncrement(25);
        add(jScrollPane);
        
        
        jButton = new JButton(MV5p.K.ICON_SAVE);
        jButton.setBounds(5, 630, 786, 32);
        jButton.addActionListener((ActionEvent evt) ->
        {
            // The text fields are copied into the shared item before any check, so a rejected or
            // failed save still leaves the edited values in it, while MV5p keeps the old ones
            // until the server answers OK.
            int index;
            setupItem.ogName = jTextFieldName.getText();
            setupItem.ogOrt = jTextFieldOrt.getText();
            setupItem.ogUrl = jTextFieldUrl.getText();
            setupItem.smsBn = jTextFieldSMSBenutzername.getText();
            setupItem.smsPw = jTextFieldSMSPasswort.getText();
            setupItem.smsKennung = jHintTextFieldSMSKennung.getText();
            
            // At most 11 characters pass: an 11-character value is saved, while a 12-character one
            // only shows the message and nothing else is written.
            if (setupItem.smsKennung.length() < 12)
            {
                // Turns the combo index back into the stored 1-based number: index 2 gives "3",
                // and no selection (-1) gives "0".
                index = jComboBox.getSelectedIndex() + 1;
                if (index > Texte.ARRAY_BEZIRKE.length) {index = 0;}
                setupItem.bezirk = String.valueOf(index);
                
                // Rebuilds the joined text from the list model in display order; an empty list
                // gives an empty string.
                String[] temp = new String[defaultListModel.getSize()];
                for (int i=0; i < defaultListModel.getSize(); i++)
                {
                    temp[i] = defaultListModel.getElementAt(i);
                }
                setupItem.listeVerteiler = String.join("°", temp);
                
                // Without a connection the listener ends here with no message, and nothing is
                // stored.
                if (Netzwerk.checkInternet()) // speichern
                {
                    String result = Netzwerk.URL_EinstellungenSpeichern(setupItem);

                    // Only the exact reply "OK" counts as success; the values then go to MV5p and
                    // the local data is saved with the current PIN.
                    if (result.equals("OK"))
                    {
                        MV5p.setOgName(setupItem.ogName);
                        MV5p.setOgOrt(setupItem.ogOrt);
                        MV5p.setOgUrl(setupItem.ogUrl);
                        MV5p.setSMSBn(setupItem.smsBn);
                        MV5p.setSMSPw(setupItem.smsPw);
                        MV5p.setSMSKennung(setupItem.smsKennung);
                        MV5p.setBezirk(setupItem.bezirk);
                        MV5p.setListeVerteiler(setupItem.listeVerteiler);
                        
                        LadenSpeichern.datenSpeichern(MV5p.getPin());
                    }

                    else
                    {
                        JOptionPane.showMessageDialog(MV5p.parent, "Fehler beim Speichern");
                    }
                }
            }
            else
            {
                JOptionPane.showMessageDialog(MV5p.parent, "Die SMS Kennung ist zu lange!");
            }
        });
        add(jButton);
    }
}
