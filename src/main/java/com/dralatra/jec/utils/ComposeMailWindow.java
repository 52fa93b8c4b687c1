/*
 * Modal dialog for writing a message. The recipient list holds an empty entry followed by the name
 * of each nation returned by RemoteEmpire.getInstance(), and the body is a word-wrapped text area.
 * Send and Cancel both dispose the dialog and differ only in the cancelled flag they leave behind.
 * Because the dialog is modal, a caller that shows it is blocked until it closes, and can then
 * check cancelled() before reading getTo() and getText().
 */
package com.dralatra.jec.utils;

import com.dralatra.Remote.NationInfo;
import com.dralatra.Remote.RemoteEmpire;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ComposeMailWindow extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel toPanel = new JPanel();
  JPanel textPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JButton cancelButton = new JButton();
  JButton sendButton = new JButton();
  JLabel toLabel = new JLabel();
  JComboBox toField = new JComboBox();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jTextArea1 = new JTextArea();
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Starts true, so closing the window any way other than Send, such as from the title bar, still
   * reads as cancelled.
   */
  private boolean cancelled = true;
  private RemoteEmpire empire;

  /**
   * Returns the selected combo entry. This is the blank string while no nation has been picked.
   */
  public String getTo() {
    return (String) toField.getSelectedItem();
  }

  public String getText() {
    return jTextArea1.getText();
  }

  public ComposeMailWindow(Frame frame, RemoteEmpire empire) {
    super(frame, "Compose Mail", true);
    empire = RemoteEmpire.getInstance();
    // Layout and the nation list are built inside one try, so a failure is only printed, and the
    // dialog keeps whatever items were added before it.
    try {
      jbInit();
      // pack() runs before the names are added. The combo box's fixed preferred size from jbInit
      // keeps the layout independent of name lengths.
      pack();
      // Added first, so it becomes the initially selected item and no recipient is preselected.
      toField.addItem("");
      // Names appear in the iteration order of the collection from getNationList().values(). The
      // raw Iterator makes the NationInfo cast below necessary.
      Iterator it = empire.getNationList().values().iterator();
      while (it.hasNext()) {
        NationInfo nation = (NationInfo)it.next();
        toField.addItem(nation.getName());
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Places the To row in the north, the scrollable text in the center and the buttons in the
   * south, and wires each button to its handler.
   */
  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    sendButton.setText("Send");
    sendButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sendButton_actionPerformed(e);
      }
    });
    toLabel.setMaximumSize(new Dimension(16, 14));
    toLabel.setMinimumSize(new Dimension(16, 14));
    toLabel.setText("To:");
    toField.setMinimumSize(new Dimension(150, 23));
    toField.setPreferredSize(new Dimension(150, 23));
    textPanel.setLayout(borderLayout2);
    jScrollPane1.setMinimumSize(new Dimension(400, 250));
    jScrollPane1.setPreferredSize(new Dimension(400, 250));
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    toPanel.add(toLabel, null);
    toPanel.add(toField, null);
    this.getContentPane().add(panel1);
    panel1.add(toPanel, BorderLayout.NORTH);
    panel1.add(textPanel, BorderLayout.CENTER);
    textPanel.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTextArea1, null);
    panel1.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(sendButton, null);
    buttonPanel.add(cancelButton, null);
  }


  /**
   * Clearing the flag before dispose() is what tells the caller that the message should be sent.
   */
  void sendButton_actionPerformed(ActionEvent e) {
    cancelled = false;
    this.dispose();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    cancelled = true;
    this.dispose();
  }

  public boolean cancelled() {
    return cancelled;
  }
}
