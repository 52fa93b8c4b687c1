/*
 * Fetches the island list and per-island sector maps from the RemoteEmpire singleton on request
 * and keeps them in memory.
 */
package com.dralatra.jec.models;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;

import java.util.HashMap;
import java.util.Map;

public class LandModel {

	private RemoteEmpire empire = null;
	private Map<Integer, Map<IslandCoord, Sector>> islandSectors = new HashMap<Integer, Map<IslandCoord, Sector>>();
	private Map<Integer, IslandInfo> islands = null;
	
	public LandModel() {
		empire = RemoteEmpire.getInstance();
	}
	
	public void initIslands() {
		islands = empire.getIslandList();
	}
	
	public void initSectors(int islandNum) {
		// A second call for the same island replaces the map stored earlier.
		islandSectors.put(islandNum, empire.getSectors(islandNum));
	}
}
