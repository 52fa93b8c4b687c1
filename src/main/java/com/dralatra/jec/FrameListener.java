/*
 * Turns mouse and key input on the Piccolo map canvas into actions on the JEC frame and the remote
 * empire. Wheel events zoom the camera and push a matching zoom value to the frame. Mouse presses
 * select islands and ships and build a context popup for the clicked ship, fleet, sector or
 * island. Mouse moves write coordinates and ship or sector details to the frame's status displays.
 * Each popup entry records the chosen island node as the frame's last selected node, and the
 * island action handlers read that node back to know which island to act on. The long-running
 * actions run on SwingWorker threads and then redraw or reload.
 */
package com.dralatra.jec;

import com.dralatra.Remote.EmpireError;
import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.NationInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.Remote.SelectionMap;
import com.dralatra.Remote.Ship;
import com.dralatra.Remote.YourShip;
import com.dralatra.jec.fleetmenu.SelectFleetMenu;
import com.dralatra.jec.islandmenu.AutoDesignate;
import com.dralatra.jec.islandmenu.IslandBuildPlanes;
import com.dralatra.jec.islandmenu.IslandDraftDialog;
import com.dralatra.jec.islandmenu.IslandFleetCreate;
import com.dralatra.jec.islandmenu.IslandRenameDialog;
import com.dralatra.jec.islandmenu.IslandUpdateDialog;
import com.dralatra.jec.islandmenu.SectorReport;
import com.dralatra.jec.maputils.CircleNode;
import com.dralatra.jec.sectormenu.SelectSectorMenu;
import com.dralatra.jec.shipmenu.SelectShipMenu;
import com.dralatra.jec.utils.ProgressWindow;
import com.dralatra.jec.utils.SwingWorker;
import com.dralatra.jec.utils.UiUtil;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventFilter;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPickPath;
import edu.umd.cs.piccolo.util.PStack;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Processes various events for the main JEC frame.
 */
public class FrameListener extends PBasicInputEventHandler {
	/**
	 * Frame whose canvas, status displays, ship list, island table and last selected node are read
	 * and updated by every handler.
	 */
	private JECFrame frame;

	/**
	 * Cleared on mouse release.
	 */
	private CircleNode testRadar;

	/**
	 * Sector found by the previous statusInfo call, reused when the pointer stays over a sector at
	 * the same island coordinate; it is set to null when the pointer is not over a known sector.
	 */
	private Sector lastSectMovedOver = null;

	/**
	 * Constructs a frame listener. Sets up appropriate input filtering.
	 */
	public FrameListener(JECFrame frame) {
		super();

		this.frame = frame;

		// Only the event kinds set to accepted here are turned on, so the handler gets key
		// presses, wheel turns and mouse press, release, move, enter and exit events.
		PInputEventFilter filter = new PInputEventFilter();
		filter.setAcceptsKeyPressed(true);
		filter.setAcceptsMouseWheelRotated(true);
		filter.setAcceptsMousePressed(true);
		filter.setAcceptsMouseReleased(true);
		filter.setAcceptsMouseMoved(true);
		filter.setAcceptsMouseEntered(true);
		filter.setAcceptsMouseExited(true);
		setEventFilter(filter);
	}

	/**
	 * Passes the key on to the base handler and logs the typed character to standard output.
	 */
	@Override
	public void keyPressed(PInputEvent event) {
		super.keyPressed(event);
		System.out.println("got key " + event.getKeyChar());

	}

	/**
	 * Adjusts the zoom.
	 */
	@Override
	public void mouseWheelRotated(PInputEvent event) {
		// One wheel notch gives a targetScale of 0.1 per unit of rotation, and the camera is
		// scaled by 1 - targetScale about the pointer. A rotation of +1 scales by 0.9, which zooms
		// out, and is allowed only while the view scale is at least 0.5. A rotation of -1 scales
		// by 1.1, which zooms in, and is allowed only while the scale is at most 30. Holding
		// Control skips both limits.
		if (event.isMouseWheelEvent()) {
			PBounds bounds = event.getCamera().getViewBounds();
			Rectangle r = bounds.getBounds();
			double targetScale = 0.1 * event.getWheelRotation();
			r.grow((int) (r.width * targetScale), (int) (r.height * targetScale));
			bounds.setRect(r);
			if ((targetScale > 0 && event.getCamera().getViewScale() >= .5)
					|| (targetScale < 0 && event.getCamera().getViewScale() <= 30) || event.isControlDown()) {
				event.getCamera().scaleViewAboutPoint(1 - targetScale, event.getPosition().getX(),
						event.getPosition().getY());
			}
			// The wheel-adjusting flag is raised only while setZoomValue runs, so whatever the
			// frame does with it applies only to this wheel-driven update. Example: a view scale
			// of 2.0 maps to zoom (int)(2.0 + 1.65) = 3.
			frame.setWheelAdjustingScale(true);
			frame.setZoomValue(scaleToZoom(event.getCamera().getViewScale()));
			frame.setWheelAdjustingScale(false);
		}
	}

	/**
	 * Converts a slider zoom into a camera scale. Example: zoom 10 gives 10 / 3.3 - 0.5, about
	 * 2.53.
	 */
	private double zoomToScale(int zoom) {
		return zoom / 3.3 - 0.5;
	}

	/**
	 * Converts a camera scale into a slider zoom by adding 1.65 and truncating. A scale of 0.5
	 * gives 2, and a scale of 30 gives 31.
	 */
	private int scaleToZoom(double scale) {
		return (int) (scale + 1.65);
	}

	@Override
	public void mousePressed(PInputEvent event) {
		// Selection and popups happen only in pan-and-zoom mode. The cursor change at the end of
		// the method still runs in every mode.
		if (frame.getFrameState() == JECFrame.State.PANANDZOOM) {

			super.mousePressed(event);


			System.out.println("mouse pressed event");
			
			// The position is cloned so that later work on the point cannot change the event's own
			// position. It is in canvas (view) units, which is the unit used for island locations
			// and ship locations.
			Point2D canvasPoint = (Point2D) event.getPosition().clone();

			// Select node if it's an island and not shift key pressed
			// (for multiselect islands).
			if (event.getButton() == MouseEvent.BUTTON1) {
				PNode node = event.getPickedNode();
				// A plain left click replaces the island selection, while a shift-click adds the
				// island to it.
				if (node.getAttribute("ISLAND") != null) {
					IslandInfo island = (IslandInfo) node.getAttribute("ISLAND");
					if (!event.isShiftDown())
						frame.getMapCanvas().clearIslandSelection();
					frame.getMapCanvas().setIslandSelected(island.getNumber(), true);
				}

				// Rezoom on double-clicks
				if (event.getClickCount() > 1 && node.getAttribute("ISLAND") != null) {
					// A double-click on an island fits the view to the island's bounds, raised by
					// 8 units, made 10 units taller and fixed at 55 units wide.
					PBounds newBounds = (PBounds) node.getBounds().clone();
					newBounds.y -= 8;
					newBounds.height += 10;
					newBounds.width = 55;
					frame.getMapCanvas().setView(newBounds.getBounds());
				}
			}

			// Let's find out what was selected.
			JPopupMenu popup = new JPopupMenu();
			boolean somethingToShow = false; // we'll only show popup if this is
			// true.
			Point coord = new Point((int) canvasPoint.getX(), (int) canvasPoint.getY());
			PNode pickedNode = null;

			// Clicking a ship selects it the same way islands are selected, with shift adding to
			// the selection. Only a right click goes on to build ship menus.
			if (event.getPickedNode().getAttribute("SHIP") != null) {
				final Ship ship = (Ship) event.getPickedNode().getAttribute("SHIP");
				if (!event.isShiftDown())
					frame.getMapCanvas().clearShipSelection();
				frame.getMapCanvas().setShipSelected(ship.getShipNum(), true);

				// right mouse button click
				if (event.getButton() == MouseEvent.BUTTON3) {
					String title;
					// Keyed by fleet number, so the map keeps one ship per fleet and a later ship
					// in the same fleet replaces an earlier one. This yields at most one fleet
					// menu per fleet found at the clicked spot.
					Map<Integer, MyShip> fleetList = new HashMap<Integer, MyShip>();

					// Foreign ships get no menu of their own here. They still show up through the
					// radar loop below when another ship shares the spot.
					if (ship instanceof MyShip) {
						MyShip myShip = (MyShip) ship;
						fleetList.put(myShip.getFleet(), myShip);
						title = ship.getType().getName() + " #" + ship.getShipNum();
						SelectShipMenu selectShipMenu = new SelectShipMenu(frame, title, event.getPickedNode());
						popup.add(selectShipMenu);
						somethingToShow = true;
					}

					// Other ships at the same location
					Map<Integer, MyShip> myShips = frame.getShipList();
					Map<Integer, YourShip> yourShips = RemoteEmpire.getInstance().radar();
					for (MyShip anotherShip : myShips.values()) {
						// Sort out dups
						if (anotherShip.getLoc().equals(coord) && anotherShip.getShipNum() != ship.getShipNum()) {
							title = anotherShip.getType().getName() + " #" + anotherShip.getShipNum();
							SelectShipMenu selectShipMenu = new SelectShipMenu(frame, title, Globals.shipNodeList
									.get(anotherShip.getShipNum()));
							popup.add(selectShipMenu);
							fleetList.put(anotherShip.getFleet(), anotherShip);
						}
					}
					for (YourShip anotherShip : yourShips.values()) {
						// Radar contacts at the same coordinate are listed too, but they never add
						// fleets, because their fleet membership is not taken into account.
						if (anotherShip.getLoc().equals(coord) && anotherShip.getShipNum() != ship.getShipNum()) {
							title = anotherShip.getType() + " #" + anotherShip.getShipNum();
							SelectShipMenu selectShipMenu = new SelectShipMenu(frame, title, Globals.shipNodeList
									.get(anotherShip.getShipNum()));
							popup.add(selectShipMenu);
						}

					}

					// Create menu items for fleets - could be more than one
					for (MyShip fleetShip : fleetList.values()) {
						// Fleet 0 means the ship is in no fleet, so it gets no fleet menu.
						if (fleetShip.getFleet() != 0) {
							SelectFleetMenu fleetMenu = new SelectFleetMenu(frame, "Fleet " + fleetShip.getFleet(),
									fleetShip.getFleet());
							popup.add(fleetMenu);
						}
					}

					// Island under the ship
					pickedNode = frame.getMapCanvas().findIslandNodeUnder(coord);
				}
			}

			// Be able to right click on the island itself.
			if (event.getPickedNode().getAttribute("ISLAND") != null) {
				if (event.getButton() == MouseEvent.BUTTON3) {
					pickedNode = event.getPickedNode();
				}
			}

			// Set on every press in this mode, including to null when nothing was right-clicked.
			// The island action handlers below read this node, so they work only after a right
			// click has stored an island node.
			this.frame.setLastSelectedNode(pickedNode);

			if (pickedNode != null) {
				if (event.getClickCount() > 1) {
					System.out.println("detected here, too");
				}

				IslandInfo island = (IslandInfo) pickedNode.getAttribute("ISLAND");
				// Changes the map coordinate into a 1-based sector coordinate on the island.
				// Example: an island at (100, 50) clicked at (103, 52) gives sector (4, 3).
				coord.translate(-(int) island.getLocation().x + 1, -(int) island.getLocation().y + 1);
				IslandCoord sectorCoord = new IslandCoord(coord.x, coord.y);
				// The sector is read from the islands table model, not from the node's own island
				// object.
				Sector sector = frame.getIslandsTableModel().getIsland(island.getNumber()).getSectors().get(sectorCoord);

				String title = island.getName() + " sector " + (int) coord.getX() + "," + (int) coord.getY();
				// Sector commands are offered only for sectors owned by this player's nation. A
				// sector that is missing from the map gets no sector menu.
				if (sector != null && sector.getOwner() == Globals.nationNum) {
					SelectSectorMenu selectSectorMenu = new SelectSectorMenu(frame, title, pickedNode, sectorCoord);
					// TODO: Is this needed?
					JPopupMenu sectorPopup = new JPopupMenu();
					popup.add(selectSectorMenu);
				}
				// Each island action only forwards to a handler method. Those handlers find the
				// island through the frame's last selected node set above.
				JMenu buildMenu = new JMenu("Build");
				buildMenu.add(new AbstractAction("Fleet") {
					public void actionPerformed(ActionEvent event) {
						FrameListener.this.buildFleetActionPerformed(event);
					}
				});
				buildMenu.add(new AbstractAction("Fighters") {
					public void actionPerformed(ActionEvent event) {
						FrameListener.this.buildFightersActionPerformed(event);
					}
				});
				buildMenu.add(new AbstractAction("Bombers") {
					public void actionPerformed(ActionEvent event) {
						FrameListener.this.buildBombersActionPerformed(event);
					}
				});
				popup.add(buildMenu);
				popup.add(new AbstractAction("Stipulate") {
					public void actionPerformed(ActionEvent event) {
						FrameListener.this.stipulateActionPerformed(event);
					}
				});
				popup.add(new AbstractAction("Draft") {
					public void actionPerformed(ActionEvent event) {
						FrameListener.this.islandDraftActionPerformed(event);
					}
				});
				popup.add(new AbstractAction("Sector report") {
					public void actionPerformed(ActionEvent event) {
						FrameListener.this.sectorReportActionPerformed(event);
					}
				});
				popup.add(new AbstractAction("Island update") {
					public void actionPerformed(ActionEvent event) {
						FrameListener.this.islandUpdateActionPerformed(event);
					}
				});
				popup.addSeparator();
				popup.add(new AbstractAction("Island rename") {
					public void actionPerformed(ActionEvent event) {
						FrameListener.this.islandRenameActionPerformed(event);
					}
				});
				popup.addSeparator();
				popup.add(new AbstractAction("Resync this island") {
					public void actionPerformed(ActionEvent event) {
						FrameListener.this.resyncIslandActionPerformed(event);
					}
				});
				somethingToShow = true;
			}
			if (somethingToShow) {
				// We have to translate coordinates to canvas
				Point2D where = frame.getMapCanvas().getCamera().viewToLocal(event.getPosition());
				popup.show(frame.getMapCanvas(), (int) where.getX(), (int) where.getY());
			}
		}

		// Set a different cursor for panning
		if (event.getButton() == MouseEvent.BUTTON1) {
			frame.getMapCanvas().setCursor(
					new Cursor(Cursor.HAND_CURSOR));
		}

	}

	@Override
	public void mouseReleased(PInputEvent event) {
		// Every release, in any state, restores the crosshair cursor and drops the range circle.
		super.mouseReleased(event);
		System.out.println("mouse released event");
		// Change cursor back.
		frame.getMapCanvas().setCursor(frame.getCrossHairCursor());

		// Clear old circle - we're done showing the range
		testRadar = null;
	}

	@Override
	public void mouseMoved(PInputEvent event) {
		super.mouseMoved(event);
		// Events that another handler has already consumed leave both status displays as they
		// were.
		if (event.isHandled()) {
			return;
		}
		
		// The status text always starts with the truncated map position, for example "103,52".
		// Ship details are appended after it.
		String text = new Integer((int) event.getPosition().getX()).toString() + ","
				+ new Integer((int) event.getPosition().getY()).toString();
		PPickPath pickPath = event.getPath();

		// Iterate through picked objects to get ship info.
		PStack nodeStack = pickPath.getNodeStackReference();
		// Walks every node on the pick path, not only the top one, so a ship and the island under
		// it can both add information. When several nodes match, the last one overwrites
		// sectorText.
		Iterator i = nodeStack.iterator();
		String sectorText = " ";
		while (i.hasNext()) {
			PNode node = (PNode) i.next();
			if (node.getAttribute("ISLAND") != null) {
				sectorText = statusInfo(node, event);
				continue;
			}
			if (node.getAttribute("SHIP") == null) {
				continue;
			}
			Ship ship = (Ship) node.getAttribute("SHIP");
			// Add the owner's nation name for foreign ships
			if (ship instanceof MyShip) {
			} else {
				// Foreign ships show their owner's nation name ahead of the ship type and number.
				NationInfo nation = RemoteEmpire.getInstance().getNation(ship.getOwner());
				text += " " + nation.getName();
			}
			text += "; " + ship.getType().getName() + " #" + ship.getShipNum();

			// Show time if owned ship
			if (ship instanceof MyShip) {
				// Only own ships show the bracketed time value.
				text += "[" + ((MyShip) ship).getTime() + "]";
			}

			// Status information
			PNode islandNode = frame.getMapCanvas().findIslandNodeUnder(ship.getLoc());
			if (islandNode != null) {
				sectorText = statusInfo(islandNode, event);
			}
		}

		frame.setStatusDisplay(text);

		frame.setSectorInfoDisplay(sectorText);
	}

	private String statusInfo(PNode islandNode, PInputEvent event) {
		// Builds text such as "Name[7]: 4,3" and then adds the owner and contents of that sector.
		// The sector coordinate is the pointer position minus the island location, truncated, plus
		// 1, the same 1-based scheme the popup uses.
		IslandInfo info = (IslandInfo) islandNode.getAttribute("ISLAND");
		String sectorText = info.getName() + "[" + info.getNumber() + "]: ";
		// then grab the coords of that island
		int sectX = (int) (event.getPosition().getX() - info.getLocation().getX()) + 1;
		sectorText += new Integer(sectX).toString();
		sectorText += ",";
		int sectY = (int) (event.getPosition().getY() - info.getLocation().getY()) + 1;
		sectorText += new Integer(sectY).toString();
		Sector sector = null;

		// When the pointer is still on the same island coordinate as on the last call, the cached
		// sector is reused and the map lookup is skipped.
		if (lastSectMovedOver != null && lastSectMovedOver.getLocation().equals(new IslandCoord(sectX, sectY))) {
			sector = lastSectMovedOver;
		} else {
			sector = info.getSectors().get(new IslandCoord(sectX, sectY));
		}

		// Grab commodities information if available.
		if (sector != null && sector.getOwner() > 0) {
			NationInfo ni = RemoteEmpire.getInstance().getNation(sector.getOwner());
			sectorText += " -- " + ni.getName();
			// Not visible on water sectors
			if (sector.getTerrain() != Sector.Des.WATER) {
				sectorText += ": " + sector.getCivilians() + " civilians; " + sector.getMilitary() + " military;"
						+ sector.getGuns() + " artillery; " + sector.getShells() + " shells";
				if (sector.getDes() == Sector.Des.AIRPORT) {
					sectorText += "; " + sector.getFighters() + " fighters; " + sector.getBombers() + " bombers";
				}
				if (sector.getDes() == Sector.Des.CAPITOL || sector.getDes() == Sector.Des.SANCTUARY) {
					sectorText += "; " + sector.getTimeLeft() + "/" + sector.getTimeRight() + " time";
				}
				if (sector.getDes() == Sector.Des.DOCK) {
					sectorText += "; " + sector.getProduction() + " production";
				}
			}
		}
		// Cached even when null, so the next call does a fresh lookup after the pointer leaves
		// known sectors.
		lastSectMovedOver = sector;
		return sectorText;
	}

	/**
	 * Handler for building fleets from scratch.
	 */
	public void buildFleetActionPerformed(ActionEvent evt) {
		// The proposed fleet number is the lowest number from 1 that no own ship uses. Example:
		// ships in fleets 0, 1, 2 and 4 give 3. The search stops at 1000, so if 1 through 999 are
		// all in use the result is 1000.
		Vector<Integer> fleetNumsInUse = new Vector<Integer>();
		for (MyShip ship : frame.getShipList().values()) {
			fleetNumsInUse.add(ship.getFleet());
		}
		int lowestUnusedFleetNum;
		// Fleet 0 means no fleet, so start searching at 1
		for (lowestUnusedFleetNum = 1; lowestUnusedFleetNum < 1000 && fleetNumsInUse.contains(lowestUnusedFleetNum); lowestUnusedFleetNum++)
			;

		// Uses the island stored by the last right click. If no island node is stored, this
		// throws.
		IslandInfo island = (IslandInfo) frame.getLastSelectedNode()
				.getAttribute("ISLAND");

		// The dialog takes a null parent frame.
		IslandFleetCreate fleetCreateWindow = new IslandFleetCreate(null, island,
				lowestUnusedFleetNum);

		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Adjust dialog box - if it's too big it'll go out of the screen.
		Dimension frameSize = fleetCreateWindow.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		fleetCreateWindow.setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);

		fleetCreateWindow.setVisible(true);

		// Build stuff - show stuff
		if (!fleetCreateWindow.cancelled()) {
			final int fleetNum = fleetCreateWindow.getFleetNum();
			final Vector buildList = fleetCreateWindow.getBuildList();
			final boolean gatherOre = fleetCreateWindow.getGatherOre();
			final boolean gatherGuns = fleetCreateWindow.getGatherGuns();
			final boolean gatherShells = fleetCreateWindow.getGatherShells();
			final boolean gatherMilitary = fleetCreateWindow.getGatherMilitary();

			// One progress step per launched ship
			final int progressMaxValue = buildList.size();
			frame.getProgressStatus().setVisible(true);
			frame.getProgressStatus().setString("Building Fleet #" + fleetNum);
			frame.getProgressStatus().setMaximum(progressMaxValue);
			frame.getProgressStatus().setIndeterminate(false);

			SwingWorker fleetCreate = new SwingWorker() {
				public Object construct() {
					Iterator i = buildList.iterator();
					RemoteEmpire empire = RemoteEmpire.getInstance();
					while (i.hasNext()) {
						IslandFleetCreate.BuildTableEntry build = (IslandFleetCreate.BuildTableEntry) i.next();
						// build.quad must hold two integers separated by commas or spaces, for
						// example "3, 5". Otherwise the parsing throws out of construct.
						StringTokenizer quadTokens = new StringTokenizer(build.quad, ", ");
						IslandCoord sector = new IslandCoord(new Integer(quadTokens.nextToken()).intValue(),
								new Integer(quadTokens.nextToken()).intValue());

						EmpireError error = empire.launch(island.getNumber(), sector, build.shipType.trim());
						// A failed launch skips assigning a fleet and loading cargo for that
						// entry, and the loop moves on to the next one.
						if (error.errorNum != 0)
							continue;

						// On success the error string holds the new ship number.
						updateFleetLaunch("You have launched ship #" + error.errorString, 1);
						// Move ship to fleet and add loaders if requested
						empire.assignShipToFleet(Integer.parseInt(error.errorString), fleetNum);

						// An increment of 0 changes only the text, so each ship moves the bar
						// forward exactly once, after its launch succeeds.
						updateFleetLaunch("Loading ship " + error.errorString, 0);
						if (gatherOre)
							empire.gatherToShip(island.getNumber(), 0, 99, 0);
						if (gatherGuns)
							empire.gatherToShip(island.getNumber(), 1, 99, 1);
						if (gatherShells)
							empire.gatherToShip(island.getNumber(), 2, 99, 1);
						if (gatherMilitary)
							empire.gatherToShip(island.getNumber(), 3, 99, 1);

					} // end of builds

					// Clears the progress text once every entry has been tried.
					updateFleetLaunch("", 0);

					return new Integer(1);
				}

				@Override
				public void finished() {
					// After all launches the bar becomes indeterminate and a full empire reload
					// starts, so the new ships and fleet appear in the frame.
					frame.getProgressStatus().setIndeterminate(true);
					EmpireLoad loader = new EmpireLoad(frame);
					loader.start();
				}
			};
			fleetCreate.start();
		}
	}

	/**
	 * Called from the worker thread, so the progress bar is updated through invokeLater on the
	 * Swing event thread rather than touched directly. The increment is added to the bar's value
	 * at the time the runnable runs.
	 */
	private void updateFleetLaunch(final String status, final int increment) {
		Runnable doSetProgressBarValue = new Runnable() {
			public void run() {
				frame.getProgressStatus().setString(status);
				frame.getProgressStatus().setValue(
						frame.getProgressStatus().getValue() + increment);
			}
		};
		SwingUtilities.invokeLater(doSetProgressBarValue);
	}

	public void buildFightersActionPerformed(ActionEvent evt) {
		// Builds fighters in two steps. A test call checks whether building is allowed and returns
		// a plane count for the dialog, and only after the dialog is confirmed does the real build
		// run. Either error is shown as a message and stops the process. A success reports the
		// built count and reloads the empire.
		IslandInfo island = (IslandInfo) frame.getLastSelectedNode().getAttribute("ISLAND");
		RemoteEmpire empire = RemoteEmpire.getInstance();

		// Check if build allowed
		RemoteEmpire.BuildPlanesReply reply = empire.buildPlanesTest(island.getNumber(),
				RemoteEmpire.PlaneType.FIGHTER);
		if (reply.getError().errorNum != 0) {
			JOptionPane.showMessageDialog(frame, reply.getError().errorString, "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			IslandBuildPlanes buildFightersDialog = new IslandBuildPlanes(frame, "Build fighters", true, reply
					.getNumPlanes());
			UiUtil.centerAndShow(buildFightersDialog);
			if (!buildFightersDialog.cancelled()) {
				reply = empire.BuildPlanes(island.getNumber(), RemoteEmpire.PlaneType.FIGHTER, buildFightersDialog
						.getNumPlanes());
				if (reply.getError().errorNum != 0) {
					JOptionPane.showMessageDialog(frame, reply.getError().errorString, "Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(frame, "" + reply.getNumPlanes() + " planes built");
					EmpireLoad loader = new EmpireLoad(frame);
					loader.start();
				}
			}
		}
	}

	public void buildBombersActionPerformed(ActionEvent event) {
		// Same two-step test-then-build flow as the fighters handler, using the bomber plane type.
		IslandInfo island = (IslandInfo) frame.getLastSelectedNode().getAttribute("ISLAND");
		RemoteEmpire empire = RemoteEmpire.getInstance();

		// Check if build allowed
		RemoteEmpire.BuildPlanesReply reply = empire.buildPlanesTest(island.getNumber(),
				RemoteEmpire.PlaneType.BOMBER);
		if (reply.getError().errorNum != 0) {
			JOptionPane.showMessageDialog(frame, reply.getError().errorString, "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			IslandBuildPlanes buildBombersDialog = new IslandBuildPlanes(frame, "Build bombers", true, reply
					.getNumPlanes());
			UiUtil.centerAndShow(buildBombersDialog);
			if (!buildBombersDialog.cancelled()) {
				reply = empire.BuildPlanes(island.getNumber(), RemoteEmpire.PlaneType.BOMBER, buildBombersDialog
						.getNumPlanes());
				if (reply.getError().errorNum != 0) {
					JOptionPane.showMessageDialog(frame, reply.getError().errorString, "Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(frame, "" + reply.getNumPlanes() + " planes built");
					EmpireLoad loader = new EmpireLoad(frame);
					loader.start();
				}
			}
		}
	}

	// ////////////////////////////////////////////////////////////
	// Island menu dialog boxes
	// ////////////////////////////////////////////////////////////

	/**
	 * Dialog box for an island update
	 */
	public void islandUpdateActionPerformed(ActionEvent evt) {
		// An update time of 0 means no update is sent. The island is redrawn and the empire
		// reloaded in every case, including when nothing was sent.
		IslandInfo island = ((IslandInfo) frame.getLastSelectedNode().getAttribute("ISLAND"));
		IslandUpdateDialog updateWindow = new IslandUpdateDialog(frame, "Update", true);
		UiUtil.centerAndShow(updateWindow);
		if (updateWindow.getUpdateTime() != 0) {
			EmpireError error = RemoteEmpire.getInstance().islandUpdate(island.getNumber(), updateWindow.getUpdateTime());
			JOptionPane.showMessageDialog(frame, error.errorString, "Island Update", JOptionPane.INFORMATION_MESSAGE);
		}

		frame.getMapCanvas().drawIsland(frame.getLastSelectedNode(), island);

		EmpireLoad loader = new EmpireLoad(frame);
		loader.start();
	}

	public void islandDraftActionPerformed(ActionEvent evt) {
		IslandInfo island = ((IslandInfo) frame.getLastSelectedNode().getAttribute("ISLAND"));

		IslandDraftDialog draftWindow = new IslandDraftDialog(frame, "Draft", true);
		UiUtil.centerAndShow(draftWindow);

		// Nothing is drafted when the dialog is cancelled or the percentage is 0.
		if (draftWindow.cancelled() || draftWindow.getPercentDrafted() == 0) {
			return;
		}

		SelectionMap selectionMap = new SelectionMap(island);
		final Map<IslandCoord, Sector> sectors = island.getSectors();

		// First count sectors
		int sectorCount = 0;
		for (Sector sector : sectors.values()) {
			if (sector.getOwner() == Globals.nationNum)
				sectorCount++;
		}
		final ProgressWindow progress = new ProgressWindow(frame, "Drafting...", sectorCount);
		final int percentDrafted = draftWindow.getPercentDrafted();
		// The island's node, kept for the redraw: a map click while the worker runs changes the
		// last selected node.
		final PNode islandNode = frame.getLastSelectedNode();
		SwingWorker drafter = new SwingWorker() {
			public Object construct() {
				for (Sector sector : sectors.values()) {
					if (sector.getOwner() == Globals.nationNum) {
						// Enlists the chosen percentage of each sector's civilians, truncated.
						// Example: 35% of 120 civilians gives (int)(0.35 * 120) = 42.
						RemoteEmpire.getInstance().enlist(island.getNumber(), sector.getLocation(),
								(int) ((percentDrafted / 100.0) * sector.getCivilians()));
						progress.updateStatus(sector.getLocation().toString(), 1);
					}
				}
				return new Integer(0);
			}

			@Override
			public void finished() {
				super.finished();
				frame.getIslandsTableModel().getIsland(island.getNumber()).getSectors();
				// The redraw uses the island from the islands table model rather than the captured
				// object, so it draws that model's current view of the island.
				frame.getMapCanvas().drawIsland(islandNode,
						frame.getIslandsTableModel().getIsland(island.getNumber()));
				progress.dispose();
			}
		};
		drafter.start();
	}

	/**
	 * Auto-designates sectors of the selected island.
	 */
	private void stipulateActionPerformed(ActionEvent evt) {
		// Works on the island stored by the last right click and passes its sector map to the
		// designation form.
		final IslandInfo island = (IslandInfo) frame.getLastSelectedNode().getAttribute("ISLAND");
		final Map<IslandCoord, Sector> sectors = island.getSectors();
		AutoDesignate stipulateForm = new AutoDesignate(frame, island, sectors);
		stipulateForm.setVisible(true);
		if (!stipulateForm.cancelled()) {
			final SelectionMap changeableMap = stipulateForm.getChangeableMap();
			final List<Sector> minesList = stipulateForm.getMinesList();
			final List<Sector> docksList = stipulateForm.getDocksList();
			final int artilleryCount = stipulateForm.getArtilleryCount();
			final int explosivesCount = stipulateForm.getExplosivesCount();
			final int planesCount = stipulateForm.getPlanesCount();
			// The progress window is sized to the selection count at this moment, before the
			// worker clears any selections.
			final ProgressWindow progress = new ProgressWindow(frame, "Designating...", changeableMap.count());
			// Kept for the redraw, as a map click while the worker runs changes the last selected node.
			final PNode islandNode = frame.getLastSelectedNode();

			SwingWorker designator = new SwingWorker() {
				public Object construct() {
					RemoteEmpire empire = RemoteEmpire.getInstance();
					// Mines and docks are set first, and each one is cleared from the changeable
					// map so it is not picked again in the shuffled pass below.
					for (Sector sector : minesList) {
						empire.setDes(island.getNumber(), sector.getLocation(), Sector.Des.MINE.getValue());
						changeableMap.clearSelection(sector.getLocation());
						progress.updateStatus(sector.getLocation().toString(), 1);
					}
					for (Sector sector : docksList) {
						empire.setDes(island.getNumber(), sector.getLocation(), Sector.Des.DOCK.getValue());
						changeableMap.clearSelection(sector.getLocation());
						progress.updateStatus(sector.getLocation().toString(), 1);
					}

					// Shuffle remaining sectors
					List<Sector> changes = new ArrayList<Sector>();
					for (Sector sector : sectors.values()) {
						if (changeableMap.isSelected(sector.getLocation()))
							changes.add(sector);
					}
					// Shuffling spreads the artillery, explosive and plane designations over
					// random sectors, so their placement changes between runs.
					Collections.shuffle(changes);

					int artCount = artilleryCount;
					int expCount = explosivesCount;
					int plaCount = planesCount;

					// Counts are used up in order: artillery first, then explosives, then planes.
					// Example: counts 2, 1 and 0 with five sectors set artillery on the first two,
					// explosive on the third, and leave the last two unchanged, with no call and
					// no progress step for them.
					for (int i = 0; i < changes.size(); i++) {
						if (artCount != 0) {
							empire.setDes(island.getNumber(), changes.get(i).getLocation(), Sector.Des.ARTILLERY
									.getValue());
							progress.updateStatus(changes.get(i).getLocation().toString(), 1);
							artCount--;
						} else if (expCount != 0) {
							empire.setDes(island.getNumber(), changes.get(i).getLocation(), Sector.Des.EXPLOSIVE
									.getValue());
							progress.updateStatus(changes.get(i).getLocation().toString(), 1);
							expCount--;
						} else if (plaCount != 0) {
							empire.setDes(island.getNumber(), changes.get(i).getLocation(), Sector.Des.PLANE.getValue());
							progress.updateStatus(changes.get(i).getLocation().toString(), 1);
							plaCount--;
						}
					}
					return new Integer(0);
				}

				@Override
				public void finished() {
					super.finished();
					frame.getIslandsTableModel().getIsland(island.getNumber()).getSectors();
					// As in the draft handler, the redraw uses the table model's island and the
					// node captured before the worker started.
					frame.getMapCanvas().drawIsland(islandNode,
							frame.getIslandsTableModel().getIsland(island.getNumber()));
					progress.dispose();
				}
			};
			designator.start();
		}
	}

	private void sectorReportActionPerformed(ActionEvent event) {
		// Opens the sector report for the node stored by the last right click.
		SectorReport sectorReport = new SectorReport(frame, frame.getLastSelectedNode());
		sectorReport.setVisible(true);
	}

	/**
	 * Forces a (partial) resync of the given island.
	 */
	public void resyncIslandActionPerformed(ActionEvent evt) {
		// Only redraws the selected island from its node's island object. No remote call is made
		// here.
		final IslandInfo island = ((IslandInfo) frame.getLastSelectedNode().getAttribute("ISLAND"));
		frame.getMapCanvas().drawIsland(frame.getLastSelectedNode(), island);
	}

	public void islandRenameActionPerformed(ActionEvent evt) {
		final IslandInfo island = ((IslandInfo) frame.getLastSelectedNode().getAttribute("ISLAND"));
		// The current name fills the dialog. Only a failed rename shows a message, and the island
		// is redrawn whether or not the rename was made.
		IslandRenameDialog renameWindow = new IslandRenameDialog(frame, island.getName());
		UiUtil.centerAndShow(renameWindow);

		if (!renameWindow.cancelled()) {
			EmpireError error = RemoteEmpire.getInstance().setIslandName(island.getNumber(), renameWindow.getNewName());
			if (error.errorNum != 0) {
				JOptionPane.showMessageDialog(frame, error.errorString, "Island Rename", JOptionPane.INFORMATION_MESSAGE);
			}
		}

		frame.getMapCanvas().drawIsland(frame.getLastSelectedNode(), island);
	}

	@Override
	public void mouseEntered(PInputEvent event) {
		// Passes the event straight to the base handler.
		super.mouseEntered(event);
	}

	@Override
	public void mouseExited(PInputEvent event) {
		// Passes the event straight to the base handler.
		super.mouseExited(event);
	}

	public void keyTyped(PInputEvent event) {
		// Only logs a message to standard output. Key presses go to keyPressed.
		System.out.println("Got key press");
	}

}
