/*
 * Builds a sector's context menu from what the sector holds and turns each choice into a remote
 * game command. Designate, launch and enlist call the server at once, while move, attack, fly and
 * spread put the frame into a pick mode and wait for a click on the map canvas. Shared state ties
 * the two halves together: the island node, the menu's sector coordinate, the one saved sector
 * paint that hiliteSector records, and, for spread, the first-click corner and the map of whitened
 * sectors. The move and attack handlers and the second spread click return the frame to
 * PANANDZOOM, read the target from the event position, call the server, show the result and redraw
 * the island after a command is sent. A spread takes two left clicks, and pointer moves between
 * them refresh a flood-filled preview.
 */
package com.dralatra.jec.sectormenu;

import com.dralatra.Remote.EmpireError;
import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.Remote.WorldCoord;
import com.dralatra.jec.EmpireLoad;
import com.dralatra.jec.Globals;
import com.dralatra.jec.JECFrame;
import com.dralatra.jec.utils.UiUtil;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Context menu for one sector of an island. Each action highlights the sector, switches the frame
 * state and adds a canvas listener; the matching click handler (for move and attack, a key too)
 * later restores the sector's paint and removes its listener.
 */
public class SelectSectorMenu extends JMenu
{
	/**
	 * Its "ISLAND" attribute supplies the IslandInfo; each action reads the attribute again when
	 * it runs rather than keeping a copy.
	 */
	private PNode islandNode;
	/**
	 * Island coordinate of the sector the menu was opened on; every move, attack, enlist and
	 * spread starts from it.
	 */
	private IslandCoord coord;
	/**
	 * Paint the sector had before hiliteSector turned it white, kept together with saveSector.
	 * Only one pair is held, so each hiliteSector call replaces the earlier one, and the handlers
	 * restore from it when their mode ends.
	 */
	private Paint saveSectorColor = null;
	private PNode saveSector = null;
	private JECFrame frame;
	/**
	 * Hint popups shown on the map canvas when a pick mode starts.
	 */
	private JPopupMenu moveInstructions = new JPopupMenu();
	private JPopupMenu attackInstructions = new JPopupMenu();
	private JPopupMenu flyInstructions = new JPopupMenu();
	/**
	 * One listener per pick mode, created once so the instance that was added can later be removed
	 * by reference.
	 */
	GetMoveMouseClick getMoveMouseClick = new GetMoveMouseClick();
	GetAttackMouseClick getAttackMouseClick = new GetAttackMouseClick();
	GetFlyMouseClick getFlyMouseClick = new GetFlyMouseClick();
	GetSpreadMouseClick getSpreadMouseClick = new GetSpreadMouseClick();
	/**
	 * Created by spreadActionPerformed; the spread handlers read its mountain and own-sector
	 * options, so they need it set first.
	 */
	SpreadStatusWindow spreadStatusWindow = null;
	/**
	 * First-click sector of a spread in island coordinates; null means no corner has been chosen
	 * yet, and a non-left click resets it to null.
	 */
	private IslandCoord spreadUpperLeft = null;
	/**
	 * Sectors whitened for the spread preview, each mapped to the paint it had before, so
	 * spreadUnhilite can put every one back.
	 */
	private HashMap<IslandCoord, Paint> spreadHiliteList = new HashMap<IslandCoord, Paint>();
	/**
	 * Last pointer sector seen while a spread corner is set; the preview is rebuilt only when the
	 * pointer enters a different sector.
	 */
	private IslandCoord oldMouseOver = null;

	/**
	 *
	 * If needed elsewhere, this class should be moved to its own file
	 */
	public class SpreadSaveInfo
	{
		/**
		 * Pairs a sector coordinate with its paint from before highlighting.
		 */
		public IslandCoord saveCoord;
		public Paint saveColor;

		public SpreadSaveInfo(final IslandCoord coord, final Paint color)
		{
			super();
			this.saveCoord = coord;
			this.saveColor = color;
		}
	}

	/**
	 *
	 * If needed elsewhere, this class should be moved to its own file
	 */
	public class SpreadUpdateInfo
	{
		/**
		 * Totals from spreadHilite. Civilians and mountains cover only the sectors it adds,
		 * sectors is the size of the whole set, and timeNeeded is one per sector plus four more
		 * per mountain.
		 */
		public int civilians = 0;
		public int sectors = 0;
		public int mountains = 0;
		public int timeNeeded = 0;
		/**
		 * Set to the same map as spreadHiliteList when spreadHilite returns, not to a copy.
		 */
		public HashMap sectorList = new HashMap();
	}

	/**
	 * Reads the sector at coord once, here, so each item's enabled state reflects the sector as it
	 * was when the menu was built.
	 */
	public SelectSectorMenu(
		final JECFrame parent,
		final String name,
		final PNode islandNode,
		final IslandCoord coord)
	{
		super(name);

		frame = parent;
		this.islandNode = islandNode;
		this.coord = coord;

		// The attribute must hold an IslandInfo whose sector map contains coord, or the cast or
		// the sector getters below throw.
		final IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");
		final Sector sector = island.getSectors().get(coord);


		final JMenu moveItem = new JMenu("Move");

		final JMenuItem moveCivItem = new JMenuItem("Civilians");
		moveCivItem.addActionListener(new AbstractAction("Civilians")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				moveActionPerformed(e, JECFrame.State.LANDMOVECIV);
			}
		});
		// A cargo count of zero leaves its move item disabled; for example, a sector with no ore
		// cannot start an ore move.
		if (sector.getCivilians() == 0)
		{
			moveCivItem.setEnabled(false);
		}
		moveItem.add(moveCivItem);

		final JMenuItem moveMilItem = new JMenuItem("Military");
		moveMilItem.addActionListener(new AbstractAction("Military")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				moveActionPerformed(e, JECFrame.State.LANDMOVEMIL);
			}
		});
		if (sector.getMilitary() == 0)
		{
			moveMilItem.setEnabled(false);
		}
		moveItem.add(moveMilItem);

		final JMenuItem moveArtItem = new JMenuItem("Artillery");
		moveArtItem.addActionListener(new AbstractAction("Artillery")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				moveActionPerformed(e, JECFrame.State.LANDMOVEART);
			}
		});
		if (sector.getGuns() == 0)
		{
			moveArtItem.setEnabled(false);
		}
		moveItem.add(moveArtItem);

		final JMenuItem moveExpItem = new JMenuItem("Explosives");
		moveExpItem.addActionListener(new AbstractAction("Shells")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				moveActionPerformed(e, JECFrame.State.LANDMOVEEXP);
			}
		});
		if (sector.getShells() == 0)
		{
			moveExpItem.setEnabled(false);
		}
		moveItem.add(moveExpItem);

		final JMenuItem moveOreItem = new JMenuItem("Ore");
		moveOreItem.addActionListener(new AbstractAction("Ore")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				moveActionPerformed(e, JECFrame.State.LANDMOVEORE);
			}
		});
		if (sector.getOre() == 0)
		{
			moveOreItem.setEnabled(false);
		}
		moveItem.add(moveOreItem);
		add(moveItem);



		// Each label becomes the action command, and designateActionPerformed uses only its first
		// character, so "Dock" sends 'D' and "+ Airport" sends '+'.
		final JMenu designateItem = new JMenu("Designate");
		designateItem.add(new DesignateAction("Dock"));
		designateItem.add(new DesignateAction("+ Airport"));
		designateItem.add(new DesignateAction("Plane factory"));
		designateItem.add(new DesignateAction("Rural"));
		designateItem.add(new DesignateAction("Artillery plant"));
		designateItem.add(new DesignateAction("Explosives factory"));
		designateItem.add(new DesignateAction("! Radar facility"));
		designateItem.add(new DesignateAction("Fort"));
		designateItem.add(new DesignateAction("Mine"));
		designateItem.add(new DesignateAction("Trade center"));
		designateItem.add(new DesignateAction("Urban area"));
		designateItem.add(new DesignateAction("Waterway"));
		designateItem.addSeparator();
		designateItem.add(new DesignateAction("Capitol"));
		add(designateItem);



		// Each ship label is passed unchanged to the server as the launch type.
		final JMenu launchItem = new JMenu("Launch");
		launchItem.add(new LaunchAction("Barge"));
		launchItem.add(new LaunchAction("PT boat"));
		launchItem.add(new LaunchAction("Ferry"));
		launchItem.add(new LaunchAction("Mine sweeper"));
		launchItem.add(new LaunchAction("Destroyer"));
		launchItem.add(new LaunchAction("Freighter"));
		launchItem.add(new LaunchAction("Liner"));
		launchItem.add(new LaunchAction("Submarine"));
		launchItem.add(new LaunchAction("Tanker"));
		launchItem.add(new LaunchAction("Transport"));
		launchItem.add(new LaunchAction("Cruiser"));
		launchItem.add(new LaunchAction("Yacht"));
		launchItem.add(new LaunchAction("Battleship"));
		launchItem.add(new LaunchAction("Carrier"));
		add(launchItem);

		// Ships can be launched only from a dock, so the whole submenu is disabled for any other
		// designation.
		if (sector.getDes() != Sector.Des.DOCK)
			launchItem.setEnabled(false);

		// Attack and Spread are added without any enabling test.
		add(new AbstractAction("Attack")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				attackActionPerformed(e);
			}
		});

		final JMenu flyItem = new JMenu("Fly");
		// The Fly submenu is disabled as a whole, so its items stay unreachable even when the
		// airport and plane tests below would enable them.
		flyItem.setEnabled(false);
		add(flyItem);

		final JMenuItem flyFighters = new JMenuItem("Fighters");
		flyFighters.addActionListener(new AbstractAction("Fighters")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				landFlyActionPerformed(e);
			}
		});
		// Each plane item also needs an airport sector with at least one plane of its kind.
		if (sector.getDes() != Sector.Des.AIRPORT || sector.getFighters() == 0)
			flyFighters.setEnabled(false);
		flyItem.add(flyFighters);

		final JMenuItem flyBombers = new JMenuItem("Bombers");
		flyBombers.addActionListener(new AbstractAction("Bombers")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				landFlyActionPerformed(e);
			}
		});
		if (sector.getDes() != Sector.Des.AIRPORT || sector.getBombers() == 0)
			flyBombers.setEnabled(false);
		flyItem.add(flyBombers);

		add(new AbstractAction("Spread")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				spreadActionPerformed(e);
			}
		});

		final JMenuItem enlist = new JMenuItem("Enlist");
		enlist.addActionListener(new AbstractAction("Enlist")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				enlistActionPerformed(e);
			}
		});
		add(enlist);
	}

	public class DesignateAction extends AbstractAction
	{
		public DesignateAction(final String des)
		{
			super(des);
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			designateActionPerformed(e);
		}
	}
	/**
	 * Sends the new designation, then fetches a fresh IslandInfo for the same island number from
	 * the frame's islands table model and redraws the node with it.
	 */
	public void designateActionPerformed(final ActionEvent e)
	{
		final String des = e.getActionCommand();

		final IslandCoord quad = coord;
		IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");
		System.out.println("setting des");
		RemoteEmpire.getInstance().setDes(
			island.getNumber(),
			quad,
			Sector.Des.fromChar(des.charAt(0)).getValue() // TODO: refactor setDes() to take the des. as a string
		);

		// Reload island and draw it
		island = frame.getIslandsTableModel().getIsland(island.getNumber());
		frame.getMapCanvas().drawIsland(islandNode, island);

	}

	public class LaunchAction extends AbstractAction
	{
		public LaunchAction(final String shipType)
		{
			super(shipType);
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			launchActionPerformed(e);
		}
	}
	/**
	 * Launches a ship of the chosen type at this sector and reports the outcome in a dialog; on
	 * success it also starts an EmpireLoad on the frame.
	 */
	public void launchActionPerformed(final ActionEvent e)
	{
		final IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");
		final IslandCoord sectorCoord = new IslandCoord(coord);

		final EmpireError r = RemoteEmpire.getInstance().launch(
			island.getNumber(),
			sectorCoord,
			e.getActionCommand()
		);

		// A nonzero errorNum means failure, and errorString holds the message; when it is zero,
		// errorString carries the new ship number.
		if (r.errorNum != 0)
		{
			JOptionPane.showMessageDialog(
					frame,
					r.errorString,
					"Launch ship",
					JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			JOptionPane.showMessageDialog(
					frame,
					"You have built ship #" + r.errorString,
					"Launch ship",
					JOptionPane.INFORMATION_MESSAGE);

			final EmpireLoad loader = new EmpireLoad(frame);
			loader.start();
		}
	}

	/**
	 * Whitens the menu's own sector and records its node and prior paint in saveSector and
	 * saveSectorColor. Every pick mode relies on this pair to restore the colour when the mode
	 * ends.
	 */
	private void hiliteSector(final IslandCoord coord)
	{
		final IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");

		// Get sector from island info at the selected coordinate.
		final Sector sector = island.getSectors().get(this.coord);

		// Find the lowlevel node for the sector.
		final PNode sectorNode = Globals.sectorNodeList.get(this.coord);

		// The paint is saved before it is overwritten; if the order were reversed, white would be
		// saved and the restore would leave the sector white.
		saveSectorColor = sectorNode.getPaint();
		saveSector = sectorNode;
		sectorNode.setPaint(Color.WHITE);
	}

	/**
	 * Sets the chosen LANDMOVE state first. moveMouseClicked reads that state back to pick the
	 * cargo, so the state is the only record of which item was chosen.
	 */
	public void moveActionPerformed(final ActionEvent e, final JECFrame.State state)
	{
		frame.setFrameState(state);
		moveInstructions.add(new JMenuItem("Click on the sector to move to"));
		moveInstructions.show(frame.getMapCanvas(), 500, 500);
		hiliteSector(coord);
		// The listener stays on the canvas until a press or a typed key in GetMoveMouseClick
		// removes it.
		frame.getMapCanvas().addInputEventListener(getMoveMouseClick);
	}

	/**
	 * Like moveActionPerformed, but it enters ATTACK and hooks the attack listener, which
	 * attackMouseClicked or a typed key later removes.
	 */
	public void attackActionPerformed(final ActionEvent e)
	{
		attackInstructions.add(new JMenuItem("Click on the sector to attack"));
		attackInstructions.show(frame.getMapCanvas(), 500, 500);
		hiliteSector(coord);
		frame.setFrameState(JECFrame.State.ATTACK);
		frame.getMapCanvas().addInputEventListener(getAttackMouseClick);
	}

	/**
	 * Fighters and Bombers both lead here and end in the same FLY state; the plane type is not
	 * passed on.
	 */
	public void landFlyActionPerformed(final ActionEvent e)
	{
		flyInstructions.add(new JMenuItem("Click on the destination airport"));
		flyInstructions.show(frame.getMapCanvas(), 500, 500);
		hiliteSector(coord);
		frame.setFrameState(JECFrame.State.FLY);
		frame.getMapCanvas().addInputEventListener(getFlyMouseClick);
	}

	/**
	 * A mouse press completes the move, and any typed key cancels it by returning to PANANDZOOM,
	 * restoring the saved paint and removing this listener.
	 */
	public class GetMoveMouseClick extends PBasicInputEventHandler
	{
		@Override
		public void mousePressed(final PInputEvent pE)
		{
			moveMouseClicked(pE);
		}

		@Override
		public void keyTyped(final PInputEvent pE)
		{
			frame.setFrameState(JECFrame.State.PANANDZOOM);
			saveSector.setPaint(saveSectorColor);
			frame.getMapCanvas().removeInputEventListener(getMoveMouseClick);
		}
	}
	/**
	 * Opens and centres the status window, clears the preview map and whitens the source sector.
	 * When the island node or its attribute is missing, only the state change takes effect.
	 */
	public void spreadActionPerformed(final ActionEvent e)
	{
		frame.setFrameState(JECFrame.State.SPREAD);
		if (islandNode != null && islandNode.getAttribute("ISLAND") != null)
		{
			final IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");
			frame.getMapCanvas().addInputEventListener(getSpreadMouseClick);
			spreadStatusWindow = new SpreadStatusWindow(frame, island);
			// Clamps the size to the screen before centring, so the computed offset is never
			// negative; for example, a 600 pixel wide window on a 1920 pixel screen goes to x =
			// 660.
			final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			final Dimension frameSize = spreadStatusWindow.getSize();
			if (frameSize.height > screenSize.height)
				frameSize.height = screenSize.height;
			if (frameSize.width > screenSize.width)
				frameSize.width = screenSize.width;
			spreadStatusWindow.setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
			spreadStatusWindow.setVisible(true);
			// A fresh map, so paints saved by an earlier spread are not restored over the new
			// preview.
			spreadHiliteList = new HashMap<IslandCoord, Paint>();
			hiliteSector(coord);
		}
	}//end spreadActionPerformed
	/**
	 * Whitens the sector, asks how many civilians to enlist while passing the sector's civilian
	 * count to the dialog, and sends the command unless cancelled; the island is redrawn either
	 * way.
	 */
	public void enlistActionPerformed(final ActionEvent e)
	{
		hiliteSector(coord);
		final IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");
		final Map<IslandCoord, Sector> sectors = island.getSectors();
		final Sector sector = sectors.get(coord);
		final SectorEnlistDialog enlistDialog = new SectorEnlistDialog(frame, "Enlist in "+sector.getLocation(), sector.getCivilians());
		// Made modal before it is shown, so cancelled() and getNumEnlist() are read after the user
		// closes it.
		enlistDialog.setModal(true);
		UiUtil.centerAndShow(enlistDialog);
		if (!enlistDialog.cancelled())
		{
			// Send enlist cmd message
			RemoteEmpire.getInstance().enlist(
				island.getNumber(),
				coord,
				enlistDialog.getNumEnlist());
		}
		// Draw the island again
		frame.getMapCanvas().drawIsland(islandNode, island);
	}
	/**
	 * The first left click fixes the corner and shows the preview totals. The second runs
	 * spreadHilite again for the final area, removes the listener, asks for the civilian count and
	 * starting corner, and sends the spread.
	 */
	public void spreadMouseClicked(final PInputEvent pE)
	{
		// Check for right or other clicks
		if (pE.getButton() != MouseEvent.BUTTON1)
		{
			// Any other mouse click will unhilite
			spreadUpperLeft = null;
			spreadUnhilite();
			return;
		}
		Point2D canvasPoint = (Point2D) pE.getPosition().clone();
		final IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");
		final IslandCoord thisPoint = new IslandCoord ((int) canvasPoint.getX(), (int)canvasPoint.getY());
		// Canvas to island coordinates: subtract the island's location and add one, so island
		// coordinates start at 1; for example, an island at x 10 clicked at x 12 gives x 3.
		thisPoint.translate(-island.getLocation().x + 1, -island.getLocation().y + 1);
		if (spreadUpperLeft == null)
		{
			spreadUpperLeft = thisPoint;
			final SpreadUpdateInfo updateInfo = spreadHilite(pE);
			// spreadHilite counts only the sectors it adds, so the menu sector's civilians are
			// added here.
			spreadStatusWindow.updateSectors(
				updateInfo.timeNeeded,
				updateInfo.sectors,
				updateInfo.civilians + island.getSectors().get(coord).getCivilians(),
				updateInfo.mountains);
		}//end first click
		else
		{
			// Closing the status window and unhooking the listener come before the finalize
			// dialog, so no further canvas events reach the spread handlers.
			spreadStatusWindow.dispose();
			frame.setFrameState(JECFrame.State.PANANDZOOM);
			frame.getMapCanvas().removeInputEventListener(getSpreadMouseClick);
			final SpreadUpdateInfo updateInfo = spreadHilite(pE);
			// All civilians in the area plus the menu sector's, split over the highlighted sectors
			// with integer division; for example, 100 found plus 30 here over 4 sectors gives 32.
			// The divisor is at least 1 because the corner is always in the set.
			final int maxCivPerSec = (updateInfo.civilians + island.getSectors().get(coord).getCivilians())/updateInfo.sectors;
			final SpreadFinalizeWindow spreadWindow = new SpreadFinalizeWindow(frame, maxCivPerSec);
			final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			final Dimension frameSize = spreadWindow.getSize();
			if (frameSize.height > screenSize.height)
				frameSize.height = screenSize.height;
			if (frameSize.width > screenSize.width)
				frameSize.width = screenSize.width;
			spreadWindow.setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
			spreadWindow.setVisible(true);
			if (!spreadWindow.cancelled())
			{
				System.out.println("spread");
				System.out.println((int)spreadUpperLeft.getX()+","+(int)spreadUpperLeft.getY()+","+
					(int)thisPoint.getX()+","+(int)thisPoint.getY());
				System.out.println(coord.x+","+coord.y);
				System.out.println(spreadStatusWindow.getMountains()?"Y":"N");
				System.out.println(spreadStatusWindow.getOwn()?"Y":"N");
				// Pick the starting corner chosen in the finalize window
				IslandCoord corner = spreadUpperLeft;
				// Corner values 1 to 4 pick the upper right, middle, lower left and lower right. Any
				// value outside 1 to 4 keeps the upper left.
				if (spreadWindow.getCorner()==1)
				{
					corner = new IslandCoord(thisPoint.x, spreadUpperLeft.y);
				}
				else if (spreadWindow.getCorner()==2)
				{
					corner = new IslandCoord((thisPoint.x + spreadUpperLeft.x)/2,(thisPoint.y+spreadUpperLeft.y)/2);
				}
				else if (spreadWindow.getCorner()==3)
				{
					corner = new IslandCoord(spreadUpperLeft.x, thisPoint.y);
				}
				else if (spreadWindow.getCorner()==4)
				{
					corner = thisPoint;
				}

				// Covers both clicked sectors inclusively; for example, corners 3,2 and 5,4 give a
				// 3 by 3 rectangle at 3,2.
				final Rectangle area = new Rectangle(
					spreadUpperLeft.x,
					spreadUpperLeft.y,
					thisPoint.x - spreadUpperLeft.x + 1,
					thisPoint.y-spreadUpperLeft.y + 1);

				final EmpireError error = RemoteEmpire.getInstance().spread(
					island.getNumber(),
					area,
					coord,
					spreadStatusWindow.getMountains(),
					spreadStatusWindow.getOwn(),
					spreadWindow.getCivilians(),
					corner
				);

				// An error is shown, but the island is still redrawn below.
				if (error.errorNum != 0)
				{
			   		JOptionPane.showMessageDialog(
							frame,
							error.errorString,
							"Spread Error",
							JOptionPane.ERROR_MESSAGE);
				}

				// Marks the event handled for any other canvas handler that checks it.
				pE.setHandled(true);

				frame.getMapCanvas().drawIsland(islandNode, island);
			}//end continue
			else
			{
				// On cancel, put back the area's original paints, then this sector's saved colour,
				// as the area may hold this sector with the white it was given.
				spreadUnhilite();
				saveSector.setPaint(saveSectorColor);
			}
		}//end second click
	}
	/**
	 * After the first corner is set, rebuilds the preview each time the pointer enters a new
	 * sector. The status window then shows the per-sector civilian average, not the total that the
	 * first click shows.
	 */
	public void spreadMouseMoved(final PInputEvent pE)
	{
		final Point2D newMouseOverTemp = (Point2D)pE.getPosition().clone();
		final IslandCoord newMouseOver = new IslandCoord ((int)newMouseOverTemp.getX(), (int)newMouseOverTemp.getY());
		newMouseOver.translate(1,1);
		final IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");
		Sector sector = island.getSectors().get(coord);
		System.out.println("over sector "+sector.getLocation());
		if (spreadUpperLeft != null && !newMouseOver.equals(oldMouseOver))
		{
			oldMouseOver = newMouseOver;
			final SpreadUpdateInfo updateInfo = spreadHilite(pE);
			spreadStatusWindow.updateSectors(
				updateInfo.timeNeeded,
				updateInfo.sectors,
				(updateInfo.civilians + sector.getCivilians())/updateInfo.sectors,
				updateInfo.mountains);
		}
	}
	/**
	 * Flood-fills the preview. Starting from the corner, it scans the rectangle up to the pointer
	 * sector and adds any qualifying sector that touches one already added. It repeats whole
	 * passes until a pass adds none, so sectors reachable only by going back up or left still
	 * join.
	 */
	private SpreadUpdateInfo spreadHilite(final PInputEvent pE)
	{
		final SpreadUpdateInfo updateInfo = new SpreadUpdateInfo();
		final Point2D canvasPoint = (Point2D) pE.getPosition().clone();
		final IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");
		final IslandCoord to = new IslandCoord ((int) canvasPoint.getX(), (int)canvasPoint.getY());
		to.translate(-island.getLocation().x + 1, -island.getLocation().y + 1);
		// Restores the previous preview and starts an empty map, so a smaller rectangle leaves no
		// stale white sectors.
		spreadUnhilite();
		spreadHiliteList = new HashMap<IslandCoord, Paint>();
		Sector sector = island.getSectors().get(spreadUpperLeft);
		// The corner is seeded without the tests below and adds nothing to the totals.
		spreadHiliteList.put(spreadUpperLeft, Globals.sectorNodeList.get(spreadUpperLeft).getPaint());
		// Grow the hilited area from the upper left sector until no adjacent sector can be added
		boolean foundAtLeastOne;
		do
		{
			foundAtLeastOne = false;
			for (int x = (int)spreadUpperLeft.getX(); x <= (int)to.getX(); x++)
			{
				for (int y = (int)spreadUpperLeft.getY(); y <= (int)to.getY(); y++)
				{
					final IslandCoord thisCoord = new IslandCoord(x, y);// calculations will be in Island coord
					sector = island.getSectors().get(thisCoord);
					// A sector qualifies if it exists, is unowned (or, with the own option, owned
					// by this nation), is not yet in the set, is not water, is not a mountain
					// unless mountains are allowed, and has a neighbour above, below, left or
					// right already in the set, within the island's width and height.
					if (sector != null &&
						((sector.getOwner()==0) ||
						 (spreadStatusWindow.getOwn() &&
						  (sector.getOwner()==Globals.nationNum))) &&
						!spreadHiliteList.containsKey(thisCoord) &&
						(sector.getTerrain() != Sector.Des.WATER) &&
						((sector.getTerrain() != Sector.Des.MOUNTAIN) ||
						spreadStatusWindow.getMountains()) &&
						((y > 1 && spreadHiliteList.containsKey(new IslandCoord(x,y-1))) ||
						(y < island.getSize().height && spreadHiliteList.containsKey(new IslandCoord(x,y+1))) ||
						(x > 1 && spreadHiliteList.containsKey(new IslandCoord(x-1,y))) ||
						(x < island.getSize().width && spreadHiliteList.containsKey(new IslandCoord(x+1,y)))))
					{
						foundAtLeastOne = true;
						// One time unit per sector and five for a mountain; for example, two
						// plains and one mountain cost 7.
						updateInfo.timeNeeded++;
						if (sector.getTerrain() == Sector.Des.MOUNTAIN)
						{
							updateInfo.timeNeeded+=4;
							updateInfo.mountains++;
						}
						updateInfo.civilians += sector.getCivilians();
						// The paint is stored before the node is whitened, so spreadUnhilite can
						// restore it.
						spreadHiliteList.put(thisCoord, Globals.sectorNodeList.get(thisCoord).getPaint());
						final PNode sectorNode = Globals.sectorNodeList.get(sector.getLocation());
						sectorNode.setPaint(Color.WHITE);
					}
				}
			}
		}while(foundAtLeastOne);
		// Includes the uncounted corner, so it is one more than the number of sectors whose
		// civilians were summed.
		updateInfo.sectors = spreadHiliteList.size();
		updateInfo.sectorList = spreadHiliteList;
		return updateInfo;
	}

	/**
	 * Puts back every saved paint but leaves the map in place; callers starting a new preview
	 * replace the map themselves. The loop's coord is a local key, not the menu's sector.
	 */
	private void spreadUnhilite()
	{
		final IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");
		final Iterator<IslandCoord> i = spreadHiliteList.keySet().iterator();
		while (i.hasNext())
		{
			final IslandCoord coord = i.next();
			final Paint paint = spreadHiliteList.get(coord);
			Globals.sectorNodeList.get(coord).setPaint(paint);
		}
	}
	/**
	 * Each press and move first raises the status window so it stays visible over the map.
	 */
	public class GetSpreadMouseClick extends PBasicInputEventHandler
	{
		@Override
		public void mousePressed(final PInputEvent pE)
		{
			spreadStatusWindow.toFront();
			spreadMouseClicked(pE);
		}

		@Override
		public void mouseMoved(final PInputEvent pE)
		{
			spreadStatusWindow.toFront();
			spreadMouseMoved(pE);
		}
	}

	public class GetFlyMouseClick extends PBasicInputEventHandler
	{
		@Override
		public void mousePressed(final PInputEvent pE)
		{
			flyMouseClicked(pE);
		}
	}

	public void flyMouseClicked(final PInputEvent pE)
	{
		//TODO: Similar to attack
	}

	/**
	 * A typed key cancels as in the move listener: back to PANANDZOOM, saved paint restored,
	 * listener removed.
	 */
	public class GetAttackMouseClick extends PBasicInputEventHandler
	{
		@Override
        public void mousePressed(final PInputEvent pE)
		{
			attackMouseClicked(pE);
		}

		public void keyTyped(final PInputEvent pE)
		{
			frame.setFrameState(JECFrame.State.PANANDZOOM);
			saveSector.setPaint(saveSectorColor);
			frame.getMapCanvas().removeInputEventListener(getAttackMouseClick);
		}
	}
	/**
	 * A trial call returns expected casualties for the dialog. Only if the dialog is not cancelled
	 * is the real attack sent with the chosen military count, and the result, won or lost with
	 * both sides' casualties, is shown.
	 */
	public void attackMouseClicked(final PInputEvent pE)
	{
		// Set before any test, so the frame leaves attack mode even when no island is attached.
		frame.setFrameState(JECFrame.State.PANANDZOOM);
		
		// The mouse click invokes the attack at the coordinates
		if (islandNode != null && islandNode.getAttribute("ISLAND") != null)
		{
			final Point2D canvasPoint = (Point2D) pE.getPosition().clone();
			final IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");
			final RemoteEmpire empire = RemoteEmpire.getInstance();
			// The click point is treated as a world coordinate and converted through the island
			// into an island coordinate.
			final WorldCoord coordToW = new WorldCoord((int)canvasPoint.getX(), (int)canvasPoint.getY());
			final IslandCoord coordTo = coordToW.asIslandCoord(island);
			final IslandCoord coordFrom = coord;

			System.out.println("attack from " + coordFrom.toString() + " to " + coordTo.toString());
			RemoteEmpire.AttackReply reply = empire.attackTest(
					 island.getNumber(),
					 coordFrom,
					 coordTo
			);

			if (reply.getError().errorNum != 0)
			{
					JOptionPane.showMessageDialog(
						this,
						reply.getError().errorString,
						"Error during attack",
						JOptionPane.ERROR_MESSAGE);

			}
			else
			{

				// Both military counts are read from the IslandInfo on the node, not from the
				// trial reply.
				SectorAttackDialog attackWindow =
						new SectorAttackDialog(
										island,
										coordFrom,
										coordTo,
										island.getSectors().get(coordTo).getMilitary(),
										island.getSectors().get(coordFrom).getMilitary(),
										reply.getCasualties());

				UiUtil.centerAndShow(attackWindow);

				if (!attackWindow.cancelled())
				{
					reply = empire.attack(
							 island.getNumber(),
							 coordFrom,
							 coordTo,
							 attackWindow.getNumMilitary());

					if (reply.getError().errorNum != 0)
					{
						JOptionPane.showMessageDialog(
								this,
								reply.getError().errorString,
								"Error during attack",
								JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						JOptionPane.showMessageDialog(
								this,
								"You " + (reply.isWon() ? "won" : "lost") + "!  Casualties " + reply.getCasualties() + ", enemy casualties " + reply.getEnemyCasualties(),
								"Attack results",
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
			// Done whether the attack was sent, failed or was cancelled, so the next click is
			// ordinary map input.
			frame.getMapCanvas().removeInputEventListener(getAttackMouseClick);
			saveSector.setPaint(saveSectorColor);

			// Draw the island again
			frame.getMapCanvas().drawIsland(islandNode, island);
		}
	}

	/**
	 * The state saved before the reset names the cargo. An estimate call with count 1 returns the
	 * time cost, the dialog takes the real amount, and a second call without the estimate flag
	 * performs the move.
	 */
	public void moveMouseClicked(final PInputEvent pE)
	{
            RemoteEmpire empire = RemoteEmpire.getInstance();


		// Read before the reset below, because the switch needs the LANDMOVE state that the menu
		// item set.
		JECFrame.State inState = frame.getFrameState();
		frame.setFrameState(JECFrame.State.PANANDZOOM);

		// The mouse click moves where the arrow ends
		if (islandNode != null && islandNode.getAttribute("ISLAND") != null && pE.getButton() == MouseEvent.BUTTON1)
		{
			final Point2D canvasPoint = (Point2D) pE.getPosition().clone();
			final IslandInfo island = (IslandInfo) islandNode.getAttribute("ISLAND");

			final WorldCoord coordToW = new WorldCoord((int)canvasPoint.getX(), (int)canvasPoint.getY());
			final IslandCoord coordTo = coordToW.asIslandCoord(island);
			final IslandCoord coordFrom = coord;

			System.out.println("move from " + coordFrom.toString() + " to " + coordTo.toString());

			// Its first letter is sent as the unit; for example, 'c' for civilians and 'm' for
			// military.
			String thing = new String();
			switch (inState)
			{
				case LANDMOVECIV:
					thing = "civilians";
					break;
				case LANDMOVEMIL:
					thing = "military";
					break;
				case LANDMOVEART:
					thing = "artillery";
					break;
				case LANDMOVEEXP:
					thing = "explosives";
					break;
				case LANDMOVEORE:
					thing = "ore";
					break;
				default:
					break;
			}

			String moveCommand = null;
			EmpireError error = empire.move(island.getNumber(),
									 thing.charAt(0), // unit
									 coordFrom.toString(),
									 coordTo.toString(),
									 1, // count
									 true // estimate
									 );
			if (error.errorNum != 0)
			{
				JOptionPane.showMessageDialog(
					frame,
					error.errorString,
					"Sector move",
					JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// On success the estimate's errorString holds the time in its second
				// colon-separated field; for example, a reply of x:12 gives 12 time units.
				String[] errorStrings = error.errorString.split(":");
				final int timeUnits = Integer.parseInt(errorStrings[1]);
				SectorMoveDialog moveWindow =
					new SectorMoveDialog(
						null,
						island,
						coordFrom,
						coordTo,
						inState,
						timeUnits);

				UiUtil.centerAndShow(moveWindow);

				// A cancelled dialog sends nothing, but the island is still redrawn.
				if (!moveWindow.cancelled())
				{
					error = empire.move(island.getNumber(),
									  thing.charAt(0), // unit
									  coordFrom.toString(),
									  coordTo.toString(),
									  moveWindow.getNumMoved(),
									  false // estimate
									  );
					if (error.errorNum != 0)
					{
						JOptionPane.showMessageDialog(
							frame,
							error.errorString,
							"Sector move",
							JOptionPane.ERROR_MESSAGE);
					}
				}

				// Draw the island again
				frame.getMapCanvas().drawIsland(islandNode, island);

			}
		}

		// Runs on every path, including a non-left click or a missing island, so any press ends
		// move mode.
		saveSector.setPaint(saveSectorColor);
		frame.getMapCanvas().removeInputEventListener(getMoveMouseClick);
	}
}
