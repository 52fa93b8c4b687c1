/*
 * Shows the outcome of an island assault: win or loss, own casualties and enemy losses, with an Ok
 * button that disposes the dialog. The constructor calls initialize, which sets a fixed 300x200
 * size and builds the content pane through lazy getters. Each getter creates its component on the
 * first call and returns the same instance afterwards. The result text can only be set after that
 * build has run, because the labels do not exist until getMainPanel creates them.
 */
package com.dralatra.jec.shipmenu;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AssaultResultsDialog extends JDialog {

	private JPanel jContentPane = null;

	private JPanel buttonPanel = null;

	private JButton okButton = null;

	private JPanel mainPanel = null;

	private JLabel wonLabel = null;

	private JLabel casualtiesLabel = null;

	private JLabel lossesLabel = null;

	/**
	 * @param won
	 *            is true if we won, else false.
	 * @param casualties
	 *            is the number of casualties we took.
	 * @param losses
	 *            is the number of military the enemy lost.
	 */
	public AssaultResultsDialog(boolean won, int casualties, int losses) {
		// The no-argument JDialog constructor gives the dialog no owner and leaves it non-modal,
		// so showing it does not block the caller.
		super();
		// This must come before the setText calls, because wonLabel, casualtiesLabel and
		// lossesLabel stay null until getMainPanel runs inside it.
		initialize();
		// wonLabel starts as "You won!", so only a loss needs new text.
		if (!won) {
			wonLabel.setText("You lost!");
		}
		// The counts are joined without formatting, for example casualties 12 gives "Casualties:
		// 12".
		casualtiesLabel.setText("Casualties: " + casualties);
		lossesLabel.setText("Enemy losses: " + losses);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setTitle("Island Assault");
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// The null check builds the panel only once, so repeated calls return the same instance.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
			jContentPane.add(getMainPanel(), BorderLayout.CENTER);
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
					// dispose is the only exit this class provides, and no value is returned to
					// the caller.
					dispose();
				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes mainPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			// The three labels share column 0. Large right insets and differing top and bottom
			// gaps stack them left of centre in rows 0 to 2.
			gridBagConstraints2.insets = new Insets(12, 42, 32, 164);
			gridBagConstraints2.gridy = 2;
			gridBagConstraints2.ipadx = 13;
			gridBagConstraints2.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(9, 42, 12, 163);
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.ipadx = 30;
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(18, 42, 8, 165);
			gridBagConstraints.gridy = 0;
			gridBagConstraints.ipadx = 40;
			gridBagConstraints.gridx = 0;
			lossesLabel = new JLabel();
			lossesLabel.setText("Enemy losses:0");
			casualtiesLabel = new JLabel();
			casualtiesLabel.setText("Casualties:0");
			wonLabel = new JLabel();
			wonLabel.setText("You won!");
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(wonLabel, gridBagConstraints);
			mainPanel.add(casualtiesLabel, gridBagConstraints1);
			mainPanel.add(lossesLabel, gridBagConstraints2);
		}
		return mainPanel;
	}

}
