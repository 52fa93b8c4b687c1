/*
 * Builds a table of the current nation's sectors on one island and offers a Designate action over
 * the selected rows. The constructor reads the island from the map node's ISLAND attribute and
 * adds one row per owned sector, with the location in column 0. Designate asks for a designation.
 * It then sends that designation for each selected sector's location on a background worker, and
 * when the worker is done it redraws the same node on the map canvas.
 */
package com.dralatra.jec.islandmenu;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.jec.Globals;
import com.dralatra.jec.JECFrame;
import com.dralatra.jec.reports.JECReport;
import com.dralatra.jec.reports.SectorDesignateDialog;
import com.dralatra.jec.utils.ProgressWindow;
import com.dralatra.jec.utils.SwingWorker;

import edu.umd.cs.piccolo.PNode;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class SectorReport extends JECReport {
    
    private JECFrame parent;
    private IslandInfo island;
    private PNode node;
    
    /**
     * The header order must match the rowData indices filled in the constructor, and index 0 is
     * the location that Designate reads back.
     */
    String[] columnNames = new String[] { "Sector","Des","Civ","Mil","Art","Explv","Ore","Eff","Prod","Smpl","Auth","Ftr","Bmr" };
    
    public class DesAction extends AbstractAction {
	public DesAction() {
	    putValue(Action.NAME, "Designate");
	}
	public void actionPerformed(ActionEvent e) {
	    
	    // Captured before the dialog opens, so selection changes made later don't change which
	    // sectors are designated.
	    final int[] rows = reportTable.getSelectedRows();
	    if (rows.length == 0) {
		JOptionPane.showMessageDialog(parent, "No sectors selected", "Selection error", JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    
	    SectorDesignateDialog desDialog = new SectorDesignateDialog();
	    desDialog.setVisible(true);
	    // The value is read before the cancel check and is used only when the dialog was not
	    // cancelled.
	    final int desSetTo = desDialog.getDes().getValue();
	    if (!desDialog.cancelled()) {
		
		// Sized by the number of selected rows, with one status update per sector.
		final ProgressWindow progress = new ProgressWindow(parent, "Designating...", rows.length);
		
		SwingWorker designater = new SwingWorker() {
		    public Object construct() {
			// for each selected sector designate to selected Des
			for (int i=0; i< rows.length; i++) {
			    
			    // Column 0 holds the value from sector.getLocation(), cast back to a coordinate
			    // for the remote call.
			    IslandCoord coord = (IslandCoord) reportTable.getModel().getValueAt(rows[i], 0);
			    
			    RemoteEmpire.getInstance().setDes(island.getNumber(), coord, desSetTo);
			    System.out.println("des "+coord+ " to "+desSetTo);
			    progress.updateStatus(""+coord);
			}
			return new Integer(0);
		    }
		    public void finished() {
			super.finished();
			// update this node
			island.getSectors();
			parent.getMapCanvas().drawIsland(node, island);
			progress.dispose();
		    }
		};
		designater.start();
	    }
	}
    }
    
    public SectorReport(JECFrame parent, PNode node) {
	super(parent, "Sector Report");
	IslandInfo island = (IslandInfo) node.getAttribute("ISLAND");
	setTitle("Sector Report for "+island.getName());
	this.parent = parent;
	this.island = island;
	this.node = node;
	
	List actions = new ArrayList();
	actions.add(new DesAction());
	setActions(actions);
	setColumns(columnNames);
	
	Map sectors = island.getSectors();
	for (Iterator it = sectors.values().iterator(); it.hasNext(); ) {
	    Sector sector = (Sector) it.next();
	    // Sectors of other owners are skipped, so the table is empty if the nation owns nothing on
	    // this island.
	    if (sector.getOwner() == Globals.nationNum) {
		rowData[0] = sector.getLocation();
		rowData[1] = sector.getDes().asChar();
		rowData[2] = sector.getCivilians();
		rowData[3] = sector.getMilitary();
		rowData[4] = sector.getGuns();
		rowData[5] = sector.getShells();
		rowData[6] = sector.getOre();
		rowData[7] = sector.getEff();
		rowData[8] = sector.getProduction();
		rowData[9] = sector.getOreSample();
		rowData[10] = sector.getAuthorized();
		rowData[11] = sector.getFighters();
		rowData[12] = sector.getBombers();
		
		model.addRow(rowData);
	    }
	}
	setPreferredWidths();
    }
    
}
