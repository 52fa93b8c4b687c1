/*
 * A list selection event that also carries a handled flag, so code receiving the event can mark it
 * and later check it.
 */
package com.dralatra.jec.models;

import javax.swing.event.ListSelectionEvent;

public class ShipSelectionEvent extends ListSelectionEvent {

	/**
	 * Starts false for each new event; only setHandled changes it.
	 */
	protected boolean handled = false;
	
	public ShipSelectionEvent(Object source, int firstIndex, int lastIndex, boolean isAdjusting) {
		super(source, firstIndex, lastIndex, isAdjusting);
		
	}

	public boolean isHandled() {
		return handled;
	}
	
	public void setHandled(boolean handled) {
		this.handled = handled;
	}
	
}
