/*
 * Dialog holding a single progress bar that paints a status string over itself. Callers advance it
 * with setValue or the updateStatus overloads. The one-argument form adds a step of 1, the
 * three-argument form resets the range and value, and an empty status disposes the window. The two
 * parameterised constructors store the title and maximum before jbInit builds the bar from them,
 * then show the window. The no-argument constructor builds a bar with no title and maximum 0, and
 * does not show it.
 */
package com.dralatra.jec.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class ProgressWindow extends JDialog {
  public JProgressBar bar;
  private String title;
  private int max;
  GridBagLayout gridBagLayout1 = new GridBagLayout();


  public ProgressWindow(String title, int max) {
    init(title, max);
  }

  private void init(String title, int max) {
    setTitle(title);
    this.title = title;
    // Both fields must be set before jbInit, which reads them for the bar's string and range.
    this.max = max;
    try {
        jbInit();
    }
    catch(Exception e) {
        e.printStackTrace();
    }
    // The window is shown and then packed, and pack() replaces the 220 by 57 size set in jbInit
    // with the layout's preferred size.
    setVisible(true);
    pack();
  }

    public ProgressWindow(Frame parent, String title, int max) {
        super(parent);
        init(title, max);
    }

    public void setValue(int progressValue) {
      bar.setValue(progressValue);
      setVisible(true);
    }

    public void updateStatus(String status) {
      // The bar advances by 1 before the empty-status check, so it moves even on the call that
      // closes the window.
      updateStatus(status, 1);
      // an empty status closes the window
      if ("".equals(status))
        this.dispose();
    }

    public void updateStatus(String status, int increment) {
        bar.setString(status);
        bar.setValue(bar.getValue()+increment);
        bar.repaint();
    }

    public void updateStatus(String status, int min, int max) {
      if ("".equals(status))
        this.dispose();
      else {
        // A max of 0 switches to indeterminate mode and keeps the old range. Otherwise min..max is
        // installed, and setValue(0) is clamped to the range, so min 5 and max 10 leave the value
        // at 5.
        if (max == 0) {
          bar.setIndeterminate(true);
        }
        else
        {
          bar.setIndeterminate(false);
          bar.setMinimum(min);
          bar.setMaximum(max);
        }
        bar.setString(status);
        bar.setValue(0);
        bar.repaint();
      }
    }

    public ProgressWindow() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(gridBagLayout1);
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        bar = new JProgressBar(0, max);
        bar.setStringPainted(true);
        bar.setString(title);
        bar.setBackground(Color.gray);
        bar.setForeground(Color.black);
        bar.setMinimumSize(new Dimension(200, 25));
        this.setSize(new Dimension(220,57));
        // Offsets use a 250 by 22 footprint, so on a 1920 by 1080 screen the window's corner lands
        // at (835, 529).
        this.setLocation((screenDim.width - 250) / 2,
                     (screenDim.height - 22) / 2);

        // The bar sits in cell (0,0) and fills its cell, with 13-pixel top and bottom and 19-pixel
        // side insets, plus 34 and 10 pixels of internal padding added to its size.
        this.getContentPane().add(bar,
               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(13, 19, 13, 19), 34, 10));
    }
}
