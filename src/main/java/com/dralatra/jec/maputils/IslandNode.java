/*
 * Draws an island outline and, on each paint, shows or hides its sector children by zoom level.
 * Above a view scale of 3, children tagged with a SECTOR attribute are shown, and below 3 they are
 * hidden.
 */
package com.dralatra.jec.maputils;

import com.dralatra.Remote.RemoteEmpire;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Shape;
import java.util.Iterator;

public class IslandNode extends PPath {
    private PNode child = null;
    private double scale;
    private boolean isShowing = true;
    private RemoteEmpire empire;
    
    public IslandNode(Shape path, double scale) {
        super(path);
        this.scale = scale;
    }
    
    public IslandNode()     {
    }
    
    protected void paint(PPaintContext paintContext) {
        super.paint(paintContext);
        
        double scale = paintContext.getScale();
        paintContext.getGraphics();
        
        Iterator i = this.getChildrenIterator();
        
        // At exactly 3 neither branch runs, so visibility stays as it was; for example, 4 shows
        // the sectors and 2 hides them.
        if (scale > 3) {
            
            while (i.hasNext()) {
                PNode sectorNode = (PNode) i.next();
                // Children without a SECTOR attribute keep their visibility at every scale.
                if(sectorNode != null && sectorNode.getAttribute("SECTOR") != null) {
                    sectorNode.setVisible(true);
                }
            }
            isShowing = true;
        } else if (scale < 3) {            
            while (i.hasNext()) {
                PNode sectorNode = (PNode) i.next();
                if(sectorNode!=null && sectorNode.getAttribute("SECTOR") != null) {
                    sectorNode.setVisible(false);
                }
            }            
            isShowing = false;
            
        }
        
    }
}
