/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

import java.awt.Point;

/**
 * 1-based coordinate of a sector within its island. toString() is the server's sector notation.
 */
public class IslandCoord extends Point {
	public IslandCoord(int x, int y) {
		super(x, y);
	}

	public IslandCoord(IslandCoord other) {
		super(other);
	}

	public String toString() {
		return x + "," + y;
	}
}
