/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of selected sectors of one island.
 */
public class SelectionMap {
	private final Set<IslandCoord> selected = new HashSet<IslandCoord>();

	public SelectionMap(IslandInfo island) {
	}

	public void setSelection(IslandCoord coord) {
		selected.add(new IslandCoord(coord));
	}

	public void clearSelection(IslandCoord coord) {
		selected.remove(coord);
	}

	public boolean isSelected(IslandCoord coord) {
		return selected.contains(coord);
	}

	public int count() {
		return selected.size();
	}
}
