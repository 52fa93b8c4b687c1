/*
 * Forwards Ok button clicks to the dialog's Ok handler, which parses the count, clears cancelled
 * and disposes.
 */
package com.dralatra.jec.sectormenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SectorMoveDialog_okButton_actionAdapter implements ActionListener{
  SectorMoveDialog adaptee;

  SectorMoveDialog_okButton_actionAdapter(SectorMoveDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
