/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * An island of the world. Its sectors stay in the world; getSectors() hands out copies of their
 * current state, with the time units of the capitols filled in.
 */
public class IslandInfo {
	static final int MAX_TIME = 200;

	final int number;
	String name;
	final WorldCoord location;
	final EmpireDimension size;
	int namingNation;
	final Map<IslandCoord, Sector> sectors = new HashMap<IslandCoord, Sector>();
	/** Time units left of each nation with a capitol here. */
	final Map<Integer, Integer> time = new HashMap<Integer, Integer>();

	IslandInfo(int number, String name, WorldCoord location, EmpireDimension size) {
		this.number = number;
		this.name = name;
		this.location = location;
		this.size = size;
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public String formatIslandName() {
		return name + " (#" + number + ")";
	}

	public WorldCoord getLocation() {
		return location;
	}

	public EmpireDimension getSize() {
		return size;
	}

	public Rectangle getRect() {
		return new Rectangle(location.x, location.y, size.width, size.height);
	}

	public int getNamingNationNum() {
		return namingNation;
	}

	public boolean isOccuppied() {
		for (Sector sector : sectors.values()) {
			if (sector.owner != 0) {
				return true;
			}
		}
		return false;
	}

	public Map<IslandCoord, Sector> getSectors() {
		Map<IslandCoord, Sector> copies = new HashMap<IslandCoord, Sector>();
		for (Sector sector : sectors.values()) {
			copies.put(sector.location, copy(sector));
		}
		return copies;
	}

	/**
	 * The nation's capitol or sanctuary here; else another of its sectors, whose time is -1; null
	 * where it owns nothing.
	 */
	public Sector getCapitol(int nationNum) {
		Sector found = null;
		for (Sector sector : sectors.values()) {
			if (sector.owner == nationNum && nationNum != 0) {
				if (sector.des == Sector.Des.CAPITOL || sector.des == Sector.Des.SANCTUARY) {
					return copy(sector);
				}
				found = sector;
			}
		}
		return found == null ? null : copy(found);
	}

	public SelectionMap getSelectionMap() {
		return new SelectionMap(this);
	}

	private Sector copy(Sector sector) {
		Sector copy = new Sector(sector);
		Integer left = time.get(sector.owner);
		if (left != null && (sector.des == Sector.Des.CAPITOL || sector.des == Sector.Des.SANCTUARY)) {
			copy.timeLeft = left;
			copy.timeRight = MAX_TIME;
		}
		return copy;
	}
}
