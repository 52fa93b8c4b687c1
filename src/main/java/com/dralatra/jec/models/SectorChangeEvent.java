/*
 * Carries the number of the island whose sectors were just reloaded, from
 * IslandTableModel.fireSectorsChanged to its listeners.
 */
package com.dralatra.jec.models;

public class SectorChangeEvent {
	
	private int islandNum;	
	
	public SectorChangeEvent(int islandNum) {
		
		this.islandNum = islandNum;
	}

	public int getIslandNum() {
		return islandNum;
	}

	public void setIslandNum(int islandNum) {
		this.islandNum = islandNum;
	}

}
