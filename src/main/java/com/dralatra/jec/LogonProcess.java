package com.dralatra.jec;

import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.jec.utils.UiUtil;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

/**
 * Class representing the logon process.
 * <p>
 * This class implements the user login and new-nation logins.
 */
public class LogonProcess {

	/**
	 * Flag to indicate whether the logon process failed.
	 */
	boolean failed = true;

	String server;
	int port;
	String user;
	String password;
	int nationNum;
	int homeIsland;

	/**
	 * Constructs the LogonProcess individual.
	 * 
	 * @param thisFrame
	 *            The parent window
	 * @param defaultHost
	 *            The default Empire server host name (or IP address)
	 * @param defaultPort
	 *            The default port number
	 * @param defaultUser
	 *            The default user name
	 * @param defaultPassword
	 *            The default password
	 */
	public LogonProcess(JECFrame thisFrame, String defaultHost,
			int defaultPort, String defaultUser, String defaultPassword) {
		boolean finished = false;

		RemoteEmpire.LoginReply response = null;
		LogonWindow logonWindow;

		// Loop until the user either cancels the connection, or successfully
		// logs in.
		do {
			// Get the user name, password, host and port number

			logonWindow = new LogonWindow(defaultHost, defaultPort, defaultUser, defaultPassword);
			// Each pass opens a fresh window filled with the original defaults, so a retry does
			// not keep what was typed before. The window is modal, so cancelled() is read only
			// after the user closes it.
			logonWindow.setModal(true);
			UiUtil.centerAndShow(logonWindow);
			if (logonWindow.cancelled()) {
				// On cancel the server, port, user and nation fields keep their null and zero
				// values.
				failed = true;
				return;
			}
			
			//Attempt to get connection
			RemoteEmpire empire;
			try {
				empire = RemoteEmpire.getInstance(logonWindow.getServer(), logonWindow
						.getPort());
			} catch (UnknownHostException except) {
				JOptionPane.showMessageDialog(thisFrame,
						"Unable to contact server", "Error",
						JOptionPane.ERROR_MESSAGE);
				// continue in a do-while jumps to the loop test, so finished must be false here
				// for the logon window to show again.
				finished = false;
				continue;
			} catch (IOException | NumberFormatException except) {
				// A port that is not a whole number is refused like an unreachable one.
				JOptionPane.showMessageDialog(thisFrame,
						"Unable to contact server", "Error",
						JOptionPane.ERROR_MESSAGE);
				finished = false;
				continue;
			}

			// Cache in memory
			empire.setCacheStrategy(RemoteEmpire.CacheStrategy.MEMORY);

			// Login to the server
			response = empire.login(logonWindow.getUser(), logonWindow
					.getPassword());
			// A positive nation number means success; anything else is treated as an error reply.
			if (response.getNationNum() > 0) {
				// it worked!
				finished = true;
			} else {
				// Only this error text counts as a wrong password; any other error offers to
				// create a new nation.
				if (response.getError().errorString
						.startsWith("passwords do not match")) {
					// incorrect password
					JOptionPane.showMessageDialog(logonWindow,
							"Incorrect password", "Login Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					// don't recognize that nation
					int answer = JOptionPane.showConfirmDialog(thisFrame,
							"Do you want to start a new nation?", "Not found",
							JOptionPane.YES_NO_OPTION);
					if (answer == JOptionPane.YES_OPTION) {
						NewNationDialog newNationDialog = new NewNationDialog(thisFrame, logonWindow.getUser(), logonWindow.getPassword());
						UiUtil.centerAndShow(newNationDialog);
						if (!newNationDialog.cancelled()) {
							//create the new nation
							response = empire.newNation( newNationDialog.getNationName(), newNationDialog.getPassword());
							// On success the new-nation reply replaces the login reply, so
							// nationNum and homeIsland below come from it. Answering No or
							// cancelling the dialog repeats the logon loop.
							if (response.getError().errorNum == 0) {
								finished = true;
							} else {
								JOptionPane.showMessageDialog(logonWindow,
										response.getError().errorString,
										"LogonWindow Error",
										JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
			}

		} while (!finished);

		// Reached only when the loop ended with a successful login or new nation.
		this.failed = false;
		this.server = logonWindow.getServer();
		this.port = logonWindow.getPort();
		this.user =  logonWindow.getUser();

		this.nationNum = response.getNationNum();
		this.homeIsland = response.getHomeIsland();
	}

	/**
	 * Return the failed flag.
	 * 
	 * @return The failed flag.
	 */
	public boolean failed() {
		return failed;
	}

	/**
	 * The nation to log in
	 * 
	 * @return The nation
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Returns the port number to use
	 * 
	 * @return The port number
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Returns the Empire server host name (or IP address)
	 * 
	 * @return The Empire server host name (or IP address)
	 */
	public String getServer() {
		return server;
	}


	public int getHomeIsland() {
		return homeIsland;
	}
	
	public int getNationNum() {
		return nationNum;
	}

}
