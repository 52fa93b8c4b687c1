package com.dralatra.jec.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Static helpers for showing windows and errors.
 */
public class UiUtil {

	private UiUtil() {
	}

	/**
	 * Centres the window on the screen and shows it. For a modal dialog this returns only after
	 * the dialog has closed, so the caller can read its result next.
	 */
	public static void centerAndShow(Window window) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension windowSize = window.getSize();
		// A window larger than the screen is placed at the top left corner.
		int x = Math.max(0, (screenSize.width - windowSize.width) / 2);
		int y = Math.max(0, (screenSize.height - windowSize.height) / 2);
		window.setLocation(x, y);
		window.setVisible(true);
	}

	/**
	 * Shows a modal error message with the stack trace of t (which may be null) in a scrollable
	 * text area under it.
	 */
	public static void popupError(Component parent, Throwable t, String message) {
		Object content = message;
		if (t != null) {
			StringWriter trace = new StringWriter();
			t.printStackTrace(new PrintWriter(trace));
			JTextArea traceArea = new JTextArea(trace.toString(), 10, 50);
			traceArea.setEditable(false);
			traceArea.setCaretPosition(0);
			content = new Object[] { message, new JScrollPane(traceArea) };
		}
		JOptionPane.showMessageDialog(parent, content, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
