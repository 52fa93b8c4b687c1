/*
 * Forwards slider change events to the dialog, which copies the slider value into the quantity
 * field and selects it.
 */
package com.dralatra.jec.sectormenu;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SectorMoveDialog_quanSlider_changeAdapter implements ChangeListener{
  SectorMoveDialog adaptee;

  SectorMoveDialog_quanSlider_changeAdapter(SectorMoveDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void stateChanged(ChangeEvent e) {
    adaptee.quanSlider_stateChanged(e);
  }
}
