package com.dralatra.jec.utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document that accepts only the digits 0 to 9. An insert holding any other character is
 * dropped whole. The text can still be empty.
 */
public class IntegerDocument extends PlainDocument {

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return;
			}
		}
		super.insertString(offs, str, a);
	}
}
