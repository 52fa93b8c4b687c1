/*
 * Shows a modal attack dialog in which the user picks how many men to send from one sector to
 * another, using a slider that is mirrored into an editable text field. The constructor builds the
 * components through initialize, fills the description labels from its arguments, then sets the
 * slider range and starting value. The caller shows the dialog, which blocks until Ok or Cancel
 * disposes it, and then reads cancelled() and getNumMilitary(). The slider's change listener keeps
 * the text field in step, and the returned count comes from the text field, not from the slider.
 */
package com.dralatra.jec.sectormenu;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SectorAttackDialog extends JDialog {

    /**
     * Starts true, so closing the window any way other than Ok reports a cancel; only the Ok
     * listener sets it to false.
     */
    private boolean cancelled = true;
    
    IslandInfo island;
    IslandCoord from;
    IslandCoord to;
    int numMilitary;
    int numCasualtiesExpected;
    
    private JPanel jContentPane = null;
    private JPanel buttonPanel = null;
    private JPanel mainPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JLabel infoLabel = null;
    private JLabel infoCasualtiesLabel = null;
    private JLabel numLabel = null;
    private JTextField numAttackingTextField = null;
    private JSlider numSlider = null;
    private JLabel minNumLabel = null;
    private JLabel maxNumLabel = null;

    
    public SectorAttackDialog(
            IslandInfo island, 
            IslandCoord from, 
            IslandCoord to,
            int numDefenders,
            int maxAttackers,
            int numCasualtiesExpected)
    {
        this.island = island;
        this.from = from;
        this.to = to;
        this.numCasualtiesExpected = numCasualtiesExpected;
        // initialize must run before the setText calls below, because the labels and the slider
        // are created while it builds the content pane.
        initialize();
        infoLabel.setText( 
            island.formatIslandName() + " island, attacking " + to + " from " + from + ".  " + numDefenders + " defenders.");
        infoCasualtiesLabel.setText( "Expected casualties: " + numCasualtiesExpected );
        
        // The range is set before the value because setValue clamps to the current range. With
        // maxAttackers 500 and 150 expected casualties, setting the value first would clamp it to
        // JSlider's default maximum of 100.
        numSlider.setMinimum( 1 );
        numSlider.setMaximum( maxAttackers );
        numSlider.setValue( numCasualtiesExpected );
        // Written directly because setValue fires no change event when the value is unchanged, for
        // example 50, JSlider's default. The slider's value is written, as it is clamped to the
        // men the sector holds.
        numAttackingTextField.setText( "" + numSlider.getValue() );
        
        // Replaces the "9999" placeholder so the label at the slider's right end matches the
        // maximum set above.
        maxNumLabel.setText( "" + maxAttackers );
    }
    
    /**
     * Meaningful once the modal show has returned; true unless Ok was pressed.
     */
    public boolean cancelled()
    {
        return cancelled;
    }

    public int getNumMilitary()
    {
        // Parses whatever text the field holds at call time. A number typed over the slider's
        // value is returned as typed and is not clamped to the slider range, and non-numeric text
        // makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt( numAttackingTextField.getText() );
    }
    
	/**
	 * This method initializes this
	 */
	private void initialize() {
        this.setSize(423, 200);
        // Because the dialog is modal, setVisible(true) blocks the caller until one of the buttons
        // calls dispose.
        this.setModal( true );
        this.setTitle("Attack"); 
        this.setContentPane(getJContentPane());
        // This must come after setContentPane: building the content pane is what creates okButton,
        // so before that it would still be null. As the default button, Ok is pressed when Enter
        // is hit in the text field.
        getRootPane().setDefaultButton( okButton );
		
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if(jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// BorderLayout places components by constraint, so adding the south panel first does
			// not change the arrangement.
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
		if(buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.add(getOkButton(), null);
			buttonPanel.add(getCancelButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes mainPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMainPanel() {
		if(mainPanel == null) {
			maxNumLabel = new JLabel();
			maxNumLabel.setBounds(new Rectangle(284, 99, 45, 16));
			maxNumLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			// The label texts here are placeholders. The constructor overwrites the maximum,
			// casualties and info labels with real values, while minNumLabel keeps "1" to match
			// the slider minimum set there.
			maxNumLabel.setText("9999");
			minNumLabel = new JLabel();
			minNumLabel.setBounds(new Rectangle(55, 99, 19, 16));
			minNumLabel.setText("1");
			numLabel = new JLabel();
			numLabel.setBounds(new Rectangle(66, 72, 169, 16));
			numLabel.setText("Number of men in the attack:");
			infoCasualtiesLabel = new JLabel();
			infoCasualtiesLabel.setBounds(new Rectangle(105, 44, 195, 16));
			infoCasualtiesLabel.setText("Expected casualties 9999 men.");
			infoLabel = new JLabel();
			infoLabel.setBounds(new Rectangle(32, 16, 354, 16));
			infoLabel.setText("DuMorte Island, attacking 12,12 from 12,13.  9999 defenders.");
			mainPanel = new JPanel();
			mainPanel.setLayout(null);
			mainPanel.add(infoLabel, null);
			mainPanel.add(infoCasualtiesLabel, null);
			mainPanel.add(numLabel, null);
			mainPanel.add(getNumAttackingTextField(), null);
			mainPanel.add(getNumSlider(), null);
			mainPanel.add(minNumLabel, null);
			mainPanel.add(maxNumLabel, null);
		}
		return mainPanel;
	}

	/**
	 * This method initializes okButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton();
			okButton.setText("Ok");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// This is the only path that sets cancelled to false; dispose then lets the
					// modal show return to the caller.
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
		if(cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				    // Set explicitly here even though the flag already starts true.
				    cancelled = true;
				    dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes numAttackingTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getNumAttackingTextField() {
		if(numAttackingTextField == null) {
			numAttackingTextField = new JTextField();
			numAttackingTextField.setBounds(new Rectangle(246, 70, 50, 20));
		}
		return numAttackingTextField;
	}

	/**
	 * This method initializes numSlider	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getNumSlider() {
		if(numSlider == null) {
			numSlider = new JSlider();
			numSlider.setBounds(new Rectangle(79, 100, 200, 16));
			// Copies every slider move into the text field; nothing copies the other way, so
			// typing in the field does not move the slider.
			numSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
			        JSlider slider = (JSlider) event.getSource();
			        numAttackingTextField.setText( "" + slider.getValue() );
				}
			});
		}
		return numSlider;
	}

}
