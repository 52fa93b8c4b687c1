/*
 * Receives a selected Ship together with its list selection event; the handler does nothing.
 */
package com.dralatra.jec.models;

import com.dralatra.Remote.Ship;

import javax.swing.event.ListSelectionEvent;

public class ShipSelectionListener {

	public void shipValueChanged(Ship ship, ListSelectionEvent event) {
	}
	
}
