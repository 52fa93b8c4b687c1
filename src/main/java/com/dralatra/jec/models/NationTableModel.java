/*
 * Table model of nations fetched once from the RemoteEmpire singleton when initialize runs. Before
 * initialize the table reports no rows, and nothing here refreshes the map or fires change events
 * afterwards.
 */
package com.dralatra.jec.models;

import com.dralatra.Remote.NationInfo;
import com.dralatra.Remote.RemoteEmpire;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class NationTableModel extends AbstractTableModel {
	
	/**
	 * Stays null until initialize, which getRowCount uses to report zero rows.
	 */
	RemoteEmpire empire = null;
	Map<Integer,NationInfo> nationMap;
	
	public void initialize() {
		empire = RemoteEmpire.getInstance();
		nationMap = empire.getNationList();
	}

	public int getRowCount() {
		if (empire == null) {
			return 0;
		} else {
			return nationMap.size();
		}
	}

	public int getColumnCount() {
		return 9;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows follow the iteration order of the map's values, copied into a list on every call.
		List<NationInfo> nationList = new ArrayList<NationInfo>(nationMap.values());
		
		switch (columnIndex) {
		case 0:
			return nationList.get(rowIndex).getNationNum();
		case 1:
			return nationList.get(rowIndex).getName();
		case 2:
			return nationList.get(rowIndex).getHomeIsland();
		case 3:
			return nationList.get(rowIndex).getIslandsOn();
		case 4:
			return nationList.get(rowIndex).getTotalSectors();
		case 5:
			return nationList.get(rowIndex).getMateriel();
		case 6:
			return nationList.get(rowIndex).getNumShips();
		case 7:
			return nationList.get(rowIndex).getSeaPower();
		case 8:
			return nationList.get(rowIndex).getPower();
		}
		return null;
	}
	
	public Class<?> getColumnClass(int columnIndex) {
		// Columns 1 and 2 are declared String; all other columns are declared Integer.
		return (columnIndex != 1 && columnIndex != 2) ? Integer.class : String.class;

	}
	
	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Number";
		case 1:
			return "Name";
		case 2:
			return "Home island";
		case 3:
			return "Islands";
		case 4:
			return "Sectors";
		case 5:
			return "Materiel";
		case 6:
			return "Ships";
		case 7:
			return "Sea power";
		case 8:
			return "Power";
		}
		return "";
	}
	
}
