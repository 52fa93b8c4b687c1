/*
 * A Swing list selection listener for islands; its handler returns early while the selection is
 * still adjusting, ignoring intermediate changes.
 */
package com.dralatra.jec.models;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IslandSelectionListener implements ListSelectionListener {

	public IslandSelectionListener() {
		
	}
	
	@Override
	public void valueChanged(ListSelectionEvent event) {
		if (event.getValueIsAdjusting()) {
			return;
		}
	}
	
}
