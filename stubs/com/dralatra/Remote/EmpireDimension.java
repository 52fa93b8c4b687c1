/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

import java.awt.Dimension;

/**
 * Size of the world or of an island, in sectors.
 */
public class EmpireDimension extends Dimension {
	EmpireDimension(int width, int height) {
		super(width, height);
	}

	public String toString() {
		return width + "x" + height;
	}
}
