/*
 * Builds the nations report: one row of eight columns per nation in the empire's list, skipping
 * nation number 0. The title shows the date of the last power figures. An exception stops the loop
 * and reports, in a popup, that the report is incomplete.
 */
package com.dralatra.jec.reports;

import com.dralatra.Remote.NationInfo;
import com.dralatra.jec.utils.UiUtil;

import java.awt.Frame;

/**
 * report columns:
 *
 * nation number
 * nation name
 * home island
 * islands on
 * total sectors
 * total population
 * total materiel
 * total power
 */
public class NationsReport extends JECReport {
    String columnNames[] = {"Number", "Name", "Home island", "Islands", "Sectors", "Population", "Materiel", "Power"};

    public NationsReport(Frame frame) {
        super(frame, "Nations Report");
        // Replaces the title given to the base dialog, adding the power date from the empire's
        // parameters.
        this.setTitle("Nations Report (power as of " + empire.getParams().getLastPowerDate() + ")");

        try {
            // Called inside the try, so a failure here is reported the same way as a failure while
            // adding rows.
            this.setColumns(columnNames);

            for (NationInfo nation:empire.getNationList().values()){
                // Nation number 0 never gets a row.
                if (nation.getNationNum() != 0) {
                    rowData[0] = new Integer(nation.getNationNum());
                    rowData[1] = nation.getName();
                    rowData[2] = nation.getHomeIsland();
                    rowData[3] = new Integer( nation.getIslandsOn() );
                    rowData[4] = new Integer( nation.getTotalSectors() );
                    rowData[5] = new Integer( nation.getPopulation() );
                    rowData[6] = new Integer( nation.getMateriel() );
                    rowData[7] = new Integer( nation.getPower() );
                    model.addRow(rowData);
                }
            }
            this.setPreferredWidths();
        } catch(Exception ex) {
            ex.printStackTrace();
            UiUtil.popupError(frame, ex, "The report is incomplete: " + ex.getMessage());
        }
    }
}
