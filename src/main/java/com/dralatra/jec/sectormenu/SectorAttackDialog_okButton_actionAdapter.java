/*
 * Forwards Ok button clicks to the old attack dialog's handler, which stores the chosen count and
 * disposes the dialog.
 */
package com.dralatra.jec.sectormenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SectorAttackDialog_okButton_actionAdapter implements ActionListener {
  SectorAttackDialogOld adaptee;
  SectorAttackDialog_okButton_actionAdapter(SectorAttackDialogOld adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
