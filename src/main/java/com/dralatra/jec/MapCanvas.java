/*
 * Draws a zoomable Piccolo map of the game world and keeps it in step with table selections. A
 * water rectangle with grid lines holds one node per island, with its sectors as children, and one
 * small ellipse per ship with its label, course line and heading arrow. Island and ship nodes are
 * also registered by number in the shared Globals maps, which the hilite, unhilite, clear and
 * lookup methods use to reach a node without walking the scene. Row selections in the ship and
 * island selection models reach the map through two listeners that read each row's number from
 * column 0. initialize must run before any island or ship is drawn, since it sets the empire
 * handle and the world rectangle that every node is added to.
 */
package com.dralatra.jec;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.Remote.Ship;
import com.dralatra.Remote.WorldCoord;
import com.dralatra.Remote.YourShip;
import com.dralatra.jec.maputils.CircleNode;
import com.dralatra.jec.maputils.IslandNode;
import com.dralatra.jec.maputils.SectorNode;
import com.dralatra.jec.models.IslandTableModel;
import com.dralatra.jec.models.SectorTableModel;
import com.dralatra.jec.models.ShipsModel;
import com.dralatra.jec.utils.FixedSizeLabel;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.activities.PTransformActivity;
import edu.umd.cs.piccolo.nodes.PImage;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class MapCanvas extends PCanvas implements TableModelListener {

	// --- CONSTANTS
	public static final Color WATERCOLOR = new Color(155, 205, 255);

	// --- CACHED DATA
	private boolean showShipsRadar = false;
	/**
	 * The default selection models have no listener attached; highlighting follows selection only
	 * after setShipSelectionModel or setIslandSelectionModel installs one.
	 */
	private ListSelectionModel shipSelectionModel = new DefaultListSelectionModel();
	private ListSelectionModel islandSelectionModel = new DefaultListSelectionModel();

	// --- DATA MODELS
	private ShipsModel ships = null;
	private IslandTableModel islands = null;
	private SectorTableModel sectors = null;

	// --- CANVAS PROPERTIES
	private RemoteEmpire empire;
	/**
	 * Replaced in initialize by the sized world rectangle; every grid line, island, wrapped copy
	 * and ship node is a child of this node.
	 */
	private PPath worldRect = new PPath();
	/**
	 * setInitialView() treats an x of -1 as no stored view.
	 */
	private Rectangle initialView = new Rectangle();
	/**
	 * The view flags below are read only while a node is built, so a change shows once the
	 * affected islands or ships are drawn again.
	 */
	private boolean viewNationColor = true;
	private boolean viewShips = true;
	private boolean viewIslandName = true;
	private boolean viewIslandTime = true;
	private boolean viewSectorInfo = true;
	private boolean viewSectorDetails = false;

	// --- CACHED IMAGES FOR SECTOR DESIGNATIONS
	private PImage airportImage = null;
	private PImage shellImage = null;
	private PImage artilleryImage = null;
	private PImage planeImage = null;
	private PImage mineImage = null;
	private PImage dockImage = null;
	private PImage capitolImage = null;
	private PImage fortImage = null;
	private PImage ruralImage = null;

	/**
	 * Keeps island hilites in step with the island selection model. The event range can include
	 * rows whose state did not change, so every row from first to last is checked against the
	 * model again: moving the selection from row 1 to row 3 gives rows 1 to 3, hiliting 3 and
	 * unhiliting 1 and 2.
	 */
	private ListSelectionListener islandSelectionListener = new ListSelectionListener() {
		@Override
		public void valueChanged(ListSelectionEvent event) {
			// Ignore events with a negative index or without an island model
			if((event.getFirstIndex() < 0) || (islands == null)) {
				return;
			}
			
			for(int i = event.getFirstIndex(); i <= event.getLastIndex(); i++) {
				System.out.println("island index " + i);
				if(((ListSelectionModel) event.getSource()).isSelectedIndex(i)) {
					// Column 0 of the island model holds the island number, which is the key of
					// Globals.islandNodeList.
					hiliteIsland((Integer)islands.getValueAt(i, 0));
				}
				else {
					unHiliteIsland((Integer)islands.getValueAt(i, 0));
					System.out.println("unhilite");
				}
			}
		}
	};

	/**
	 * Same row walk as the island listener, for ships. There is no null check on the ships model,
	 * so setShipsModel must have run before this listener can fire.
	 */
	private ListSelectionListener shipSelectionListener = new ListSelectionListener() {
		@Override
		public void valueChanged(ListSelectionEvent event) {
			// Ignore events with a negative index
			if(event.getFirstIndex() < 0) {
				return;
			}
			
			for(int i = event.getFirstIndex(); i <= event.getLastIndex(); i++) {
				if(((ListSelectionModel) event.getSource()).isSelectedIndex(i)) {
					System.out.println("hilite index " + i + ";ship " + ships.getIndex(i) + " from list selection listener");
					// Column 0 holds the ship number used as the key of Globals.shipNodeList.
					hiliteShip((Integer)ships.getValueAt(i, 0));
				}
				else {
					unHiliteShip((Integer)ships.getValueAt(i, 0));
					System.out.println("unhilite ship " + ships.getIndex(i) + " from list selection listener");
				}
			}
		}
	};

	// ---------- CONSTRUCTORS ----------

	public MapCanvas() {
		// Disable the default zoom event handler
		setZoomEventHandler(null);
	}

	// ---------- GETTERS AND SETTERS ----------

	public void setIslandsModel(IslandTableModel islands) {
		// Unregistering from the old model stops it from notifying this canvas after it is
		// replaced; the new model must not be null, or the add call below throws.
		if(this.islands != null) {
			this.islands.removeTableModelListener(this);
		}
		this.islands = islands;
		islands.addTableModelListener(this);
	}

	public void setShipsModel(ShipsModel ships) {
		if(this.ships != null) {
			this.ships.removeTableModelListener(this);
		}
		this.ships = ships;
		ships.addTableModelListener(this);
	}

	public void setSectorModel(SectorTableModel sectors) {
		if(this.sectors != null) {
			this.sectors.removeTableModelListener(this);
		}
		this.sectors = sectors;
		sectors.addTableModelListener(this);
	}

	// ---------- GUTS ----------

	public void initialize() {
		// Every later draw relies on this handle and on worldRect, so initialize must precede
		// makeIsland, createShip and the ship updates.
		empire=RemoteEmpire.getInstance();

		@SuppressWarnings("unused")
		double x = empire.getWorldSize().getWidth(), y = empire.getWorldSize().getHeight();

		// Create world
		worldRect=PPath.createRectangle(0, 0, empire.getWorldSize().width, empire.getWorldSize().height);
		worldRect.setPaint(WATERCOLOR);
		worldRect.setStrokePaint(Color.BLACK);
		// Added to the camera's layer first, so everything later added as its child is painted
		// inside and on top of the water.
		getLayer().addChild(worldRect);

		// Vertical grid lines every 100 world units, from 0 up to but not including the width: a
		// 250-wide world gets lines at 0, 100 and 200, each labelled with its x value 2 units
		// right of the line.
		for(x=0.0;x<empire.getWorldSize().getWidth();x+=100) {
			PPath longLine = new PPath();
			longLine.moveTo((float)x,0);
			longLine.lineTo((float)x,(float)empire.getWorldSize().getHeight());
			longLine.setStrokePaint(new Color(0,205,255));
			PText label = new PText();
			label.setFont(new Font(PText.DEFAULT_FONT.getFontName(),PText.DEFAULT_FONT.getStyle(),6));
			label.setText(""+(int)x);
			label.setTextPaint(new Color(0,205,255));
			label.setX(x+2);
			label.setY(5);
			longLine.addChild(label);
			worldRect.addChild(longLine);
		}
		// Horizontal lines follow the same rule down the height, with the y label placed 2 units
		// below each line.
		for(y=0.0;y<empire.getWorldSize().getHeight();y+=100) {
			PPath latLine = new PPath();
			latLine.moveTo(0,(float)y);
			latLine.lineTo((float)empire.getWorldSize().getWidth(),(float)y);
			latLine.setStrokePaint(new Color(0,205,255));
			PText label = new PText();
			label.setFont(new Font(PText.DEFAULT_FONT.getFontName(),PText.DEFAULT_FONT.getStyle(),6));
			label.setText(""+(int)y);
			label.setTextPaint(new Color(0,205,255));
			label.setX(5);
			label.setY(y+2);
			latLine.addChild(label);			
			worldRect.addChild(latLine);
		}
	}
	
	/**
	 * Set whether an island is selected or not.
	 * @param islandNum the island number
	 * @param select whether the island should be selected
	 */
	public void setIslandSelected(int islandNum, boolean select) {
		// The island number becomes a model row and a one-row interval is added or removed; the
		// selection model then fires the island listener, which does the hiliting.
		if(select)
			islandSelectionModel.addSelectionInterval(islands.getModelIndex(islandNum), islands.getModelIndex(islandNum));
		else
			islandSelectionModel.removeSelectionInterval(islands.getModelIndex(islandNum), islands.getModelIndex(islandNum));
	}

	/**
	 * Hilite (highlights) the given island. The island is specified by its island nunber.
	 * @param islandNum the island number
	 */
	public void hiliteIsland(int islandNum) {
		// Only the stroke changes to white; invalidating the full bounds makes Piccolo recompute
		// the node's bounds and repaint it. An island number with no node is ignored.
		System.out.println("hiliting island #" + islandNum);

		PPath islandNode = Globals.islandNodeList.get(islandNum);
		if(islandNode == null) {
			return;	// No node for this island
		}

		islandNode.setStrokePaint(Color.WHITE);
		islandNode.invalidateFullBounds();
	}

	/**
	 * UnHilite (unhighlights) a given island. The island is specified by its island nunber.
	 * @param islandNum the island number
	 */
	public void unHiliteIsland(int islandNum){
		// Black is the stroke makeIsland gives every island, so this restores its drawn look.
		System.out.println("unhilite island# " + islandNum);

		PPath islandNode = Globals.islandNodeList.get(islandNum);
		if(islandNode == null) {
			return;	// No node for this island
		}

		islandNode.setStrokePaint(Color.BLACK);
		islandNode.invalidateFullBounds();
	}

	public void clearIslandSelection() {		
		// Resets every island node, selected or not, and removes each one's row from the selection
		// model; each removal that changes the selection also fires the island listener. The cast
		// requires every value in Globals.islandNodeList to be an IslandNode, which is what
		// makeIsland stores.
		for(Iterator islandIterator=Globals.islandNodeList.values().iterator();islandIterator.hasNext();) {
			PPath islandNode = (IslandNode)islandIterator.next();
			islandNode.setStrokePaint(Color.BLACK);

			IslandInfo island = (IslandInfo)islandNode.getAttribute("ISLAND");

			islandSelectionModel.removeSelectionInterval(islands.getModelIndex(island.getNumber()), islands.getModelIndex(island.getNumber()));
		}
	}
	
	/**
	 * Set whether a ship is selected or not.
	 * @param shipNum the ship number
	 * @param select whether the ship should be selected
	 */
	public void setShipSelected(int shipNum, boolean select) {
		// ships.getIndex maps the ship number to its row; the resulting selection event reaches
		// the ship listener, which calls hiliteShip or unHiliteShip.
		if(select)
			shipSelectionModel.addSelectionInterval(ships.getIndex(shipNum), ships.getIndex(shipNum));
		else
			shipSelectionModel.removeSelectionInterval(ships.getIndex(shipNum), ships.getIndex(shipNum));
	}

	/**
	 * Hilite (highlights) the given ship.
	 * @param shipNum the number of the ship to hilite
	 */
	public void hiliteShip(int shipNum) {
		System.out.println("hiliting ship #" + shipNum);

		PPath shipNode = Globals.shipNodeList.get(shipNum);
		if(shipNode == null) {
			return;	// No node for this ship
		}

		Ship ship = (Ship)shipNode.getAttribute("SHIP");

		shipNode.setStrokePaint(Color.WHITE);

		// With radar shown, rings centred on the ship's location with the ship type's radar value
		// as radius are attached only when no RADAR attribute exists, so hiliting twice never
		// stacks two sets. With radar hidden, rings left from before are detached and the
		// attribute cleared, which is how setShowShipsRadar turns rings off for selected ships.
		if(showShipsRadar) {
			CircleNode radarRings = getRadarRings(ship.getLoc(),ship.getType().getRadar());
			if(shipNode.getAttribute("RADAR") == null) {
				shipNode.addAttribute("RADAR",radarRings);
				shipNode.addChild(radarRings);
			}
		}
		else {
			CircleNode radarRings = (CircleNode)shipNode.getAttribute("RADAR");
			if(radarRings != null) {
				shipNode.removeChild(radarRings);
				shipNode.addAttribute("RADAR", null);
			}
		}

		shipNode.invalidateFullBounds();
	}

	/**
	 * Restores the colours createShip gives a ship, green for MyShip and the owner's nation colour
	 * for others, and drops any radar rings whether or not radar is on.
	 */
	public void unHiliteShip(int shipNum){
		System.out.println("unhiliting ship #" + shipNum);

		PPath shipNode = Globals.shipNodeList.get(shipNum);

		if(shipNode == null) {
			return;	// No node for this ship
		}

		Ship ship = (Ship)shipNode.getAttribute("SHIP");

		shipNode.setStrokePaint(Color.GREEN);
		if(!(ship instanceof MyShip)){
			shipNode.setStrokePaint(colorNation(ship.getOwner()));
		}

		CircleNode radarRings = (CircleNode)shipNode.getAttribute("RADAR");
		if(radarRings != null) {
			System.out.println("  removing radar");
			shipNode.removeChild(radarRings);
			shipNode.addAttribute("RADAR", null);
		}

		shipNode.invalidateFullBounds();
	}

	/**
	 * Builds a ring group centred on canvasPoint: the outer circle has radius myRange in
	 * half-transparent green and holds circles of radius 200 and 80 in translucent red as
	 * children. The returned node is what hiliteShip stores under the RADAR attribute.
	 */
	private CircleNode getRadarRings(Point2D canvasPoint,int myRange) {

		// Height of the default font's tallest glyph, used to lift the fighter labels above their
		// rings.
		int charHeight = (int)PText.DEFAULT_FONT.getMaxCharBounds(new FontRenderContext(null, false, false)).getHeight();

		CircleNode shipRadar=new CircleNode((float)canvasPoint.getX(),(float)canvasPoint.getY(),myRange);
		shipRadar.setPaint(Color.GREEN);
		shipRadar.setTransparency(0.5f);
		PText bomberFlightRangeLabel=new PText();
		bomberFlightRangeLabel.setText("Bomber Flight Range");
		bomberFlightRangeLabel.setTextPaint(Color.GREEN);
		bomberFlightRangeLabel.setX(canvasPoint.getX());
		bomberFlightRangeLabel.setY(canvasPoint.getY()+200);

		CircleNode bomberRange=new CircleNode((float)canvasPoint.getX(),(float)canvasPoint.getY(),200);
		bomberRange.setPaint(Color.RED);
		bomberRange.setTransparency(0.2f);
		PText bomberRadarRangeLabel=new PText();
		bomberRadarRangeLabel.setText("Bomber Radar Range");
		bomberRadarRangeLabel.setTextPaint(Color.RED);
		bomberRadarRangeLabel.setX(canvasPoint.getX());
		bomberRadarRangeLabel.setY(canvasPoint.getY()+100);
		shipRadar.addChild(bomberRange);

		CircleNode fighterFlyRange=new CircleNode((float)canvasPoint.getX(),(float)canvasPoint.getY(),160);
		fighterFlyRange.setPaint(Color.GREEN);
		PText fighterFlyRangeLabel=new PText();
		fighterFlyRangeLabel.setText("Fighter Flight Range");
		fighterFlyRangeLabel.setTextPaint(Color.GREEN);
		fighterFlyRangeLabel.setX(canvasPoint.getX());
		fighterFlyRangeLabel.setY(canvasPoint.getY()-80-charHeight);

		CircleNode fighterRange=new CircleNode((float)canvasPoint.getX(),(float)canvasPoint.getY(),80);
		fighterRange.setPaint(Color.RED);
		fighterRange.setTransparency(0.2f);
		PText fighterRangeLabel=new PText();
		fighterRangeLabel.setText("Fighter Radar Range");
		fighterRangeLabel.setTextPaint(Color.RED);
		fighterRangeLabel.setX(canvasPoint.getX());
		fighterRangeLabel.setY(canvasPoint.getY()-40-charHeight);
		shipRadar.addChild(fighterRange);

		CircleNode radarRange=new CircleNode((float)canvasPoint.getX(),(float)canvasPoint.getY(),60);
		radarRange.setPaint(Color.YELLOW);
		PText radarRangeLabel=new PText();
		radarRangeLabel.setText("Radar Range");
		radarRangeLabel.setTextPaint(Color.YELLOW);
		radarRangeLabel.setX(canvasPoint.getX());
		radarRangeLabel.setY(canvasPoint.getY()+30);
		return shipRadar;
	}

	/**
	 * Same reset as clearIslandSelection for every ship node: colours go back to the createShip
	 * scheme and each ship's row leaves the selection model.
	 */
	public void clearShipSelection() {			
		for(Iterator shipIterator=Globals.shipNodeList.values().iterator();shipIterator.hasNext();) {
			PPath shipNode = (PPath)shipIterator.next();
			shipNode.setStrokePaint(Color.GREEN);

			Ship ship = (Ship) shipNode.getAttribute("SHIP");
			// Foreign ships take back their nation colour, as in unHiliteShip.
			if(!(ship instanceof MyShip))
				shipNode.setStrokePaint(colorNation(ship.getOwner()));
			shipSelectionModel.removeSelectionInterval(
					ships.getIndex(ship.getShipNum()), 
					ships.getIndex(ship.getShipNum()));
		}		
	}

	/**
	 * Get the world rectangle, the largest node in the map.
	 * @return the world rectangle
	 */
	public PPath getWorldRect() {
		// Parent of the grid, island and ship nodes; callers can add or search children through
		// it.
		return worldRect;
	}

	public boolean isViewNationColor() {
		return viewNationColor;
	}

	public void setViewNationColor(boolean viewNationColor) {
		// Read by getIslandColor while island nodes are built, so existing islands keep their
		// colour until makeIsland runs for them again.
		this.viewNationColor = viewNationColor;
	}

	/**
	 * Animates the camera over 1000 ms so that the given world rectangle is centred and scaled to
	 * fit; the activity only runs once it is added to the root, which schedules it.
	 */
	public void setView(Rectangle view) {
		PTransformActivity act = getCamera().animateViewToCenterBounds(view, true, 1000);
		getRoot().addActivity(act);
		System.out.println("setting view");
	}

	public void setInitialView() {
		// Skips the animation when no initial view has been stored, marked by an x of -1.
		if(initialView.x != -1)
			setView(initialView);
	}

	public void setInitialView(Rectangle view) {
		// The rectangle is stored as given, so later changes to it by the caller alter the stored
		// view.
		this.initialView=view;
	}

	public Rectangle getInitialView() {
		return initialView;
	}

	public boolean isViewShips() {
		return viewShips;
	}

	public void setViewShips(boolean viewShips) {
		// createShip reads this flag, so turning it off leaves ships undrawn on the next update,
		// while ships already on the map stay until updateShip or updateAllShips removes them.
		this.viewShips = viewShips;
	}

	public boolean isViewIslandName() {
		return viewIslandName;
	}

	public void setViewIslandName(boolean viewIslandName) {
		// When off, drawIsland skips both the name label and every sector.
		this.viewIslandName = viewIslandName;
	}

	public boolean isViewIslandTime() {
		return viewIslandTime;
	}

	public void setViewIslandTime(boolean viewIslandTime) {
		// Adds the capitol's time pair to island labels on the next drawIsland.
		this.viewIslandTime = viewIslandTime;
	}

	public boolean isViewSectorDetails() {
		return viewSectorDetails;
	}

	public void setViewSectorDetails(boolean viewSectorDetails) {
		// Detail bars are drawn only when sector info is also on, since drawIsland checks this
		// inside that branch.
		this.viewSectorDetails = viewSectorDetails;
	}

	public boolean isViewSectorInfo() {
		return viewSectorInfo;
	}

	public void setViewSectorInfo(boolean viewSectorInfo) {
		// Controls sector colouring and marks in drawIsland; with it off, sectors get neither the
		// colour chosen there nor a designation mark.
		this.viewSectorInfo = viewSectorInfo;
	}

	/**
	 * Builds or rebuilds the node for one island. Any previous node for the same number is removed
	 * from the world together with its wrapped copies before the new one takes its place in
	 * Globals.islandNodeList, so a redraw never leaves two outlines.
	 */
	public void makeIsland(IslandInfo island) {		
		Rectangle islandBounds=new Rectangle((int)island.getLocation().getX(),(int)island.getLocation().getY(),island.getSize().width,island.getSize().height);
		IslandNode islandRect=new IslandNode(islandBounds,3);
		islandRect.setStroke(new BasicStroke(0.4f));
		islandRect.setStrokePaint(Color.BLACK);
		islandRect.setPaint(getIslandColor(island));
		islandRect.addAttribute("ISLAND",island);
		// Clicks on sectors and labels pick the island node itself, whose ISLAND attribute holds
		// the island info.
		islandRect.setChildrenPickable(false);

		// Remove island if it existed previously, then re-add the island to the list
		PNode oldIslandRect = Globals.islandNodeList.get(island.getNumber());
		if(oldIslandRect != null) {
			worldRect.removeChild(oldIslandRect);
			// and its wrapped copies
			for(String wrap : new String[] {"WRAPX", "WRAPY"})
				if(oldIslandRect.getAttribute(wrap) != null)
					worldRect.removeChild((PNode)oldIslandRect.getAttribute(wrap));
		}
		Globals.islandNodeList.put(island.getNumber(), islandRect);

		worldRect.addChild(islandRect);
		// The part of an island past the east edge is drawn again one world width to the left.
		// With a width of 200, an island at x 195 and 10 wide spans 195 to 205, and its copy at x
		// -5 spans -5 to 5, showing the overhanging 5 units at the west edge. The copy is a plain
		// rectangle without sectors, kept under WRAPX so the next makeIsland can remove it.
		if(island.getLocation().getX()+island.getSize().width>empire.getWorldSize().width) {
			PPath wrappedRect=PPath.createRectangle((float)island.getLocation().getX()-empire.getWorldSize().width,
					(float)island.getLocation().getY(),island.getSize().width,island.getSize().height);
			worldRect.addChild(wrappedRect);
			islandRect.addAttribute("WRAPX", wrappedRect);
		}
		// Same wrap for the south edge, one world height up, kept under WRAPY; an island past both
		// edges gets these two copies but none for the opposite corner.
		if(island.getLocation().getY()+island.getSize().height>empire.getWorldSize().height) {
			PPath wrappedRect=PPath.createRectangle((float)island.getLocation().getX(),
					(float)island.getLocation().getY()-empire.getWorldSize().height,island.getSize().width,island.getSize().height);
			worldRect.addChild(wrappedRect);
			islandRect.addAttribute("WRAPY", wrappedRect);
		}
		// Label and sectors are drawn last, as children of the new node.
		drawIsland(islandRect,island);
	}

	private Color getIslandColor(IslandInfo island) {
		// Gray unless nation colouring is on. Then islands named by this player's nation are
		// green, those named by another nation take its colour, darkened when the island is not
		// occupied, and a naming nation of 0 stays gray.
		Color islandColor = Color.GRAY; 

		if(viewNationColor) {
			if(island.getNamingNationNum() == Globals.nationNum) {
				islandColor = Color.GREEN;
			}
			else if(island.getNamingNationNum() != 0) {
				islandColor=colorNation(island.getNamingNationNum());
				if(island.isOccuppied() == false)
					islandColor = islandColor.darker();
			}
		}

		return islandColor;
	}

	public void drawIsland(PNode islandRect, IslandInfo info) {
		// Only the number of the passed info is used; the rest is fetched again from the empire.
		// Removing all children first keeps a redraw from stacking a second label and sector set.
		info=RemoteEmpire.getInstance().getIsland(info.getNumber());
		islandRect.removeAllChildren();
		if(viewIslandName==true) {
			Font nameFont=new Font(PText.DEFAULT_FONT.getName(),PText.DEFAULT_FONT.getStyle(),6);
			String nameString = new String(info.getName());
			// The label reads name[#number], and with island time on and a capitol of this nation
			// whose left time is not -1 it gains both times, as in Name[#12] 3/5.
			nameString=nameString+"[#"+info.getNumber()+"]";
			if(viewIslandTime==true) {
				Sector capitol=info.getCapitol(Globals.nationNum);
				if(capitol != null && capitol.getTimeLeft() != -1)
					nameString=nameString+" "+capitol.getTimeLeft()+"/"+capitol.getTimeRight();
			}
			FixedSizeLabel name=new FixedSizeLabel(nameString,nameFont,Color.GRAY);
			name.setX(info.getLocation().getX());
			// Placed 7 units above the island's top-left corner.
			name.setY(info.getLocation().getY()-7);
			islandRect.addChild(name);
			Map<IslandCoord, Sector> sectors=info.getSectors();
			for(Sector sector: sectors.values()) {
				assert(sector.getTerrain() != null);
				// Sector locations are relative to the island, hence the -1: a sector at (1,1)
				// lands on the island's own corner, and sector (3,2) on an island at (100,50)
				// covers the 1 by 1 cell at (102,51).
				int realX=(int)(sector.getLocation().getX()+info.getLocation().getX()-1);
				int realY=(int)(sector.getLocation().getY()+info.getLocation().getY()-1);
				Rectangle sectorBounds=new Rectangle(realX,realY,1,1);
				SectorNode sectorRect=new SectorNode(sectorBounds,empire);
				sectorRect.addAttribute("SECTOR",sector);
				sectorRect.setChildrenPickable(false);

				// We should not be having to replace a node every time we redraw !!!
				Globals.sectorNodeList.put(sector.getLocation(), sectorRect);

				// Terrain gives the base colour: water matches the sea, mountains are black, and
				// other terrain is cyan, darkened when no nation owns the sector (owner 0).
				Color backgroundColor=Color.GRAY;
				switch(sector.getTerrain()) {
				case WATER:
					backgroundColor = WATERCOLOR;
					break;
				case MOUNTAIN:
					backgroundColor = Color.BLACK;
					break;
				default:
					backgroundColor = Color.CYAN;
					if(sector.getOwner() == 0) {
						backgroundColor = backgroundColor.darker();
					}
					break;
				}

				Color bar5Color = null;
				PNode sectorMark = new PNode();
				Font desFont=new Font(PText.DEFAULT_FONT.getName(),PText.DEFAULT_FONT.getStyle(),1);
				// Ownership overrides terrain here: own sectors are green except airports gray,
				// capitols light gray and sanctuaries blue, and sectors of other nations take
				// their nation colour. The paint and stroke are set only inside this branch.
				if(viewSectorInfo) {
					if(sector.getOwner()==Globals.nationNum) {
						backgroundColor=Color.GREEN;
						if(sector.getDes()==Sector.Des.RURAL || sector.getDes()==Sector.Des.MOUNTAIN) {
							bar5Color=new Color(0,255-sector.getOreSample(),0);
						} else if (sector.getDes()==Sector.Des.AIRPORT) {
							backgroundColor=Color.GRAY;
						} else if (sector.getDes()==Sector.Des.CAPITOL) {
							backgroundColor=Color.LIGHT_GRAY;
						} else if (sector.getDes()==Sector.Des.SANCTUARY) {
							backgroundColor=Color.BLUE;
						}
					} else if(sector.getOwner()>0) {
						backgroundColor=colorNation(sector.getOwner());
					}
					sectorRect.setPaint(backgroundColor);
					sectorRect.setStroke(null);

					// The designation character is the fallback mark; the switch below replaces it
					// with an image for designations that have one, capitol and sanctuary sharing
					// the capitol image.
					sectorMark = new FixedSizeLabel("" + sector.getDes().asChar(),desFont,Color.BLACK);

					// Images for known designations
					switch(sector.getDes()) {
					case AIRPORT:
						sectorMark = getAirportImage();
						break;
					case EXPLOSIVE:
						sectorMark = getShellImage();
						break;
					case ARTILLERY:
						sectorMark = getArtilleryImage();
						break;
					case PLANE:
						sectorMark = getPlaneImage();
						break;
					case MINE:
						sectorMark = getMineImage();
						break;
					case DOCK:
						sectorMark = getDockImage();
						break;
					case CAPITOL:
					case SANCTUARY:
						sectorMark = getCapitolImage();
						break;
					case RURAL:
						sectorMark = getRuralImage();
						break;
					case FORT:
						sectorMark = getFortImage();
						break;
					default:
						break;
					}

					// Up to five bars, each 0.19 wide at x offsets 0, 0.2, 0.4, 0.6 and 0.8 in the
					// cell, grow up from the cell's bottom with height equal to value over a
					// maximum: civilians over 999 (9999 for capitol or urban), military over 999
					// (9999 for forts), guns over 9, shells over 999, and ore over 100 for mines
					// and rural sectors, else production over 9999. 500 civilians in a rural
					// sector give a bar 0.5005 high whose top is at realY+0.4995; a value above
					// its maximum runs past the cell.
					if(viewSectorDetails) { // Draw sector detail bars
						float maxCiv=999;
						if(sector.getDes()==Sector.Des.CAPITOL||sector.getDes()==Sector.Des.URBAN) {
							maxCiv=9999;
						}
						PPath barRect=new PPath();
						if(sector.getCivilians()!=0) {
							barRect = PPath.createRectangle(realX+0.0f, realY+1.0f-(sector.getCivilians()/maxCiv), 0.19f, sector.getCivilians()/maxCiv);
							barRect.setPaint(Color.RED);
							barRect.setTransparency(0.25f);
							barRect.setStroke(null);
							sectorMark.addChild(barRect);
						}
						// The guns bar shares this test, so a sector with guns but no military
						// shows neither bar.
						if(sector.getMilitary()!=0) {
							float maxMil=999;
							if(sector.getDes()==Sector.Des.FORT) {
								maxMil=9999;
							}
							barRect=PPath.createRectangle(realX+0.2f,realY+1-((sector.getMilitary())/maxMil),0.19f,(sector.getMilitary())/maxMil);
							barRect.setTransparency(0.25f);
							barRect.setStroke(null);
							barRect.setPaint(Color.RED);
							sectorMark.addChild(barRect);
							barRect=PPath.createRectangle(realX+0.4f,realY+1-((sector.getGuns())/9.0f),0.19f,(sector.getGuns())/9.0f);
							barRect.setTransparency(0.25f);
							barRect.setStroke(null);
							barRect.setPaint(Color.RED);
							sectorMark.addChild(barRect);
						}
						if(sector.getShells()!=0) {
							barRect=PPath.createRectangle(realX+0.6f,realY+1-((sector.getShells())/999.0f),0.19f,(sector.getShells())/999.0f);
							barRect.setTransparency(0.25f);
							barRect.setStroke(null);
							barRect.setPaint(Color.RED);
							sectorMark.addChild(barRect);
						}

						if(sector.getOreSample() != 0 && (sector.getDes()==Sector.Des.MINE || sector.getDes()==Sector.Des.RURAL)) {
							barRect=PPath.createRectangle(realX+0.8f,realY+1-((sector.getOreSample())/100.0f),0.19f,(sector.getOreSample())/100.0f);
							barRect.setPaint(Color.BLUE);
							barRect.setTransparency(0.25f);
							barRect.setStroke(null);
							sectorMark.addChild(barRect);
						} else if(sector.getProduction() != 0) {
							barRect=PPath.createRectangle(realX+0.8f,realY+1-((sector.getProduction())/9999.0f),0.19f,(sector.getProduction())/9999.0f);
							barRect.setPaint(Color.BLUE);
							barRect.setTransparency(0.25f);
							barRect.setStroke(null);
							sectorMark.addChild(barRect);

						}
						// Right and bottom lines at 0.99 separate neighbouring cells; the
						// fixed-width stroke keeps them one line wide at any zoom.
						PPath dividers=new PPath();
						dividers.moveTo(realX+0.0f,realY+0.99f);
						dividers.lineTo(realX+0.99f,realY+0.99f);
						dividers.lineTo(realX+0.99f,realY+0.0f);
						dividers.setStroke(new PFixedWidthStroke());
						dividers.setStrokePaint(Color.BLACK);
						sectorRect.addChild(dividers);
					}
				}
				// The mark fills a 1 by 1 box shifted 0.1 right and 0.1 up from the cell.
				sectorMark.setBounds(sector.getLocation().getX()+info.getLocation().getX()-1.0+0.1d,sector.getLocation().getY()+info.getLocation().getY()-1.0-0.1d,1.0d,1.0d);
				sectorRect.setNode(sectorMark, 9.0d);
				islandRect.addChild(sectorRect);
			}
		}
	}

	/**
	 * Add a ship to the display.
	 * @param ship the ship to display
	 */
	private void createShip(Ship ship) {
		// With ships hidden nothing is drawn or registered in Globals.shipNodeList.
		if (!viewShips)
			return;

		// A 1 by 1 ellipse whose top-left corner is the ship's location, which is why decorateShip
		// adds 0.5 to reach the centre.
		PPath shipRect=PPath.createEllipse((float)ship.getLoc().getX(),(float)ship.getLoc().getY(),1,1);
		shipRect.setStrokePaint(Color.GREEN);
		shipRect.addAttribute("SHIP",ship);

		if(!(ship instanceof MyShip)){
			shipRect.setStrokePaint(colorNation(ship.getOwner()));
		}

		shipRect.setTransparency(0.5f);
		shipRect.setChildrenPickable(false);
		
		// Add the node to the map
		worldRect.addChild(shipRect);
		// Registered after adding so the scan below finds this node too; a new node replaces any
		// earlier entry for the same ship number.
		Globals.shipNodeList.put(ship.getShipNum(), shipRect);

		// Ships at Same location
		Iterator it=worldRect.getChildrenIterator();
		// Ships at exactly this location are collected in a TreeMap keyed by ship number, so their
		// stacking order is by ascending number whatever the drawing order.
		Map<Integer, PNode> shipList = new TreeMap<Integer, PNode>();
		while(it.hasNext()) {
			PNode testNode = (PNode)it.next();
			if(testNode.getAttribute("SHIP")!=null) {
				Ship testShip = (Ship)testNode.getAttribute("SHIP");
				if(testShip.getLoc().equals(ship.getLoc())) {
					if(Globals.shipNodeList.get(testShip.getShipNum()) != null) {
						shipList.put(new Integer(testShip.getShipNum()), Globals.shipNodeList.get(testShip.getShipNum()));
					}
				}
			}
		}

		Iterator sortedShips = shipList.values().iterator();
		int thisSpotCounter=0;
		while(sortedShips.hasNext()) {
			PNode sortedNode = (PNode) sortedShips.next();
			// DEPTH 0, 1, 2 goes to the ships in that order, and any label already drawn moves to
			// 1+2*depth below the location: ships #7 and #3 on one spot give #3 depth 0 with its
			// label 1 unit down and #7 depth 1 with its label 3 units down.
			sortedNode.addAttribute("DEPTH", new Integer(thisSpotCounter));
			Ship sortedShip = (Ship)sortedNode.getAttribute("SHIP");
			// A label already drawn moves with its ship's new depth.
			for(Object child : sortedNode.getChildrenReference())
				if(child instanceof FixedSizeLabel)
					((PNode)child).setY(sortedShip.getLoc().getY()+1+2*thisSpotCounter);
			thisSpotCounter++;
		}

		// Decorated last so decorateShip reads the DEPTH just assigned to this ship.
		decorateShip(shipRect, ship);
	}

	/**
	 * Decorate a ship node. This includes drawing the label, the destination line and the heading.
	 * @param shipRect
	 * @param ship
	 */
	private void decorateShip(PNode shipRect, Ship ship) {
		Font labelFont=new Font(PText.DEFAULT_FONT.getName(),PText.DEFAULT_FONT.getStyle(),2);
		Color labelColor=Color.BLACK;

		// Add name
		String labelString="";
		// Foreign ships are prefixed with the owner nation's name. A submerged ship shows its type
		// in parentheses, with its number only for its owner; a surfaced one shows type name and
		// number.
		if(!(ship instanceof MyShip)) {
			empire.getNation(ship.getOwner());
			labelString=empire.getNation(ship.getOwner()).getName()+" ";
		}
		if(ship.isSubmerged()) {
			labelString=labelString+"("+ship.getType()+")";
			if(ship.getOwner()==Globals.nationNum) {
				labelString=labelString+" #"+ship.getShipNum();
			}
		} else {
			labelString=labelString+ship.getType().getName()+" #"+ship.getShipNum();
		}

		FixedSizeLabel label = new FixedSizeLabel(labelString, labelFont, labelColor);
		label.getBounds();

		// Offset ships at same position
		Integer labelOffset=(Integer)shipRect.getAttribute("DEPTH");
		// A missing DEPTH counts as 0.
		if(labelOffset == null) {
			labelOffset = new Integer(0);
		}
		label.setX(ship.getLoc().getX()+1);
		label.setY(ship.getLoc().getY()+1+2*labelOffset);
		shipRect.addChild(label);

		// Draw destination
		WorldCoord destination = new WorldCoord(-1,-1);			// A destination of (-1,-1) is replaced by the current location below
		// Only this player's ships get a course line, from the centre of the ship's cell to the
		// centre of the destination cell; a destination of (-1,-1) gives a zero-length line at the
		// ship.
		if(ship instanceof MyShip) {
			MyShip myShip=(MyShip) ship;
			
			destination = (WorldCoord)(myShip.getDest().clone());
			if(destination.equals(new WorldCoord(-1,-1))) {
				destination = ship.getLoc();
			}

			PPath travel = new PPath();
			travel.moveTo((float)ship.getLoc().getX()+0.5f,(float)ship.getLoc().getY()+0.5f);
			travel.lineTo((float)destination.getX()+0.5f,(float)destination.getY()+0.5f);
			travel.setStroke(new PFixedWidthStroke());
			travel.setStrokePaint(Color.DARK_GRAY);
			shipRect.addChild(travel);
		}

		// Speed/Heading - Implemented as a speed/heading line
		if(ship.getSpeed() != 0) {
			PPath headingLine = new PPath();
			headingLine.moveTo((float)ship.getLoc().getX(), (float)ship.getLoc().getY());
			headingLine.lineTo((float)ship.getLoc().getX(), (float)(ship.getLoc().getY() - ship.getSpeed()));
			headingLine.moveTo((float)ship.getLoc().getX()-0.25f, (float)(ship.getLoc().getY() - ship.getSpeed())+0.25f);
			headingLine.lineTo((float)ship.getLoc().getX(), (float)(ship.getLoc().getY() - ship.getSpeed()));
			headingLine.lineTo((float)ship.getLoc().getX()+0.25f, (float)(ship.getLoc().getY() - ship.getSpeed())+0.25f);
			
			AffineTransform rotate = new AffineTransform();
			rotate.translate(0.5, 0.5);
			System.out.println("heading=" + ship.getHeading());
			rotate.rotate(Math.toRadians(ship.getHeading()), (float)ship.getLoc().getX(), (float)ship.getLoc().getY());
			headingLine.setTransform(rotate);
			
			headingLine.setStroke(new PFixedWidthStroke());
			headingLine.setStrokePaint(Color.GRAY);
			headingLine.setPaint(Color.GRAY);
			shipRect.addChild(headingLine);
		}
	}

	/**
	 * Removes the ship's current node, then draws it again. Own ships are read again from the
	 * ships model by number so the node shows their latest data, and if the model has no such ship
	 * nothing is drawn; foreign ships are drawn from the passed object.
	 */
	public void updateShip(Ship ship) {
		if(Globals.shipNodeList.get(ship.getShipNum()) != null) {
			PPath shipRect = Globals.shipNodeList.get(ship.getShipNum());
			worldRect.removeChild(shipRect);
		}
		if(ship instanceof MyShip) {
			ship=ships.getShip(ship.getShipNum());
		}
		if(ship != null) {
			createShip(ship);
		}
	}

	/**
	 * Redraws every ship while a wait cursor shows: all ship nodes are taken off the world first,
	 * then own ships come from the ships model and foreign ones from the empire's radar call.
	 */
	public void updateAllShips() {
		Cursor saveCursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Iterator worldIterator=worldRect.getChildrenIterator();
		// Nodes are gathered into a list and removed afterwards, because removing children while
		// walking the same child list would break the iteration.
		List<PNode> nodeList = new LinkedList<PNode>();
		while(worldIterator.hasNext()) {
			PNode testNode = (PNode) worldIterator.next();
			if(testNode.getAttribute("SHIP") != null) {
				try {
					nodeList.add(testNode);
				} catch(RuntimeException except) {
					except.printStackTrace();
				}
			}
		}

		for(PNode node: nodeList) {
			worldRect.removeChild(node);
		}

		Map<Integer, MyShip> shipList = ships.getShipList();
		for(Iterator shipIterator=shipList.values().iterator();shipIterator.hasNext();) {
			Ship ship = (MyShip)shipIterator.next();
			createShip(ship);
		}

		Map<Integer, YourShip> yourShipList = empire.radar();
		for(Iterator radarIterator=yourShipList.values().iterator();radarIterator.hasNext();) {
			Ship ship = (YourShip)radarIterator.next();
			createShip(ship);
		}
		
		setCursor(saveCursor);
	}

	// ---------- MODEL LISTENERS ----------

	@Override
	public void tableChanged(TableModelEvent event) {
	}

	public void shipValueChanged(Ship ship, ListSelectionEvent e) {
	}

	// ---------- UTILITIES ----------

	/**
	 * Find the island node at the coordinates given from the relevant island model.
	 * @param coord point representing an x and y coordinate
	 * @return an island node at the position {@code coord}; null if there isn't one
	 */
	public PNode findIslandNodeUnder(Point coord) {
		// Cycle through all islands and check if any of them contain the given point
		// If we've got a lot of islands, maybe we should make a faster implementation
		for(IslandInfo island : empire.getIslandList().values()) {
			// coord is in world coordinates; the first island whose rectangle contains it wins,
			// and null comes back both when none does and when that island has no node.
			Rectangle rect=new Rectangle((int)island.getLocation().getX(),(int)island.getLocation().getY(),
					(int)island.getSize().getWidth(),(int)island.getSize().getHeight());
			if(rect.contains(coord)) {
				return Globals.islandNodeList.get(island.getNumber());
			}
		}

		return null;
	}

	/**
	 * Returns gray for every nation number after the getNation call.
	 */
	private Color colorNation(int nationNum)
	{
		empire.getNation(nationNum);
		return Color.GRAY;
	}

	// ---------- LOADING IMAGES ----------

	private PImage getAirportImage() {
		// Each call loads the image from the classpath into a new PImage, so every sector gets its
		// own mark node; a Piccolo node can have only one parent.
		airportImage = new PImage();
		airportImage.setImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/image/airport.png")));
		return airportImage;
	}

	private PImage getShellImage() {
		shellImage = new PImage();
		shellImage.setImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/image/shell.png")));
		return shellImage;
	}

	private PImage getArtilleryImage() {
		artilleryImage = new PImage();
		artilleryImage.setImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/image/artillery.png")));
		return artilleryImage;
	}

	private PImage getPlaneImage() {
		planeImage = new PImage();
		planeImage.setImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/image/plane.png")));
		return planeImage;
	}

	private PImage getMineImage() {
		mineImage = new PImage();
		mineImage.setImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/image/mine.png")));
		return mineImage;
	}

	private PImage getDockImage() {
		dockImage = new PImage();
		dockImage.setImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/image/dock.png")));
		return dockImage;
	}

	private PImage getCapitolImage() {
		capitolImage = new PImage();
		capitolImage.setImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/image/capitol.png")));
		return capitolImage;
	}

	private PImage getFortImage() {
		fortImage = new PImage();
		fortImage.setImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/image/fort.png")));
		return fortImage;
	}

	private PImage getRuralImage() {
		ruralImage = new PImage();
		ruralImage.setImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/image/rural.png")));
		return ruralImage;
	}

	public ListSelectionModel getIslandSelectionModel() {
		return islandSelectionModel;
	}

	/**
	 * Moves the island listener from the old model to the new one, so selection changes in the new
	 * model hilite islands and the old model no longer does; the argument must not be null.
	 */
	public void setIslandSelectionModel(ListSelectionModel islandSelectionModel) {
		if(this.islandSelectionModel != null) {
			this.islandSelectionModel.removeListSelectionListener(islandSelectionListener);
		}
		this.islandSelectionModel = islandSelectionModel;
		islandSelectionModel.addListSelectionListener(islandSelectionListener);
	}

	public ListSelectionModel getShipSelectionModel() {
		return shipSelectionModel;
	}

	/**
	 * Same hand-over for the ship listener; the argument must not be null.
	 */
	public void setShipSelectionModel(ListSelectionModel shipSelectionModel) {
		if(this.shipSelectionModel != null) {
			this.shipSelectionModel.removeListSelectionListener(shipSelectionListener);
		}
		this.shipSelectionModel = shipSelectionModel;
		shipSelectionModel.addListSelectionListener(shipSelectionListener);
	}

	/**
	 * hiliteShip reads this flag, so every row is applied again: selected ships are hilited,
	 * gaining rings when radar is on or losing them when off, and the rest are unhilited, which
	 * drops any rings. A ships model must be set first.
	 */
	public void setShowShipsRadar(boolean showRadar) {
		this.showShipsRadar = showRadar;

		// Now refresh the radar states
		for(int i = 0; i < ships.getRowCount(); i++) {
			if(shipSelectionModel.isSelectedIndex(i)) {
				hiliteShip((Integer)ships.getValueAt(i, 0));
			} else {
				unHiliteShip((Integer)ships.getValueAt(i, 0));
			}
		}
	}
}
