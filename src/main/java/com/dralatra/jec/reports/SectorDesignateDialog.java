package com.dralatra.jec.reports;

import com.dralatra.Remote.Sector;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog that picks the designation for the sectors selected in the Sector report. Callers
 * read getDes() and cancelled() once it has closed.
 */
public class SectorDesignateDialog extends JDialog {
	JPanel panel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JComboBox<Sector.Des> desComboBox = new JComboBox<Sector.Des>();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Starts true so closing the window without a button counts as cancelled. Only Ok sets it to
	 * false.
	 */
	private boolean cancelled = true;

	public SectorDesignateDialog() {
		super((Frame) null, "Designate", true);
		try {
			jbInit();
			pack();
			getRootPane().setDefaultButton(okButton);
			// Callers show it with setVisible, so it is centred here.
			setLocationRelativeTo(null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		panel1.setLayout(gridBagLayout1);
		jLabel1.setText("Designate sectors as:");
		// Every designation a player can give a sector; terrain and unknown are left out.
		for (Sector.Des des : Sector.Des.values()) {
			if (des != Sector.Des.UNKNOWN && des != Sector.Des.WATER && des != Sector.Des.MOUNTAIN
					&& des != Sector.Des.SANCTUARY) {
				desComboBox.addItem(des);
			}
		}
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
		panel1.add(desComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 40), 31, 0));
		panel1.add(okButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 12, 4, 9), 30, 0));
		panel1.add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 4, 9), 11, 0));
	}

	void okButton_actionPerformed(ActionEvent e) {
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
	 * Returns the designation chosen in the list. It is never null: the first choice is selected
	 * from the start, and a cancelled dialog still returns its selection.
	 */
	public Sector.Des getDes() {
		return (Sector.Des) desComboBox.getSelectedItem();
	}
}
