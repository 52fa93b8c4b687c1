/*
 * Holds static state shared across the client: the player's nation and home island, the current
 * island and ship selection, and lookup maps from island number, sector coordinate and ship number
 * to their scene nodes. It also has two helpers, one for sector military limits and one that
 * formats the game date read from RemoteEmpire.
 */
package com.dralatra.jec;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.jec.maputils.IslandNode;

import edu.umd.cs.piccolo.nodes.PPath;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class Globals {

	public static int homeIsland;

	public static int nationNum;

	public static int currentIsland = 0;

	public static int currentShip = 0;

	public static boolean atSea = false;

	public static Map<Integer, IslandNode> islandNodeList = new HashMap<Integer, IslandNode>();

	public static Map<IslandCoord, PPath> sectorNodeList = new HashMap<IslandCoord, PPath>();

	public static Map<Integer, PPath> shipNodeList = new HashMap<Integer, PPath>();

	public static int maxMilitary(Sector sector) {
		// CAPITOL and FORT sectors allow 9999 military; every other designation allows 999.
		if (sector.getDes() == Sector.Des.CAPITOL || sector.getDes() == Sector.Des.FORT) {
			return 9999;
		}
		return 999;
	}

	/**
	 * @return the current date formatted with two decimal places
	 */
	public static String gameDateString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// %8.2f pads to width eight with two decimals, so 12.345 becomes "   12.35".
		pw.printf("%8.2f", RemoteEmpire.getInstance().date());
		return sw.toString();
	}

	/**
	 * The private constructor stops instances from being created; every member is static.
	 */
	private Globals() {}
}
