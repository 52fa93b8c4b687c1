/*
 * Checks that File > Exit writes JEC.properties and the game's layout file, and that the next
 * start reads them back. Before each test, both files are saved in memory and deleted, and a
 * SecurityManager turns System.exit into a SecurityException; after the test the manager is
 * removed and the files are put back. The test lays out a frame for nation "Omega", exits, checks
 * the saved properties, then disposes the frame, clears the Globals node lists, starts the client
 * again and compares the restored layout with the saved values.
 */
package com.dralatra.jec;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.jec.models.ETable;
import com.dralatra.jec.models.NationTableModel;

/**
 * J3: File > Exit saves JEC.properties and the game's file; the next start restores the window,
 * the split positions and the column widths. The files are written to the working directory
 * (target/ under Maven); whatever was there before is put back afterwards.
 */
public class ExitTest {

	private final File main = new File("JEC.properties");
	/**
	 * The game file's name is built from the server host, port and nation name.
	 */
	private final File game = new File("JEClocalhost#8282-Omega.properties");
	private byte[] mainBefore, gameBefore;

	@Before
	public void keepFilesAndBlockExit() throws Exception {
		// null records that the file did not exist, so restore deletes it again.
		mainBefore = main.exists() ? Files.readAllBytes(main.toPath()) : null;
		gameBefore = game.exists() ? Files.readAllBytes(game.toPath()) : null;
		// Deleting the files makes sure the files read later were written by this exit.
		main.delete();
		game.delete();
		// Exit ends the process; here it only ends the connection (the next start then connects to
		// a new world at once, so the first window's timers find one) and throws.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				if (RemoteEmpire.getInstance() == null) {
					try {
						RemoteEmpire.getInstance("localhost", 8282);
					} catch (Exception except) {
						throw new AssertionError(except);
					}
				}
				// Throwing is what stops the exit; the exit status is kept in the message.
				throw new SecurityException("exit " + status);
			}

			// Both checkPermission overrides allow everything else, including the
			// setSecurityManager(null) call in restoreFiles, which the default checks could
			// refuse.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}
		});
	}

	@After
	public void restoreFiles() throws Exception {
		System.setSecurityManager(null);
		restore(main, mainBefore);
		restore(game, gameBefore);
	}

	@Test
	public void exitSavesTheLayoutAndTheNextStartRestoresIt() throws Exception {
		JECFrame first = Gui.startNewNation("Omega");
		Rectangle bounds = new Rectangle(30, 40, 900, 700);
		int[] splits = Gui.onEdt(() -> {
			first.setBounds(bounds);
			first.validate();
			List<JSplitPane> panes = Gui.find(first, JSplitPane.class);
			// Each divider is moved with a validate after it, and the locations returned are the
			// ones read back after layout, not the ones asked for, since layout can change them.
			int[] locations = { 420, 300, 120 };
			for (int i = 0; i < 3; i++) {
				panes.get(i).setDividerLocation(locations[i]);
				first.validate();
			}
			// The width of column 1 is later found as the second comma-separated field of
			// nations.Config.
			nations(first).getColumnModel().getColumn(1).setPreferredWidth(140);
			return new int[] { panes.get(0).getDividerLocation(), panes.get(1).getDividerLocation(),
					panes.get(2).getDividerLocation() };
		});

		JMenuItem exit = Gui.onEdt(() -> {
			for (Component item : first.getJMenuBar().getMenu(0).getMenuComponents()) {
				if (item instanceof JMenuItem && "Exit".equals(((JMenuItem) item).getText())) {
					return (JMenuItem) item;
				}
			}
			throw new AssertionError("no File > Exit");
		});
		// The click is queued rather than run here, so the test thread is free to close the error
		// that the refused exit shows.
		Gui.later(exit::doClick);
		closeErrors();

		// JEC.properties holds the default server; the per-game file holds the window layout.
		Properties defaults = load(main);
		assertEquals("localhost", defaults.getProperty("default.host"));
		assertEquals("8282", defaults.getProperty("default.port"));
		Properties layout = load(game);
		assertEquals("30,40", layout.getProperty("mapWindow.location"));
		assertEquals("900,700", layout.getProperty("mapWindow.size"));
		assertEquals("" + splits[0], layout.getProperty("mapWindow.split"));
		assertEquals("" + splits[1], layout.getProperty("detailWindow.split"));
		assertEquals("" + splits[2], layout.getProperty("chatWindow.split"));
		String columns = layout.getProperty("nations.Config");
		assertEquals("140", columns.split(",")[1]);

		// The next start: the logon window offers the saved server, the layout comes back.
		Gui.onEdt(() -> {
			first.dispose();
			// Clearing the lists keeps the second frame from starting with the nodes loaded for
			// the first.
			Globals.islandNodeList.clear();
			Globals.shipNodeList.clear();
			Globals.sectorNodeList.clear();
			return null;
		});
		JEC.main(new String[0]);
		LogonWindow logon = Gui.dialog(LogonWindow.class, null);
		// The logon window's first text component shows the host read from JEC.properties.
		assertEquals("localhost", Gui.onEdt(() -> Gui.find(logon, JTextComponent.class).get(0).getText()));
		Gui.logon("localhost", 8282, "Omega", "pw");
		// The new world has no Omega, so the logon reports it as not found; Yes leads to the
		// new-nation dialog.
		Gui.press(Gui.dialog(Dialog.class, "Not found"), "Yes");
		NewNationDialog newNation = Gui.dialog(NewNationDialog.class, null);
		Gui.type(newNation, 2, "pw");
		Gui.press(newNation, "Ok");
		JECFrame second = Gui.loaded();

		assertEquals(bounds, Gui.onEdt(second::getBounds));
		int[] restored = Gui.onEdt(() -> {
			List<JSplitPane> panes = Gui.find(second, JSplitPane.class);
			return new int[] { panes.get(0).getDividerLocation(), panes.get(1).getDividerLocation(),
					panes.get(2).getDividerLocation() };
		});
		assertEquals(splits[0], restored[0]);
		assertEquals(splits[1], restored[1]);
		assertEquals(splits[2], restored[2]);
		assertEquals(columns, Gui.onEdt(() -> nations(second).getColumnConfig()));
	}

	private static ETable nations(JECFrame frame) {
		for (ETable table : Gui.find(frame, ETable.class)) {
			if (table.getModel() instanceof NationTableModel) {
				return table;
			}
		}
		throw new AssertionError("no nations table");
	}

	/** Closes the error the blocked exit leaves (JECFrame reports the refusal as a fatal error). */
	private static void closeErrors() throws InterruptedException {
		Dialog error = Gui.message("Error");
		Gui.press(error, "OK");
		// After half a second, any further Error dialog still showing is closed as well.
		Thread.sleep(500);
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && window.isShowing() && "Error".equals(((Dialog) window).getTitle())) {
				Gui.press((Dialog) window, "OK");
			}
		}
	}

	private static Properties load(File file) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}

	private static void restore(File file, byte[] content) throws Exception {
		// A file that did not exist before the test is deleted, not left empty.
		if (content == null) {
			file.delete();
		} else {
			Files.write(file.toPath(), content);
		}
	}
}
