/*
 * Builds the ships report: one row of thirteen columns per ship in the empire's list. Location and
 * destination are written as "x,y" text, fuel and time as Float, and the destination column falls
 * back to a docked label or an empty string. An exception stops the loop and only prints a stack
 * trace.
 */
package com.dralatra.jec.reports;

import com.dralatra.Remote.MyShip;

import java.awt.Frame;
import java.awt.Point;

public class ShipsReport extends JECReport {
    String columnNames[] = {"Number", "Fleet", "Style", "Location", "Civilians", "Military", "Artillery", "Shells",
            "Fighters", "Fuel", "Efficiency", "Time", "Destination"};

    public ShipsReport(Frame frame) {
        super(frame, "Ships Report");

        try {
            this.setColumns(columnNames);
            for (MyShip ship:empire.getShipList().values()) {
                rowData[ 0] = new Integer( ship.getShipNum() );
                rowData[ 1] = new Integer( ship.getFleet() );
                rowData[ 2] = ship.getType().getName();
                // The casts drop any fraction, e.g. a location at (12.0, 7.0) is shown as "12,7".
                rowData[ 3] = new String(((int) ship.getLoc().getX()) + "," +
                        ((int) ship.getLoc().getY()));
                rowData[ 4] = new Integer( ship.getCivilians() );
                rowData[ 5] = new Integer( ship.getMilitary() );
                rowData[ 6] = new Integer( ship.getArtillery() );
                rowData[ 7] = new Integer( ship.getShells() );
                rowData[ 8] = new Integer( ship.getFighters() );
                rowData[ 9] = new Float( ship.getOre() );
                rowData[10] = new Integer( ship.getEff() );
                rowData[11] = new Float( ship.getTime() );
                // (-1,-1) means the ship has no destination; a real destination is shown ahead of
                // the docked label, which here is written in lower case.
                if (!ship.getDest().equals(new Point(-1, -1)))
                    rowData[12] = new String(((int) ship.getDest().getX()) + "," + ((int) ship.getDest().getY()));
                else if (ship.isDocked()) rowData[12] = new String("[docked]");
                else rowData[12] = new String("");
                model.addRow(rowData);
            }

            this.setPreferredWidths();
        } catch(Exception ex) {
            // No popup is shown, so the dialog keeps whatever rows were added before the failure,
            // and their column widths are not set.
            ex.printStackTrace();
        }
    }
}
