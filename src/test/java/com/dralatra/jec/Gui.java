package com.dralatra.jec;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.Sector;

import edu.umd.cs.piccolo.PNode;

/**
 * Drives the client as a user does: windows are found as they show, fields filled and buttons
 * pressed on the event thread, map clicks dispatched to the canvas.
 */
public final class Gui {

	private Gui() {
	}

	/** Runs the code on the event thread and waits for its result. */
	public static <T> T onEdt(Callable<T> code) {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				return code.call();
			}
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(code.call());
				} catch (Exception except) {
					failure.set(except);
				}
			});
		} catch (Exception except) {
			throw new AssertionError(except);
		}
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		return result.get();
	}

	/** Starts the code on the event thread without waiting, for code that opens a modal dialog. */
	public static void later(Runnable code) {
		SwingUtilities.invokeLater(code);
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!onEdt(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException except) {
				throw new AssertionError(except);
			}
		}
	}

	/** The showing window of the type, with the title unless that is null, once it shows. */
	public static <T extends Window> T dialog(Class<T> type, String title) {
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(type.getSimpleName() + " " + title, () -> {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && (title == null
						|| title.equals(window instanceof Dialog ? ((Dialog) window).getTitle() : ((Frame) window).getTitle()))) {
					found.set(type.cast(window));
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** The message dialog with the title, once it shows; its text is message(). */
	public static Dialog message(String title) {
		return dialog(Dialog.class, title);
	}

	/** The message of the option pane in the dialog. */
	public static String message(Dialog dialog) {
		return onEdt(() -> String.valueOf(find(dialog, JOptionPane.class).get(0).getMessage()));
	}

	/** Every component of the type in the container, in tree order. */
	public static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/** The texts of the labels in the container. */
	public static String labels(Container container) {
		return onEdt(() -> {
			StringBuilder text = new StringBuilder();
			for (JLabel label : find(container, JLabel.class)) {
				text.append(label.getText()).append('\n');
			}
			return text.toString();
		});
	}

	/** Types the text into the index-th text field of the container. */
	public static void type(Container container, int index, String text) {
		onEdt(() -> {
			find(container, JTextComponent.class).get(index).setText(text);
			return null;
		});
	}

	/** Presses the button with the text; modal dialogs it opens may block, so it doesn't wait. */
	public static void press(Container container, String text) {
		later(button(container, text)::doClick);
	}

	/** The button with the text, or with the tool tip for a toolbar button. */
	public static AbstractButton button(Container container, String text) {
		return onEdt(() -> {
			for (AbstractButton candidate : find(container, AbstractButton.class)) {
				if (text.equals(candidate.getText()) || text.equals(candidate.getToolTipText())) {
					return candidate;
				}
			}
			throw new AssertionError("no button " + text);
		});
	}

	/** The frame's table that shows a model of the class. */
	public static JTable table(JECFrame frame, Class<? extends TableModel> model) {
		return onEdt(() -> {
			for (JTable table : find(frame, JTable.class)) {
				if (model.isInstance(table.getModel())) {
					return table;
				}
			}
			throw new AssertionError("no table of " + model.getSimpleName());
		});
	}

	/** Fills the logon window that is showing and presses Ok. */
	public static void logon(String server, int port, String nation, String password) {
		LogonWindow window = dialog(LogonWindow.class, null);
		type(window, 0, server);
		type(window, 1, "" + port);
		type(window, 2, nation);
		type(window, 3, password);
		press(window, "Ok");
	}

	/** The main window, once the game data is loaded and drawn. */
	public static JECFrame loaded() {
		AtomicReference<JECFrame> found = new AtomicReference<JECFrame>();
		waitFor("the loaded main window", () -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof JECFrame && frame.isShowing()) {
					found.set((JECFrame) frame);
				}
			}
			return found.get() != null && Globals.islandNodeList.size() == 8 && !Globals.shipNodeList.isEmpty();
		});
		return found.get();
	}

	/** Starts the program as JEC does and creates a new nation with password "pw". */
	public static JECFrame startNewNation(String nation) {
		JEC.main(new String[0]);
		logon("localhost", 8282, nation, "pw");
		press(dialog(Dialog.class, "Not found"), "Yes");
		NewNationDialog newNation = dialog(NewNationDialog.class, null);
		type(newNation, 2, "pw");
		press(newNation, "Ok");
		return loaded();
	}

	/** Presses, releases and clicks the mouse button on the centre of map cell x,y. */
	public static void click(JECFrame frame, int x, int y, int button) {
		onEdt(() -> {
			mouse(frame, x, y, button);
			return null;
		});
	}

	/** Clicks like click() without waiting, for clicks that open a modal dialog. */
	public static void clickLater(JECFrame frame, int x, int y, int button) {
		later(() -> mouse(frame, x, y, button));
	}

	private static void mouse(JECFrame frame, int x, int y, int button) {
		MapCanvas canvas = frame.getMapCanvas();
		Point2D at = canvas.getCamera().viewToLocal(new Point2D.Double(x + 0.5, y + 0.5));
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
			canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(),
					id == MouseEvent.MOUSE_PRESSED ? mask : 0, (int) at.getX(), (int) at.getY(), 1, false, button));
		}
	}

	/** The sector drawn on the map at x,y of the island, as the map node holds it. */
	public static Sector drawn(int island, int x, int y) {
		return onEdt(() -> {
			for (Object child : Globals.islandNodeList.get(island).getChildrenReference()) {
				Sector sector = (Sector) ((PNode) child).getAttribute("SECTOR");
				if (sector != null && sector.getLocation().equals(new IslandCoord(x, y))) {
					return sector;
				}
			}
			return null;
		});
	}

	/** World x of sector x of the island. */
	public static int worldX(IslandInfo island, int x) {
		return island.getLocation().x + x - 1;
	}

	/** World y of sector y of the island. */
	public static int worldY(IslandInfo island, int y) {
		return island.getLocation().y + y - 1;
	}

	/** Right-clicks map cell x,y and chooses the item at the end of the path from its popup. */
	public static void choose(JECFrame frame, int x, int y, String... path) {
		JPopupMenu popup = popup(frame, x, y);
		JMenuItem item = onEdt(() -> item(popup.getComponents(), path));
		later(item::doClick);
	}

	/** Right-clicks map cell x,y and returns the popup it opened, hidden again. */
	public static JPopupMenu popup(JECFrame frame, int x, int y) {
		click(frame, x, y, MouseEvent.BUTTON3);
		return onEdt(() -> {
			for (Window window : Window.getWindows()) {
				for (JPopupMenu candidate : find(window, JPopupMenu.class)) {
					if (candidate.isShowing()) {
						candidate.setVisible(false);
						return candidate;
					}
				}
			}
			throw new AssertionError("no popup at " + x + "," + y);
		});
	}

	/** The menu item at the end of the path of item texts, starting among the items. */
	private static JMenuItem item(Component[] items, String... path) {
		JMenuItem chosen = null;
		for (String text : path) {
			chosen = null;
			for (Component candidate : items) {
				if (candidate instanceof JMenuItem && text.equals(((JMenuItem) candidate).getText())) {
					chosen = (JMenuItem) candidate;
				}
			}
			if (chosen == null) {
				throw new AssertionError("no menu item " + text);
			}
			if (chosen instanceof JMenu) {
				items = ((JMenu) chosen).getMenuComponents();
			}
		}
		return chosen;
	}

	/** Clicks the item at the end of the path in the frame's menu bar, e.g. "File", "Exit". */
	public static void menu(JECFrame frame, String... path) {
		JMenuItem item = onEdt(() -> item(frame.getJMenuBar().getComponents(), path));
		later(item::doClick);
	}

	/** Waits until the sector drawn at x,y of the island passes the test, and returns it. */
	public static Sector drawnWhen(int island, int x, int y, java.util.function.Predicate<Sector> test) {
		waitFor("sector " + x + "," + y + " drawn as wanted", () -> test.test(drawn(island, x, y)));
		return drawn(island, x, y);
	}

	/** The value the Ships tab shows for the ship in the column with the name. */
	public static Object shipCell(JECFrame frame, int ship, String column) {
		return onEdt(() -> {
			TableModel model = frame.getShipsTable().getModel();
			for (int row = 0; row < model.getRowCount(); row++) {
				for (int col = 0; model.getValueAt(row, 0).equals(ship) && col < model.getColumnCount(); col++) {
					if (model.getColumnName(col).equals(column)) {
						return model.getValueAt(row, col);
					}
				}
			}
			throw new AssertionError("no ship #" + ship + " in the Ships tab");
		});
	}
}
