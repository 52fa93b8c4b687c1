/*
 * Builds a dialog with server, port, nation name and password fields, prefilled from the
 * constructor arguments, plus Ok and Cancel buttons. Each panel and field is built once by a lazy
 * getter, which initialize triggers through getJContentPane. The caller shows the dialog, and the
 * Ok and Cancel listeners record the choice in cancelled and dispose the dialog. The caller then
 * reads cancelled() and the getters. Nothing here checks the field text; getPort parses it only
 * when called.
 */
package com.dralatra.jec;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class implements the logon window. Logon is done by supplying the
 * server, port, nation name and password for the player
 * 
 */
public class LogonWindow extends JDialog {

	/**
	 * Starts true, so closing the dialog without pressing a button counts as a cancel.
	 */
	private boolean cancelled = true;
	private JPanel jContentPane = null;
	private JPanel labelPanel = null;
	private JPanel inputPanel = null;
	private JPanel buttonPanel = null;
	private JLabel titleLabel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JLabel jLabel = null;
	private JLabel serverLabel = null;
	private JLabel portLabel = null;
	private JLabel nationLabel = null;
	private JLabel passwordLabel = null;
	private JTextField serverField = null;
	private JTextField portField = null;
	private JTextField nameField = null;
	private JPasswordField passwordField = null;

	public LogonWindow(String host, int port, String user, String pass) {
		super();
		// Must run before the setText calls below: the fields are created only during initialize,
		// and using them earlier would throw NullPointerException.
		initialize();
		// Makes Enter in any field act like pressing Ok.
		this.getRootPane().setDefaultButton(okButton);
		serverField.setText(host);
		// The port is shown as decimal text; getPort parses it back when called.
		portField.setText(new Integer(port).toString());
		nameField.setText(user);
		passwordField.setText(pass);
		// Deferred to the event thread so the request runs once the dialog is shown. Host and port
		// rarely change, so focus goes to the nation name.
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                nameField.requestFocusInWindow();

            }
        });

	}

	public String getServer() {
		return serverField.getText();
	}

	public String getUser() {
		return nameField.getText();
	}

	public int getPort() {
		// Text that is not a whole number throws NumberFormatException; LogonProcess catches this
		// and shows the same error as for an unreachable server.
		return Integer.parseInt(portField.getText());
	}

	public String getPassword() {
		// getPassword returns a char array, which is copied into a String here.
		return new String(passwordField.getPassword());
	}

	public boolean cancelled() {
		return cancelled;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Fixed size in pixels; the dialog is not packed to its contents.
		this.setSize(283, 249);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Builds the content pane only on the first call; later calls return the same panel.
		if (jContentPane == null) {
			jLabel = new JLabel();
			jLabel.setText("");
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getLabelPanel(), BorderLayout.NORTH);
			jContentPane.add(getInputPanel(), BorderLayout.CENTER);
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
			// An empty label takes the EAST slot of the BorderLayout.
			jContentPane.add(jLabel, BorderLayout.EAST);
		}
		return jContentPane;
	}

	/**
	 * This method initializes labelPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getLabelPanel() {
		if (labelPanel == null) {
			titleLabel = new JLabel();
			titleLabel.setText("Empire Logon");
			titleLabel.setFont(new Font("Dialog", Font.BOLD, 18));
			labelPanel = new JPanel();
			labelPanel.add(titleLabel, null);
		}
		return labelPanel;
	}

	/**
	 * This method initializes inputPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getInputPanel() {
		// Lays out a two-column grid: labels in column 0 and fields in column 1, with rows 0 to 3
		// holding server, port, nation name and password.
		if (inputPanel == null) {
			GridBagConstraints passwordFieldConstraints = new GridBagConstraints();
			passwordFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			passwordFieldConstraints.gridx = 1;
			passwordFieldConstraints.gridy = 3;
			passwordFieldConstraints.ipadx = 69;
			// A weightx of 1.0 gives the field column all extra horizontal space, so the fields
			// stretch while the labels keep their size.
			passwordFieldConstraints.weightx = 1.0;
			passwordFieldConstraints.insets = new Insets(8, 3, 11, 54);
			GridBagConstraints nameFieldConstraints = new GridBagConstraints();
			nameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			nameFieldConstraints.gridx = 1;
			nameFieldConstraints.gridy = 2;
			nameFieldConstraints.ipadx = 69;
			nameFieldConstraints.weightx = 1.0;
			nameFieldConstraints.insets = new Insets(8, 3, 7, 54);
			GridBagConstraints portFieldConstraints = new GridBagConstraints();
			portFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			portFieldConstraints.gridx = 1;
			portFieldConstraints.gridy = 1;
			portFieldConstraints.ipadx = 69;
			portFieldConstraints.weightx = 1.0;
			portFieldConstraints.insets = new Insets(8, 3, 7, 54);
			GridBagConstraints serverFieldConstraints = new GridBagConstraints();
			serverFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			serverFieldConstraints.gridx = 1;
			serverFieldConstraints.gridy = 0;
			serverFieldConstraints.ipadx = 69;
			serverFieldConstraints.weightx = 1.0;
			serverFieldConstraints.insets = new Insets(9, 3, 7, 54);
			GridBagConstraints passwordLabelConstraints = new GridBagConstraints();
			passwordLabelConstraints.insets = new Insets(10, 13, 13, 3);
			passwordLabelConstraints.gridy = 3;
			// The label ipadx values differ per row (46, 55, 13, 68), so each label's width is set
			// separately.
			passwordLabelConstraints.ipadx = 68;
			passwordLabelConstraints.gridx = 0;
			GridBagConstraints nationLabelConstraints = new GridBagConstraints();
			nationLabelConstraints.insets = new Insets(10, 13, 9, 3);
			nationLabelConstraints.gridy = 2;
			nationLabelConstraints.ipadx = 13;
			nationLabelConstraints.gridx = 0;
			GridBagConstraints portLabelConstraints = new GridBagConstraints();
			portLabelConstraints.insets = new Insets(10, 13, 9, 3);
			portLabelConstraints.gridy = 1;
			portLabelConstraints.ipadx = 55;
			portLabelConstraints.gridx = 0;
			GridBagConstraints serverLabelConstraints = new GridBagConstraints();
			serverLabelConstraints.insets = new Insets(11, 13, 9, 3);
			serverLabelConstraints.gridy = 0;
			serverLabelConstraints.ipadx = 46;
			serverLabelConstraints.gridx = 0;
			passwordLabel = new JLabel();
			passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			passwordLabel.setText("Password:");
			nationLabel = new JLabel();
			nationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			nationLabel.setText("Empire nation name:");
			portLabel = new JLabel();
			portLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			portLabel.setText("Port number:");
			serverLabel = new JLabel();
			serverLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			serverLabel.setText("Empire server:");
			inputPanel = new JPanel();
			inputPanel.setLayout(new GridBagLayout());
			inputPanel.add(serverLabel, serverLabelConstraints);
			inputPanel.add(portLabel, portLabelConstraints);
			inputPanel.add(nationLabel, nationLabelConstraints);
			inputPanel.add(passwordLabel, passwordLabelConstraints);
			// These getters create the fields the constructor fills in after initialize returns.
			inputPanel.add(getServerField(), serverFieldConstraints);
			inputPanel.add(getPortField(), portFieldConstraints);
			inputPanel.add(getNameField(), nameFieldConstraints);
			inputPanel.add(getPasswordField(), passwordFieldConstraints);
		}
		return inputPanel;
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
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Cleared before dispose so the caller sees a confirmed logon once the dialog
					// closes.
					cancelled = false;
					dispose();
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
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Sets cancelled explicitly, which also covers the case where it was false
					// before.
					cancelled = true;
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes serverField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getServerField() {
		// The field is created only once, here; the constructor and the getters read it through
		// this reference.
		if (serverField == null) {
			serverField = new JTextField();
		}
		return serverField;
	}

	/**
	 * This method initializes portField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getPortField() {
		if (portField == null) {
			portField = new JTextField();
		}
		return portField;
	}

	/**
	 * This method initializes nameField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
		}
		return nameField;
	}

	/**
	 * This method initializes passwordField
	 * 
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getPasswordField() {
		// A JPasswordField hides the typed characters; getPassword above turns them into a String.
		if (passwordField == null) {
			passwordField = new JPasswordField();
		}
		return passwordField;
	}

}
