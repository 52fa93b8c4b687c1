/*
 * Modal dialog that shows an island's current name in an editable field. Ok clears the cancelled
 * flag and closes, while Cancel or closing the window leaves it true. The caller reads cancelled()
 * first and then getNewName(), which reads the field's text directly.
 */
package com.dralatra.jec.islandmenu;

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
import javax.swing.SwingConstants;

public class IslandRenameDialog extends JDialog {

    JPanel dialogPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel inputPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JLabel nameLabel = new JLabel();
    JTextField islandNameField = new JTextField();
    private String oldName;
    /**
     * Starts true so that closing the window counts as a cancel. Only Ok sets it false.
     */
    private boolean cancelled = true;
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public IslandRenameDialog(Frame frame, String oldNameParam ) {
        super(frame, "Rename Island", true);
        oldName = oldNameParam;
        try {
            jbInit();
            pack();
            // Pressing Enter in the field triggers Ok.
            getRootPane().setDefaultButton(okButton);
            // Runs after jbInit, so the passed name replaces the "Undiscovered Island"
            // placeholder. The no-argument constructor leaves the field empty.
            islandNameField.setText(oldNameParam);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No owner frame and an empty starting name.
     */
    public IslandRenameDialog() {
        this(null, "");
    }

    public boolean cancelled(){
        return cancelled;
    }

	public String getNewName(){
        // Returns whatever the field holds, even after a cancel, so check cancelled() first.
        return islandNameField.getText();
    }

    //Component initialization
    private void jbInit() throws Exception  {
        dialogPanel.setLayout(borderLayout1);
        cancelButton.setActionCommand("cancelButton");
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        okButton.setText("Ok");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nameLabel.setText("Change island name:");
        inputPanel.setLayout(gridBagLayout1);
        islandNameField.setText("Undiscovered Island");
        this.getContentPane().add(dialogPanel);
        dialogPanel.add(inputPanel,  BorderLayout.CENTER);
        dialogPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        // The field sits in column 1 with x weight 1, so it stretches. The label sits in column 0
        // with its text right-aligned against the field.
        inputPanel.add(islandNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(49, 10, 40, 87), 14, 0));
        inputPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(49, 61, 40, 0), 11, 0));
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        cancelled = true;
        dispose();
    }

    void okButton_actionPerformed(ActionEvent e) {
        cancelled = false;
        dispose();
    }
}
