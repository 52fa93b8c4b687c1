/*
 * Forwards slider change events to the old attack dialog, which copies the slider value into its
 * count label.
 */
package com.dralatra.jec.sectormenu;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SectorAttackDialog_quanSlider_changeAdapter implements ChangeListener 
{
  SectorAttackDialogOld adaptee;
  SectorAttackDialog_quanSlider_changeAdapter(SectorAttackDialogOld adaptee) 
  {
    this.adaptee = adaptee;
  }
  
  public void stateChanged(ChangeEvent e) 
  {
    adaptee.quanSlider_stateChanged(e);
  }
  
}
