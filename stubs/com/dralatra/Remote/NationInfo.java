/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

import java.util.ArrayList;
import java.util.List;

/**
 * A nation of the world. The totals are worked out from the world each time it is asked for.
 */
public class NationInfo {
	int nationNum;
	String name;
	String password;
	int homeIsland;
	/** When the nation logged on, 0 while it is not. */
	long logonMillis;
	String quote = "";
	final List<String> alerts = new ArrayList<String>();

	String homeIslandName = "";
	int islandsOn;
	int totalSectors;
	int population;
	int materiel;
	int numShips;
	int seaPower;
	int power;

	public int getNationNum() {
		return nationNum;
	}

	public String getName() {
		return name;
	}

	public String formatNationName() {
		return name + " (#" + nationNum + ")";
	}

	public String getHomeIsland() {
		return homeIslandName;
	}

	public int getIslandsOn() {
		return islandsOn;
	}

	public int getTotalSectors() {
		return totalSectors;
	}

	public int getPopulation() {
		return population;
	}

	public int getMateriel() {
		return materiel;
	}

	public int getNumShips() {
		return numShips;
	}

	public int getSeaPower() {
		return seaPower;
	}

	public int getPower() {
		return power;
	}

	public String toString() {
		return name;
	}
}
