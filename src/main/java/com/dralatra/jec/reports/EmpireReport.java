/*
 * Builds the islands report: one row per island in the empire's list. For occupied islands it
 * walks the sectors, summing the player's sector count, civilians and military and counting rural
 * sectors with owner number 0, then shows the capitol's time. An island with none of the player's
 * sectors gets blank figures but keeps its number and name. Any exception stops the loop and
 * reports, in a popup, that the report is incomplete.
 */
package com.dralatra.jec.reports;

import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.Sector;
import com.dralatra.jec.Globals;
import com.dralatra.jec.utils.UiUtil;

import java.awt.Frame;

/**
 *
 * report columns:
 *
 * number of sectors
 * number of civilians
 * number of military
 * land clear
 * power
 * time
 * and island name
 */
public class EmpireReport extends JECReport {
	String columnNames[] = {"Number", "Sectors", "Civilians", "Military", "Land", "Power", "Time", "Name"
	};

	public EmpireReport(Frame frame) {
		super(frame, "Islands Report");
		this.setColumns(columnNames);
		try {
			for (IslandInfo island:empire.getIslandList().values()){
				// The counters restart for each island, so one island's totals never carry into
				// the next.
				int sectNum = 0, civ = 0, mil = 0, clear=0, power=0;

				rowData[0] = new Integer(island.getNumber());
				if (island.isOccuppied()) {
					for (Sector sector:island.getSectors().values()) {
						// Counted whether or not the player owns other sectors on the island, but
						// kept only when the player owns at least one.
						if (sector.getTerrain() == Sector.Des.RURAL && sector.getOwner() == 0) clear++;
						if (sector.getOwner() == Globals.nationNum) {
							sectNum++;
							civ += sector.getCivilians();
							mil += sector.getMilitary();
						}
					}
					if (sectNum != 0) {                              // if not empty
						rowData[1] = new Integer(sectNum);
						rowData[2] = new Integer(civ);
						rowData[3] = new Integer(mil);
						rowData[4] = new Integer(clear);
						rowData[5] = new Integer(power);
						// Both time parts are right-justified, e.g. left 5 and right 12 give " 5/
						// 12".
						rowData[6] = new String(rightJust(new Integer(island.getCapitol(Globals.nationNum).getTimeLeft()).toString(), 2) + "/" +
								rightJust(new Integer(island.getCapitol(Globals.nationNum).getTimeRight()).toString(), 3));
					}
				}
				// Also reached for unoccupied islands; blanking columns 1 to 6 keeps the shared
				// rowData from showing the previous island's figures.
				if (sectNum == 0) {
					rowData[1] = "";
					rowData[2] = "";
					rowData[3] = "";
					rowData[4] = "";
					rowData[5] = "";
					rowData[6] = "";
				}
				rowData[7] = island.getName();
				model.addRow(rowData);
			}
			setPreferredWidths();
		} catch(Exception ex) {
			ex.printStackTrace();
			UiUtil.popupError(frame, ex, "The report is incomplete: " + ex.getMessage());
		}
	}
}
