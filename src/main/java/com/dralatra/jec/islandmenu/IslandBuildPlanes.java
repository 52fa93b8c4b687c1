package com.dralatra.jec.islandmenu;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks how many planes to build, from 0 up to the number that can be built. Callers read
 * cancelled() and then getNumPlanes() once the dialog has closed.
 */
public class IslandBuildPlanes extends JDialog {
	JPanel panel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JSpinner planesSpinner = new JSpinner();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Starts true so closing the window without a button counts as cancelled. Only Ok sets it to
	 * false.
	 */
	private boolean cancelled = true;
	private int numPlanes;
	private int maxPlanes;

	/**
	 * numPlanes is both the most that can be built and the starting value. It is stored before
	 * jbInit runs, because jbInit builds the prompt and the spinner from it.
	 */
	public IslandBuildPlanes(Frame frame, String title, boolean modal, int numPlanes) {
		super(frame, title, modal);
		this.maxPlanes = Math.max(0, numPlanes);
		this.numPlanes = maxPlanes;
		try {
			jbInit();
			pack();
			getRootPane().setDefaultButton(okButton);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		panel1.setLayout(gridBagLayout1);
		jLabel1.setText("Build how many planes (max=" + maxPlanes + ")?");
		planesSpinner.setModel(new SpinnerNumberModel(maxPlanes, 0, maxPlanes, 1));
		okButton.setText("Ok");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 18, 0, 0), 0, 0));
		panel1.add(planesSpinner, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 40), 31, 0));
		panel1.add(okButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 12, 4, 9), 30, 0));
		panel1.add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 4, 9), 11, 0));
	}

	void okButton_actionPerformed(ActionEvent e) {
		// Takes text typed into the spinner but not yet committed. Text that is not a number from
		// 0 to the maximum is ignored and the last valid value is used.
		try {
			planesSpinner.commitEdit();
		} catch (ParseException except) {
		}
		numPlanes = ((Number) planesSpinner.getValue()).intValue();
		cancelled = false;
		dispose();
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		cancelled = true;
		dispose();
	}

	public boolean cancelled() {
		return cancelled;
	}

	/**
	 * Returns the number given to the constructor when the dialog was cancelled, because the
	 * value is only taken by Ok.
	 */
	public int getNumPlanes() {
		return numPlanes;
	}
}
