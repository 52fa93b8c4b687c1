/*
 * Dialog that asks for one fleet number, starting from the number passed in. Ok parses the field
 * into fleetNum and closes, and Cancel sets the cancelled flag and closes. A caller shows the
 * dialog, then reads cancelled() and getFleet() once it returns.
 */
package com.dralatra.jec.fleetmenu;

import com.dralatra.jec.utils.IntegerDocument;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FleetAssignDialog extends JDialog {

    JPanel panel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JTextField fleetField = new JTextField();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Only Cancel sets this, so closing the window by its frame leaves it false and getFleet still
     * returns the number passed in.
     */
    private boolean cancelled = false;
    private int fleetNum;

    public FleetAssignDialog(Frame frame, String title, boolean modal, int fleetNum) {
        super(frame, title, modal);
        this.fleetNum = fleetNum;
        try {
            jbInit();
            pack();
            // Runs after jbInit, so the passed number replaces the "0" placed there.
            fleetField.setText(new Integer(fleetNum).toString());
            // Pressing Enter in the field triggers Ok.
            getRootPane().setDefaultButton(okButton);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception  {
            panel1.setLayout(gridBagLayout1);
            jLabel1.setText("Assign to fleet #");
            okButton.setText("Ok");
            okButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okButton_actionPerformed(e);
                }
            });
            cancelButton.setText("Cancel");
            cancelButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelButton_actionPerformed(e);
                }
            });
            // The document is installed before any text is set, so both the "0" here and the
            // constructor's number go through it.
            fleetField.setDocument(new IntegerDocument());
            fleetField.setText("0");
            getContentPane().add(panel1, BorderLayout.CENTER);
            // The label sits in column 0 and the field in column 1. Only the field has x weight,
            // so it takes any extra width, and the two buttons share row 1 below.
            panel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 18, 0, 0), 0, 0));
            panel1.add(fleetField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 40), 31, 0));
            panel1.add(okButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 12, 4, 9), 30, 0));
            panel1.add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 4, 9), 11, 0));
    }

    void okButton_actionPerformed(ActionEvent e) {
        // The parsed value replaces the starting number, and cancelled stays false.
        fleetNum = new Integer(fleetField.getText()).intValue();
        dispose();
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        cancelled = true;
        dispose();
    }

    public boolean cancelled(){
        return cancelled;
    }

    public int getFleet() {
        return fleetNum;
    }
}
