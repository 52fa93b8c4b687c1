/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

/**
 * Static data of a ship class: build cost, cargo capacities, speed and radar range.
 */
public class ShipType {
	private final String name;
	private final int cost;
	private final int civilians;
	private final int military;
	private final int artillery;
	private final int explosives;
	private final float fuel;
	private final float speed;
	private final int radar;

	ShipType(String name, int cost, int civilians, int military, int artillery, int explosives,
			float fuel, float speed, int radar) {
		this.name = name;
		this.cost = cost;
		this.civilians = civilians;
		this.military = military;
		this.artillery = artillery;
		this.explosives = explosives;
		this.fuel = fuel;
		this.speed = speed;
		this.radar = radar;
	}

	public String getName() {
		return name;
	}

	public int getCost() {
		return cost;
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

	public int getExplosives() {
		return explosives;
	}

	public float getFuel() {
		return fuel;
	}

	public float getSpeed() {
		return speed;
	}

	public int getRadar() {
		return radar;
	}

	public String toString() {
		return name;
	}
}
