/*
 * Starts the client once for a new nation and checks the main window's map, toolbar and tables,
 * mostly by sending events straight to the Piccolo map canvas. The tests share the frame, empire
 * and home island and run in no fixed order; tests that point at map cells first call showIslands,
 * which puts every island in view. View checks poll through framed, which waits until no camera
 * animation runs and the view both covers and fits a rectangle.
 */
package com.dralatra.jec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.ParamInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.Ship;
import com.dralatra.Remote.YourShip;
import com.dralatra.jec.maputils.CircleNode;
import com.dralatra.jec.models.IslandTableModel;
import com.dralatra.jec.models.ShipsModel;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.nodes.PPath;

/**
 * J4 to J9: the About box, pan and zoom, hover, selection, Re-sync ships and the radar rings.
 */
public class MainWindowTest {

	private static JECFrame frame;
	private static RemoteEmpire empire;
	private static IslandInfo home;

	/**
	 * Runs once: the nation Delta is created and the loaded main window is kept for all tests.
	 */
	@BeforeClass
	public static void start() {
		frame = Gui.startNewNation("Delta");
		empire = RemoteEmpire.getInstance();
		home = empire.getIsland(Globals.currentIsland);
	}

	@Test
	public void aboutShowsServerParameters() {
		Gui.menu(frame, "Help", "About...");
		AboutBox about = Gui.dialog(AboutBox.class, "Java Empire Client");
		ParamInfo params = empire.getParams();
		// Joins the About list's entries one per line, so each check can require a whole line.
		String list = Gui.onEdt(() -> {
			ListModel<?> model = Gui.find(about, JList.class).get(0).getModel();
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < model.getSize(); i++) {
				text.append(model.getElementAt(i)).append('\n');
			}
			return text.toString();
		});
		assertTrue(list, list.contains("Number of islands: " + params.getNumIslands() + "\n"));
		assertTrue(list, list.contains("World size: " + params.getWorldSize() + "\n"));
		assertTrue(list, list.contains("Server version: " + params.getServerVersion() + "\n"));
		// The date is matched as printed with two decimals in six columns, e.g. 12.5 as " 12.50".
		assertTrue(list, list.contains(String.format("Date of last power report: %6.2f", params.getLastPowerDate())));
		Gui.press(about, "Ok");
		// Waits for the box to close so that later tests find no stray dialog.
		Gui.waitFor("the About box to close", () -> !about.isShowing());
	}

	@Test
	public void zoomsWithToolbarWheelAndDoubleClickAndPansByDragging() {
		showIslands();
		// Pixel bounds of the world rectangle, the view expected after the first Zoom to show
		// world press.
		Rectangle world = Gui.onEdt(() -> frame.getWorldRect().getBounds().getBounds());
		// The button alternates: the first press frames the whole world and the second frames all
		// islands.
		Gui.later(Gui.button(frame, "Zoom to show world")::doClick);
		framed("the whole world in view", world);
		Gui.later(Gui.button(frame, "Zoom to show world")::doClick);
		Rectangle islands = new Rectangle(empire.getIsland(1).getRect());
		for (IslandInfo island : empire.getIslandList().values()) {
			islands.add(island.getRect());
		}
		// The islands' union grows by 7 above and 3 below (10 taller), the margin the second press
		// leaves.
		islands.y -= 7;
		islands.height += 10;
		framed("all islands in view", islands);

		double scale = scale();
		Gui.onEdt(() -> {
			Gui.button(frame, "Zoom in").doClick();
			return null;
		});
		// Zoom in multiplies the scale by 1.1 and Zoom out by 0.9, so in then out ends at 0.99 of
		// the start, not back on it.
		assertEquals(scale * 1.1, scale(), 1e-6);
		Gui.onEdt(() -> {
			Gui.button(frame, "Zoom out").doClick();
			return null;
		});
		assertEquals(scale * 1.1 * 0.9, scale(), 1e-6);

		scale = scale();
		// A wheel rotation of -1 at world point 60,40 zooms in by the same 1.1.
		mouse(new MouseWheelEvent(frame.getMapCanvas(), MouseEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1), 60, 40);
		assertEquals(scale * 1.1, scale(), 1e-6);

		// Dragging the map 30 pixels right and 20 down moves the view as far left and up.
		Rectangle2D before = view();
		scale = scale();
		// Pixel events go straight to the canvas: a press, two drags ending 30 right and 20 down,
		// and a release.
		drag(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 100, 100);
		drag(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, 110, 100);
		drag(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, 130, 120);
		drag(MouseEvent.MOUSE_RELEASED, 0, 130, 120);
		// Pixels become world units by dividing by the scale: at scale 2 a 30-pixel drag moves the
		// view 15 units.
		assertEquals(before.getX() - 30 / scale, view().getX(), 0.01);
		assertEquals(before.getY() - 20 / scale, view().getY(), 0.01);

		// A press with click count 2 is a double-click on home's cell 4,5.
		mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 2, Gui.worldX(home, 4) + 0.5,
				Gui.worldY(home, 5) + 0.5);
		mouse(MouseEvent.MOUSE_RELEASED, 0, 2, Gui.worldX(home, 4) + 0.5, Gui.worldY(home, 5) + 0.5);
		// The double-click frames the island from 8 above, 55 wide and 10 taller than the island.
		Rectangle framed = new Rectangle(home.getLocation().x, home.getLocation().y - 8, 55, home.getSize().height + 10);
		framed("the double-clicked island framed", framed);
	}

	@Test
	public void toolbarZoomInWorksBelowHalfAndStopsAboveThirty() {
		PCamera camera = frame.getMapCanvas().getCamera();
		// Saves the view transform and restores it afterwards, so the scales forced here do not
		// carry into other tests.
		double[] scales = Gui.onEdt(() -> {
			AffineTransform view = camera.getViewTransform();
			camera.setViewScale(0.4);
			Gui.button(frame, "Zoom in").doClick();
			double low = camera.getViewScale();
			camera.setViewScale(31);
			Gui.button(frame, "Zoom in").doClick();
			double high = camera.getViewScale();
			camera.setViewTransform(view);
			return new double[] { low, high };
		});
		// From 0.4 Zoom in reaches 0.44, the usual 1.1 step; from 31, above 30, Zoom in leaves the
		// scale unchanged.
		assertArrayEquals(new double[] { 0.44, 31 }, scales, 1e-6);
	}

	@Test
	public void hoverShowsPlaceShipsAndSectorDetails() {
		showIslands();
		Sector capitol = empire.getSectors(home.getNumber()).get(new IslandCoord(4, 5));
		String nation = empire.getNation(Globals.nationNum).getName();
		// Moving over the centre of cell 4,5 writes its world coordinate and the sector details to
		// the frame's labels, each label one line of Gui.labels.
		mouse(MouseEvent.MOUSE_MOVED, 0, 0, Gui.worldX(home, 4) + 0.5, Gui.worldY(home, 5) + 0.5);
		String status = Gui.labels(frame);
		assertTrue(status, status.contains("\n" + Gui.worldX(home, 4) + "," + Gui.worldY(home, 5) + "\n"));
		assertTrue(status, status.contains(home.getName() + "[" + home.getNumber() + "]: 4,5 -- " + nation + ": "
				+ capitol.getCivilians() + " civilians; " + capitol.getMilitary() + " military;" + capitol.getGuns()
				+ " artillery; " + capitol.getShells() + " shells; " + capitol.getTimeLeft() + "/"
				+ capitol.getTimeRight() + " time\n"));

		// Then the nation's destroyer and a ship from the radar; a ship line gives its number, and
		// for a foreign ship its owner.
		MyShip destroyer = ship("Destroyer");
		mouse(MouseEvent.MOUSE_MOVED, 0, 0, destroyer.getLoc().x + 0.5, destroyer.getLoc().y + 0.5);
		status = Gui.labels(frame);
		assertTrue(status, status.contains(destroyer.getLoc().x + "," + destroyer.getLoc().y + "; Destroyer #"
				+ destroyer.getShipNum() + "[" + destroyer.getTime() + "]\n"));

		YourShip foreign = empire.radar().values().iterator().next();
		mouse(MouseEvent.MOUSE_MOVED, 0, 0, foreign.getLoc().x + 0.5, foreign.getLoc().y + 0.5);
		status = Gui.labels(frame);
		assertTrue(status, status.contains(foreign.getLoc().x + "," + foreign.getLoc().y + " "
				+ empire.getNation(foreign.getOwner()).getName() + "; " + foreign.getType().getName() + " #"
				+ foreign.getShipNum() + "\n"));
	}

	@Test
	public void islandsAndShipsAreSelectedOnTheMapOrInTheTablesAndZoomed() {
		showIslands();
		JTable islandsTable = Gui.table(frame, IslandTableModel.class);
		// The island numbered after home, clicked at its cell 5,5.
		IslandInfo other = empire.getIsland(home.getNumber() + 1);
		Gui.click(frame, Gui.worldX(other, 5), Gui.worldY(other, 5), MouseEvent.BUTTON1);
		assertArrayEquals(new int[] { row(islandsTable, other.getNumber()) }, Gui.onEdt(islandsTable::getSelectedRows));
		// The selected island has a white outline; once home is selected in the table, the other
		// island's outline turns black again.
		assertEquals(Color.WHITE, stroke(Globals.islandNodeList.get(other.getNumber())));

		Gui.onEdt(() -> {
			islandsTable.setRowSelectionInterval(row(islandsTable, home.getNumber()), row(islandsTable, home.getNumber()));
			return null;
		});
		assertEquals(Color.WHITE, stroke(Globals.islandNodeList.get(home.getNumber())));
		assertEquals(Color.BLACK, stroke(Globals.islandNodeList.get(other.getNumber())));
		Gui.press(panelOf(islandsTable), "Zoom");
		Rectangle island = home.getRect();
		// Zoom frames the island grown by 5 on each side and a further 5 wide.
		island.grow(5, 5);
		island.width += 5;
		framed("the selected island framed", island);

		JTable shipsTable = Gui.table(frame, ShipsModel.class);
		MyShip destroyer = ship("Destroyer");
		// Gui.click adds half a cell, so this hits the centre of the ship's cell.
		Gui.click(frame, destroyer.getLoc().x, destroyer.getLoc().y, MouseEvent.BUTTON1);
		assertArrayEquals(new int[] { row(shipsTable, destroyer.getShipNum()) }, Gui.onEdt(shipsTable::getSelectedRows));
		assertEquals(Color.WHITE, stroke(Globals.shipNodeList.get(destroyer.getShipNum())));

		// A foreign ship has no row: clicking it leaves no selection behind, and Zoom still works.
		YourShip foreign = empire.radar().values().iterator().next();
		Gui.click(frame, foreign.getLoc().x, foreign.getLoc().y, MouseEvent.BUTTON1);
		assertEquals(0, (int) Gui.onEdt(shipsTable::getSelectedRowCount));
		// The destroyer, no longer selected, is outlined green again.
		assertEquals(Color.GREEN, stroke(Globals.shipNodeList.get(destroyer.getShipNum())));

		MyShip submarine = ship("Submarine");
		Gui.onEdt(() -> {
			shipsTable.setRowSelectionInterval(row(shipsTable, submarine.getShipNum()), row(shipsTable, submarine.getShipNum()));
			return null;
		});
		assertEquals(Color.WHITE, stroke(Globals.shipNodeList.get(submarine.getShipNum())));
		Gui.press(panelOf(shipsTable), "Zoom");
		// Zoom on a ship frames 35 by 30 cells starting 15 left of it and 15 above.
		Rectangle around = new Rectangle(submarine.getLoc().x - 15, submarine.getLoc().y - 15, 35, 30);
		framed("the selected ship framed", around);
		assertNoError();
	}

	@Test
	public void resyncShipsRedrawsTheShipsWhereTheWorldHasThem() {
		MyShip freighter = ship("Freighter");
		// Undocking through the empire moves the freighter without the client drawing it; the test
		// requires errorNum 0.
		assertEquals(0, empire.shipUndock(freighter.getShipNum()).errorNum);
		MyShip moved = empire.getShip(freighter.getShipNum());
		assertTrue(!moved.getLoc().equals(freighter.getLoc()));
		Gui.later(Gui.button(frame, "Re-sync ships")::doClick);
		// Waits until the node's SHIP attribute holds the new location; the node's path must then
		// start at that cell.
		Gui.waitFor("the freighter redrawn", () -> moved.getLoc().equals(
				((Ship) Globals.shipNodeList.get(freighter.getShipNum()).getAttribute("SHIP")).getLoc()));
		PPath node = Globals.shipNodeList.get(freighter.getShipNum());
		assertEquals(moved.getLoc().x, node.getPathReference().getBounds2D().getX(), 0.01);
		assertEquals(moved.getLoc().y, node.getPathReference().getBounds2D().getY(), 0.01);
		JTable shipsTable = Gui.table(frame, ShipsModel.class);
		// Column 3 of the Ships table shows the location.
		assertEquals(moved.getLoc(), Gui.onEdt(() -> shipsTable.getValueAt(row(shipsTable, freighter.getShipNum()), 3)));
		// Every ship the radar reports must have a node after the resync.
		for (int ship : empire.radar().keySet()) {
			assertNotNull(Globals.shipNodeList.get(ship));
		}
	}

	@Test
	public void radarTogglePutsRingsAroundTheSelectedShips() {
		JTable shipsTable = Gui.table(frame, ShipsModel.class);
		MyShip destroyer = ship("Destroyer");
		Gui.onEdt(() -> {
			shipsTable.setRowSelectionInterval(row(shipsTable, destroyer.getShipNum()), row(shipsTable, destroyer.getShipNum()));
			return null;
		});
		Gui.press(panelOf(shipsTable), "Radar");
		Gui.waitFor("the radar rings", () -> radar(destroyer) != null);
		// The ring's width equals the ship type's radar value, and the ring is centred on the
		// ship's x.
		assertEquals(destroyer.getType().getRadar(), radar(destroyer).getBounds().getWidth(), 0.01);
		assertEquals(destroyer.getLoc().x, radar(destroyer).getBounds().getCenterX(), 0.01);
		MyShip submarine = ship("Submarine");
		// Only the selected ship gets rings.
		assertNull(radar(submarine));
		// A second press removes the rings and leaves no circle child on the ship node.
		Gui.press(panelOf(shipsTable), "Radar");
		Gui.waitFor("the rings gone", () -> radar(destroyer) == null);
		for (Object child : Globals.shipNodeList.get(destroyer.getShipNum()).getChildrenReference()) {
			assertTrue(!(child instanceof CircleNode));
		}
	}

	// ---------- helpers ----------

	/** The view row whose first column holds the number. */
	private static int row(JTable table, int number) {
		// Compares as an Integer, so the first column must hold boxed ints; rows are view rows, so
		// sorting does not matter.
		return Gui.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (Integer.valueOf(number).equals(table.getValueAt(row, 0))) {
					return row;
				}
			}
			throw new AssertionError("no row " + number);
		});
	}

	private static Container panelOf(JTable table) {
		// The nearest enclosing JPanel, searched for that table's Zoom and Radar buttons.
		return Gui.onEdt(() -> (Container) SwingUtilities.getAncestorOfClass(JPanel.class, table));
	}

	/**
	 * The first ship of the type in the nation's list; the test fails if there is none.
	 */
	private static MyShip ship(String type) {
		for (MyShip ship : empire.getShipList().values()) {
			if (type.equals(ship.getType().getName())) {
				return ship;
			}
		}
		throw new AssertionError("no " + type);
	}

	private static Object stroke(PPath node) {
		return Gui.onEdt(node::getStrokePaint);
	}

	private static CircleNode radar(Ship ship) {
		// The node's RADAR attribute, null while no rings show.
		return Gui.onEdt(() -> (CircleNode) Globals.shipNodeList.get(ship.getShipNum()).getAttribute("RADAR"));
	}

	private static Rectangle2D view() {
		return Gui.onEdt(() -> frame.getMapCanvas().getCamera().getViewBounds());
	}

	private static double scale() {
		return Gui.onEdt(() -> frame.getMapCanvas().getCamera().getViewScale());
	}

	/**
	 * Whether the view is about as wide or as high as the rectangle, so that it is framed (the
	 * scroll bars coming and going change the canvas size by a little).
	 */
	private static boolean fits(Rectangle rect) {
		// Either dimension close enough passes: for a rectangle 100 wide, a view width under 106
		// fits.
		Rectangle2D view = view();
		return idle() && (view.getWidth() < rect.width * 1.05 + 1 || view.getHeight() < rect.height * 1.05 + 1);
	}

	/** Waits until the view frames the rectangle. */
	private static void framed(String what, Rectangle rect) {
		try {
			// Rethrows with the view and the rectangle, so a timeout shows how far off the view
			// was.
			Gui.waitFor(what, () -> covers(rect) && fits(rect));
		} catch (AssertionError timedOut) {
			throw new AssertionError(timedOut.getMessage() + ": view " + view() + ", not " + rect);
		}
	}

	/**
	 * Whether the view shows the rectangle, up to a few percent (when the camera has fitted it,
	 * a scroll bar may appear and take a little of the canvas).
	 */
	private static boolean covers(Rectangle rect) {
		// The view must show at least 95 percent of the rectangle's width and height.
		Rectangle2D shown = view().createIntersection(rect);
		return shown.getWidth() >= rect.width * 0.95 && shown.getHeight() >= rect.height * 0.95;
	}

	/** Whether no view animation is running. */
	private static boolean idle() {
		// An empty activity list on the root means no zoom or pan animation is moving the camera.
		return Gui.onEdt(() -> frame.getMapCanvas().getRoot().getActivityScheduler().getActivitiesReference().isEmpty());
	}

	/** Shows all islands at once, so every point a test points at is on the canvas. */
	private static void showIslands() {
		Rectangle islands = new Rectangle(empire.getIsland(1).getRect());
		for (IslandInfo island : empire.getIslandList().values()) {
			islands.add(island.getRect());
		}
		// Waits out any animation first, or it could keep moving the camera after the bounds are
		// set.
		Gui.waitFor("no view animation", MainWindowTest::idle);
		Gui.onEdt(() -> {
			frame.getMapCanvas().getCamera().setViewBounds(islands);
			return null;
		});
	}

	/** Dispatches a mouse event of the kind at world point x,y of the map. */
	private static void mouse(int id, int modifiers, int clicks, double x, double y) {
		// A move carries no button; every other kind is button 1.
		int button = id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		mouse(new MouseEvent(frame.getMapCanvas(), id, System.currentTimeMillis(), modifiers, 0, 0, clicks, false,
				button), x, y);
	}

	/** Dispatches a mouse event of the kind at canvas pixel x,y. */
	private static void drag(int id, int modifiers, int x, int y) {
		Gui.onEdt(() -> {
			frame.getMapCanvas().dispatchEvent(new MouseEvent(frame.getMapCanvas(), id, System.currentTimeMillis(),
					modifiers, x, y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	private static void mouse(MouseEvent event, double x, double y) {
		Gui.onEdt(() -> {
			PCamera camera = frame.getMapCanvas().getCamera();
			Point2D at = camera.viewToLocal(new Point2D.Double(x, y));
			// The event is made at pixel 0,0, so translating it by the rounded canvas point puts
			// it at that point.
			event.translatePoint((int) Math.round(at.getX()), (int) Math.round(at.getY()));
			frame.getMapCanvas().dispatchEvent(event);
			return null;
		});
	}

	private static void assertNoError() {
		for (Window window : Window.getWindows()) {
			// Only a showing dialog titled Error counts.
			assertTrue("an error is showing", !(window instanceof Dialog && window.isShowing()
					&& "Error".equals(((Dialog) window).getTitle())));
		}
	}
}
