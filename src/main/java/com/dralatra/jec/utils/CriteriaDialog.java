/*
 * Builds a criteria dialog lazily. Each getter creates its component on the first call and returns
 * the cached one afterwards, so the whole tree is assembled by the call chain that starts in
 * initialize(). The main panel positions its children absolutely. It holds a civilian row and a
 * military row, and each row has a label, a comparison spinner over the shared compares list and a
 * numeric spinner. The civilian row adds an AND toggle followed by a second comparison and count
 * pair.
 */
package com.dralatra.jec.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerListModel;

public class CriteriaDialog extends JDialog {

    private JPanel jContentPane = null;
    private JPanel buttonPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel mainPanel = null;
    private JPanel civPanel = null;
    private JLabel civLabel = null;
    private JSpinner civComparisonSpinner = null;
    private JSpinner numCiviliansSpinner = null;
    private SpinnerListModel civCompareSpinnerListModel = null;

    /**
     * This is the default constructor
     */
    public CriteriaDialog() {
        // The no-argument JDialog constructor makes a modeless dialog owned by Swing's shared
        // hidden frame.
        super();
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // The dialog is sized explicitly rather than packed, because the main panel's null layout
        // does not derive a preferred size from its row panels.
        this.setSize(482, 425);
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
            // BorderLayout places children by constraint, so adding south before center does not
            // change where they appear.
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
     * This method initializes mainPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            // With no layout manager, each child must carry its own bounds, which is why both row
            // panels set position and size themselves.
            mainPanel.setLayout(null);
            mainPanel.add(getCivPanel(), null);
            mainPanel.add(getMilPanel(), null);
        }
        return mainPanel;
    }

    /**
     * This method initializes civPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getCivPanel() {
        if (civPanel == null) {
            // The label is created inside the same null check as the panel, so it is made only
            // once, together with the row.
            civLabel = new JLabel();
            civLabel.setText("Civilians");
            civLabel.setName("civLabel");
            civPanel = new JPanel();
            // The civilian row sits at x 120, y 30, and is 272 wide and 18 tall. This puts it 30
            // pixels above the military row at y 60.
            civPanel.setBounds(new Rectangle(120, 30, 272, 18));
            // civPanel was assigned just above, so this call returns it at once instead of
            // recursing. Creating the panel before this line is what makes that hold.
            civPanel.setLayout(new BoxLayout(getCivPanel(), BoxLayout.X_AXIS));
            // An X-axis BoxLayout lays children left to right in add order: label, comparison,
            // count, AND toggle, second comparison, second count.
            civPanel.add(civLabel, null);
            civPanel.add(getCivComparisonSpinner(), null);
            civPanel.add(getNumCiviliansSpinner(), null);
            civPanel.add(getCivAndButton(), null);
            civPanel.add(getCivAndCompareSpinner(), null);
            civPanel.add(getAndNumCivilianSpinner(), null);
        }
        return civPanel;
    }

    /**
     * This method initializes civComparisonSpinner
     *
     * @return javax.swing.JSpinner
     */
    private JSpinner getCivComparisonSpinner() {
        if (civComparisonSpinner == null) {
            civComparisonSpinner = new JSpinner();
            civComparisonSpinner.setName("civComparisonSpinner");
            civComparisonSpinner.setModel(getCivCompareSpinnerListModel());
        }
        return civComparisonSpinner;
    }

    /**
     * This method initializes numCiviliansSpinner
     *
     * @return javax.swing.JSpinner
     */
    private JSpinner getNumCiviliansSpinner() {
        if (numCiviliansSpinner == null) {
            // The no-argument JSpinner uses an unbounded integer number model starting at 0 with a
            // step of 1.
            numCiviliansSpinner = new JSpinner();
            numCiviliansSpinner.setName("numCiviliansSpinner");
            // This is narrower than the military count's 100-pixel width. The second civilian
            // count below uses the same 75 pixels, so the two counts match.
            numCiviliansSpinner.setPreferredSize(new Dimension(75, 18));
        }
        return numCiviliansSpinner;
    }
    /**
     * SpinnerListModel starts at the first element, so every comparison spinner begins on the
     * blank entry, meaning no comparison is chosen.
     */
    private static String[] compares = {"","=", "<>",">","<"};
    private JPanel milPanel = null;
    private JLabel milLabel = null;
    private JSpinner milComparisonSpinner = null;
    private JSpinner numMilitarySpinner = null;
    private JToggleButton civAndButton = null;
    private JSpinner civAndCompareSpinner = null;
    private JSpinner andNumCivilianSpinner = null;

    /**
     * The civilian comparison spinner's model. Each comparison spinner has a model of its own, so
     * each criterion keeps its own comparison.
     */
    private SpinnerListModel getCivCompareSpinnerListModel() {
        if (civCompareSpinnerListModel == null) {
            civCompareSpinnerListModel =
                    new SpinnerListModel(compares);
        }
        return civCompareSpinnerListModel;
    }

    /**
     * This method initializes milPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getMilPanel() {
        if (milPanel == null) {
            milLabel = new JLabel();
            milLabel.setName("milLabel");
            // Only the military label gets a preferred size. The civilian label keeps the size
            // derived from its text.
            milLabel.setPreferredSize(new Dimension(38, 14));
            milLabel.setText("Military");
            milPanel = new JPanel();
            // As in getCivPanel, milPanel is already non-null here, so the getter returns it
            // rather than building a second panel.
            milPanel.setLayout(new BoxLayout(getMilPanel(), BoxLayout.X_AXIS));
            // Location and size are set separately, which amounts to bounds of (120, 60, 163, 18).
            // The row is narrower than the civilian one because it holds three components.
            milPanel.setLocation(new Point(120, 60));
            milPanel.setSize(new Dimension(163, 18));
            milPanel.add(milLabel, null);
            milPanel.add(getMilComparisonSpinner(), null);
            milPanel.add(getNumMilitarySpinner(), null);
        }
        return milPanel;
    }

    /**
     * This method initializes milComparisonSpinner
     *
     * @return javax.swing.JSpinner
     */
    private JSpinner getMilComparisonSpinner() {
        if (milComparisonSpinner == null) {
            milComparisonSpinner = new JSpinner();
            milComparisonSpinner.setName("milComparisonSpinner");
            // Stepping up from the blank goes through '=', '<>', '>' and '<'. It stops at '<',
            // because SpinnerListModel returns no next value past the last element.
            milComparisonSpinner.setModel(new SpinnerListModel(compares));
        }
        return milComparisonSpinner;
    }

    /**
     * This method initializes numMilitarySpinner
     *
     * @return javax.swing.JSpinner
     */
    private JSpinner getNumMilitarySpinner() {
        if (numMilitarySpinner == null) {
            numMilitarySpinner = new JSpinner();
            numMilitarySpinner.setName("numMilitarySpinner");
            numMilitarySpinner.setPreferredSize(new Dimension(100, 18));
        }
        return numMilitarySpinner;
    }

    /**
     * This method initializes civAndButton
     *
     * @return javax.swing.JToggleButton
     */
    private JToggleButton getCivAndButton() {
        if (civAndButton == null) {
            // A JToggleButton keeps its pressed or released state between clicks, unlike the plain
            // Ok and Cancel buttons.
            civAndButton = new JToggleButton();
            civAndButton.setText("AND");
        }
        return civAndButton;
    }

    /**
     * This method initializes civAndCompareSpinner
     *
     * @return javax.swing.JSpinner
     */
    private JSpinner getCivAndCompareSpinner() {
        if (civAndCompareSpinner == null) {
            civAndCompareSpinner = new JSpinner();
            // The second civilian comparison gets its own model, so it moves independently of the
            // first comparison in the same row.
            civAndCompareSpinner.setModel(new SpinnerListModel(compares));
        }
        return civAndCompareSpinner;
    }

    /**
     * This method initializes andNumCivilianSpinner
     *
     * @return javax.swing.JSpinner
     */
    private JSpinner getAndNumCivilianSpinner() {
        if (andNumCivilianSpinner == null) {
            andNumCivilianSpinner = new JSpinner();
            andNumCivilianSpinner.setPreferredSize(new Dimension(75, 18));
        }
        return andNumCivilianSpinner;
    }

}
