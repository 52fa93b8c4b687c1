/*
 * Older modal version of the attack dialog, built directly from an IslandInfo and two coordinates.
 * The field initialisers create every component, jbInit sets their text, bounds and listeners, and
 * the constructor then fills the info text and slider range from the two sectors it looks up on
 * the island. Slider changes and Ok and Cancel clicks reach the dialog through three
 * package-private adapter classes, which call its package-private handler methods. After the modal
 * show returns, callers read cancelled() and getNumAttacking().
 */
package com.dralatra.jec.sectormenu;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.Sector;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

public class SectorAttackDialogOld extends JDialog {

    JPanel attackPanel = new JPanel();
    JPanel topPanel = new JPanel();
    JPanel jPanel1 = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JLabel infoLabel = new JLabel();
    JSlider quanSlider = new JSlider();
    JLabel minLabel = new JLabel();
    JLabel maxLabel = new JLabel();
    JLabel jLabel1 = new JLabel();
    JLabel numMilitary = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Starts false and is set only by Cancel, so closing the window leaves it false.
     */
    private boolean cancelled = false;
    /**
     * Written only by the Ok handler; it stays 1 if Ok is never pressed.
     */
    private int attackQuan = 1;

    public SectorAttackDialogOld(
        Frame frame, 
        IslandInfo island, 
        IslandCoord from, 
        IslandCoord to)
    {
        // The true flag makes the dialog modal, and "Attack" becomes its title.
        super(frame, "Attack", true);

        // Any exception from the layout or the sector lookups is printed and swallowed, leaving
        // the dialog showing whatever jbInit had set.
        try {
            jbInit();
            // Both sectors come from the island's sector map, keyed by coordinate; the defender
            // count is read from the target sector and the slider bound from the source sector.
            Sector fromSector = island.getSectors().get( from );
            Sector toSector = island.getSectors().get( to );
            
            infoLabel.setText( island.getName() 
                               + " island, attacking "
                               + new Integer( (int)to.getX() ).toString()
                               + ", " + new Integer( (int)to.getY()).toString()
                               + " from "
                               + new Integer( (int) from.getX() ).toString()
                               + ", " + new Integer( (int) from.getY() ).toString()
                               + ".  " + new Integer( toSector.getMilitary() ).toString()
                               + " defenders." );
            quanSlider.setMinimum( 1 );
            // This replaces the 9999 set in jbInit. If the source holds fewer men than the
            // slider's current value, JSlider clamps the value and fires a change, so the
            // numMilitary label follows; with 30 men the value drops from 50 to 30.
            quanSlider.setMaximum( fromSector.getMilitary() );
            maxLabel.setText( new Integer( fromSector.getMilitary() ).toString() );
            // pack sizes the dialog from the grid bag's preferred sizes, after the labels have
            // their real text.
            pack();

        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public SectorAttackDialogOld() {
        this(null, null, null, null);
    }
    private void jbInit() throws Exception {
        attackPanel.setLayout(gridBagLayout1);
        topPanel.setLayout(null);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new SectorAttackDialog_cancelButton_actionAdapter(this));
        okButton.setText("Ok");
        okButton.addActionListener(new SectorAttackDialog_okButton_actionAdapter(this));
        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        infoLabel.setText("Du Morte island, attacking 3,3 from 4,4.  270 defenders.");
        infoLabel.setBounds(new Rectangle(1, 8, 400, 14));
        topPanel.setDebugGraphicsOptions(0);
        // Minor ticks every 100 and major ticks every 1000 are drawn, but no tick labels.
        quanSlider.setMajorTickSpacing(1000);
        quanSlider.setMaximum(9999);
        quanSlider.setMinorTickSpacing(100);
        quanSlider.setPaintLabels(false);
        quanSlider.setPaintTicks(true);
        quanSlider.setBounds(new Rectangle(49, 66, 298, 16));
        quanSlider.addChangeListener(new SectorAttackDialog_quanSlider_changeAdapter(this));
        minLabel.setText("1");
        minLabel.setBounds(new Rectangle(15, 66, 34, 14));
        maxLabel.setText("9999");
        maxLabel.setBounds(new Rectangle(357, 66, 34, 14));
        jLabel1.setText("Number of military in the attack?");
        jLabel1.setBounds(new Rectangle(47, 33, 167, 14));
        numMilitary.setText("1");
        numMilitary.setBounds(new Rectangle(243, 33, 34, 14));
        getContentPane().add(attackPanel);
        // ipadx 399 and ipady 93 pad the null-layout top panel, which has no layout manager to
        // give it a preferred size, so it gets room for its absolutely placed labels and slider.
        attackPanel.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 399, 93));
        attackPanel.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 272, 0));
        jPanel1.add(okButton, null);
        jPanel1.add(cancelButton, null);
        topPanel.add(infoLabel, null);
        topPanel.add(quanSlider, null);
        topPanel.add(minLabel, null);
        topPanel.add(maxLabel, null);
        topPanel.add(jLabel1, null);
        topPanel.add(numMilitary, null);
    }

    
    void quanSlider_stateChanged(ChangeEvent e) 
    {
        JSlider slider = (JSlider) e.getSource();
        // This label text is what the Ok handler later parses, so it holds only the slider's
        // integer value.
        numMilitary.setText( new Integer( slider.getValue()).toString() );        
    }

    void okButton_actionPerformed(ActionEvent e) {
        // Reads the count back from the label text rather than from the slider.
        attackQuan = new Integer(numMilitary.getText()).intValue();
        dispose();
    }

    void cancelButton_actionPerformed(ActionEvent e) 
    {
        cancelled = true;
        dispose();
    }
    
    public boolean cancelled()
    {
        return cancelled;
    }
    
    public int getNumAttacking()
    {
        return attackQuan;
    }
    
}
