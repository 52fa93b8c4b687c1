/*
 * Table model listing islands fetched from the RemoteEmpire singleton, with per-island totals
 * counted from each island's sectors for this nation. initialize must run first, because the other
 * loading methods use the empire field it sets. Row order is the iteration order of islandList's
 * values, and getValueAt and getModelIndex both depend on that same order. Whenever one island's
 * sectors are reloaded, its row is repainted and every registered SectorChangeListener receives
 * that island's number.
 */
package com.dralatra.jec.models;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.jec.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class IslandTableModel extends AbstractTableModel {
	
	/**
	 * Holds the totals that recalcIslandData counts for one island; a fresh instance replaces the
	 * old one on every recount.
	 */
	private class XIslandInfo {
		private int civilians;
		private int military;
		private int sectorCount;
		private int land;
		private int timeLeft;
		private int timeRight;
		private int power;
		Map<IslandCoord,Sector> sectors;
		
		public XIslandInfo() {
			
		}

		public int getCivilians() {
			return civilians;
		}

		public void setCivilians(int civilians) {
			this.civilians = civilians;
		}

		public int getLand() {
			return land;
		}

		public void setLand(int land) {
			this.land = land;
		}

		public int getMilitary() {
			return military;
		}

		public void setMilitary(int military) {
			this.military = military;
		}

		public int getSectorCount() {
			return sectorCount;
		}

		public void setSectorCount(int sectorCount) {
			this.sectorCount = sectorCount;
		}

		public int getTimeLeft() {
			return timeLeft;
		}

		public void setTimeLeft(int timeLeft) {
			this.timeLeft = timeLeft;
		}

		public int getTimeRight() {
			return timeRight;
		}

		public void setTimeRight(int timeRight) {
			this.timeRight = timeRight;
		}

		public int getPower() {
			return power;
		}

		public void setPower(int power) {
			this.power = power;
		}

		public Map<IslandCoord, Sector> getSectors() {
			return sectors;
		}

		public void setSectors(Map<IslandCoord, Sector> sectors) {
			this.sectors = sectors;
		}
		
	}
	private RemoteEmpire empire = null;
	/**
	 * Island number to island info as last fetched; its values' iteration order defines the table
	 * rows.
	 */
	private Map<Integer, IslandInfo> islandList;
	/**
	 * Derived totals keyed by island number, rebuilt whenever the matching sectors are reloaded.
	 */
	private Map<Integer, XIslandInfo> xIslandList = new HashMap<Integer, XIslandInfo>();
	/**
	 * Last sector map fetched for each island, read by getModelSectors without any remote call.
	 */
	private Map<Integer, Map<IslandCoord, Sector>> sectors = new HashMap<Integer, Map<IslandCoord, Sector>>();
	
	private List<SectorChangeListener> sectorListeners = new LinkedList<SectorChangeListener>();
	
	public void initialize() {
		empire = RemoteEmpire.getInstance();
		islandList = empire.getIslandList();
		recalcIslandData();
		System.out.println("found " + islandList.size() + " islands");
		fireTableDataChanged();
	}
	
	public void addSectorChangeListener(SectorChangeListener listener) {
		sectorListeners.add(listener);
	}
	
	/**
	 * Refetches the whole island list and recounts every island, so the rows can change in number
	 * and order.
	 */
	public Map<Integer, IslandInfo> getIslands() {
		islandList = empire.getIslandList();
		recalcIslandData();
		fireTableDataChanged();
		return islandList;
	}
	
	public IslandInfo getIsland(int islandNum) {
		
		IslandInfo island = empire.getIsland(islandNum);
		// The island is stored before the recount because recalcIslandData looks it up in
		// islandList; a number not yet listed would fail there.
		islandList.put(islandNum, island);
		recalcIslandData(islandNum, island.getSectors());
		fireTableRowsUpdated(getModelIndex(islandNum), getModelIndex(islandNum));
		fireSectorsChanged(islandNum);
		return island;
	}
	
	public Map<IslandCoord, Sector> getSectors(int islandNum) {
		// Only the sector map is refetched; the island info stays as last loaded, and islandNum
		// must already be listed.
		recalcIslandData(islandNum, empire.getSectors(islandNum));
		fireTableRowsUpdated(getModelIndex(islandNum), getModelIndex(islandNum));
		fireSectorsChanged(islandNum);
		return sectors.get(islandNum);
	}
	
	/**
	 * Returns null for an island whose sectors were never loaded.
	 */
	public Map<IslandCoord, Sector> getModelSectors(int islandNum) {
		return sectors.get(islandNum);
	}
	
	public void fireSectorsChanged(int islandNum) {
		for (SectorChangeListener listener : sectorListeners) {
			// Each listener gets its own event object; SectorTableModel rebuilds its rows in
			// response.
			listener.sectorChanged(new SectorChangeEvent(islandNum));
		}
	}
	
	// Row of the island in the table; the row count if the island is not listed
	public int getModelIndex(int islandNum) {
		
		// The flag only drives the console message; the returned row is the same either way.
		boolean found = false;
		int row = 0;
        for (IslandInfo island : islandList.values()) {
        	if (island.getNumber() == islandNum) {
        		found = true;
        		break;
        	}
        	row++;
        }
        
        if (!found)
        	System.out.println("FUBAR");
        return row;
	}
	
	private void recalcIslandData() {
		for (IslandInfo island : islandList.values()) {
			recalcIslandData(island.getNumber(), island.getSectors());
		}
	}
	
	/**
	 * islandNum must be a key of islandList. The given sector map is stored under its number and
	 * the totals are counted from it. Totals are counted only for occupied islands. Land counts
	 * rural sectors with owner 0. Sector count, civilians and military sum the sectors this nation
	 * owns.
	 */
	private void recalcIslandData (int islandNum, Map<IslandCoord, Sector> islandSectorList) {
		IslandInfo island = islandList.get(islandNum);
		XIslandInfo xIsland = new XIslandInfo();
		
		// The sector map is stored even for an unoccupied island, whose totals all stay zero.
		sectors.put(islandNum, islandSectorList);
		if (island.isOccuppied()) {
			for (Sector sector : islandSectorList.values()) {
				if (sector.getTerrain() == Sector.Des.RURAL && sector.getOwner() == 0) {
					xIsland.setLand(xIsland.getLand() + 1);
				}
				if (sector.getOwner() == Globals.nationNum) {
					xIsland.setSectorCount(xIsland.getSectorCount() + 1);
					xIsland.setCivilians(xIsland.getCivilians() + sector.getCivilians());
					xIsland.setMilitary(xIsland.getMilitary() + sector.getMilitary());		
				}
			}
			// The capitol timers are read only when this nation owns at least one sector on the
			// island.
			if (xIsland.getSectorCount() != 0) {
				xIsland.setTimeLeft(island.getCapitol(Globals.nationNum).getTimeLeft());
				xIsland.setTimeRight(island.getCapitol(Globals.nationNum).getTimeRight());
			}
		}
		xIslandList.put(island.getNumber(), xIsland);
	}
	
	public int getRowCount() {
		// Reports no rows before initialize, so a table can be built on this model before any data
		// exists.
		if (empire != null && islandList != null) {
			return islandList.size();
		} else {
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		return 10;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The values are copied into a list on each call so rowIndex follows the same iteration
		// order as getModelIndex.
		List<IslandInfo> list = new ArrayList<IslandInfo>(islandList.values());
		switch (columnIndex) {
		case 0:
			return list.get(rowIndex).getNumber();
		case 1:
			return list.get(rowIndex).getLocation();
		case 2:
			return list.get(rowIndex).getSize();
		case 3:
			// Columns 3 to 8 return an empty string for islands where this nation owns no sectors,
			// leaving those cells blank.
			if (xIslandList.get(list.get(rowIndex).getNumber()).getSectorCount() == 0) {
				return "";
			}
			return xIslandList.get(list.get(rowIndex).getNumber()).getSectorCount();
		case 4:
			if (xIslandList.get(list.get(rowIndex).getNumber()).getSectorCount() == 0) {
				return "";
			}
			return xIslandList.get(list.get(rowIndex).getNumber()).getCivilians();
		case 5:
			if (xIslandList.get(list.get(rowIndex).getNumber()).getSectorCount() == 0) {
				return "";
			}
			return xIslandList.get(list.get(rowIndex).getNumber()).getMilitary();
		case 6:
			if (xIslandList.get(list.get(rowIndex).getNumber()).getSectorCount() == 0) {
				return "";
			}
			return xIslandList.get(list.get(rowIndex).getNumber()).getLand();
		case 7:
			if (xIslandList.get(list.get(rowIndex).getNumber()).getSectorCount() == 0) {
				return "";
			}
			return xIslandList.get(list.get(rowIndex).getNumber()).getPower();
		case 8:
			if (xIslandList.get(list.get(rowIndex).getNumber()).getSectorCount() == 0) {
				return "";
			}
			// With timeLeft 5 and timeRight 12 this yields " 5/ 12".
			return String.format("%2d/%3d", 
			 xIslandList.get(list.get(rowIndex).getNumber()).getTimeLeft(),
			 xIslandList.get(list.get(rowIndex).getNumber()).getTimeRight());
		case 9:
			return list.get(rowIndex).getName();
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Only the name column is declared as String; every other column is declared Integer.
		if (columnIndex == 9) {
			return String.class;
		}
		return Integer.class;
	}

	@Override
	public String getColumnName (int column) {
		switch (column) {
		case 0:
			return "Number";
		case 1:
			return "Location";
		case 2:
			return "Size";
		case 3:
			return "Sectors";
		case 4:
			return "Civilians";
		case 5:
			return "Military";
		case 6:
			return "Land";
		case 7:
			return "Power";
		case 8:
			return "Time";
		case 9:
			return "Name";
		}
		return null;
	}
	
}
