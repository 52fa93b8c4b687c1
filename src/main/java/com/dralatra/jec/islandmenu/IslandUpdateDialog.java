/*
 * Asks the user for a whole number of time units in a small dialog with one text field and Ok and
 * Cancel buttons. The caller shows the dialog, then reads cancelled() and, when that is false,
 * getUpdateTime(). Ok stores the parsed number and closes the dialog, and Cancel only closes it.
 */
package com.dralatra.jec.islandmenu;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IslandUpdateDialog extends JDialog {
    JPanel panel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JTextField timeField = new JTextField();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private boolean cancelled = true;
    /**
     * Stays 0 until Ok parses the field, so it only means something when cancelled() is false.
     */
    private int updateTime;
    
    public IslandUpdateDialog(Frame frame, String title, boolean modal) {
	super(frame, title, modal);
	try {
	    jbInit();
	    pack();
	    getRootPane().setDefaultButton(okButton);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }
    
    public IslandUpdateDialog()
    {
	// No owner, an empty title and non-modal, so setVisible returns without waiting for an answer.
	this(null, "", false);
    }
    
    private void jbInit() throws Exception {
	panel1.setLayout(gridBagLayout1);
	jLabel1.setText("Update number of time units?");
	okButton.setText("Ok");
	okButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		okButton_actionPerformed(e);
	    }
	});
	cancelButton.setText("Cancel");
	cancelButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		cancelButton_actionPerformed(e);
	    }
	});
	timeField.setText("0");
	// Swing clamps the end index to the text length, so the whole initial "0" is selected and the
	// first keystroke replaces it.
	timeField.setSelectionStart(0);
	timeField.setSelectionEnd(99);
	this.getContentPane().add(panel1, BorderLayout.CENTER);
	panel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 18, 0, 0), 0, 0));
	// Only the text field has horizontal weight, so it alone takes the extra width when the dialog
	// grows.
	panel1.add(timeField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 40), 31, 0));
	panel1.add(okButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 12, 4, 9), 30, 0));
	panel1.add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
		, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 4, 9), 11, 0));
    }
    
    void okButton_actionPerformed(ActionEvent e) {
	// Text that is not a decimal int leaves the dialog open.
	try {
	    // The parse accepts only an optional sign and decimal digits, so "12" gives 12, while "
	    // 12", "1.5" or a value past Integer.MAX_VALUE throws.
	    updateTime = new Integer(timeField.getText()).intValue();
	} catch (NumberFormatException except) {
	    return;
	}
	cancelled = false;
	dispose();
    }
    
    void cancelButton_actionPerformed(ActionEvent e) {
	cancelled = true;
	dispose();
    }
    
    /**
     * Starts true and only Ok clears it, so closing the window reads as a cancel.
     */
    public boolean cancelled()
    {
	return cancelled;
    }
    
    public int getUpdateTime()
    {
	return updateTime;
    }
}
