/*
 * Drives the client's Swing window against a server on localhost:8282. start() creates the nation
 * "Epsilon", queues two mails to it, then starts the client and logs on. Each test then finds
 * components by type, acts on them on the event thread through the Gui helpers, and checks both
 * the window and the world behind the empire. frame, empire and me are static and set once, so
 * anything one test sends, such as mail, is still there for the tests that run after it.
 */
package com.dralatra.jec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dralatra.Remote.NationInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.jec.utils.GTableModel;

/**
 * J16 to J18: the chat tab, the mail window and sending mail.
 */
public class ChatMailTest {

	private static JECFrame frame;
	private static RemoteEmpire empire;
	private static NationInfo me;

	/** Logs on as a nation that has two mails waiting, sent to itself before the program starts. */
	@BeforeClass
	public static void start() throws Exception {
		empire = RemoteEmpire.getInstance("localhost", 8282);
		int nation = empire.newNation("Epsilon", "pw").getNationNum();
		// The mails are sent before JEC.main runs, so the client finds them already waiting at
		// logon instead of receiving them live.
		empire.sendMail(nation, "Zebra", "Text of the zebra mail");
		empire.sendMail(nation, "Apple", "Text of the apple mail");
		JEC.main(new String[0]);
		Gui.logon("localhost", 8282, "Epsilon", "pw");
		frame = Gui.loaded();
		// me is looked up through Globals.nationNum, so it can only be read after the logon has
		// run.
		me = empire.getNation(Globals.nationNum);
	}

	@Test
	public void chatShowsUsersAndAlertsAndSendsLines() throws Exception {
		JTable users = Gui.onEdt(() -> {
			// The users table is the first table found whose model is a GTableModel.
			for (JTable table : Gui.find(frame, JTable.class)) {
				if (table.getModel() instanceof GTableModel) {
					return table;
				}
			}
			throw new AssertionError("no users table");
		});
		Set<String> online = new HashSet<String>();
		// The server's user list is turned into formatted nation names, the form the table's first
		// column shows.
		for (RemoteEmpire.UserInfo user : empire.getUserList()) {
			online.add(empire.getNation(user.number).formatNationName());
		}
		// Both sides are sets, so the table's row order, which header sorting can change, does not
		// affect the check.
		Gui.waitFor("the users", () -> column(users, 0).equals(online));
		assertTrue(online.contains(me.formatNationName()));

		JTextArea chat = Gui.onEdt(() -> Gui.find(frame, JTextArea.class).get(0));
		// Only the Zebra alert is checked; it shows that mail waiting at logon is announced in the
		// chat.
		Gui.waitFor("the alerts of the waiting mail", () -> chat.getText().contains("New mail from Epsilon: Zebra\n"));

		// An alert while another tab hides the chat is appended too (and rings /image/ding.wav).
		JTabbedPane tabs = Gui.onEdt(() -> {
			for (JTabbedPane pane : Gui.find(frame, JTabbedPane.class)) {
				// The chat pane is the one whose first tab is Chat; index 0 is used later to bring
				// the chat back.
				if (pane.indexOfTab("Chat") == 0) {
					return pane;
				}
			}
			throw new AssertionError("no chat tab");
		});
		Gui.onEdt(() -> {
			// Showing the Mail tab hides the chat, so the Ping alert that follows arrives while
			// the chat is not visible.
			tabs.setSelectedIndex(tabs.indexOfTab("Mail"));
			return null;
		});
		empire.sendMail(me.getNationNum(), "Ping", "Are you there?");
		Gui.waitFor("the alert while the chat is hidden", () -> chat.getText().contains("New mail from Epsilon: Ping\n"));
		assertTrue(!Gui.onEdt(() -> tabs.getComponentAt(0).isShowing()));
		// This only checks that the sound file exists and has a readable audio format; whether it
		// was played is not tested.
		assertNotNull(AudioSystem.getAudioFileFormat(JECFrame.class.getResource("/image/ding.wav")));

		Gui.onEdt(() -> {
			tabs.setSelectedIndex(0);
			return null;
		});
		AbstractButton send = Gui.button(frame, "Send");
		// The input is the first text field in the Send button's parent, so the two must stay in
		// the same container.
		JTextField input = Gui.onEdt(() -> Gui.find(send.getParent(), JTextField.class).get(0));
		Gui.onEdt(() -> {
			input.setText("hello all");
			return null;
		});
		Gui.later(send::doClick);
		Gui.waitFor("the sent line", () -> chat.getText().contains(me.formatNationName() + ": hello all\n"));
		// After sending, the input field is empty.
		assertEquals("", Gui.onEdt(input::getText));
		// Nation 1's alerts are read by reflection, which shows the line reached another nation
		// and not only the local chat.
		assertTrue(field(empire.getNation(1), "alerts").toString().contains(me.formatNationName() + ": hello all"));
	}

	@Test
	public void mailWindowListsSortsAndShowsMail() {
		MailWindow mail = openMail();
		JTable list = Gui.onEdt(() -> Gui.find(mail, JTable.class).get(0));
		assertTrue(column(list, 3).contains("Zebra"));
		assertTrue(column(list, 3).contains("Apple"));
		// Column 3 holds subjects and column 1 senders; every mail so far came from Epsilon, so
		// the sender column has one value.
		assertEquals(Collections.singleton("Epsilon"), column(list, 1));

		Gui.onEdt(() -> {
			JTableHeader header = list.getTableHeader();
			Rectangle subject = header.getHeaderRect(3);
			// The click lands 5 pixels inside the Subject header with no modifier keys, so Shift
			// is not down and the list is sorted by subject.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					subject.x + 5, subject.y + 5, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		// dispatchEvent runs the header listeners at once on this thread, so the sort is done
		// before this read: Apple comes before Zebra.
		assertEquals("Apple", Gui.onEdt(() -> list.getValueAt(0, 3)));
		Gui.onEdt(() -> {
			list.setRowSelectionInterval(0, 0);
			return null;
		});
		assertEquals("Text of the apple mail", Gui.onEdt(() -> Gui.find(mail, JTextArea.class).get(0).getText()));
		// Reading the mail in the window marks it READ on the server.
		for (RemoteEmpire.Mail read : empire.getMailList()) {
			if (read.getSubject().equals("Apple")) {
				assertEquals(RemoteEmpire.MailStatus.READ, read.getStatus());
			}
		}
	}

	@Test
	public void composedMailReachesTheNation() throws Exception {
		MailWindow mail = openMail();
		JTable list = Gui.onEdt(() -> Gui.find(mail, JTable.class).get(0));
		compose(mail, me.getName(), "For me", "A note to myself.");
		compose(mail, "Tarvos", "For Tarvos", "Peace between us.");

		assertEquals("A note to myself.", text(me.getNationNum(), "For me"));
		// Nation number 1 is the nation named Tarvos, the same nation whose alerts the chat test
		// reads.
		assertEquals("Peace between us.", text(1, "For Tarvos"));

		// The window reloads the list every minute; a selected row is cleared by the reload.
		Gui.onEdt(() -> {
			list.setRowSelectionInterval(0, 0);
			return null;
		});
		// Waits up to 70 seconds, longer than one reload period, checking every 200 ms.
		long end = System.currentTimeMillis() + 70000;
		while (!Gui.onEdt(() -> column(list, 3).contains("For me")) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertTrue(column(list, 3).contains("For me"));
		// No dialog may be showing, so an error raised by the reload while a row was selected
		// fails the test.
		for (Window window : Window.getWindows()) {
			assertTrue("an error is showing", !(window instanceof Dialog && window.isShowing()));
		}
		Gui.onEdt(() -> {
			// The row is found by its subject, because the reload may have moved it.
			for (int row = 0; row < list.getRowCount(); row++) {
				if ("For me".equals(list.getValueAt(row, 3))) {
					list.setRowSelectionInterval(row, row);
				}
			}
			return null;
		});
		assertEquals("A note to myself.", Gui.onEdt(() -> Gui.find(mail, JTextArea.class).get(0).getText()));
	}

	/** Opens the mail window with the toolbar's Mail button. */
	private static MailWindow openMail() {
		Gui.press(frame, "Mail");
		return Gui.dialog(MailWindow.class, null);
	}

	/** Writes a mail to the nation with the mail window's Send... and sends it. */
	private static void compose(MailWindow mail, String nation, String subject, String text) {
		Gui.press(mail, "Send...");
		ComposeMail compose = Gui.dialog(ComposeMail.class, null);
		Gui.onEdt(() -> {
			JComboBox<?> to = Gui.find(compose, JComboBox.class).get(0);
			for (int i = 0; i < to.getItemCount(); i++) {
				// The recipient is matched by the item's text; if nothing matches, the earlier
				// selection stays.
				if (nation.equals(to.getItemAt(i).toString())) {
					to.setSelectedIndex(i);
				}
			}
			Gui.find(compose, JTextField.class).get(0).setText(subject);
			Gui.find(compose, JTextArea.class).get(0).setText(text);
			return null;
		});
		Gui.press(compose, "Send");
		// The compose dialog closing is taken as the sign that the mail was sent.
		Gui.waitFor("the mail sent", () -> !compose.isShowing());
	}

	/** The text of the nation's mail with the subject, read from the world's mail store. */
	@SuppressWarnings("unchecked")
	private static String text(int nation, String subject) throws Exception {
		for (RemoteEmpire.Mail mail : (List<RemoteEmpire.Mail>) field(empire, "mails")) {
			if ((Integer) field(mail, "to") == nation && subject.equals(mail.getSubject())) {
				return (String) field(mail, "text");
			}
		}
		// null is returned when no mail matches, so the assertEquals calls then fail with null.
		return null;
	}

	/** A field of the stand-in's world that its API shows only to the nation logged on. */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		// The read is made while holding the empire's monitor, so it cannot interleave with code
		// of the empire that synchronizes on it.
		synchronized (empire) {
			return field.get(owner);
		}
	}

	/** The values of the column, read on the event thread (or on it already). */
	private static Set<Object> column(JTable table, int column) {
		Set<Object> values = new HashSet<Object>();
		List<Object> list = new ArrayList<Object>();
		Runnable read = () -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				list.add(table.getValueAt(row, column));
			}
		};
		// column is also called from inside onEdt callbacks, so when already on the event thread
		// the rows are read directly.
		if (javax.swing.SwingUtilities.isEventDispatchThread()) {
			read.run();
		} else {
			Gui.onEdt(() -> {
				read.run();
				return null;
			});
		}
		values.addAll(list);
		return values;
	}
}
