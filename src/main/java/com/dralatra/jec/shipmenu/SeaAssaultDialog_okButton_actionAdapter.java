/*
 * Passes Ok button clicks to SeaAssaultDialog.okButton_actionPerformed, which records the slider
 * value and disposes the dialog.
 */
package com.dralatra.jec.shipmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SeaAssaultDialog_okButton_actionAdapter implements ActionListener {
	SeaAssaultDialog adaptee;

	SeaAssaultDialog_okButton_actionAdapter(SeaAssaultDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.okButton_actionPerformed(e);
	}
}
