/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

import java.awt.Point;

/**
 * Absolute map coordinate; (-1,-1) means no destination.
 */
public class WorldCoord extends Point {
	public WorldCoord(int x, int y) {
		super(x, y);
	}

	public WorldCoord(double x, double y) {
		super((int) x, (int) y);
	}

	public IslandCoord asIslandCoord(IslandInfo island) {
		return new IslandCoord(x - island.getLocation().x + 1, y - island.getLocation().y + 1);
	}

	public String toString() {
		return x + "," + y;
	}
}
