package com.dralatra.jec;

import javax.swing.SwingUtilities;

/**
 * Starts the client: the frame's constructor runs the logon and loads the game.
 */
public class JEC {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new JECFrame().setVisible(true);
			}
		});
	}
}
