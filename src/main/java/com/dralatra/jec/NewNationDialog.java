/*
 * A modal dialog that asks for a nation name and a password typed twice, with the name and first
 * password filled in from the constructor arguments. Because it is modal, showing it blocks the
 * caller until it is disposed; the caller then checks cancelled() and, if that is false, reads
 * getNationName and getPassword. The flag becomes false only when Ok is pressed while both
 * password fields match. A mismatch shows an error and leaves the dialog open.
 */
package com.dralatra.jec;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class NewNationDialog extends JDialog {

	/**
	 * Starts true so that closing the dialog with the window's close box, which has no handler
	 * here, is reported as a cancel.
	 */
	private boolean cancelled = true;

	private JPanel jContentPane = null;

	private JPanel buttonPanel = null;

	private JButton okButton = null;

	private JButton cancelButton = null;

	private JPanel inputPanel = null;

	private JLabel nameLabel = null;

	private JTextField nameField = null;

	private JLabel password1Label = null;

	private JPasswordField password1Field = null;

	private JLabel password2Label = null;

	private JPasswordField password2Field = null;
	
	/**
	 * Used as the owner of the mismatch error message, so that message is positioned relative to
	 * the parent frame.
	 */
	private JFrame parent;

	public NewNationDialog(JFrame parent, String nationName, String password) {
		super(parent);
		this.parent = parent;
		this.setModal(true);
		// Must run before the setText calls below, because the fields are created lazily inside
		// getInputPanel and are still null until then.
		initialize();
		nameField.setText(nationName);
		// Only the first password field is filled in, so with a password of "abc" and an empty
		// retype field, pressing Ok reports a mismatch until the user retypes it.
		password1Field.setText(password);
		
		// okButton is set by initialize. As the default button it is activated when Enter is
		// pressed in any field.
		getRootPane().setDefaultButton(okButton);
	}

	public boolean cancelled() {
		return cancelled;
	}

	/**
	 * Read after the dialog closes; disposing it does not clear the field, and this returns
	 * whatever was typed even when the user cancelled.
	 */
	public String getNationName() {
		return nameField.getText();
	}

	/**
	 * Only the first field is returned, which equals the retyped one whenever Ok succeeded.
	 */
	public String getPassword() {
		return new String(password1Field.getPassword());
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
			jContentPane.add(getInputPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.add(getOkButton(), null);
			buttonPanel.add(getCancelButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("Ok");
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					char[] pass1 = password1Field.getPassword();
					char[] pass2 = password2Field.getPassword();
					String pass1String = new String(pass1);
					String pass2String = new String(pass2);
					// The comparison is exact and case-sensitive, so "Secret" and "secret" fail,
					// while two empty fields count as a match.
					if (!pass1String.equals(pass2String)) {
						JOptionPane.showMessageDialog(parent, "Passwords do not match!", "Error",
								JOptionPane.ERROR_MESSAGE);
					} else {
						// Set before dispose so that the caller, which resumes once the modal
						// dialog closes, sees false.
						cancelled = false;
						dispose();
					}

				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes cancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Reset explicitly, so pressing Cancel reports a cancel even after an earlier
					// Ok attempt failed on mismatched passwords.
					cancelled = true;
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes inputPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getInputPanel() {
		if (inputPanel == null) {
			// The grid has labels in column 0 and fields in column 1, in rows 0 to 2. Only the
			// fields get weightx 1.0 and horizontal fill, so any extra width goes to them. Their
			// ipadx of 98 widens their minimum size, and the negative ipady shrinks the minimum
			// height of the two password fields by 4 pixels.
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 2;
			gridBagConstraints11.ipadx = 98;
			gridBagConstraints11.ipady = -4;
			gridBagConstraints11.weightx = 1.0D;
			gridBagConstraints11.insets = new Insets(9, 4, 22, 51);
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.insets = new Insets(11, 26, 25, 3);
			gridBagConstraints10.gridy = 2;
			gridBagConstraints10.ipadx = 14;
			gridBagConstraints10.gridx = 0;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.gridy = 1;
			gridBagConstraints9.ipadx = 98;
			gridBagConstraints9.ipady = -4;
			gridBagConstraints9.weightx = 1.0D;
			gridBagConstraints9.insets = new Insets(9, 4, 8, 51);
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.insets = new Insets(11, 41, 11, 3);
			gridBagConstraints8.gridy = 1;
			gridBagConstraints8.ipadx = 35;
			gridBagConstraints8.gridx = 0;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.ipadx = 98;
			gridBagConstraints7.weightx = 1.0D;
			gridBagConstraints7.insets = new Insets(20, 4, 8, 51);
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.insets = new Insets(22, 75, 11, 3);
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.ipadx = 19;
			gridBagConstraints6.gridx = 0;
			// The labels are created here, inside the lazy block, so they exist before they are
			// added to the grid below.
			password2Label = new JLabel();
			password2Label.setHorizontalAlignment(JLabel.RIGHT);
			password2Label.setText("Retype password:");
			password1Label = new JLabel();
			password1Label.setHorizontalAlignment(JLabel.RIGHT);
			password1Label.setText("Password:");
			nameLabel = new JLabel();
			nameLabel.setHorizontalAlignment(JLabel.RIGHT);
			nameLabel.setText("Name:");
			inputPanel = new JPanel();
			inputPanel.setLayout(new GridBagLayout());
			inputPanel.add(nameLabel, gridBagConstraints6);
			inputPanel.add(getNameField(), gridBagConstraints7);
			inputPanel.add(password1Label, gridBagConstraints8);
			inputPanel.add(getPassword1Field(), gridBagConstraints9);
			inputPanel.add(password2Label, gridBagConstraints10);
			inputPanel.add(getPassword2Field(), gridBagConstraints11);
		}
		return inputPanel;
	}

	/**
	 * This method initializes nameField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			// Created with default settings; its width comes from the grid constraints in
			// getInputPanel.
			nameField = new JTextField();
		}
		return nameField;
	}

	/**
	 * This method initializes password1Field
	 * 
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getPassword1Field() {
		if (password1Field == null) {
			password1Field = new JPasswordField();
		}
		return password1Field;
	}

	/**
	 * This method initializes password2Field
	 * 
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getPassword2Field() {
		if (password2Field == null) {
			password2Field = new JPasswordField();
		}
		return password2Field;
	}

}
