/*
 * Table model of this nation's known sectors across islands, built from the sector maps cached by
 * IslandTableModel. The constructor registers a listener, so each sector reload on any island
 * rebuilds all rows through updateSelection. When filterSelection is set, only islands whose row
 * is selected in islandSelectionModel contribute. Each rebuild clears the rows, then appends
 * islands in island-table row order, with each island's sectors in Sector's natural sort order.
 */
package com.dralatra.jec.models;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.jec.Globals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class SectorTableModel extends AbstractTableModel {
	
	/**
	 * A copy of a Sector made through Sector's copy constructor, plus the island number shown in
	 * column 0.
	 */
	private class SectorTableData extends Sector {
		private int islandNum;
		
		public SectorTableData(int islandNum, Sector sector) {
			super(sector);
			this.islandNum = islandNum;			
		}
		
		public int getIslandNum() {
			return islandNum;
		}
		
		public void setIslandNum(int islandNum) {
			this.islandNum = islandNum;
		}
	};
	
	private RemoteEmpire empire = null;
	private IslandTableModel islandTableModel;
	/**
	 * When true, only sectors of islands selected in islandSelectionModel are listed.
	 */
	private boolean filterSelection = false;
	List<SectorTableData> sectors = new ArrayList<SectorTableData>();
	DefaultListModel listModel = new DefaultListModel();
	private ListSelectionModel islandSelectionModel;
	private SectorChangeListener sectorListener = new SectorChangeListener() {

		@Override
		public void sectorChanged(SectorChangeEvent event) {
			// Any single island's reload rebuilds the whole table, not just that island's rows.
			updateSelection();
		}
		
	};
	public SectorTableModel(RemoteEmpire empire, IslandTableModel islandTableModel, 
			ListSelectionModel islandSelectionModel) {
		this.empire = empire;
		this.islandTableModel = islandTableModel;
		// Selection indices are compared against IslandTableModel row numbers, so the two must
		// refer to the same row order.
		this.islandSelectionModel = islandSelectionModel;
		islandTableModel.addSectorChangeListener(sectorListener);
		
	}
	
	// Adds the island's known sectors owned by this nation to the table rows
	public List<Sector> getSectorList(int islandNum) {
		// Throws NullPointerException if the island's sectors were never loaded into
		// islandTableModel, because getModelSectors then returns null.
		List<Sector> islandSectors = new ArrayList<Sector>(islandTableModel.getModelSectors(islandNum).values());
		Collections.sort(islandSectors);
		for (Sector sector : islandSectors) {
			if (sector.getDes() != Sector.Des.UNKNOWN
				&& sector.getOwner() == Globals.nationNum) {
				// Rows are appended without clearing, so callers clear sectors first to avoid
				// duplicates.
				sectors.add(new SectorTableData(islandNum, sector));
			}
		}
		// The returned list holds all of the island's sectors, sorted, including those not added
		// as rows.
		return islandSectors;
	}
	
	public void setFilterSelectedIslands() {
		filterSelection = true;	
		updateSelection();
	}
	
	public void clearFilterSelectedIslands() {
		filterSelection = false;
		sectors.clear();
		for (int i = 0; i < islandTableModel.getRowCount(); i++) {
			// Column 0 of the island table holds the island number as an Integer, which is why the
			// cast works.
			getSectorList((Integer) islandTableModel.getValueAt(i, 0));
		}
		fireTableDataChanged();
	}
	
	public void updateSelection() {
		sectors.clear();
		for (int i = 0; i < islandTableModel.getRowCount(); i++) {
			// With the filter off, every island contributes; with it on, only island rows selected
			// in islandSelectionModel do.
			if (!filterSelection || islandSelectionModel.isSelectedIndex(i)) {
				getSectorList((Integer) islandTableModel.getValueAt(i, 0));
			}
		}
		fireTableDataChanged();
	}
	
	/**
	 * Linear scan by location only; returns the row count when no row matches, and the first match
	 * when two islands share a coordinate.
	 */
	public int getIndex(IslandCoord coord) {
		int index = 0;
		for (SectorTableData sector : sectors) {
			if (sector.getLocation().equals(coord)) {
				break;
			}
			index++;
		}
		return index;
	}
	@Override
	public int getRowCount() {
		return sectors.size();
	}

	@Override
	public int getColumnCount() {
		return 14;
	}

	public String getColumnName(int column) {

		switch (column) {
		case 0:
			return "Isl";
		case 1:
			return "Sector";
		case 2:
			return "Des";
		case 3:
			return "Civ";
		case 4:
			return "Mil";
		case 5:
			return "Art";
		case 6:
			return "Expl";
		case 7:
			return "Ore";
		case 8:
			return "Eff";
		case 9:
			return "Prod";
		case 10:
			return "Smpl";
		case 11:
			return "Auth";
		case 12:
			return "Ftr";
		case 13:
			return "Bmr";
		}
		return null;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		SectorTableData sector = sectors.get(rowIndex);
		

		switch (columnIndex) {
		case 0:
			return sector.getIslandNum();
		case 1:
			return sector.getLocation();
		case 2:
			// The designation is shown as its single-character form, matching the Character class
			// declared for column 2.
			return sector.getDes().asChar();
		case 3:
			return sector.getCivilians();
		case 4:
			return sector.getMilitary();
		case 5:
			return sector.getGuns();
		case 6:
			return sector.getShells();
		case 7:
			return sector.getOre();
		case 8:
			return sector.getEff();
		case 9:
			return sector.getProduction();
		case 10:
			return sector.getOreSample();
		case 11:
			return sector.getAuthorized();
		case 12:
			return sector.getFighters();
		case 13:
			return sector.getBombers();
		}
		return null;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Column 1 is declared IslandCoord, column 2 Character, and all others Integer.
		if (columnIndex == 1) {
			return IslandCoord.class;
		} else if (columnIndex == 2) {
			return Character.class;
		} else {
			return Integer.class;
		}
	}
}
