/*
 * Shows a window for writing one mail message: a To drop-down of the known nations, a subject
 * field and a body area. The To list is filled once from the RemoteEmpire nation map when its
 * getter first runs, during construction. Send passes the chosen nation's number, the subject and
 * the body to the remote sendMail and then disposes the window; Cancel disposes without sending.
 */
package com.dralatra.jec;

import com.dralatra.Remote.NationInfo;
import com.dralatra.Remote.RemoteEmpire;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ComposeMail extends JFrame {

	private JPanel jContentPane = null;

	private JPanel addressPanel = null;

	private JPanel buttonPanel = null;

	private JPanel editPanel = null;

	private JButton sendButton = null;

	private JButton cancelButton = null;

	private JLabel toLabel = null;

	private JComboBox toComboBox = null;

	private JTextArea textArea = null;

	private JLabel subjectLabel = null;

	private JTextField subjectTextField = null;
	/**
	 * This is the default constructor
	 */
	public ComposeMail() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
        // The window has a fixed 479 by 379 pixel size and is not packed.
        this.setSize(479, 379);
        this.setContentPane(getJContentPane());
        this.setTitle("Mail Send");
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
			jContentPane.add(getAddressPanel(), BorderLayout.NORTH);
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
			jContentPane.add(getEditPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes addressPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getAddressPanel() {
		if (addressPanel == null) {
			subjectLabel = new JLabel();
			subjectLabel.setBounds(new Rectangle(17, 45, 50, 14));
			subjectLabel.setText("Subject:");
			toLabel = new JLabel();
			toLabel.setText("To:");
			toLabel.setBounds(new Rectangle(17, 14, 16, 14));
			addressPanel = new JPanel();
			// With a null layout, each child is placed only by its own bounds.
			addressPanel.setLayout(null);
			// Only the 75-pixel height counts in the NORTH slot; it covers the subject field,
			// which ends at 43 + 19 = 62 pixels.
			addressPanel.setPreferredSize(new Dimension(1, 75));
			addressPanel.add(toLabel, null);
			addressPanel.add(getToComboBox(), null);
			addressPanel.add(subjectLabel, null);
			addressPanel.add(getSubjectTextField(), null);
		}
		return addressPanel;
	}

	/**
	 * This method initializes buttonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.add(getSendButton(), null);
			buttonPanel.add(getCancelButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes editPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getEditPanel() {
		if (editPanel == null) {
			editPanel = new JPanel();
			editPanel.setLayout(new BorderLayout());
			editPanel.add(getTextArea(), BorderLayout.CENTER);
		}
		return editPanel;
	}

	/**
	 * This method initializes sendButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSendButton() {
		if (sendButton == null) {
			sendButton = new JButton();
			sendButton.setText("Send");
			sendButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					RemoteEmpire empire = RemoteEmpire.getInstance();
					// A selection is needed here: JComboBox selects the first item added, so a
					// non-empty nation list always supplies one.
					NationInfo toNation = (NationInfo)toComboBox.getSelectedItem();
					// The mail is sent before dispose, so an exception from sendMail leaves the
					// window open.
					empire.sendMail(toNation.getNationNum(), subjectTextField.getText(), textArea.getText());
					dispose();
				}
			});
		}
		return sendButton;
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
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes toComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getToComboBox() {
		if (toComboBox == null) {
			toComboBox = new JComboBox();
			toComboBox.setPreferredSize(new Dimension(120, 22));
			// Under the null layout this places the box at x=38, y=10, 183 by 22; its preferred
			// size plays no part in placement.
			toComboBox.setBounds(new Rectangle(38, 10, 183, 22));
			// Entries appear in the map's iteration order; the list is fixed now and does not pick
			// up nations loaded later.
			Map<Integer, NationInfo> nations = RemoteEmpire.getInstance().getNationList();
			for (NationInfo nation : nations.values())
				toComboBox.addItem(nation);
		}
		return toComboBox;
	}

	/**
	 * This method initializes textArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getTextArea() {
		if (textArea == null) {
			textArea = new JTextArea();
			// Without setWrapStyleWord, wrapping breaks long lines at any character, not only at
			// spaces.
			textArea.setLineWrap(true);
		}
		return textArea;
	}

	/**
	 * This method initializes subjectTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getSubjectTextField() {
		if (subjectTextField == null) {
			subjectTextField = new JTextField();
			// x=75 starts after the Subject label, which begins at x=17 and is 50 wide, so it ends
			// at 67.
			subjectTextField.setBounds(new Rectangle(75, 43, 246, 19));
		}
		return subjectTextField;
	}

}
