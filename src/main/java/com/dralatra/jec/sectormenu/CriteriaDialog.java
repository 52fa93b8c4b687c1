/*
 * Builds a fixed-layout form with a designation label, two designation combo boxes and one row of
 * property, comparison and value inputs, above Ok and Cancel buttons. The constructor calls
 * initialize, which sizes the dialog and installs the content pane. The content pane's getter
 * pulls in the main and button panel getters, and those call the getter for each control. Each
 * getter builds its component on the first call and returns the same instance after that, so the
 * whole tree is built once, from the constructor.
 */
package com.dralatra.jec.sectormenu;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public class CriteriaDialog extends JDialog {

	private JPanel jContentPane = null;
	private JPanel mainPanel = null;
	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JLabel desLabel = null;
	private JComboBox desComboBox = null;
	private JComboBox desDesComboBox = null;
	private JComboBox property1ComboBox = null;
	private JComboBox property1CompareComboBox = null;
	private JSpinner property1ValueSpinner = null;

	/**
	 * This is the default constructor
	 */
	public CriteriaDialog() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
        // The size is set explicitly and the dialog is never packed, so these pixels decide how
        // much of the absolutely positioned main panel is visible.
        this.setSize(475, 460);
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
			jContentPane.add(getMainPanel(), BorderLayout.CENTER);
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes mainPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			// desLabel has no getter of its own; it is created only here, so it exists only once
			// the main panel has been built.
			desLabel = new JLabel();
			desLabel.setBounds(new Rectangle(30, 32, 71, 14));
			desLabel.setText("Designation");
			mainPanel = new JPanel();
			// With a null layout, the order of the add calls moves nothing; each component appears
			// where its own setBounds put it.
			mainPanel.setLayout(null);
			mainPanel.add(desLabel, null);
			mainPanel.add(getDesComboBox(), null);
			mainPanel.add(getDesDesComboBox(), null);
			mainPanel.add(getProperty1ComboBox(), null);
			// property1CompareComboBox sits between the property box and the value spinner.
			mainPanel.add(getProperty1CompareComboBox(), null);
			mainPanel.add(getProperty1ValueSpinner(), null);
		}
		return mainPanel;
	}

	/**
	 * This method initializes buttonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getButtonPanel() {
		// The button panel keeps JPanel's default flow layout, so Ok and Cancel are centred in the
		// order they are added.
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
		}
		return cancelButton;
	}

	/**
	 * This method initializes desComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getDesComboBox() {
		if (desComboBox == null) {
			desComboBox = new JComboBox();
			// x 107 starts just right of the label, which spans 30 to 101; the width of 36 ends
			// the box at 143.
			desComboBox.setBounds(new Rectangle(107, 28, 36, 22));
		}
		return desComboBox;
	}

	/**
	 * This method initializes desDesComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getDesDesComboBox() {
		if (desDesComboBox == null) {
			desDesComboBox = new JComboBox();
			// Starts at 155, leaving a 12 pixel gap after the first designation box, which ends at
			// 143.
			desDesComboBox.setBounds(new Rectangle(155, 28, 83, 22));
		}
		return desDesComboBox;
	}

	/**
	 * This method initializes property1ComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getProperty1ComboBox() {
		if (property1ComboBox == null) {
			property1ComboBox = new JComboBox();
			// Starts the second row at y 76, below the designation row at y 28, and lines up with
			// the label's left edge at x 30.
			property1ComboBox.setBounds(new Rectangle(30, 76, 102, 22));
		}
		return property1ComboBox;
	}

	/**
	 * This method initializes property1CompareComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getProperty1CompareComboBox() {
		if (property1CompareComboBox == null) {
			property1CompareComboBox = new JComboBox();
			// At x 134 this box begins two pixels after the property box ends at 132; with a width
			// of 27 it ends at 161, before the spinner at 175.
			property1CompareComboBox.setBounds(new Rectangle(134, 77, 27, 22));
		}
		return property1CompareComboBox;
	}

	/**
	 * This method initializes property1ValueSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getProperty1ValueSpinner() {
		if (property1ValueSpinner == null) {
			property1ValueSpinner = new JSpinner();
			// No model is passed, so the spinner uses JSpinner's default number model.
			property1ValueSpinner.setBounds(new Rectangle(175, 76, 64, 18));
		}
		return property1ValueSpinner;
	}

}
