/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

/**
 * Game parameters of the stand-in world.
 */
public class ParamInfo {
	EmpireDimension worldSize;
	int numIslands;
	double lastPowerDate;

	public String getServerVersion() {
		return "in-process stand-in";
	}

	public String getSchema() {
		return "memory";
	}

	public String getDbVersion() {
		return "none";
	}

	public double getGameEndDate() {
		return 1000.0;
	}

	public EmpireDimension getWorldSize() {
		return worldSize;
	}

	public int getNumIslands() {
		return numIslands;
	}

	public double getDateIncrement() {
		return RemoteEmpire.DAYS_PER_MINUTE;
	}

	public double getShipDayLength() {
		return 1.0;
	}

	public double getNewsmanIncrement() {
		return 1.0;
	}

	public double getLastPowerDate() {
		return lastPowerDate;
	}
}
