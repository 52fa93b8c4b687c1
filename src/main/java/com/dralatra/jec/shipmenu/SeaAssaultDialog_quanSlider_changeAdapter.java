/*
 * Passes slider change events to SeaAssaultDialog.quanSlider_stateChanged, which copies the slider
 * value into the number field.
 */
package com.dralatra.jec.shipmenu;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SeaAssaultDialog_quanSlider_changeAdapter implements ChangeListener {
	SeaAssaultDialog adaptee;

	SeaAssaultDialog_quanSlider_changeAdapter(SeaAssaultDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.quanSlider_stateChanged(e);
	}
}
