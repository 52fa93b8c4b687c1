/*
 * Plain text document with a single call that inserts text at its current end without attributes.
 */
package com.dralatra.jec.utils;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ExternalAppendDocument extends PlainDocument {

  public void appendString(String str) throws BadLocationException {
    insertString(getLength(), str, null);
  }

};
