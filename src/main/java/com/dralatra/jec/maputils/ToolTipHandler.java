package com.dralatra.jec.maputils;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventFilter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;

import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * A handler that displays tool tips for nodes.
 * <P>
 * Simply install this handler on a node and as the mouse enters or leaves that node it will display its
 * tool tip. Tool tip bubbles are delayed for some period of time before appearing, so set this delay
 * appropriately for your application. After a tool tip starts appearing new tool tips are only delayed
 * for a smaller amount of time ("reshowDelay"), this ensures that as the mouse moves around quickly from
 * node to node that the user isn't delayed then the first tool tip is immediately displayed. After the
 * user hasn't moved to a new node for some period of time ("dismissDelay") the tool tip is removed.
 */
public class ToolTipHandler extends PBasicInputEventHandler
{
    public static final String PICCOLOX_TOOLTIP_PROPERTY_KEY = "PICCOLOX_TOOLTIP";

    private Timer initialTimer;
    private Timer reshowTimer;
    private Timer dismissTimer;

    private String toolTipText;
    private Point2D preferredLocation;
    private PNode insideNode;

    private PInputEvent inputEvent;

    private boolean showImmediately;

    private Popup tipPopup;
    private Window tipWindow;
    private JToolTip tip;

    private boolean tipShowing;

    private boolean customInitialDelay;
    private boolean customReshowDelay;
    private boolean customDismissDelay;

    /**
     * Creates a tool tip handler that also receives already handled events.
     */
    public ToolTipHandler()
    {
        super();

        PInputEventFilter filter = getEventFilter();
        // Accepting already handled events lets tips follow the mouse even when another handler
        // consumed the event, and leaving events unmarked keeps them available to other handlers.
        filter.setAcceptsAlreadyHandledEvents(true);
        filter.setMarksAcceptedEventsAsHandled(false);

        // These delays are overwritten before every start by getInitialDelay(), getReshowDelay()
        // and getDismissDelay(), so until a setter is called the ToolTipManager values apply.
        initialTimer = new Timer(750, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                initialTimerFired();
            }
        });
        // One-shot: each start or restart produces a single firing.
        initialTimer.setRepeats(false);

        reshowTimer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reshowTimerFired();
            }
        });
        reshowTimer.setRepeats(false);

        dismissTimer = new Timer(4000, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dismissTimerFired();
            }
        });
        dismissTimer.setRepeats(false);
    }

    /**
     * 重写此方法，因为PNode不包括属性的时候，不应该接受事件
     */
    public boolean acceptsEvent(PInputEvent aEvent, int type) {
        boolean accept = super.acceptsEvent(aEvent, type);

        if (accept) {
            String tipText = getToolTipText(aEvent);
            // Events on nodes without tooltip text are rejected here, so none of the mouse or key
            // callbacks run for such nodes.
            accept = tipText != null;
        }

        return accept;
    }

    private void toggleToolTip(PInputEvent e) {

        PNode newNode = e.getPickedNode();

        // If the tooltip is showing, then we just want to hide it.
        if (tipShowing) {
            hideTipWindow();
            // Clearing the node makes the next Ctrl+F1 pick the node under the mouse afresh.
            insideNode = null;
        } else {

            // make sure we release the current listener
            hideTipWindow();

            // Maybe the tool tip is about to be shown, if so stop it
            //
            initialTimer.stop();
            reshowTimer.stop();
            dismissTimer.stop();

            insideNode = newNode;
            inputEvent = e;
            // The picked node may be null, in which case nothing is shown.
            if (insideNode != null) {

                toolTipText = getToolTipText(insideNode);

                // get a suggested location for the popup menu
                preferredLocation = new Point2D.Double(10, insideNode.getHeight() + 10);

                // Show the tooltip immediately
                showTipWindow();
            }
        }
    }

    private boolean isShowing(PNode n) {
        boolean result = false;
        // A node counts as showing only if it and every ancestor up to the root are visible; the
        // loop stops at the first invisible one.
        do {
            result = n.getVisible();
            n = n.getParent();
        } while (result && n != null);

        return result;
    }

    /**
     * Causes the tooltip to be displayed.
     */
    private void showTipWindow() {
        PCanvas canvas = getCanvas();

        // getCanvas() reads inputEvent, so callers must set inputEvent before calling even when
        // insideNode is null.
        if (insideNode == null || !isShowing(insideNode) || !canvas.isShowing()) {
            return;
        }

        if (!ToolTipManager.sharedInstance().isEnabled()) return;

        // Use the screen bounds for clipping the tooltip.
        Rectangle screenBounds = canvas.getGraphicsConfiguration().getBounds();

        boolean leftToRight = canvas.getComponentOrientation().isLeftToRight();

        // Release the previous popup, its window listener and its dismiss timer before building a
        // new one.
        hideTipWindow();

        tip = createToolTip(insideNode);
        tip.setTipText(toolTipText);
        Dimension size = tip.getPreferredSize();

        Point newPos = canvas.getLocationOnScreen();

        if (preferredLocation != null) {

            // localToGlobal transforms its argument in place, so the clone keeps preferredLocation
            // in node coordinates for later comparisons.
            Point2D pLocation = (Point2D) preferredLocation.clone();

            insideNode.localToGlobal(pLocation);

            newPos.x += (int) pLocation.getX();
            newPos.y += (int) pLocation.getY();
        } else {
            Point2D pLocation = inputEvent.getCanvasPosition();

            newPos.x += (int) pLocation.getX();
            // Without a preferred location the tip sits 20 pixels below the mouse.
            newPos.y += (int) pLocation.getY() + 20;
        }

        if (!leftToRight) {
            // Right to left, the tip's right edge is placed at the anchor instead of its left
            // edge, but never left of the screen.
            newPos.x = Math.max(screenBounds.x, newPos.x - size.width);
        }

        // Clamp into the screen: with screen x 0, width 1920 and tip width 200, x 1800 becomes
        // 1720; a tip wider than the screen stays at the left edge through Math.max(0, ...).
        if (newPos.x < screenBounds.x) {
            newPos.x = screenBounds.x;
        } else if (newPos.x - screenBounds.x + size.width > screenBounds.width) {
            newPos.x = screenBounds.x + Math.max(0, screenBounds.width - size.width);
        }

        if (newPos.y < screenBounds.y) {
            newPos.y = screenBounds.y;
        } else if (newPos.y - screenBounds.y + size.height > screenBounds.height) {
            newPos.y = screenBounds.y + Math.max(0, screenBounds.height - size.height);
        }



        PopupFactory popupFactory = PopupFactory.getSharedInstance();
        tipPopup = popupFactory.getPopup(canvas, tip,
                newPos.x,
                newPos.y);
        tipPopup.show();


        Window componentWindow = SwingUtilities.windowForComponent(canvas);
        tipWindow = SwingUtilities.windowForComponent(tip);

        // Only a popup in its own window gets a listener; a popup drawn inside the canvas window
        // leaves tipWindow null.
        if (tipWindow != null && tipWindow != componentWindow) {
            tipWindow.addMouseListener(windowMouseListener);
        } else {
            tipWindow = null;
        }

        startDismissTimer();

        tipShowing = true;
    }

    private PCanvas getCanvas() {
        return (PCanvas) inputEvent.getComponent();
    }

    /**
     * Tracks the node the mouse has entered and switches or schedules its tooltip.
     */
    private void handleMouseEntered(PInputEvent e) {
        PNode newNode = e.getPickedNode();

        reshowTimer.stop();

        // Check if the mouse is really over the node
        Point2D pLocation = e.getPositionRelativeTo(newNode);

        // The mouse must lie in the half-open box [0, width) x [0, height) of the picked node,
        // otherwise the enter is ignored.
        if (pLocation.getX() < 0 ||
                pLocation.getX() >= newNode.getWidth() ||
                pLocation.getY() < 0 ||
                pLocation.getY() >= newNode.getHeight()) {

            return;
        }

        if (insideNode != null) {

            // Shut off any tips that might be about to show.
            initialTimer.stop();
        }

        // If we moved to a new node or inside a new node, then lets
        // either start to show the new tip, or switch to it immediatly
        boolean sameComponent = (insideNode == newNode);

        insideNode = newNode;

        // Entering only switches a tip that is already up; with no popup the initial timer is
        // started from mouseMoved instead.
        if (tipPopup != null) {

            inputEvent = e;

            // We are showing a tip, so lets switch the tip
            //
            // lets check and see if the text is different... if so
            //then we should display it.

            if (showImmediately) {

                String newTipText = getToolTipText(e);
                Point2D newLocation = getToolTipLocation(e);
                boolean sameLoc = (preferredLocation != null) ? preferredLocation.equals(newLocation) : newLocation == null;

                if (sameComponent && toolTipText.equals(newTipText) && sameLoc)
                    return;

                toolTipText = newTipText;
                preferredLocation = newLocation;

                showTipWindow();
            } else {

                // simple case, just restart the timer
                startInitialTimer();
            }
        }
    }

    /**
     * Sets the tool tip to use when this handler is on the specified node.
     * If toolTip is null then no tool tip is shown.
     */
    public static void setToolTipText(PNode node, String toolTip) {
        // With a null toolTip, getToolTipText returns null and acceptsEvent rejects events on this
        // node.
        node.addAttribute(PICCOLOX_TOOLTIP_PROPERTY_KEY, toolTip);
    }

    /**
     * Returns the tooltip text for the specified node.  Override in subclasses
     * to change the source of the tooltip text.
     */
    protected String getToolTipText(PNode node) {
        Object val = node.getAttribute(PICCOLOX_TOOLTIP_PROPERTY_KEY);

        // Any attribute value is shown through its toString().
        String tipText = (val != null) ? val.toString() : null;

        return tipText;
    }

    protected String getToolTipText(PInputEvent event) {
        return getToolTipText(event.getPickedNode());
    }

    protected Point2D getToolTipLocation(PInputEvent event) {
        // Null means showTipWindow places the tip relative to the mouse position.
        return null;
    }

    /**
     * Returns the tool tip component.
     * Override in subclasses to provide custom tool tips.
     *
     * @param node is the tool tip node displayed on
     * @return the tool tip component.
     */
    protected JToolTip createToolTip(PNode node) {
        return new JToolTip();
    }

    private void checkForTipChange(PInputEvent e) {
        // lets check and see if the text is different... if so change
        //the tooltip

        String newTipText = getToolTipText(e);
        Point2D newLocation = getToolTipLocation(e);

        // Nothing to show: clear all state, and the reshow timer ends immediate mode after the
        // reshow delay.
        if (newTipText == null && newLocation == null) {
            toolTipText = null;
            preferredLocation = null;
            inputEvent = null;
            insideNode = null;
            hideTipWindow();
            initialTimer.stop();
            restartReshowTimer();
        } else {
            inputEvent = e;
            // A null new text or location counts as unchanged, so the current one is kept.
            boolean sameText = (newTipText != null && newTipText.equals(toolTipText) || newTipText == null);
            boolean sameLoc = (newLocation != null && newLocation.equals(preferredLocation) || newLocation == null);

            if (sameText && sameLoc) {
                if (tipPopup != null) {
                    restartDismissTimer();
                } else {
                    restartInitialTimer();
                }
            } else {
                toolTipText = newTipText;
                preferredLocation = newLocation;
                if (showImmediately) {
                    hideTipWindow();
                    showTipWindow();
                    // Stop the reshow timer so immediate mode persists while switching tips.
                    reshowTimer.stop();
                } else {
                    restartInitialTimer();
                }
            }
        }
    }

    /**
     * Starts up a timer that will remove the tip when it expires.
     */
    private void startDismissTimer() {
        dismissTimer.setInitialDelay(getDismissDelay());
        dismissTimer.start();
    }

    /**
     * Starts up a timer that will cause the tip to be displayed when it fires.
     */
    private void startInitialTimer() {
        initialTimer.setInitialDelay(getInitialDelay());
        initialTimer.start();
    }

    /**
     * Restarts the initial timer with the initial delay.
     */
    private void restartInitialTimer() {
        initialTimer.setInitialDelay(getInitialDelay());
        initialTimer.restart();
    }

    /**
     * Restarts the reshow timer with the reshow delay.
     */
    private void restartReshowTimer() {
        int delay = getReshowDelay();
        if (delay == 0)  // A zero delay takes effect right away
        {
            reshowTimer.stop();
            // Called directly so showImmediately is cleared before this method returns.
            reshowTimerFired();
        } else {
            reshowTimer.setInitialDelay(delay);
            reshowTimer.restart();
        }
    }

    /**
     * Restarts the dismiss timer with the dismiss delay.
     */
    private void restartDismissTimer() {
        dismissTimer.setInitialDelay(getDismissDelay());
        dismissTimer.restart();
    }

    /**
     * Returns the initial delay before tool tips are displayed in milliseconds.
     */
    public int getInitialDelay() {
        // The custom flag decides between this handler's stored delay and the shared
        // ToolTipManager value.
        int initialDelay = (customInitialDelay) ? initialTimer.getInitialDelay() :
                ToolTipManager.sharedInstance().getInitialDelay();
        return initialDelay;
    }

    /**
     * Returns the amount of time before the tool tip is reshown when there is no preceeding turnoff delay.
     */
    public int getReshowDelay() {
        int reshowDelay = (customReshowDelay) ? reshowTimer.getInitialDelay() :
                ToolTipManager.sharedInstance().getReshowDelay();
        return reshowDelay;
    }

    /**
     * Returns the amount of time before the tool tip is dismissed.
     */
    public int getDismissDelay() {
        int dismissDelay = (customDismissDelay) ? dismissTimer.getInitialDelay() :
                ToolTipManager.sharedInstance().getDismissDelay();
        return dismissDelay;
    }

    /**
     * Sets the initial delay for this tooltip.
     */
    public void setInitialDelay(int milliseconds) {
        customInitialDelay = true;
        // The timer's own initial delay stores the custom value; after a reset the next start
        // replaces it with the manager value.
        initialTimer.setInitialDelay(milliseconds);
    }

    /**
     * Resets the delay to the ToolTipManager defaults.
     */
    public void resetInitialDelay() {
        customInitialDelay = false;
    }

    /**
     * Sets the reshowTimer delay for this tooltip.
     */
    public void setReshowDelay(int milliseconds) {
        customReshowDelay = true;
        reshowTimer.setInitialDelay(milliseconds);
    }

    /**
     * Resets the delay to the ToolTipManager defaults.
     */
    public void resetReshowDelay() {
        customReshowDelay = false;
    }

    /**
     * Sets the dismiss delay for this tooltip.
     */
    public void setDismissDelay(int milliseconds) {
        customDismissDelay = true;
        dismissTimer.setInitialDelay(milliseconds);
    }

    /**
     * Resets the delay to the ToolTipManager defaults.
     */
    public void resetDismissDelay() {
        customDismissDelay = false;
    }

    /**
     * Invoked when the initial tooltip delay timer fires.
     */
    private void initialTimerFired() {
        // The node may have been hidden during the delay.
        if (insideNode == null || !isShowing(insideNode)) return;

        if (toolTipText == null && inputEvent != null) {

            toolTipText = getToolTipText(inputEvent);
            preferredLocation = getToolTipLocation(inputEvent);

            //toolTipText may be null but that's ok
            //it's not worth doing anything about
        }


        if (toolTipText != null) {

            // Once a tip has appeared, later tips skip the initial delay until the reshow timer, a
            // dismiss or a press clears this flag.
            showImmediately = true;
            showTipWindow();
        } else {
            insideNode = null;
            toolTipText = null;
            preferredLocation = null;
            inputEvent = null;
            hideTipWindow();
        }
    }

    /**
     * Invoked when the re-show timer fires.
     */
    private void reshowTimerFired() {
        showImmediately = false;
    }

    /**
     * Invoked when the dismiss timer fires.
     */
    private void dismissTimerFired() {
        hideTipWindow();
        initialTimer.stop();
        showImmediately = false;
        insideNode = null;
        inputEvent = null;
    }

    /**
     * Mouse adapter used to hide the tool tip if the window is exited.
     */
    private MouseListener windowMouseListener = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            handleMousePressed();
        }

        public void mouseExited(MouseEvent event) {
            if (tipWindow == null || event.getSource() != tipWindow) {
                return;
            }

            // Convert the exit point into canvas coordinates and compare
            // it with the bounds of the node.
            PCanvas c = getCanvas();
            Container cw = c.getTopLevelAncestor();
            Point p = event.getPoint();
            SwingUtilities.convertPointToScreen(p, tipWindow);
            p.x -= cw.getX();
            p.y -= cw.getY();
            p = SwingUtilities.convertPoint(cw, p, c);
            boolean inside = c.getCamera().viewToLocal(insideNode.getGlobalBounds()).contains(p);

            if (!inside) {
                hideNow();
            }
        }
    };

    // Event handling

    public void mouseEntered(PInputEvent event) {
        handleMouseEntered(event);
    }

    /**
     * Hides the tooltip unless the mouse left the node into the tooltip itself.
     */
    public void mouseExited(PInputEvent event) {

        // Exits from nodes other than the one being tracked are ignored.
        if (event.getPickedNode() != insideNode) {
            return;
        }

        initialTimer.stop();

        if (tipPopup != null) {

            PCanvas c = getCanvas();
            Window win = SwingUtilities.getWindowAncestor(c);
            if (win == null) {
                return;
            }

            Point2D canvasPos = event.getCanvasPosition();
            Point p = new Point((int) canvasPos.getX(), (int) canvasPos.getY());

            // Window coordinates plus the top-level ancestor's origin give a screen position
            // comparable with the tip's screen rectangle.
            p = SwingUtilities.convertPoint(c, p, win);
            Rectangle r = c.getTopLevelAncestor().getBounds();

            p.x += r.x;
            p.y += r.y;

            Point tp = new Point(0, 0);
            SwingUtilities.convertPointToScreen(tp, tip);
            r.x = tp.x;
            r.y = tp.y;
            r.width = tip.getWidth();
            r.height = tip.getHeight();


            boolean inside = p.x >= r.x && p.x < r.x + r.width &&
                    p.y >= r.y && p.y < r.y + r.height;

            // Moving from the node onto the tip itself keeps the tip open.
            if (!inside) {
                hideNow();
            }
        }
    }

    public void mousePressed(PInputEvent e) {
        handleMousePressed();
    }

    /**
     * Empty so that drags neither show nor hide tips.
     */
    public void mouseDragged(PInputEvent e) {
    }

    public void mouseMoved(PInputEvent event) {

        if (tipShowing) {
            checkForTipChange(event);
        } else {
            if (showImmediately) {

                PNode newNode = event.getPickedNode();
                toolTipText = getToolTipText(event);

                if (toolTipText != null) {
                    preferredLocation = getToolTipLocation(event);
                    inputEvent = event;
                    insideNode = newNode;
                    reshowTimer.stop();
                    showTipWindow();
                }
            } else {
                // With no tip up and no immediate mode, every move restarts the initial delay, so
                // the tip appears only after the mouse rests.
                insideNode = event.getPickedNode();
                inputEvent = event;
                toolTipText = null;
                restartInitialTimer();
            }
        }
    }

    public void keyPressed(PInputEvent e) {
        int key = e.getKeyCode();
        int modifiers = e.getModifiers();

        boolean tipWasShowing = tipShowing;

        // Modifiers must equal CTRL_MASK exactly; Ctrl+Shift+F1 does not toggle.
        if ((key == KeyEvent.VK_F1) && (modifiers == KeyEvent.CTRL_MASK)) {
            toggleToolTip(e);
        } else if ((key == KeyEvent.VK_ESCAPE) && (modifiers == 0)) {
            hideToolTip();
        }

        // The key is marked handled only when it changed visibility, so Escape with no tip showing
        // passes through.
        if (tipShowing != tipWasShowing) {
            e.setHandled(true);
        }
    }

    /**
     * Track any mouse presses and hide the tool tip.
     */
    private void handleMousePressed() {
        initialTimer.stop();
        insideNode = null;
        inputEvent = null;
        hideTipWindow();
        showImmediately = false;
    }

    /**
     * Causes the tooltip to be hidden.
     */
    private void hideTipWindow() {
        if (tipPopup != null) {
            if (tipWindow != null) {
                tipWindow.removeMouseListener(windowMouseListener);
                tipWindow = null;
            }
            tipPopup.hide();
            tipPopup = null;
            tipShowing = false;
            // Uninstall the UI delegate from the discarded tip, since each show creates a new
            // JToolTip.
            tip.getUI().uninstallUI(tip);
            tip = null;

            // The tip is gone, so no dismissal is pending
            dismissTimer.stop();
        }
    }

    /**
     * Closes the current tooltip.
     */
    private void hideToolTip() {
        hideTipWindow();
        preferredLocation = null;
        insideNode = null;
    }

    /**
     * remove tool tip asap.
     */
    private void hideNow() {
        initialTimer.stop();
        insideNode = null;
        toolTipText = null;
        inputEvent = null;
        hideTipWindow();
        // Restarting the reshow timer ends immediate mode once the reshow delay passes without a
        // new tip.
        restartReshowTimer();
    }
}
