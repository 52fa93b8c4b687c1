/*
 * Shows a modal dialog that asks how many civilians to put in each sector and which of five
 * positions to use. A maximum is shown for reference. The constructor fills the field with 15, or
 * with the maximum when that is smaller, and preselects Upper left. Ok clears the cancelled flag
 * and Cancel sets it, and each disposes the dialog. getCivilians and getCorner then read the field
 * and the radio group as they stand.
 */
package com.dralatra.jec.sectormenu;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SpreadFinalizeWindow extends JDialog {

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel inputPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JLabel civLabel = new JLabel();
    JTextField civiliansField = new JTextField();
    JLabel maximumLabel = new JLabel();
    JRadioButton upperLeftButton = new JRadioButton();
    JRadioButton upperRightButton = new JRadioButton();
    JRadioButton middleButton = new JRadioButton();
    JRadioButton lowerLeftButton = new JRadioButton();
    JRadioButton lowerRightButton = new JRadioButton();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    JLabel maximumDisplay = new JLabel();

    /**
     * Kept from the constructor; the shown maximum comes from the same argument.
     */
    private int maxCivilians;
    /**
     * Starts true so that closing the window without Ok counts as cancelled.
     */
    private boolean cancelled = true;
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Construct the dialog
     */
    public SpreadFinalizeWindow(Frame frame, int maxCivilians) {
        super(frame, "Finalize Spread", true);
        this.maxCivilians = maxCivilians;
        try {
            jbInit();
            // Packed before the texts below are set, so the size comes from the placeholder texts
            // of jbInit.
            pack();
            maximumDisplay.setText(new Integer(maxCivilians).toString());
            // The default count is the smaller of 15 and the maximum: 40 gives 15, 8 gives 8, 0
            // gives 0.
            if (maxCivilians > 15) {
                civiliansField.setText("15");
            } else {
                civiliansField.setText(new Integer(maxCivilians).toString());
            }
            // Preselecting one button of the group gives getCorner a chosen position from the
            // start.
            upperLeftButton.setSelected(true);
            this.getRootPane().setDefaultButton(okButton);
        } catch (Exception ex) {
            // A failure while building is only printed; the constructor still returns a dialog.
            ex.printStackTrace();
        }
    }

    public SpreadFinalizeWindow() {
        // No owner frame and a maximum of 0, so the field starts at 0.
        this(null, 0);
    }

    public boolean cancelled() {
        return cancelled;
    }

    public int getCivilians() {
        // Parses the field on each call; this field has no numeric filter, so text that isn't a
        // whole number makes the Integer constructor throw NumberFormatException.
        return new Integer(civiliansField.getText()).intValue();
    }

    public int getCorner() {
        // Maps the selected button to 0 for upper left, 1 for upper right, 2 for middle and 3 for
        // lower left; lower right, or no selection, gives 4.
        if (upperLeftButton.isSelected()) {
            return 0;
        } else if (upperRightButton.isSelected()) {
            return 1;
        } else if (middleButton.isSelected()) {
            return 2;
        } else if (lowerLeftButton.isSelected()) {
            return 3;
        } else {
            return 4;
        }
    }

    //Component initialization
    private void jbInit() throws Exception {
        // Builds the layout and wires Ok and Cancel; the 9999 texts are placeholders that the
        // constructor overwrites.
        panel1.setLayout(borderLayout1);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        civLabel.setText("Number of civilians per sector?");
        inputPanel.setLayout(gridBagLayout1);
        civiliansField.setText("9999");
        maximumLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        maximumLabel.setText("Max:");
        // Upper left carries its own action command, but getCorner reads selection state, not
        // commands.
        upperLeftButton.setActionCommand("jRadioButton1");
        upperLeftButton.setText("Upper left");
        upperRightButton.setText("Upper right");
        middleButton.setText("Middle");
        lowerLeftButton.setText("Lower left");
        lowerRightButton.setText("Lower right");
        maximumDisplay.setText("9999");
        this.getContentPane().add(panel1);
        panel1.add(inputPanel, BorderLayout.CENTER);
        panel1.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        // The input panel holds the prompt and field, then the max label and value, then the radio
        // buttons in three rows with Middle alone in the centre row.
        inputPanel.add(middleButton, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(23, 30, 0, 45), 64, 0));
        inputPanel.add(civLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 18, 0, 0), 9, 0));
        inputPanel.add(civiliansField, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 8, 0, 87), 8, 0));
        inputPanel.add(maximumLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 18, 0, 0), 32, 0));
        inputPanel.add(upperLeftButton, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(26, 43, 0, 11), 46, 0));
        inputPanel.add(upperRightButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(26, 7, 0, 9), 40, 0));
        inputPanel.add(lowerLeftButton, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(26, 43, 92, 11), 46, 0));
        inputPanel.add(lowerRightButton, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(26, 7, 92, 9), 40, 0));
        // The group allows only one selected button at a time, which the if-chain in getCorner
        // depends on.
        buttonGroup1.add(middleButton);
        buttonGroup1.add(upperLeftButton);
        buttonGroup1.add(upperRightButton);
        buttonGroup1.add(lowerLeftButton);
        buttonGroup1.add(lowerRightButton);
        inputPanel.add(maximumDisplay, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 6, 0, 0), 10, 0));
    }

    void okButton_actionPerformed(ActionEvent e) {
        // Disposing returns control from the modal setVisible call, and cancelled() then reports
        // false.
        cancelled = false;
        dispose();
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        // Disposing returns control from the modal setVisible call, and cancelled() then reports
        // true.
        cancelled = true;
        dispose();
    }
}
