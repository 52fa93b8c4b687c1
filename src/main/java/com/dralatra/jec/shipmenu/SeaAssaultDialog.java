/*
 * Asks the player how many military units a ship should land in an assault on one island sector,
 * and reports the choice back to the caller. The constructor describes the attack and the
 * defenders, and sets the slider range to 1 through the ship's military count. Moving the slider
 * rewrites the number field. Ok pushes the typed number back through the slider, which keeps it in
 * range, and records it. Because the dialog is modal, the caller's setVisible(true) returns only
 * after Ok or Cancel has disposed it. The caller then reads cancelled() and getNumAttacking().
 */
package com.dralatra.jec.shipmenu;

import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.Sector;
import com.dralatra.jec.utils.IntegerDocument;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

public class SeaAssaultDialog extends JDialog {
	JPanel attackPanel = new JPanel();
	JPanel topPanel = new JPanel();
	JPanel jPanel1 = new JPanel();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	JLabel infoLabel1 = new JLabel();
	JSlider quanSlider = new JSlider();
	JLabel minLabel = new JLabel();
	JLabel maxLabel = new JLabel();
	JLabel jLabel1 = new JLabel();
	/**
	 * These defaults mean that closing the window by its frame leaves the result cancelled, with a
	 * count of 1.
	 */
	private boolean cancelled = true;
	private int attackQuan = 1;
	JLabel infoLabel2 = new JLabel();
	JTextField numMilitary = new JTextField();
	BorderLayout borderLayout1 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	public SeaAssaultDialog(Frame frame, MyShip fromShip, IslandInfo island,
			Point to, int expectedCasualties) {
		// The third argument makes the dialog modal, so the caller waits here until the dialog is
		// disposed.
		super(frame, "Assault", true);
		try {
			jbInit();
			// Pressing Enter anywhere in the dialog triggers Ok.
			getRootPane().setDefaultButton(okButton);
			// The sector is fetched from the island's sector map by the target point. Its location
			// and military count fill both info lines.
			Sector toSector = island.getSectors().get(to);
			infoLabel1.setText(fromShip.getType() + " #"
					+ fromShip.getShipNum() + " assaulting "
					+ island.getName() + " island, sector "
					+ toSector.getLocation().getX() + ","
					+ toSector.getLocation().getY());
			infoLabel2.setText(new Integer(toSector.getMilitary()).toString()
					+ " defenders.  " + "Expected victory casualties "
					+ expectedCasualties);
			// These calls override the 9999 maximum set in jbInit. For a ship with 250 military
			// the slider runs from 1 to 250, and maxLabel reads "250".
			quanSlider.setMinimum(1);
			quanSlider.setMaximum(fromShip.getMilitary());
			maxLabel.setText(new Integer(fromShip.getMilitary()).toString());
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		attackPanel.setLayout(borderLayout1);
		topPanel.setLayout(gridBagLayout1);
		cancelButton.setText("Cancel");
		cancelButton
				.addActionListener(new SeaAssaultDialog_cancelButton_actionAdapter(
						this));
		okButton.setText("Ok");
		okButton.addActionListener(new SeaAssaultDialog_okButton_actionAdapter(
				this));
		infoLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		infoLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
		infoLabel1
				.setText("Destroyer #23 assaulting Du Morte island, sector 23,23.");
		topPanel.setDebugGraphicsOptions(0);
		// Ticks every 100 and major ticks every 1000 are painted, but with labels off only the
		// minLabel and maxLabel text shows the bounds.
		quanSlider.setMajorTickSpacing(1000);
		quanSlider.setMaximum(9999);
		quanSlider.setMinorTickSpacing(100);
		quanSlider.setPaintLabels(false);
		quanSlider.setPaintTicks(true);
		quanSlider
				.addChangeListener(new SeaAssaultDialog_quanSlider_changeAdapter(
						this));
		minLabel.setText("1");
		maxLabel.setText("9999");
		jLabel1.setText("Number of military in the assault?");
		infoLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		infoLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
		infoLabel2
				.setText("9999 defenders.  Expected victory casualties 9999.");
		numMilitary.setText("9999");
		// IntegerDocument is installed as the field's text model, so input goes through it.
		numMilitary.setDocument(new IntegerDocument());
		this.getContentPane().add(attackPanel);
		attackPanel.add(topPanel, java.awt.BorderLayout.CENTER);
		attackPanel.add(jPanel1, java.awt.BorderLayout.SOUTH);
		jPanel1.add(okButton, null);
		jPanel1.add(cancelButton, null);
		topPanel.add(
				infoLabel1,
				new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(8, -1, 0, 0), 129, 0));
		topPanel.add(
				maxLabel,
				new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(43, 7, 37, 11), 10, 0));
		topPanel.add(
				minLabel,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(43, 17, 37, 0), 28, 0));
		topPanel.add(
				quanSlider,
				new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(42, 0, 37, 0),
						98, -11));
		topPanel.add(
				infoLabel2,
				new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, -1, 0, 0), 152, 0));
		topPanel.add(
				jLabel1,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(24, 22, 0, 0), 8, 0));
		topPanel.add(
				numMilitary,
				new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(21, 10, 0, 48), 19, 0));
	}

	/**
	 * Each slider move writes the value into numMilitary, so the field always follows the slider,
	 * and setValue in okButton_actionPerformed triggers this too.
	 */
	void quanSlider_stateChanged(ChangeEvent event) {
		JSlider slider = (JSlider) event.getSource();
		numMilitary.setText(new Integer(slider.getValue()).toString());
	}

	void okButton_actionPerformed(ActionEvent e) {
		// The typed number goes through the slider, whose range keeps it between 1 and the ship's
		// military. An empty field throws here before dispose, so the dialog stays open.
		quanSlider.setValue(new Integer(numMilitary.getText()));
		// Reading back from the slider stores the in-range value rather than the typed text. For
		// example, typing 400 on a 250-military ship stores 250.
		attackQuan = quanSlider.getValue();
		cancelled = false;
		this.dispose();
	}

	/**
	 * Setting the flag again covers a dialog on which Ok was pressed first but whose parse failed.
	 */
	void cancelButton_actionPerformed(ActionEvent e) {
		cancelled = true;
		this.dispose();
	}

	public boolean cancelled() {
		return cancelled;
	}

	/**
	 * Holds 1 until Ok succeeds, so it is only meaningful when cancelled() returns false.
	 */
	public int getNumAttacking() {
		return attackQuan;
	}

}
