/*
 * Creates nation Beta directly through the remote empire, then starts the client and takes the
 * logon window through three connection failures and a wrong password before the right logon. Each
 * refusal shows an error dialog that is dismissed before the next try.
 */
package com.dralatra.jec;

import static org.junit.Assert.assertEquals;

import java.awt.Dialog;

import org.junit.Test;

import com.dralatra.Remote.RemoteEmpire;

/**
 * J1: logging on as a nation that exists, after the errors that bring the logon window back.
 */
public class LogonTest {

	@Test
	public void logsOnAfterUnreachableServerAndWrongPassword() throws Exception {
		int beta = RemoteEmpire.getInstance("localhost", 8282).newNation("Beta", "secret").getNationNum();
		JEC.main(new String[0]);

		Gui.logon("no-such-host.invalid", 8282, "Beta", "secret");
		Dialog error = Gui.message("Error");
		assertEquals("Unable to contact server", Gui.message(error));
		Gui.press(error, "OK");

		Gui.logon("localhost", 8283, "Beta", "secret");
		error = Gui.message("Error");
		assertEquals("Unable to contact server", Gui.message(error));
		Gui.press(error, "OK");

		// Only the port field is retyped: a port that isn't a number gets the same message as an
		// unreachable server.
		LogonWindow window = Gui.dialog(LogonWindow.class, null);
		Gui.type(window, 1, "82a2");
		Gui.press(window, "Ok");
		error = Gui.message("Error");
		assertEquals("Unable to contact server", Gui.message(error));
		Gui.press(error, "OK");

		Gui.logon("localhost", 8282, "Beta", "wrong");
		error = Gui.message("Login Error");
		assertEquals("Incorrect password", Gui.message(error));
		Gui.press(error, "OK");

		Gui.logon("localhost", 8282, "Beta", "secret");
		JECFrame frame = Gui.loaded();
		// The logged-on nation is Beta, the map opens on its home island, and the title names
		// server, port and nation.
		assertEquals(beta, Globals.nationNum);
		assertEquals(RemoteEmpire.getInstance().getNation(beta).getHomeIsland(),
				RemoteEmpire.getInstance().getIsland(Globals.currentIsland).getName());
		assertEquals("JEC: localhost#8282-Beta", frame.getTitle());
	}
}
