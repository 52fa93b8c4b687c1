/*
 * Shows a modal dialog in which the user picks how much of five cargo kinds (civilians, military,
 * artillery, explosives and ore) to move between a ship and the island sector at the given
 * coordinate. The constructor lays out the widgets and fills in the ship and sector amounts. It
 * gives each usable slider a range whose negative end is the most that can be loaded onto the ship
 * and whose positive end is the most that can be unloaded to land. Per-kind RangeModel objects
 * keep the starting amounts, so the change handlers can show the resulting ship and land totals as
 * a slider moves. After the dialog closes, callers check cancelled() and read the five signed
 * amounts.
 */
package com.dralatra.jec.shipmenu;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.Remote.ShipType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Because the dialog is modal, setVisible(true) blocks until the Ok or Cancel handler calls
 * dispose. Callers then query cancelled() and the amount accessors, which read slider state that
 * the disposed components still hold.
 */
public class SeaLoadUnloadDialog extends JDialog {
  JPanel contentPanel = new JPanel();
  BorderLayout contentLayout = new BorderLayout();
  JPanel mainPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JButton cancelButton = new JButton();
  JButton okButton = new JButton();
  TitledBorder firstBorder;
  TitledBorder secondBorder;
  JPanel inputPanel = new JPanel();
  JLabel landArtilleryField = new JLabel();
  JLabel shipOreField = new JLabel();
  JLabel landMilitaryField = new JLabel();
  JLabel landExplosivesField = new JLabel();
  JSlider artillerySlider = new JSlider();
  JLabel shipExplosivesField = new JLabel();
  JSlider militarySlider = new JSlider();
  JSlider explosivesSlider = new JSlider();
  JLabel landCivField = new JLabel();
  JLabel shipMilitaryField = new JLabel();
  JSlider civiliansSlider = new JSlider();
  JLabel landOreField = new JLabel();
  JSlider oreSlider = new JSlider();
  JLabel shipArtilleryField = new JLabel();
  JLabel shipCivField = new JLabel();
  BorderLayout mainLayout = new BorderLayout();
  JLabel explosivesLabel = new JLabel();
  JLabel militaryLabel = new JLabel();
  JLabel oreLabel = new JLabel();
  JLabel civiliansLabel = new JLabel();
  JLabel artilleryLabel = new JLabel();
  JLabel islandLabel = new JLabel();
  JPanel labelsPanel = new JPanel();
  JLabel shipLabel = new JLabel();
  BorderLayout labelsLayout = new BorderLayout();
  Component horizontalStrut;
  /**
   * Starts true, so closing the window any way other than Ok reports a cancel.
   */
  private boolean cancelled = true;
  /**
   * Holds one cargo kind's starting ship and sector amounts. The change handlers add or subtract
   * the slider value from these fixed bases rather than from the current label text.
   */
  private class RangeModel {
    public int ship;
    public int land;
  }
  private RangeModel civModel = new RangeModel();
  private RangeModel milModel = new RangeModel();
  private RangeModel artModel = new RangeModel();
  private RangeModel expModel = new RangeModel();
  private RangeModel oreModel = new RangeModel();
  GridBagLayout inputLayout = new GridBagLayout();

  /**
   * Setup order matters. jbInit builds and places the widgets, and pack sizes the window from the
   * texts jbInit set. Only then are the real ship and sector figures and the slider ranges filled
   * in.
   */
  public SeaLoadUnloadDialog(Frame frame, MyShip ship, IslandInfo island,
                             IslandCoord coord) {
    super(frame, "Load/Unload Ship", true);
    try {
      jbInit();
      pack();
      islandLabel.setText(island.getName() +
                          "; sector " +
                          (int)coord.getX() +
                          "," +
                          (int)coord.getY());
      shipLabel.setText(ship.getType().getName() +
                        "# " +
                        ship.getShipNum());
      ShipType shipType = null;
      // Takes the first ship type whose trimmed name equals the ship's type name. That entry's
      // capacities bound how much each slider can load onto the ship.
      for (ShipType checkShipType : RemoteEmpire.shipTypeList) {
        if (checkShipType.getName().trim().equals(ship.getType().getName())) {
          shipType = checkShipType;
          break;
        }
      }
      // The sector is looked up by the same coordinate shown in the heading label.
      Sector sector = island.getSectors().get(coord);
      civModel.ship = ship.getCivilians();
      civModel.land = sector.getCivilians();
      // A kind stays disabled, with blank labels, when neither side holds any or when the ship's
      // own type carries none of it. Its accessor then returns 0 whatever the slider shows.
      if (((civModel.ship == 0) && (civModel.land == 0)) ||
          (ship.getType().getCivilians() == 0)) {
        civiliansSlider.setEnabled(false);
        landCivField.setText("");
        shipCivField.setText("");
      } else {
        shipCivField.setText(
            new Integer(ship.getCivilians()).toString());
        landCivField.setText(
            new Integer(sector.getCivilians()).toString());
        // compute ship civ max
        int civLoad = shipType.getCivilians() -
                      ship.getCivilians();
        civLoad = Math.min(civLoad, sector.getCivilians());
        civiliansSlider.setMinimum(-civLoad);
        // compute sector civ max
        int civMax = 999;
        if (sector.getDes() == Sector.Des.CAPITOL) {
          civMax = 9999;
        }
        int civUnload = civMax - sector.getCivilians();
        civUnload = Math.min(civUnload, ship.getCivilians());
        civiliansSlider.setMaximum(civUnload);
        // Value 0 means no transfer. The listener is attached only after this call, so setup fires
        // no handler and the labels keep the starting amounts set above.
        civiliansSlider.setValue(0);
        civiliansSlider.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent event) {
            civiliansChangedPerformed(event);
          }
        });
      }
      milModel.ship = ship.getMilitary();
      milModel.land = sector.getMilitary();
      if (((milModel.ship == 0) && (milModel.land == 0)) ||
          (ship.getType().getMilitary() == 0)) {
        militarySlider.setEnabled(false);
        shipMilitaryField.setText("");
        landMilitaryField.setText("");
      } else {
        shipMilitaryField.setText(
            new Integer(ship.getMilitary()).toString());
        landMilitaryField.setText(
            new Integer(sector.getMilitary()).toString());
        // compute ship mil max
        int milLoad = shipType.getMilitary() -
                      ship.getMilitary();
        milLoad = Math.min(milLoad, sector.getMilitary());
        militarySlider.setMinimum(-milLoad);
        // compute sector mil max
        int milUnload = 999 - sector.getMilitary();
        milUnload = Math.min(milUnload, ship.getMilitary());
        militarySlider.setMaximum(milUnload);
        militarySlider.setValue(0);
        militarySlider.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent event) {
            militaryChangedPerformed(event);
          }
        });
      }
      artModel.ship = ship.getArtillery();
      // Artillery is paired with the sector's guns figure.
      artModel.land = sector.getGuns();
      if (((artModel.ship == 0) && (artModel.land == 0)) ||
          (ship.getType().getArtillery() == 0)) {
        artillerySlider.setEnabled(false);
        landArtilleryField.setText("");
        shipArtilleryField.setText("");
      } else {
        shipArtilleryField.setText(
            new Integer(ship.getArtillery()).toString());
        landArtilleryField.setText(
            new Integer(sector.getGuns()).toString());
        // compute ship artillery max
        int artLoad = shipType.getArtillery() -
                      ship.getArtillery();
        artLoad = Math.min(artLoad, sector.getGuns());
        artillerySlider.setMinimum(-artLoad);
        // compute sector artillery max
        int artUnload = 99 - sector.getGuns();
        artUnload = Math.min(artUnload, ship.getArtillery());
        artillerySlider.setMaximum(artUnload);
        artillerySlider.setValue(0);
        artillerySlider.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent event) {
            artilleryChangedPerformed(event);
          }
        });
      }
      // Explosives are the ship's and sector's shells figures; the sector ceiling below is 999.
      expModel.ship = ship.getShells();
      expModel.land = sector.getShells();
      if (((expModel.ship == 0) && (expModel.land == 0)) ||
          (ship.getType().getExplosives() == 0)) {
        explosivesSlider.setEnabled(false);
        landExplosivesField.setText("");
        shipExplosivesField.setText("");
      } else {
        shipExplosivesField.setText(
            new Integer(ship.getShells()).toString());
        landExplosivesField.setText(
            new Integer(sector.getShells()).toString());
        // compute ship explosives max
        int expLoad = shipType.getExplosives() -
                      ship.getShells();
        expLoad = Math.min(expLoad, sector.getShells());
        explosivesSlider.setMinimum(-expLoad);
        // compute sector explosives max
        int expUnload = 999 - sector.getShells();
        expUnload = Math.min(expUnload, ship.getShells());
        explosivesSlider.setMaximum(expUnload);
        explosivesSlider.setValue(0);
        explosivesSlider.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent event) {
            explosivesChangedPerformed(event);
          }
        });
      }
      // The ship's ore is cast to int, dropping any fraction. The disable test and the ship
      // capacity both read the type's fuel figure.
      oreModel.ship = (int)ship.getOre();
      oreModel.land = sector.getOre();
      if (((oreModel.ship == 0) && (oreModel.land == 0)) ||
          (ship.getType().getFuel() == 0)) {
        oreSlider.setEnabled(false);
        shipOreField.setText("");
        landOreField.setText("");
      } else {
        shipOreField.setText(
            new Integer((int)ship.getOre()).toString());
        landOreField.setText(
            new Integer(sector.getOre()).toString());
        // compute ship ore max
        int oreLoad = (int)shipType.getFuel()-
                      (int)ship.getOre();
        oreLoad = Math.min(oreLoad, sector.getOre());
        oreSlider.setMinimum(-oreLoad);
        // compute sector ore max
        int oreUnload = 99 - sector.getOre();
        oreUnload = Math.min(oreUnload, (int)ship.getOre());
        oreSlider.setMaximum(oreUnload);
        oreSlider.setValue(0);
        oreSlider.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent event) {
            oreChangedPerformed(event);
          }
        });
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      // Sliders the setup did not reach stay enabled at the JSlider default of 50, so a dialog
      // whose setup failed can only be cancelled.
      okButton.setEnabled(false);
    }
  }

  /**
   * Returns false only after Ok was pressed.
   */
  public boolean cancelled() {
    return cancelled;
  }
  /**
   * All five accessors share one sign rule. A positive value moves that many from ship to sector,
   * a negative value moves from sector to ship, and a disabled slider reads as 0.
   */
  public int civilians() {
    if (!civiliansSlider.isEnabled()) {
      return 0;
    }
    return civiliansSlider.getValue();
  }
  public int military() {
    if (!militarySlider.isEnabled()) {
      return 0;
    }
    return militarySlider.getValue();
  }
  public int artillery() {
    if (!artillerySlider.isEnabled()) {
      return 0;
    }
    return artillerySlider.getValue();
  }
  public int explosives() {
    if (!explosivesSlider.isEnabled()) {
      return 0;
    }
    return explosivesSlider.getValue();
  }
  public int ore() {
    if (!oreSlider.isEnabled()) {
      return 0;
    }
    return oreSlider.getValue();
  }

  /**
   * Shows the totals the transfer would produce. With ship 20, land 100 and the slider at -30, the
   * labels read 50 and 130.
   */
  private void civiliansChangedPerformed(ChangeEvent event) {
    JSlider slider = (JSlider)event.getSource();
    int currentValue = slider.getValue();
    shipCivField.setText(
        new Integer(civModel.ship - currentValue).toString());
    landCivField.setText(
        new Integer(civModel.land + currentValue).toString());
  }

  /**
   * Mirrors civiliansChangedPerformed, using the military base amounts.
   */
  private void militaryChangedPerformed(ChangeEvent event) {
    JSlider slider = (JSlider)event.getSource();
    int currentValue = slider.getValue();
    shipMilitaryField.setText(
        new Integer(milModel.ship - currentValue).toString());
    landMilitaryField.setText(
        new Integer(milModel.land + currentValue).toString());
  }

  /**
   * Mirrors civiliansChangedPerformed, using the ship artillery and sector guns bases.
   */
  private void artilleryChangedPerformed(ChangeEvent event) {
    JSlider slider = (JSlider)event.getSource();
    int currentValue = slider.getValue();
    shipArtilleryField.setText(
        new Integer(artModel.ship - currentValue).toString());
    landArtilleryField.setText(
        new Integer(artModel.land + currentValue).toString());
  }

  /**
   * Mirrors civiliansChangedPerformed, using the shells bases.
   */
  private void explosivesChangedPerformed(ChangeEvent event) {
    JSlider slider = (JSlider)event.getSource();
    int currentValue = slider.getValue();
    shipExplosivesField.setText(
        new Integer(expModel.ship - currentValue).toString());
    landExplosivesField.setText(
        new Integer(expModel.land + currentValue).toString());
  }

  /**
   * Mirrors civiliansChangedPerformed, using the int-cast ore bases.
   */
  private void oreChangedPerformed(ChangeEvent event) {
    JSlider slider = (JSlider)event.getSource();
    int currentValue = slider.getValue();
    shipOreField.setText(
        new Integer(oreModel.ship - currentValue).toString());
    landOreField.setText(
        new Integer(oreModel.land + currentValue).toString());
  }

  /**
   * Creates and places every widget. The texts set here are what pack measures, because the
   * constructor replaces them only after packing.
   */
  private void jbInit() throws Exception {
    firstBorder = new TitledBorder("");
    secondBorder = new TitledBorder("");
    horizontalStrut = Box.createHorizontalStrut(8);
    contentPanel.setLayout(contentLayout);
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    okButton.setText("Ok");
    okButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    mainPanel.setLayout(mainLayout);
    landArtilleryField.setText("9999");
    shipOreField.setText("9999");
    landMilitaryField.setText("9999");
    landExplosivesField.setText("9999");
    shipExplosivesField.setText("9999");
    landCivField.setText("9999");
    shipMilitaryField.setText("9999");
    civiliansSlider.setPaintLabels(true);
    civiliansSlider.setBorder(null);
    landOreField.setVerifyInputWhenFocusTarget(true);
    landOreField.setText("9999");
    shipArtilleryField.setText("9999");
    shipCivField.setText("9999");
    inputPanel.setLayout(inputLayout);
    explosivesLabel.setHorizontalAlignment(SwingConstants.CENTER);
    explosivesLabel.setText("Explosives");
    militaryLabel.setHorizontalAlignment(SwingConstants.CENTER);
    militaryLabel.setText("Miitary");
    oreLabel.setHorizontalAlignment(SwingConstants.CENTER);
    oreLabel.setText("Ore");
    civiliansLabel.setHorizontalAlignment(SwingConstants.CENTER);
    civiliansLabel.setText("Civilians");
    artilleryLabel.setHorizontalAlignment(SwingConstants.CENTER);
    artilleryLabel.setText("Artillery");
    islandLabel.setFont(new Font("Dialog", Font.PLAIN, 16));
    islandLabel.setBorder(null);
    islandLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    islandLabel.setText("Sparta Island, sector 19,19");
    labelsPanel.setLayout(labelsLayout);
    shipLabel.setFont(new Font("Dialog", Font.PLAIN, 16));
    shipLabel.setText("Destroyer #236");
    mainPanel.add(inputPanel, BorderLayout.CENTER);
    getContentPane().add(contentPanel);
    contentPanel.add(mainPanel, BorderLayout.CENTER);
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    // The inputPanel grid has ship amounts in column 0, sliders in column 1 with each caption one
    // row below, and sector amounts in column 2. The row pairs are 0/1 civilians, 2/3 military,
    // 4/5 artillery, 6/7 explosives and 8/9 ore.
    inputPanel.add(civiliansSlider,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(43, 15, 0, 0), 0, 4));
    inputPanel.add(shipCivField,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(43, 47, 0, 0), 0, 0));
    inputPanel.add(landOreField,
                    new GridBagConstraints(2, 8, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 66), 0, 0));
    inputPanel.add(landExplosivesField,
                    new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 66), 0, 0));
    inputPanel.add(landArtilleryField,
                    new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 0, 66), 0, 0));
    inputPanel.add(landMilitaryField,
                    new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 66), 0, 0));
    inputPanel.add(landCivField,
                    new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(43, 8, 0, 66), 0, 0));
    inputPanel.add(shipArtilleryField,
                    new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 47, 0, 0), 0, 0));
    inputPanel.add(shipMilitaryField,
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 47, 0, 0), 0, 0));
    inputPanel.add(militaryLabel,
                    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 168, 0));
        inputPanel.add(explosivesLabel,
                    new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 150, 4));
    inputPanel.add(artilleryLabel,
                   new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
           , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 15, 0, 0), 163, 0));
    // The header row puts the ship name in the centre and the island and sector on the right, with
    // an 8-pixel strut above.
    labelsPanel.add(islandLabel, BorderLayout.EAST);
    labelsPanel.add(shipLabel, BorderLayout.CENTER);
    labelsPanel.add(horizontalStrut, BorderLayout.NORTH);
    mainPanel.add(labelsPanel, BorderLayout.NORTH);
    inputPanel.add(shipExplosivesField,
                    new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 47, 0, 0), 0, 0));
    inputPanel.add(shipOreField,
                    new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 47, 0, 0), 0, 0));
    inputPanel.add(oreLabel,
                   new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
           , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 15, 12, 0), 182,
                                          10));
    inputPanel.add(civiliansLabel,
                   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
           , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 15, 0, 0), 162, 0));
    inputPanel.add(militarySlider,
                   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
           , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                          new Insets(0, 16, 0, 0), -2, 4));
    inputPanel.add(explosivesSlider,
                   new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
           , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                          new Insets(0, 15, 0, 0), 0, 2));
    inputPanel.add(artillerySlider,
                   new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
           , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                          new Insets(6, 15, 0, 0), 0, 4));
    inputPanel.add(oreSlider,
                   new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
           , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                          new Insets(0, 15, 0, 0), 0, 4));
  }

  /**
   * Sets the flag before dispose, so the caller sees cancelled() return false once its blocked
   * setVisible call returns.
   */
  void okButton_actionPerformed(ActionEvent e) {
    cancelled = false;
    dispose();
  }

  /**
   * Sets the flag back to true, so an earlier state cannot leak into the result.
   */
  void cancelButton_actionPerformed(ActionEvent e) {
    cancelled = true;
    dispose();
  }
}
