/*
 * Loads game data for a JECFrame in stages, reporting each through the frame's progress methods:
 * nations, own ships, radar contacts, then the island list and each island's sectors, passing
 * every island to the frame once loaded. finished then resets the progress bar and brings the map
 * up to date.
 */
package com.dralatra.jec;

import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.jec.utils.SwingWorker;

import java.util.Map;

public class EmpireLoad extends SwingWorker {
	JECFrame frame;

	public EmpireLoad(JECFrame frame) {
		this.frame = frame;
	}

	public Object construct() {
		try {
			RemoteEmpire empire = RemoteEmpire.getInstance();

			// Fetch nation list
			frame.updateProgress("Loading nations", 0, 0);
			empire.getNationList();
			frame.updateProgress("Loading ships", 0, 0);
			frame.getShipList();
			frame.updateProgress("Loading foreign ships", 0, 0);
			empire.radar();
			frame.updateProgress("Loading islands", 0, 0);
			Map<Integer, IslandInfo> islandList = empire.getIslandList();
			islandList = empire.getIslandList();
			frame.updateProgress("Loading islands", 1, islandList.size());
			for (IslandInfo island : islandList.values()) {
				frame.updateProgress("Loading " + island.getName(), 1);
				island.getSectors();
				frame.updateIslandFromThread(island);
			}
			frame.updateProgress("", 0, 0);
		} catch (Exception except) {
			// A failure skips the remaining stages and prints the trace; construct still returns
			// 1.
			except.printStackTrace();
		}

		return new Integer(1);
	}

	public void finished() {
		frame.progressStatus.setIndeterminate(true);
		frame.getMapCanvas().updateAllShips();
		frame.progressStatus.setString("");
		frame.getMapCanvas().setInitialView();
	}
}
