/*
 * Forwards Cancel button clicks to the old attack dialog's cancel handler, which is
 * package-private and so reachable from this class.
 */
package com.dralatra.jec.sectormenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SectorAttackDialog_cancelButton_actionAdapter implements ActionListener {
  SectorAttackDialogOld adaptee;
  SectorAttackDialog_cancelButton_actionAdapter(SectorAttackDialogOld adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
