/*
 * Draws a filled circle on a Piccolo canvas from its centre and diameter, and keeps the ellipse
 * used for painting and hit testing in step with the node's bounds.
 */
package com.dralatra.jec.maputils;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class CircleNode extends PNode {
    private Ellipse2D circle = null;
    private float strokeWidth = 0;
    public CircleNode (float x, float y, float diameter) {
        // Turns the centre into the top-left corner: centre (10, 10) with diameter 4 gives the
        // frame (8, 8, 4, 4).
        circle = new Ellipse2D.Double(x - (diameter/2.0), y - (diameter/2.0), diameter, diameter);
        setBounds(x - (diameter/2.0), y - (diameter/2.0), diameter, diameter);
    }
    
    public CircleNode(float x, float y, float diameter, float strokeWidth) {
        this.strokeWidth = strokeWidth;
        circle = new Ellipse2D.Double(x - (diameter/2.0), y - (diameter/2.0), diameter, diameter);
        setBounds(x - (diameter/2.0), y - (diameter/2.0), diameter, diameter);        
    }
    
    public boolean setBounds(double x, double y, double width, double height) {
        // The ellipse is reset only when the superclass accepts the change, so a refused or
        // unchanged bounds call leaves it as it is.
        if (super.setBounds(x, y, width, height)) {
            circle.setFrame(x, y, width, height);
            return true;
        }
        return false;
    }
    
    public boolean intersects(Rectangle2D aBounds) {
        // Hit tests against the circle rather than its square bounds, so points in the corners
        // miss.
        return circle.intersects(aBounds);
    }
    
    protected void paint(PPaintContext paintContext) {
        Graphics2D g2 = paintContext.getGraphics();
        g2.setStroke(new BasicStroke(strokeWidth));
        g2.setPaint(this.getPaint());
        g2.draw(circle);
        g2.fill(circle);
    }
    
}
