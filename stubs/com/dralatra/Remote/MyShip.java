/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

/**
 * A ship with its cargo, fleet, time, destination and docked state. The world keeps one for every
 * ship; the client gets copies.
 */
public class MyShip extends Ship {
	int fleet;
	float time;
	WorldCoord dest = new WorldCoord(-1, -1);
	boolean docked;
	boolean isNew;
	int civilians;
	int military;
	int artillery;
	int shells;
	int fighters;
	float ore;
	int eff = 100;

	MyShip() {
	}

	MyShip(MyShip other) {
		super(other);
		fleet = other.fleet;
		time = other.time;
		dest = new WorldCoord(other.dest.x, other.dest.y);
		docked = other.docked;
		isNew = other.isNew;
		civilians = other.civilians;
		military = other.military;
		artillery = other.artillery;
		shells = other.shells;
		fighters = other.fighters;
		ore = other.ore;
		eff = other.eff;
	}

	public int getFleet() {
		return fleet;
	}

	public float getTime() {
		return time;
	}

	public WorldCoord getDest() {
		return dest;
	}

	public boolean isDocked() {
		return docked;
	}

	public boolean isNew() {
		return isNew;
	}

	public int getCivilians() {
		return civilians;
	}

	public int getMilitary() {
		return military;
	}

	public int getArtillery() {
		return artillery;
	}

	public int getShells() {
		return shells;
	}

	public int getFighters() {
		return fighters;
	}

	public float getOre() {
		return ore;
	}

	public int getEff() {
		return eff;
	}
}
