/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

/**
 * What is known of any ship: number, owner, type, place, and its course.
 */
public abstract class Ship {
	int shipNum;
	int owner;
	ShipType type;
	WorldCoord loc;
	boolean submerged;
	float speed;
	float heading;

	Ship() {
	}

	Ship(Ship other) {
		shipNum = other.shipNum;
		owner = other.owner;
		type = other.type;
		loc = new WorldCoord(other.loc.x, other.loc.y);
		submerged = other.submerged;
		speed = other.speed;
		heading = other.heading;
	}

	public int getShipNum() {
		return shipNum;
	}

	public int getOwner() {
		return owner;
	}

	public ShipType getType() {
		return type;
	}

	public WorldCoord getLoc() {
		return loc;
	}

	public boolean isSubmerged() {
		return submerged;
	}

	public float getSpeed() {
		return speed;
	}

	public float getHeading() {
		return heading;
	}
}
