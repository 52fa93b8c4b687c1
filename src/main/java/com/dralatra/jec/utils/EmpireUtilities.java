/*
 * Static helpers for map geometry and string trimming. They give the distance and a 0-to-360
 * bearing between two points after truncating the coordinates to whole numbers, and remove only
 * space characters from either end of a string.
 */
package com.dralatra.jec.utils;

import java.awt.geom.Point2D;

public class EmpireUtilities {

  public static float distance(Point2D point1, Point2D point2) {
    // An int cast truncates each coordinate toward zero, so points at (2.9, 0) and (2.1, 0) are
    // distance 0 apart.
    float x1 = (int)point1.getX();
    float y1 = (int)point1.getY();
    float x2 = (int)point2.getX();
    float y2 = (int)point2.getY();
    float xx = x1-x2;
    float yy = y1-y2;
    return (float)Math.sqrt((xx*xx)+(yy*yy));
  }

  public static float direction(Point2D point1, Point2D point2) {
    float x1 = (int)point1.getX();
    float y1 = (int)point1.getY();
    float x2 = (int)point2.getX();
    float y2 = (int)point2.getY();
    float dx = x1-x2;
    float dy = y1-y2;
    // Bearing is 270 plus the arctangent in degrees. For example, point1 (0,0) and point2 (10,0)
    // give dx -10 and atan 0: 270, plus 180 is 450, plus 360 is 810, and the loop reduces that to
    // 90.
    float direction = 270;
    // A zero dx gets a tiny divisor, so the ratio takes dy's sign and atan gives about ±90
    // degrees. Two identical points yield 0 rather than NaN and end at 270.
    if (dx == 0)
      direction += (float)Math.atan(dy/.000001)*57.2958f;
    else
      direction += (float)Math.atan(dy/dx)*57.2958f;

    // atan covers only -90 to 90 degrees, so a negative dx is shifted by 180 to reach the other
    // half of the circle.
    if (dx < 0)
      direction += 180;
    // Adding 360 makes the value positive, and the loop then brings it into the range from 0 up to
    // but not including 360.
    direction += 360f;
    while (direction >= 360f) direction -= 360f;
    return direction;
  }

// remove leading spaces
  public static String leftTrim(String strTrim) {

    //###############################
    //# Routine for Left whiteSpace #
    //###############################

    int i = 0;
    if (strTrim.length() == 0) return strTrim;

    // Only ' ' is skipped. Tabs and other whitespace stay.
    while (i < strTrim.length() && strTrim.charAt(i) == ' ')
      ++i;

    return strTrim.substring(i);
  }

// remove trailing spaces
  public static String rightTrim(String strTrim) {

    //###############################
    //# Routine for Right whiteSpace #
    //###############################

    int i = strTrim.length()-1;
    if (strTrim.length() == 0) return strTrim;

    while (i != -1 && strTrim.charAt(i) == ' ') {
      --i;
    }

    // i reaches -1 only when every character is a space, so the result is empty.
    if (i == -1) return "";

    return strTrim.substring(0,i+1);
  }

  public static String rightTrim(StringBuffer st) {
    // The buffer's current contents are copied into a String and trimmed. The buffer itself is
    // unchanged.
    return rightTrim(new String(st));
  }
}
