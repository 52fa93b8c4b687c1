/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

import java.util.List;

/**
 * One sector of an island: owner, designation, terrain and what it holds. The world keeps one for
 * every sector; the client gets copies.
 */
public class Sector implements Comparable<Sector> {

	/**
	 * Designations and terrains, each with its one-letter map mark.
	 */
	public enum Des {
		AIRPORT('+'), ARTILLERY('A'), CAPITOL('C'), DOCK('D'), EXPLOSIVE('E'), FORT('F'), MINE('M'),
		MOUNTAIN('^'), PLANE('P'), RADAR('!'), RURAL('R'), SANCTUARY('S'), TRADE('T'), UNKNOWN('?'),
		URBAN('U'), WATER('.'), WATERWAY('W');

		private final char mark;

		Des(char mark) {
			this.mark = mark;
		}

		public int getValue() {
			return ordinal();
		}

		public char asChar() {
			return mark;
		}

		public static Des fromChar(char c) {
			for (Des des : values()) {
				if (des.mark == c) {
					return des;
				}
			}
			return UNKNOWN;
		}
	}

	IslandCoord location;
	Des des;
	Des terrain;
	int owner;
	int civilians;
	int military;
	int guns;
	int shells;
	int ore;
	int oreSample;
	int eff;
	int production;
	int authorized;
	int fighters;
	int bombers;
	int timeLeft = -1;
	int timeRight = -1;
	List<IslandCoord> adjacencies;

	Sector(IslandCoord location, Des terrain, List<IslandCoord> adjacencies) {
		this.location = location;
		this.terrain = terrain;
		this.des = terrain;
		this.adjacencies = adjacencies;
	}

	public Sector(Sector other) {
		location = new IslandCoord(other.location);
		des = other.des;
		terrain = other.terrain;
		owner = other.owner;
		civilians = other.civilians;
		military = other.military;
		guns = other.guns;
		shells = other.shells;
		ore = other.ore;
		oreSample = other.oreSample;
		eff = other.eff;
		production = other.production;
		authorized = other.authorized;
		fighters = other.fighters;
		bombers = other.bombers;
		timeLeft = other.timeLeft;
		timeRight = other.timeRight;
		adjacencies = other.adjacencies;
	}

	public IslandCoord getLocation() {
		return location;
	}

	public Des getDes() {
		return des;
	}

	public Des getTerrain() {
		return terrain;
	}

	public int getOwner() {
		return owner;
	}

	public int getCivilians() {
		return civilians;
	}

	public int getMilitary() {
		return military;
	}

	public int getGuns() {
		return guns;
	}

	public int getShells() {
		return shells;
	}

	public int getOre() {
		return ore;
	}

	public int getOreSample() {
		return oreSample;
	}

	public int getEff() {
		return eff;
	}

	public int getProduction() {
		return production;
	}

	public int getAuthorized() {
		return authorized;
	}

	public int getFighters() {
		return fighters;
	}

	public int getBombers() {
		return bombers;
	}

	public int getTimeLeft() {
		return timeLeft;
	}

	public int getTimeRight() {
		return timeRight;
	}

	public List<IslandCoord> getAdjacencies() {
		return adjacencies;
	}

	/**
	 * Row by row, then by column.
	 */
	public int compareTo(Sector other) {
		if (location.y != other.location.y) {
			return location.y - other.location.y;
		}
		return location.x - other.location.x;
	}
}
