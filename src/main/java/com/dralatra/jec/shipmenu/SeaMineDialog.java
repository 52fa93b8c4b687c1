/*
 * Asks in a modal dialog how many mines to lay, showing the given maximum in the prompt. Ok parses
 * the field's text into mines and clears the cancelled flag, while Cancel or closing the window
 * leaves it true. Callers show the dialog, then read cancelled() and getMines() after it closes.
 */
package com.dralatra.jec.shipmenu;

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

public class SeaMineDialog extends JDialog {
  JPanel panel1 = new JPanel();
  JLabel minesLabel = new JLabel();
  JTextField minesField = new JTextField();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  GridBagLayout inputLayout = new GridBagLayout();
  private boolean cancelled = true;
  private int mines;
  /**
   * Used only to build the prompt text.
   */
  private int maxMines;

  public SeaMineDialog(Frame frame, int maxMines) {
    super(frame, "Lay Mines", true);
    this.maxMines = maxMines;
    try {
      jbInit();
      pack();
      // Makes Enter in the text field press Ok.
      getRootPane().setDefaultButton(okButton);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    panel1.setLayout(inputLayout);
    minesLabel.setText("Lay how many mines (max=" + maxMines + ")?");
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
    // The field starts at 0 with its whole text selected, so typing replaces it. The end offset of
    // 99 is clamped to the text length.
    minesField.setText("0");
    minesField.setSelectionStart(0);
    minesField.setSelectionEnd(99);
    this.getContentPane().add(panel1, BorderLayout.CENTER);
    panel1.add(minesLabel,
               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                      ,GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(7, 18, 0, 0), 0, 0));
    panel1.add(minesField,
               new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                      ,GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(7, 0, 0, 40), 31,
                                      0));
    panel1.add(okButton,
               new GridBagConstraints(0,1,1,1,0.0,0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(9, 12, 4, 9), 30,0));
    panel1.add(cancelButton,
               new GridBagConstraints(1,1,1,1,0.0,0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(9, 0, 4, 9), 11, 0));
  }

  void okButton_actionPerformed(ActionEvent e) {
    // Non-numeric text throws NumberFormatException here, before cancelled or dispose run, so the
    // dialog stays open and mines is unchanged.
    mines = new Integer(minesField.getText());
    cancelled = false;
    dispose();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    cancelled = true;
    dispose();
  }

  public boolean cancelled() {
    return cancelled;
  }

  /**
   * Returns 0 unless Ok parsed a value.
   */
  public int getMines() {
    return mines;
  }
}
