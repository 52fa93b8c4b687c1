/*
 * Presents the empire's own ships as a Swing table of 13 columns, one row per ship. getShipList
 * replaces the whole ship map with the empire's list and signals a full data change, while getShip
 * fetches one ship, stores it under its number and signals an insert or an update for that row.
 * Row order is the iteration order of the map's values, and getIndex and getValueAt both walk that
 * same order, so a row number matches a ship only until the map is next changed.
 */
package com.dralatra.jec.models;

import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Ship;
import com.dralatra.Remote.WorldCoord;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.table.AbstractTableModel;

public class ShipsModel extends AbstractTableModel {
	/**
	 * While this is null, getRowCount reports no rows whatever the map holds, and the fetch
	 * methods assert that it is set.
	 */
	private RemoteEmpire empire=null;
	/**
	 * Keyed by ship number; the HashMap's value order, not the ship numbers, decides which row a
	 * ship lands on.
	 */
	Map<Integer,MyShip> ships=new HashMap<Integer,MyShip>();
	DefaultListModel listModel = new DefaultListModel();

	public ShipsModel(RemoteEmpire empire) {
		this.empire=empire;
	}

	public Map<Integer,MyShip> getShipList() {
		assert(empire!=null);
		// Every row may move after this, since the new map's order can differ, which is why a full
		// data change is fired rather than row events.
		ships=empire.getShipList();
		this.fireTableDataChanged();
		return ships;
	}

	public MyShip getShip(int shipNum) {
		assert(empire!=null);
		MyShip ship=empire.getShip(shipNum);
		// The put comes before getIndex, so a ship number not yet in the map has its new row,
		// which is reported as inserted.
		if (ships.put(shipNum, ship) == null)
			this.fireTableRowsInserted(getIndex(shipNum),getIndex(shipNum));
		else
			this.fireTableRowsUpdated(getIndex(shipNum),getIndex(shipNum));
		return ship;
	}

	/**
	 * Position of the ship in the map's value order; -1 if no ship matches (a foreign ship), which
	 * selection models ignore.
	 */
	public int getIndex(int shipNum) {
		// Counts the values passed over; when no ship matches, the loop runs out with index equal
		// to the map size.
		int index=0;
		for (Iterator it=ships.values().iterator(); it.hasNext(); index++) {
			Ship ship=(MyShip) it.next();
			if (ship.getShipNum()==shipNum) break;
		}
		// Example: with three ships and the match second in value order, the loop breaks at 1;
		// with no match it ends at 3, which is not below 3.
		return index < ships.size() ? index : -1;
	}

	public int getRowCount() {
		if (empire==null) return 0;
		return this.ships.size();
	}

	public int getColumnCount() {
		return 13;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// The values are copied into a list on every call so that rowIndex counts in the same
		// value order getIndex uses.
		List<MyShip> shipList=new ArrayList<MyShip>(this.ships.values());
		MyShip ship=shipList.get(rowIndex);
		
		switch(columnIndex) {
		case 0:
			return		ship.getShipNum();
		case 1:
			return		ship.getFleet();
		case 2:
			return		ship.getType().getName();
		case 3:
			return		ship.getLoc();
		case 4:
			return		ship.getCivilians();
		case 5:
			return		ship.getMilitary();
		case 6:
			return		ship.getArtillery();
		case 7:
			return		ship.getShells();
		case 8:
			return		ship.getFighters();
		case 9:
			// Fuel is shown as text six wide with one decimal, e.g. 12.34 becomes "  12.3".
			return		String.format("%6.1f", Double.valueOf(ship.getOre()));
		case 10:
			return		ship.getEff();
		case 11:
			// Time is shown with one decimal, e.g. 7 becomes "7.0".
			return		String.format("%3.1f", Double.valueOf(ship.getTime()));
		case 12:

	        // A destination of (-1,-1) marks a ship with none; a real destination is shown ahead
	        // of the docked label, and a ship with neither gets an empty cell.
	        if (!ship.getDest().equals(new Point(-1, -1)))
	        	return		ship.getDest();
	        if (ship.isDocked()) {
	        	return		"[Docked]";
	        }
	        return		"";
		}
		// Only column numbers outside 0 to 12 reach here.
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// JTable picks the cell renderer for each column from the class returned here.
		if (columnIndex==2 || columnIndex==12)
				return String.class;
        if (columnIndex==3)
        		return WorldCoord.class;        
		return Integer.class; 
	}
	
	@Override
	public String getColumnName(int column) {
		switch (column) {
        case 0:  return "Num";
        case 1:  return "Fl";
        case 2:  return "Type";
        case 3:  return "Loc";
        case 4:  return "Civ";
        case 5:  return "Mil";
        case 6:  return "Art";
        case 7:  return "Shl";
        case 8:  return "Ftrs";
        case 9:  return "Fuel";
        case 10:  return "Eff";
        case 11:  return "Time";
        case 12:  return "Destination";
		}
		return "";
	}
}
