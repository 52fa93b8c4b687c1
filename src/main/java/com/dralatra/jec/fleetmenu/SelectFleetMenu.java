/*
 * Menu for one fleet whose Set course item puts the frame into course-setting mode and attaches a
 * listener to the map. While it is attached, each mouse move redraws a line from every ship in the
 * fleet toward the cursor. The lines are kept in movePathList so the next move or the click can
 * remove them. A click clears those lines, returns the frame to pan-and-zoom, detaches the
 * listener and sends the clicked world position as the fleet's course.
 */
package com.dralatra.jec.fleetmenu;

import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.WorldCoord;
import com.dralatra.jec.Globals;
import com.dralatra.jec.JECFrame;
import com.dralatra.jec.utils.EmpireUtilities;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

public class SelectFleetMenu extends JMenu {

    private int fleetNum;
    private Vector<PPath> movePathList = new Vector<>();
    private JECFrame parent;

	public class SetCourseAction extends AbstractAction
	{
		public SetCourseAction(String name)
		{
			super(name);
		}

		public void actionPerformed(ActionEvent event)
		{
			parent.setFrameState(JECFrame.State.FLEETCOURSE);
			fleetCourseActionPerformed(event);
			
		}
	}
	
	public class GetFleetCourseMouseClick extends PBasicInputEventHandler
	{
		
		public void mouseClicked(PInputEvent event)
		{
			Iterator pathIt = movePathList.iterator();

			while(pathIt.hasNext())
			{
				parent.getMapCanvas().getWorldRect().removeChild((PPath)pathIt.next());
			}

			movePathList.clear();
			parent.setFrameState(JECFrame.State.PANANDZOOM);
			// Removing the same instance that was added ends the mode, so later clicks no longer
			// set a course.
			parent.getMapCanvas().removeInputEventListener(getFleetCourseMouseClick);
			System.out.println("Course");
			// The raw click position is sent, not the cell-centred point where the preview line
			// ends.
			RemoteEmpire.getInstance().setFleetCourse(Globals.nationNum, fleetNum, new WorldCoord(event.getPosition().getX(),
					event.getPosition().getY()));
			parent.getMapCanvas().updateAllShips();

		}
		
		public void mouseMoved(PInputEvent event)
		{
			String status = new String();
			Iterator shipIt = parent.getShipList().values().iterator();
			Iterator pathIt = movePathList.iterator();
			while(pathIt.hasNext())
			{
				parent.getMapCanvas().getWorldRect().removeChild((PPath)pathIt.next());
				
			}
			movePathList.clear();
			while(shipIt.hasNext())
			{
				MyShip ship = (MyShip)shipIt.next();
				if(ship.getFleet()==fleetNum)
				{
					float distance  = EmpireUtilities.distance(ship.getLoc(), event.getPosition());
					float direction = EmpireUtilities.direction(ship.getLoc(),event.getPosition());
					// Snaps the cursor to the centre of its cell: x 3.7 gives (int)4.2 = 4, then
					// 4.5.
					float destX = (int)(event.getPosition().getX() + .5f) + .5f;
					float destY = (int)(event.getPosition().getY() + .5f) + .5f;

					// In SHIPMOVE state a target beyond getTime() is pulled back along the
					// bearing, which is in degrees (57.2958 per radian), and the cos term is
					// subtracted from y. With bearing 90 and time 5, xOff is 5 and yOff is 0, so
					// the line ends five cells to the ship's right.
					if(distance> ship.getTime())
					{
						if((parent.getFrameState()) == JECFrame.State.SHIPMOVE)
						{
							int xOff = (int)(Math.sin(direction/57.2958) * (int)ship.getTime() );
							destX = (float)ship.getLoc().getX() + xOff;
							int yOff = (int)(Math.cos(direction/57.2958) * (int)ship.getTime() );
							destY =(float) ship.getLoc().getY() - yOff;
						}
					}
				
					PPath movePath = new PPath();

					// The +.5 starts the line at the centre of the ship's cell, matching the
					// snapped end.
					movePath.moveTo((float)(ship.getLoc().getX() + .5f), (float)(ship.getLoc().getY() + .5f) );
					movePath.lineTo(destX, destY);
					movePath.setStroke(new PFixedWidthStroke());
				
					movePathList.add(movePath);	
				
					parent.getMapCanvas().getWorldRect().addChild(movePath);
				}
			}
			// The count equals the number of ships in the fleet, one preview line each.
			status = new String("setting " + movePathList.size() + " ships" );
			parent.setStatusDisplay(status);

			event.setHandled(true);
		}

		public void keyTyped(PInputEvent event)
		{};
	}

	/**
	 * A single handler instance, so the object removed from the canvas is the same one that was
	 * added.
	 */
	GetFleetCourseMouseClick getFleetCourseMouseClick = new GetFleetCourseMouseClick();

    public SelectFleetMenu(JECFrame psParent, String name, int fleetNumParam) {
        super(name);
        
        parent = psParent;
        fleetNum = fleetNumParam;
        SetCourseAction setCourseAction = new SetCourseAction("Set course");
        add(setCourseAction);
    }

     public void fleetCourseActionPerformed(ActionEvent e)
     {
		parent.getMapCanvas().addInputEventListener(getFleetCourseMouseClick);
    }

}
