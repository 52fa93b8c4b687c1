/*
 * A DefaultListSelectionModel subtype that adds no behaviour, so selection works exactly as
 * Swing's default model.
 */
package com.dralatra.jec.models;

import javax.swing.DefaultListSelectionModel;

public class ShipSelectionModel extends DefaultListSelectionModel {

	public ShipSelectionModel() {
		
	}
	
}
