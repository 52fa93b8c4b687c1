/*
 * Passes Cancel button clicks from Swing to SeaAssaultDialog.cancelButton_actionPerformed, which
 * marks the dialog cancelled and disposes it.
 */
package com.dralatra.jec.shipmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SeaAssaultDialog_cancelButton_actionAdapter implements
		ActionListener {
	SeaAssaultDialog adaptee;

	SeaAssaultDialog_cancelButton_actionAdapter(SeaAssaultDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cancelButton_actionPerformed(e);
	}
}
