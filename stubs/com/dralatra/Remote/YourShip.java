/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

/**
 * A foreign ship seen on radar.
 */
public class YourShip extends Ship {
	YourShip(Ship seen) {
		super(seen);
	}
}
