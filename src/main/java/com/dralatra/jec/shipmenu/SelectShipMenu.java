/*
 * Builds the order menu for one ship node on the map and carries out the chosen order through the
 * RemoteEmpire singleton. Each entry reads the ship from the node's "SHIP" attribute. When the
 * server refuses an order, the reported error is shown in a dialog, and the ship, and sometimes
 * its island, is then redrawn on the frame's map canvas. Move and Set course do not act at once.
 * They put the frame into a ship state and register one shared Piccolo listener. That listener's
 * mouse moves draw a preview line, a left click sends the order, and a key press cancels it. Both
 * the click and the key press return the frame to PANANDZOOM and remove the listener.
 */
package com.dralatra.jec.shipmenu;

import com.dralatra.Remote.EmpireError;
import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.Remote.Ship;
import com.dralatra.Remote.WorldCoord;
import com.dralatra.jec.JECFrame;
import com.dralatra.jec.fleetmenu.FleetAssignDialog;
import com.dralatra.jec.utils.EmpireUtilities;
import com.dralatra.jec.utils.UiUtil;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class SelectShipMenu extends JMenu {
    private JECFrame frame;
    private PNode shipNode;
    /**
     * Preview line from the ship to the pointer, held in the map's world node; it is null whenever
     * no preview is shown, and each mouse move replaces it rather than adding another.
     */
    private PPath movePath;
    
    
    /**
     * A single instance is shared so that removeInputEventListener is given the same object that
     * seaMoveActionPerformed added; a fresh instance there would leave the original listener
     * attached.
     */
    GetSeaMoveMouseClick getSeaMoveMouseClick = new GetSeaMoveMouseClick();
    
    /**
     * Entries are enabled from the ship's docked and new flags. A docked ship that is not new can
     * Undock, Load and Assault but not Move or Set course. An undocked ship that is not new can
     * Move and Set course only. A new ship that is not docked can Move and Load. A new ship that
     * is docked can Move, Load and Assault.
     */
    public SelectShipMenu(JECFrame parent, String name, PNode shipNode) {
        super(name);
        
        this.frame = parent;
        
        this.shipNode = shipNode;
        // No order applies to another nation's ship, so its entry stays disabled.
        if(!(shipNode.getAttribute("SHIP") instanceof MyShip)) {
            setEnabled(false);
            return;
        }
        MyShip ship = (MyShip)shipNode.getAttribute("SHIP");
        
        MoveAction moveAction = new MoveAction("Move");
        add(moveAction);
        if(ship.isDocked() && !ship.isNew()) {
            moveAction.setEnabled(false);
        }
        
        SetCourseAction setCourseAction = new SetCourseAction("Set course");
        add(setCourseAction);
        if(ship.isDocked() || ship.isNew()) {
            setCourseAction.setEnabled(false);
        }
        
        UndockAction undockAction = new UndockAction("Undock");
        add(undockAction);
        if(!ship.isDocked() || ship.isNew()) {
            undockAction.setEnabled(false);
        }
        
        LoadAction loadAction = new LoadAction("Load/Unload");
        add(loadAction);
        if(!ship.isDocked() && !ship.isNew()) {
            loadAction.setEnabled(false);
        }
        
        AssaultAction assaultAction = new AssaultAction("Assault");
        add(assaultAction);
        if(!ship.isDocked()) {
            assaultAction.setEnabled(false);
        }
        
        EmergeSubmergeAction emergeSubmergeAction;
        // The label doubles as the action command: a menu item built from an Action with no
        // command key reports its text, and emergeSubmergeActionPerformed chooses the call by
        // comparing it with "Submerge".
        if(ship.isSubmerged()) {
            emergeSubmergeAction = new EmergeSubmergeAction("Emerge");
        } else {
            emergeSubmergeAction = new EmergeSubmergeAction("Submerge");
        }
        add(emergeSubmergeAction);
        // Only a ship whose type name is exactly "Submarine" can toggle; other ships still show
        // the entry, disabled.
        if(!ship.getType().getName().equals("Submarine")) {
            emergeSubmergeAction.setEnabled(false);
        }
        
        // Fire has no action attached and is always disabled.
        JMenuItem fireItem = new JMenuItem( "Fire");
        add(fireItem);
        fireItem.setEnabled(false);
        
        MineAction mineItem = new MineAction( "Mine");
        add(mineItem);
        // With no shells there is nothing to offer the mine dialog, which is given the shell count
        // as its amount.
        if(ship.getShells() == 0) {
            mineItem.setEnabled(false);
        }
        
        add(new AbstractAction("Assign to fleet") {
            public void actionPerformed(ActionEvent e) {
                assignActionPerformed(e);
            }
        });
        
    }
    
    /**
     * Opens a modal assignment dialog given the ship's current fleet. Only when it is not
     * cancelled is the ship sent to the chosen fleet and redrawn, so that the map shows the new
     * assignment.
     */
    public void assignActionPerformed(ActionEvent evt) {
        MyShip ship = (MyShip)shipNode.getAttribute("SHIP");
        System.out.println("Assigning ship to fleet");
        FleetAssignDialog assignDialog = new FleetAssignDialog(null,"Assign", true, ship.getFleet());
        
        UiUtil.centerAndShow(assignDialog);
        
        if(!assignDialog.cancelled()) {
            RemoteEmpire.getInstance().assignShipToFleet(ship.getShipNum(), assignDialog.getFleet());
            frame.getMapCanvas().updateShip(ship);
        }
    }
    
    /**
     * Only registers the map listener; the caller must set the frame state first, because the
     * listener's mousePressed decides between move and set course from that state and does nothing
     * if it is neither.
     */
    public void seaMoveActionPerformed(ActionEvent evt) {
        // Set up event handler for mouse click to move ship...
        
        frame.getMapCanvas().addInputEventListener(getSeaMoveMouseClick);
        
        int x = 0; // For breakpoints...
        
    }
    
    
    /**
     * A nonzero errorNum from shipUndock means refusal and is shown as a dialog; zero means
     * success.
     */
    public void seaUndockActionPerformed(ActionEvent evt) {
        Ship ship = (Ship)shipNode.getAttribute("SHIP");
        // An exception is printed and shown like a refusal; the ship is still redrawn afterwards.
        try {
            
            EmpireError error = RemoteEmpire.getInstance().shipUndock(ship.getShipNum());
            if(error.errorNum != 0) {
                JOptionPane.showMessageDialog(frame, error.errorString, "Undock Error", JOptionPane.ERROR_MESSAGE);
            }
            
        } catch(Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(frame, e.toString(), "Undock Error", JOptionPane.ERROR_MESSAGE);
        }
        frame.getMapCanvas().updateShip(ship);
    }
    
    /**
     * Each commodity with a nonzero amount in the dialog is sent as its own shipLoadUnload call
     * with the sign flipped. For example, a dialog value of 10 civilians becomes shipLoadUnload(n,
     * "c", -10). A failed call shows its error, but the remaining commodities are still sent.
     */
    public void seaLoadActionPerformed(ActionEvent evt) {
        RemoteEmpire empire = RemoteEmpire.getInstance();
        
        MyShip ship = (MyShip)shipNode.getAttribute("SHIP");
        // Clone ship location since we want location as of time of click, not mouse-up
        WorldCoord loc = (WorldCoord)ship.getLoc().clone();
        
        System.out.println("Load/unload");
        
        PNode islandNode = frame.getMapCanvas().findIslandNodeUnder(ship.getLoc());
        IslandInfo island = (IslandInfo)islandNode.getAttribute("ISLAND");
        Sector sector = island.getSectors().get(loc.asIslandCoord(island));
        
        // The dialog receives the ship's location converted to the island's coordinates, taken
        // from the copy made before the dialog opened.
        SeaLoadUnloadDialog loadUnloadDialog = new SeaLoadUnloadDialog(null, ship, island, loc.asIslandCoord(island));
        
        UiUtil.centerAndShow(loadUnloadDialog);
        
        if(!loadUnloadDialog.cancelled()) {
            EmpireError error;
            if (loadUnloadDialog.civilians()!=0) {
                System.out.println("load civ "+loadUnloadDialog.civilians());
                error = empire.shipLoadUnload(ship.getShipNum(),"c",-loadUnloadDialog.civilians());
                seaCheckError(error);
            }
            if (loadUnloadDialog.military()!=0) {
                System.out.println("load mil "+loadUnloadDialog.military());
                error = empire.shipLoadUnload(ship.getShipNum(),"m",-loadUnloadDialog.military());
                seaCheckError(error);
            }
            if (loadUnloadDialog.artillery()!=0) {
                System.out.println("load guns "+loadUnloadDialog.artillery());
                error = empire.shipLoadUnload(ship.getShipNum(),"a",-loadUnloadDialog.artillery());
                seaCheckError(error);
            }
            if (loadUnloadDialog.explosives()!=0) {
                System.out.println("load shells "+loadUnloadDialog.explosives());
                error = empire.shipLoadUnload(ship.getShipNum(),"e",-loadUnloadDialog.explosives());
                seaCheckError(error);
            }
            if (loadUnloadDialog.ore()!=0) {
                System.out.println("load ore "+loadUnloadDialog.ore());
                error = empire.shipLoadUnload(ship.getShipNum(),"o",-loadUnloadDialog.ore());
                seaCheckError(error);
            }
            
            // Both the ship and the island under it are redrawn, since a load or unload changes
            // the sector's contents as well as the ship's cargo.
            frame.getMapCanvas().updateShip(ship);
            frame.getMapCanvas().drawIsland(frame.getLastSelectedNode(), island);
        }
        
    }
    
    /**
     * Shows one error dialog per refused load or unload call; a zero errorNum shows nothing.
     */
    private void seaCheckError(EmpireError error) {
        if(error.errorNum != 0) {
            JOptionPane.showMessageDialog(frame, error.errorString, "Error during load", JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * Runs the assault in two server calls. shipAssaultTest is checked first, and on error the
     * method returns before any dialog opens. Otherwise its expected casualties are shown in the
     * assault dialog. If the dialog is confirmed, shipAssault is sent with the number of attackers
     * chosen there, and the outcome is shown in a modal results dialog.
     */
    public void seaAssaultActionPerformed(ActionEvent evt) {
        RemoteEmpire empire = RemoteEmpire.getInstance();
        
        MyShip ship = (MyShip)shipNode.getAttribute("SHIP");
        WorldCoord wCoord = (WorldCoord)ship.getLoc().clone();
        
        System.out.println("Assault");
        
        // Get island and sector...
        PNode islandNode = frame.getMapCanvas().findIslandNodeUnder(ship.getLoc());
        IslandInfo island = (IslandInfo)islandNode.getAttribute("ISLAND");
        IslandCoord ic = wCoord.asIslandCoord(island);
        Sector sector = island.getSectors().get(ic);
        
        // The test reply carries both the error and the expected casualties, so the dialog is only
        // built once the test has passed.
        RemoteEmpire.AssaultTestReply response = empire.shipAssaultTest(ship.getShipNum());
        if(response.getError().errorNum != 0) {
            JOptionPane.showMessageDialog(frame, response.getError().errorString, "Assault Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        SeaAssaultDialog assaultDialog = new SeaAssaultDialog(null, ship, island, ic, response.getExpectedCasualties());
        assaultDialog.setModal(true);
        UiUtil.centerAndShow(assaultDialog);
        
        if(!assaultDialog.cancelled()) {
            // Make assault call...
            RemoteEmpire.AssaultReply reply = empire.shipAssault(ship.getShipNum(), assaultDialog.getNumAttacking());
            AssaultResultsDialog results = new AssaultResultsDialog(reply.isWon(), reply.getCasualties(), reply.getEnemyLosses());
            results.setModal(true);
            UiUtil.centerAndShow(results);
            // All ships are redrawn, not just this one, and then the island, so that the sector's
            // owner is shown as the assault left it.
            frame.getMapCanvas().updateAllShips();
            frame.getMapCanvas().drawIsland(frame.getLastSelectedNode(), island);
            System.out.println("New owner = "+island.getSectors().get( ic).getOwner());
        }
        
    }
    
    /**
     * Submerge reports a refusal in a dialog; the value returned by shipEmerge is not read, so an
     * emerge is followed only by a redraw.
     */
    public void emergeSubmergeActionPerformed(ActionEvent evt) {
        
        RemoteEmpire empire = RemoteEmpire.getInstance();
        
        Ship ship = (Ship)shipNode.getAttribute("SHIP");
        
        if(evt.getActionCommand().equals("Submerge")) {
            EmpireError error = empire.shipSubmerge(ship.getShipNum());
            if(error.errorNum != 0) {
                JOptionPane.showMessageDialog(frame, error.errorString, "Submerge error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            empire.shipEmerge(ship.getShipNum());
        }
        frame.getMapCanvas().updateShip(ship);
    }
    
    /**
     * Lays mines from the ship. The island lookup and its coordinate shift only run when the ship
     * is over an island node. Outside an island, only the ship is redrawn after the order.
     */
    public void seaMineActionPerformed(ActionEvent evt) {
        
        MyShip ship = (MyShip)shipNode.getAttribute("SHIP");
        
        // Clone ship location since we want location as of time of click, not mouse-up
        WorldCoord wCoord = (WorldCoord)ship.getLoc().clone();
        
        System.out.println("mine");
        
        // Get island and sector...
        PNode islandNode = frame.getMapCanvas().findIslandNodeUnder(ship.getLoc());
        // A ship at open sea has no island under it.
        IslandInfo island = null;
        if(islandNode != null) {
            island = (IslandInfo)islandNode.getAttribute("ISLAND");
            
            // Convert to 1-based island coordinates
            wCoord.translate(-island.getLocation().x + 1, -island.getLocation().y + 1);
            
            Sector sector = island.getSectors().get(wCoord);
        }
        
        // The dialog is given the ship's current shell count as the amount available for mines.
        SeaMineDialog mineDialog = new SeaMineDialog(null, ship.getShells());
        
        UiUtil.centerAndShow(mineDialog);
        
        if(!mineDialog.cancelled()) {
            // The mine count comes from the dialog, which was given the ship's shell count. A
            // refused count is shown.
            EmpireError error = RemoteEmpire.getInstance().shipMine(ship.getShipNum(), mineDialog.getMines());
            if(error.errorNum != 0) {
                JOptionPane.showMessageDialog(frame, error.errorString, "Mine Error", JOptionPane.ERROR_MESSAGE);
            }
            
            
            frame.getMapCanvas().updateShip(ship);
            // The island redraw needs the island found earlier, so it is skipped when the ship was
            // at open sea.
            if(island != null)
                frame.getMapCanvas().drawIsland(frame.getLastSelectedNode(), island);
        }
        
    }
    
    /**
     * Clamps a move to the ship's time along a compass direction given in degrees (57.2958 degrees
     * per radian). x grows with sin and y shrinks with cos, so 0 degrees points toward smaller y
     * and 90 degrees toward larger x. Both offsets are truncated to int. With time 5 and direction
     * 45, 5 × 0.7071 = 3.53 becomes 3, so the result is (x+3, y−3), never farther than the time
     * allows.
     */
    private Point2D calculateLimitedMove(MyShip ship, float direction, Point2D destPoint) {
        Point2D newPoint = new Point2D.Float();
        
        int cosDistance = (int)ship.getTime();
        int sinDistance = (int)ship.getTime();
        
        int xLimit = (int)(Math.sin(direction/57.2958)*sinDistance);
        int yLimit = (int)(Math.cos(direction/57.2958)*cosDistance);
        
        newPoint.setLocation(ship.getLoc().getX()+xLimit, ship.getLoc().getY()-yLimit);
        return newPoint;
    }
    
    /**
     * Map input handler used while a ship move or course is pending. It owns the preview line in
     * movePath, and every path out of it removes both the line and itself.
     */
    public class GetSeaMoveMouseClick extends PBasicInputEventHandler {
        
        /**
         * Any button press ends the pending order. Only the left button sends anything, and only
         * when the frame is in SHIPMOVE or SHIPCOURSE; any other button just cancels.
         */
        public void mousePressed(PInputEvent evt) {
            // Get rid of movement line...
            frame.getMapCanvas().getWorldRect().removeChild(movePath);
            movePath = null;
            
            // Get the state that the frame is in.  If it's sea move, do a ship-move call.  If it's sea set-course, do a ship-set-course call.
            JECFrame.State oldState = frame.getFrameState();
            
            if(evt.getButton() == MouseEvent.BUTTON1) {
                MyShip ship = (MyShip)shipNode.getAttribute("SHIP");
                
                // Just here for debugging...
                System.out.println("Sailing ship #"+ship.getShipNum()+" dir "+EmpireUtilities.direction(ship.getLoc(), evt.getPosition())+" distance "+EmpireUtilities.distance(ship.getLoc(), evt.getPosition()));
                
                if(oldState == JECFrame.State.SHIPMOVE) {
                    Point2D dest = evt.getPosition();
                    // A click farther away than the ship's time is pulled back onto the same
                    // bearing by calculateLimitedMove; direction and distance are then recomputed
                    // from the clamped point for shipMove.
                    if(EmpireUtilities.distance(ship.getLoc(), evt.getPosition()) > ship.getTime()) {
                        dest = calculateLimitedMove(ship, EmpireUtilities.direction(ship.getLoc(), evt.getPosition()), evt.getPosition());
                    }
                    // Call empire movement function
                    EmpireError error = RemoteEmpire.getInstance().shipMove(ship.getShipNum(), EmpireUtilities.direction(ship.getLoc(), dest), EmpireUtilities.distance(ship.getLoc(), dest));
                    if(error.errorNum != 0) {
                        JOptionPane.showMessageDialog(frame, error.errorString, "Move Ship Error", JOptionPane.ERROR_MESSAGE);
                    }
                    evt.setHandled(true);
                } else if (oldState == JECFrame.State.SHIPCOURSE) {
                    // Call empire set-course function
                    WorldCoord dest = new WorldCoord(evt.getPosition().getX(), evt.getPosition().getY());
                    // Set course sends the clicked point itself, without clamping, together with
                    // the speed of the ship's type.
                    EmpireError error = RemoteEmpire.getInstance().shipSetCourse(ship.getShipNum(), dest, ship.getType().getSpeed());
                    System.out.println(error.errorNum + ":" + error.errorString);
                    if(error.errorNum != 0) {
                        JOptionPane.showMessageDialog(frame, error.errorString, "Course Set Error", JOptionPane.ERROR_MESSAGE);
                    }
                    evt.setHandled(true);
                }
                // The ship is redrawn after either order, whether or not the server accepted it.
                frame.getMapCanvas().updateShip(ship);
            }
            
            // Return to pan/zoom and remove this event handler
            frame.setFrameState(JECFrame.State.PANANDZOOM);
            frame.getMapCanvas().removeInputEventListener(getSeaMoveMouseClick);
        }
        
        /**
         * Redraws the preview on every pointer move. Only in SHIPMOVE is the end pulled back to
         * the ship's time, so a set-course preview reaches the pointer. The pointer position is
         * truncated to int when unclamped. Both ends are shifted by 0.5, and PFixedWidthStroke
         * keeps the line's width constant as the map zooms.
         */
        public void mouseMoved(PInputEvent evt) {
            MyShip ship = (MyShip)shipNode.getAttribute("SHIP");
            
            if(movePath != null) {
                frame.getMapCanvas().getWorldRect().removeChild(movePath);
            }
            
            float distance = EmpireUtilities.distance(ship.getLoc(), evt.getPosition());
            float direction = EmpireUtilities.direction(ship.getLoc(), evt.getPosition());
            
            float destX = (int)evt.getPosition().getX();
            float destY = (int)evt.getPosition().getY();
            
            if(distance > ship.getTime() && frame.getFrameState() == JECFrame.State.SHIPMOVE) {
                Point2D dest = calculateLimitedMove(ship, direction, evt.getPosition());
                destX = (float)dest.getX();
                destY = (float) dest.getY();
            }
            
            movePath = new PPath();
            movePath.moveTo((float)(ship.getLoc().getX()+0.5), (float)(ship.getLoc().getY() + 0.5));
            movePath.lineTo(destX +0.5F, destY + 0.5F);
            movePath.setStroke(new PFixedWidthStroke());
            frame.getMapCanvas().getWorldRect().addChild(movePath);
            
            DecimalFormat format = new DecimalFormat("0.00");
            
            // The status line shows the ship's truncated position, and the direction and distance
            // to the pointer itself, so when a move is clamped it can differ from the drawn line.
            String statusString = new String(
                    (int)ship.getLoc().getX()+","+(int)ship.getLoc().getY()+
                    " direction = "+(int)EmpireUtilities.direction(ship.getLoc(), evt.getPosition())+
                    " distance = "+format.format(EmpireUtilities.distance(ship.getLoc(), evt.getPosition())));
            frame.setStatusDisplay(statusString);
            evt.setHandled(true);
        }
        /**
         * Any typed key cancels the pending move or course without sending an order.
         */
        public void keyTyped(PInputEvent evt) {
            // Get rid of path
            frame.getMapCanvas().getWorldRect().removeChild(movePath);
            movePath = null;
            
            // Return to pan/zoom and remove event handler
            frame.setFrameState(JECFrame.State.PANANDZOOM);
            frame.getMapCanvas().removeInputEventListener(getSeaMoveMouseClick);
        }
        
    }
    
    /**
     * Enters SHIPCOURSE before registering the listener, so that the first click is read as a
     * course order.
     */
    private class SetCourseAction extends AbstractAction {
        public SetCourseAction(String name) {
            super(name);
        }
        
        public void actionPerformed(ActionEvent evt) {
            frame.setFrameState(JECFrame.State.SHIPCOURSE);
            seaMoveActionPerformed(evt);  // Add input event listener and set up to process key-press
        }
    }
    
    /**
     * Enters SHIPMOVE before registering the listener, so that clicks and the preview clamp apply
     * the ship's time limit.
     */
    private class MoveAction extends AbstractAction {
        public MoveAction(String name) {
            super(name);
        }
        
        public void actionPerformed(ActionEvent evt) {
            frame.setFrameState(JECFrame.State.SHIPMOVE);
            seaMoveActionPerformed(evt);  // Add input event listener and set up to process key-press
        }
    }
    
    /**
     * Forwards to seaUndockActionPerformed; enabled only for a docked ship that is not new.
     */
    private class UndockAction extends AbstractAction {
        public UndockAction(String name) {
            super(name);
        }
        
        public void actionPerformed(ActionEvent evt) {
            seaUndockActionPerformed(evt);
        }
        
    }
    
    /**
     * Forwards to seaLoadActionPerformed; enabled when the ship is docked or new.
     */
    private class LoadAction extends AbstractAction {
        public LoadAction(String name) {
            super(name);
        }
        
        public void actionPerformed(ActionEvent evt) {
            seaLoadActionPerformed(evt);
        }
        
    }
    
    /**
     * Forwards to emergeSubmergeActionPerformed, passing along the event whose command carries the
     * menu label.
     */
    private class EmergeSubmergeAction extends AbstractAction {
        public EmergeSubmergeAction(String name) {
            super(name);
        }
        
        public void actionPerformed(ActionEvent evt) {
            emergeSubmergeActionPerformed(evt);
        }
    }
    
    /**
     * Forwards to seaAssaultActionPerformed; enabled only while the ship is docked.
     */
    private class AssaultAction extends AbstractAction {
        public AssaultAction(String name) {
            super(name);
        }
        
        public void actionPerformed(ActionEvent evt) {
            seaAssaultActionPerformed(evt);
        }
        
    }
    
    /**
     * Forwards to seaMineActionPerformed; enabled only when the ship holds at least one shell.
     */
    private class MineAction extends AbstractAction {
        public MineAction(String name) {
            super(name);
        }
        
        public void actionPerformed(ActionEvent evt) {
            seaMineActionPerformed(evt);
        }
        
    }
    
    
}
