/*
 * Forwards Cancel button clicks to the dialog's cancel handler, which sets the cancelled flag and
 * disposes the dialog.
 */
package com.dralatra.jec.sectormenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SectorMoveDialog_cancelButton_actionAdapter implements ActionListener{
  SectorMoveDialog adaptee;

  SectorMoveDialog_cancelButton_actionAdapter(SectorMoveDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
