/*
 * Takes a snapshot of the drawn map as a sorted list of strings: each Piccolo node's class name
 * and paint, plus the text of PText nodes, collected depth-first from the world rectangle. The
 * View test presses each menu item and waits for the snapshot to differ. It then presses the item
 * again and waits for the snapshot to equal the one taken before. The Report test opens each
 * report from the menu and checks that the row count of the first JTable in it matches the size of
 * the server's list.
 */
package com.dralatra.jec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.jec.reports.EmpireReport;
import com.dralatra.jec.reports.NationsReport;
import com.dralatra.jec.reports.ShipsReport;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;

/**
 * J10: each View item changes the drawn map, and back; J19: each Report item opens its report.
 */
public class ViewAndReportMenuTest {

	/** What the map draws: every node's kind, paint and text, sorted. */
	private static List<String> map(JECFrame frame) {
		return Gui.onEdt(() -> {
			List<String> nodes = new ArrayList<String>();
			describe(frame.getMapCanvas().getWorldRect(), nodes);
			// Sorting makes the comparison ignore the order of the nodes, so a map redrawn with
			// the same nodes in a different order still counts as the same.
			Collections.sort(nodes);
			return nodes;
		});
	}

	/**
	 * Recurses into every child, so each node in the tree adds exactly one line.
	 */
	private static void describe(PNode node, List<String> nodes) {
		nodes.add(node.getClass().getSimpleName() + " " + node.getPaint()
				+ (node instanceof PText ? " " + ((PText) node).getText() : ""));
		for (Object child : node.getChildrenReference()) {
			describe((PNode) child, nodes);
		}
	}

	@Test
	public void viewItemsRedrawTheMapBothWays() {
		JECFrame frame = Gui.startNewNation("Epsilon");
		for (String item : new String[] { "Island time", "Island name", "Nation color", "Sector details",
				"Additional sector details", "Display ships" }) {
			// The snapshot is taken anew for each item, after the previous item has been restored,
			// so each item is compared only with its own starting state.
			List<String> before = map(frame);
			Gui.menu(frame, "View", item);
			Gui.waitFor(item + " off", () -> !map(frame).equals(before));
			Gui.menu(frame, "View", item);
			// Waits until the map matches the earlier snapshot exactly, so a press that does not
			// fully undo the first one makes the test time out.
			Gui.waitFor(item + " on", () -> map(frame).equals(before));
		}
	}

	@Test
	public void reportItemsOpenTheirReports() {
		JECFrame frame = Gui.startNewNation("Zeta");
		RemoteEmpire empire = RemoteEmpire.getInstance();
		Gui.menu(frame, "Report", "Ships");
		assertEquals(empire.getShipList().size(), rows(Gui.dialog(ShipsReport.class, "Ships Report")));
		Gui.menu(frame, "Report", "Islands");
		assertEquals(empire.getIslandList().size(), rows(Gui.dialog(EmpireReport.class, "Islands Report")));
		Gui.menu(frame, "Report", "Nations");
		// The Nations report is found by its class alone; passing null as the title means no title
		// is matched.
		NationsReport nations = Gui.dialog(NationsReport.class, null);
		assertEquals(empire.getNationList().size(), rows(nations));
		// Cell 1,1 is read from the model rather than the view, so view sorting cannot move it;
		// indexOf returns -1 when "Zeta" does not occur in the cell.
		assertNotEquals(-1, Gui.onEdt(() -> ((JTable) Gui.find(nations, JTable.class).get(0)).getModel()
				.getValueAt(1, 1).toString().indexOf("Zeta")).intValue());
	}

	private static int rows(java.awt.Container report) {
		// Counts the rows of the first JTable found inside the report, on the event dispatch
		// thread.
		return Gui.onEdt(() -> Gui.find(report, JTable.class).get(0).getRowCount());
	}
}
