/*
 * Piccolo text node whose font and text colour are fixed at construction.
 */
package com.dralatra.jec.utils;

import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;
import java.awt.Font;

public class FixedSizeLabel extends PText {
  public FixedSizeLabel(String text, Font font, Color color) {
    super(text);
    setFont(font);
    setTextPaint(color);
  }

}
