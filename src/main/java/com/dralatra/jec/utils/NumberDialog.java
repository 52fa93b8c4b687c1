package com.dralatra.jec.utils;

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
 * Asks for a number from 0 to a maximum. Callers read cancelled() and then the number once the
 * dialog has closed.
 */
public class NumberDialog extends JDialog {
	JPanel panel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JSpinner numberSpinner = new JSpinner();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Starts true so closing the window without a button counts as cancelled. Only Ok sets it to
	 * false.
	 */
	private boolean cancelled = true;
	private int number;

	/**
	 * The spinner starts at initial; the number keeps that value unless Ok takes another.
	 */
	public NumberDialog(Frame frame, String title, boolean modal, String prompt, int initial, int max) {
		super(frame, title, modal);
		number = initial;
		try {
			jbInit(prompt, max);
			pack();
			getRootPane().setDefaultButton(okButton);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit(String prompt, int max) throws Exception {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		panel1.setLayout(gridBagLayout1);
		jLabel1.setText(prompt);
		numberSpinner.setModel(new SpinnerNumberModel(number, 0, Math.max(number, max), 1));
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
		panel1.add(numberSpinner, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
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
			numberSpinner.commitEdit();
		} catch (ParseException except) {
		}
		number = ((Number) numberSpinner.getValue()).intValue();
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

	protected int getNumber() {
		return number;
	}
}
