/*
 * Draws one sector's outline. Once setNode has supplied a detail child and a threshold, it adds
 * that child when the view scale exceeds the threshold and removes children when it does not.
 */
package com.dralatra.jec.maputils;

import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Shape;

public class SectorNode extends PPath {
    private PNode child = null;
    private double scale;
    private boolean isShowing = false;
    private RemoteEmpire empire;
    
    public SectorNode(Shape path, RemoteEmpire empire) {
        super(path);
        this.empire = empire;
    }
    
    public SectorNode()     {
    }
    
    public void setNode(PNode child, double scale) {
        this.child = child;
        this.scale = scale;
    }
    
    protected void paint(PPaintContext paintContext) {
        super.paint(paintContext);
        
        double scale = paintContext.getScale();
        paintContext.getGraphics();
        
        Sector sector = (Sector) this.getAttribute("SECTOR");
        
        // isShowing stops the child from being added again on each repaint; with a threshold of 5,
        // scale 6 adds it and scale 5 removes it.
        if (scale > this.scale) {
            if(!isShowing && child != null) {
                addChild(child);
                isShowing = true;
            }
        } else
            if(isShowing) {
                // Removes every child, not only the one given to setNode.
                removeAllChildren();
                isShowing = false;
            }
    }
}
