/*
 * Builds a non-modal dialog that reports the running totals of a spread on one island and holds
 * two options for it. The constructor lays out the widgets, sizes the window, then shows the time
 * left at the player's capitol and zeroes every other total. While the dialog is open, the caller
 * pushes new totals through updateSectors and reads the two checkboxes through getMountains and
 * getOwn. No listeners are attached here, so the checkbox values only reach other code when it
 * asks for them.
 */
package com.dralatra.jec.sectormenu;

import com.dralatra.Remote.IslandInfo;
import com.dralatra.jec.Globals;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SpreadStatusWindow extends JDialog {
	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JLabel timeLabel = new JLabel();
	JLabel timeAvailableDisplay = new JLabel();
	JLabel timeUsedLabel = new JLabel();
	JLabel timeUsedDisplay = new JLabel();
	JCheckBox mountainsCheckbox = new JCheckBox();
	JCheckBox ownCheckbox = new JCheckBox();
	JLabel civiliansLabel = new JLabel();
	JLabel civiliansDisplay = new JLabel();
	JLabel mountainsLabel = new JLabel();
	JLabel mountainsDisplay = new JLabel();
	JLabel sectorsLabel = new JLabel();
	JLabel sectorsDisplay = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * The title is built from the island's name before any try block, so a null island fails right
	 * here. The time available is looked up once at the capitol matching Globals.nationNum and is
	 * not refreshed later.
	 */
	public SpreadStatusWindow(Frame frame, IslandInfo island) {
		super(frame, "Spread on " + island.getName(), false);
		// Any exception from the layout or from the capitol lookup is only printed. The dialog is
		// still returned, showing whatever text was set before the failure.
		try {
			jbInit();
			// pack runs while the labels still hold the sample strings from jbInit, so those
			// strings set the packed width of the value column.
			pack();
			timeAvailableDisplay.setText(new Integer(island.getCapitol(
					Globals.nationNum).getTimeLeft()).toString());
			timeUsedDisplay.setText("0");
			civiliansDisplay.setText("0");
			mountainsDisplay.setText("0");
			sectorsDisplay.setText("0");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the time, sector, civilian and mountain totals of the spread.
	 */
	public void updateSectors(int timeNeeded, int numSectors, int civilians,
			int mountains) {
		timeUsedDisplay.setText(new Integer(timeNeeded).toString());
		sectorsDisplay.setText(new Integer(numSectors).toString());
		civiliansDisplay.setText(new Integer(civilians).toString());
		mountainsDisplay.setText(new Integer(mountains).toString());
	}

	/**
	 * Reads the checkbox's current state on every call, so the result reflects the latest user
	 * click rather than a stored value.
	 */
	public boolean getMountains() {
		return mountainsCheckbox.isSelected();
	}

	public boolean getOwn() {
		return ownCheckbox.isSelected();
	}

	/**
	 * Column 0 holds the right-aligned captions and column 1 the values. Rows run time available,
	 * time needed, sectors, mountains and civilians. Rows 5 and 6 hold the two checkboxes, each
	 * spanning both columns.
	 */
	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		jPanel1.setLayout(gridBagLayout1);
		timeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		timeLabel.setText("Time available:");
		// These sample values only reserve label width for layout. The constructor overwrites them
		// all after pack.
		timeAvailableDisplay.setText("99");
		timeUsedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		timeUsedLabel.setText("Time needed:");
		timeUsedDisplay.setText("99");
		mountainsCheckbox.setText("Spread in mountains?");
		ownCheckbox.setText("Spread in own?");
		civiliansLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		civiliansLabel.setText("Civilians per sector:");
		civiliansDisplay.setText("999");
		mountainsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		mountainsLabel.setText("Mountains:");
		mountainsDisplay.setText("990");
		sectorsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		sectorsLabel.setText("Sectors:");
		sectorsDisplay.setText("999");
		this.getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(
				ownCheckbox,
				new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 3, 26, 17), 43, 0));
		jPanel1.add(
				mountainsCheckbox,
				new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(13, 3, 0, 17), 14, 0));
		jPanel1.add(
				timeUsedDisplay,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 17), 22, 0));
		jPanel1.add(
				civiliansLabel,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(11, 3, 0, 0), 11, 0));
		jPanel1.add(
				mountainsLabel,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 3, 0, 0), 52, 0));
		jPanel1.add(
				sectorsLabel,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(21, 3, 0, 0), 65, 0));
		jPanel1.add(
				timeUsedLabel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 3, 0, 0), 40, 0));
		jPanel1.add(
				timeLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(15, 3, 0, 0), 34, 0));
		jPanel1.add(
				civiliansDisplay,
				new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(11, 0, 0, 17), 16, 0));
		jPanel1.add(
				mountainsDisplay,
				new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 17), 16, 0));
		jPanel1.add(
				sectorsDisplay,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(21, 0, 0, 17), 16, 0));
		jPanel1.add(
				timeAvailableDisplay,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(15, 0, 0, 17), 22, 0));
	}

}
