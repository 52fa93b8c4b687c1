/*
 * Builds a modal dialog that asks how many units of one resource to move between two island
 * sectors, and keeps the chosen count for the caller. The constructor reads the source sector's
 * amount of the resource picked by the state. That amount becomes the slider's top and the base
 * for the Leave buttons. The slider and the numeric text field are kept in step: slider changes
 * rewrite the field, and the six preset buttons set both. Ok parses the field into the result and
 * clears the cancelled flag, while Cancel or closing the window leaves it set.
 */
package com.dralatra.jec.sectormenu;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.Sector;
import com.dralatra.jec.JECFrame;
import com.dralatra.jec.utils.IntegerDocument;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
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

public class SectorMoveDialog extends JDialog {

    JPanel movePanel = new JPanel();
    JPanel topPanel = new JPanel();
    JPanel bottomPanel = new JPanel();
    JLabel infoLabel = new JLabel();
    JSlider quanSlider = new JSlider();
    JLabel minLabel = new JLabel();
    JLabel maxLabel = new JLabel();
    JLabel jLabel1 = new JLabel();
    /**
     * Starts true so that a dialog closed without pressing Ok reports cancelled.
     */
    private boolean cancelled = true;
    /**
     * Only replaced when Ok is pressed; until then getNumMoved returns 1.
     */
    private int moveQuan = 1;
    JTextField numMoved = new JTextField();
    JButton leave1Button = new JButton();
    JButton move15Button = new JButton();
    JLabel useTimeLabel = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Amount of the chosen resource in the source sector, set in the constructor and read by the
     * Leave and Move all buttons.
     */
    private int max;

    /**
     * One listener serves all six preset buttons and tells them apart by action command.
     */
    ActionListener quantityButtonActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            quantityButtonActionPerformed(event);
        }
    };

    JPanel moveButtonPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel okButtonPanel = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton leave100Button = new JButton();
    JButton move1Button = new JButton();
    JButton moveAllButton = new JButton();
    JButton leave15Button = new JButton();
    GridLayout gridLayout1 = new GridLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public SectorMoveDialog(Frame frame, IslandInfo island, IslandCoord from, IslandCoord to, JECFrame.State state, int timeUnits) {
        super(frame, "Move", true);
        try {
            jbInit();
            leave1Button.addActionListener(quantityButtonActionListener);
            leave15Button.addActionListener(quantityButtonActionListener);
            move1Button.addActionListener(quantityButtonActionListener);
            move15Button.addActionListener(quantityButtonActionListener);
            leave100Button.addActionListener(quantityButtonActionListener);
            moveAllButton.addActionListener(quantityButtonActionListener);

            // The source sector is looked up by coordinate in the island's sector map.
            Sector fromSector = island.getSectors().get(from);
            Sector toSector = island.getSectors().get(to);
            String thing = new String();
            max = 0;
            // Pressing Enter in the dialog triggers Ok.
            getRootPane().setDefaultButton(okButton);
            useTimeLabel.setText("The move will require " + new Integer(timeUnits).toString() + " time units.  ");
            // The state picks both the word used in the labels and which of the source sector's
            // counts becomes max; for example LANDMOVEMIL with 40 military gives max 40.
            switch (state) {
                case LANDMOVECIV:
                    thing = "civilians";
                    max = fromSector.getCivilians();
                    break;
                case LANDMOVEMIL:
                    thing = "military";
                    max = fromSector.getMilitary();
                    break;
                case LANDMOVEART:
                    thing = "artillery";
                    max = fromSector.getGuns();
                    break;
                case LANDMOVEEXP:
                    thing = "explosives";
                    max = fromSector.getShells();
                    break;
                case LANDMOVEORE:
                    thing = "ore";
                    max = fromSector.getOre();
                    break;
            }
            jLabel1.setText("Number of " + thing + " to move?");
            // Coordinates are cast to int before being shown.
            infoLabel.setText(island.getName() + " island, moving " + thing + " from " + new Integer((int) from.getX()).toString() + ", " + new Integer((int) from.getY()).toString() + " to " + new Integer((int) to.getX()).toString() + ", " + new Integer((int) to.getY()).toString());
            // Changing the bounds fires the slider's change listener, which copies the slider's
            // value into the field; lowering the maximum below the current value first pulls the
            // value down to the new maximum.
            quanSlider.setMinimum(1);
            quanSlider.setMaximum(max);
            maxLabel.setText(new Integer(max).toString());

            // Packed after the texts are final, so the dialog is sized to fit them.
            pack();
        } catch (Exception ex) {
            // A failure while building is only printed; the constructor still returns a dialog.
            ex.printStackTrace();
        }
    }

    /**
     * Creates the layout and wires the slider, Ok and Cancel listeners; the label and field texts
     * set here are placeholders that the constructor replaces.
     */
    private void jbInit() throws Exception {
        movePanel.setLayout(borderLayout1);
        topPanel.setLayout(gridBagLayout1);
        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        infoLabel.setText("Du Morte island, move civilians from  3,3 to 4,4.");
        topPanel.setDebugGraphicsOptions(0);
        // Minor ticks every 100 and major ticks every 1000; labels are off, so only the min and
        // max labels show the range.
        quanSlider.setMajorTickSpacing(1000);
        quanSlider.setMaximum(9999);
        quanSlider.setMinorTickSpacing(100);
        quanSlider.setPaintLabels(false);
        quanSlider.setPaintTicks(true);
        quanSlider.addChangeListener(new com.dralatra.jec.sectormenu.SectorMoveDialog_quanSlider_changeAdapter(this));
        minLabel.setText("1");
        maxLabel.setText("9999");
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setHorizontalTextPosition(SwingConstants.LEADING);
        jLabel1.setText("Number of things to move?");
        numMoved.setText("9999");
        // Replacing the document drops the text set just above, so the field starts with the new
        // document's own content.
        numMoved.setDocument(new IntegerDocument());
        // Selecting from 0 to past the end selects the whole text, because the end is limited to
        // the text length, so typing replaces it.
        numMoved.setSelectionStart(0);
        numMoved.setSelectionEnd(99);
        leave1Button.setText("Leave 1");
        move15Button.setText("Move 15");
        useTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        useTimeLabel.setText("Move will use x time units");
        bottomPanel.setLayout(borderLayout2);
        okButton.setText("Ok");
        okButton.addActionListener(new com.dralatra.jec.sectormenu.SectorMoveDialog_okButton_actionAdapter(this));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new com.dralatra.jec.sectormenu.SectorMoveDialog_cancelButton_actionAdapter(this));
        leave100Button.setText("Leave 100");
        move1Button.setActionCommand("Move 1");
        move1Button.setText("Move 1");
        moveAllButton.setText("Move all");
        leave15Button.setText("Leave 15");
        // The six preset buttons fill a 2 by 3 grid in the order added, with Move 1, Move all and
        // Leave 1 on the top row.
        moveButtonPanel.setLayout(gridLayout1);
        gridLayout1.setColumns(3);
        gridLayout1.setRows(2);
        moveButtonPanel.add(move1Button, null);
        moveButtonPanel.add(moveAllButton, null);
        moveButtonPanel.add(leave1Button, null);
        moveButtonPanel.add(move15Button, null);
        moveButtonPanel.add(leave100Button, null);
        moveButtonPanel.add(leave15Button, null);

        bottomPanel.add(okButtonPanel, BorderLayout.SOUTH);
        this.getContentPane().add(movePanel);
        movePanel.add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.add(moveButtonPanel, BorderLayout.NORTH);
        // The top panel has four rows: time note, island line, prompt with field, and min label,
        // slider and max label.
        topPanel.add(quanSlider, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(43, 0, 13, 0), 102, -11));
        topPanel.add(maxLabel, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(44, 10, 13, 11), 10, 0));
        topPanel.add(jLabel1, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 100, 0));
        topPanel.add(numMoved, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 61), 26, 0));
        topPanel.add(infoLabel, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 172, 0));
        movePanel.add(topPanel, BorderLayout.CENTER);
        topPanel.add(useTimeLabel, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 280, 2));
        topPanel.add(minLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(44, 21, 13, 0), 17, 0));
        okButtonPanel.add(okButton, null);
        okButtonPanel.add(cancelButton, null);


    }

    /**
     * Mirrors each slider move into the field and selects all of it, so typing a number replaces
     * it.
     */
    void quanSlider_stateChanged(ChangeEvent event) {
        JSlider slider = (JSlider) event.getSource();
        numMoved.setText(new Integer(slider.getValue()).toString());
        numMoved.setSelectionStart(0);
        numMoved.setSelectionEnd(99);
    }

    /**
     * With max 40: Move 15 gives 15, Leave 15 gives 25, Move all gives 40. Leave 100 gives -60,
     * which is clamped to the slider's minimum of 1.
     */
    private void quantityButtonActionPerformed(ActionEvent event) {
        int quan = 0;
        // A button without an explicit action command reports its text, so these strings must
        // match the button texts; an unmatched command leaves quan at 0, which the clamp turns
        // into 1.
        if (event.getActionCommand().equals("Move 1")) {
            quan = 1;
        } else if (event.getActionCommand().equals("Move 15")) {
            quan = 15;
        } else if (event.getActionCommand().equals("Leave 1")) {
            quan = max - 1;
        } else if (event.getActionCommand().equals("Leave 15")) {
            quan = max - 15;
        } else if (event.getActionCommand().equals("Leave 100")) {
            quan = max - 100;
        } else if (event.getActionCommand().equals("Move all")) {
            quan = max;

        }
        // Clamped to the slider's range here, because setValue fires no change when the slider
        // already sits at the clamped value, and the field would keep the amount out of range.
        quan = Math.max(quanSlider.getMinimum(), Math.min(quan, quanSlider.getMaximum()));
        numMoved.setText(new Integer(quan).toString());
        // The field is set first. If setValue changes the slider, its listener then overwrites the
        // field with the same value and selects it.
        quanSlider.setValue(quan);

    }

    /**
     * The field text is parsed as a whole number; text that isn't one makes the Integer
     * constructor throw before dispose, and the dialog stays open.
     */
    void okButton_actionPerformed(ActionEvent e) {
        moveQuan = new Integer(numMoved.getText());
        cancelled = false;
        dispose();
    }

    /**
     * Disposing returns control from the modal setVisible call, and cancelled() then reports true.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        cancelled = true;
        dispose();
    }

    /**
     * True until Ok has parsed a count.
     */
    public boolean cancelled() {
        return cancelled;
    }

    /**
     * The count parsed when Ok was pressed, or 1 if it never was.
     */
    public int getNumMoved() {
        return moveQuan;
    }
}
