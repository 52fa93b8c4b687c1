package com.dralatra.jec.utils;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new thread, then finished() on the event dispatch thread once construct()
 * has returned. If construct() throws, finished() is not called and the exception goes to the
 * worker thread's uncaught exception handler.
 */
public abstract class SwingWorker {

	/**
	 * Does the work. Runs on the worker thread, so any change to Swing components from here must
	 * go through SwingUtilities.invokeLater.
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread after construct() has returned. Does nothing here.
	 */
	public void finished() {
	}

	/**
	 * Starts a new thread that runs construct(), then queues finished() on the event thread.
	 */
	public void start() {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				construct();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finished();
					}
				});
			}
		});
		worker.start();
	}
}
