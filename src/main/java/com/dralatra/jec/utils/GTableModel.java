package com.dralatra.jec.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A DefaultTableModel whose rows can be sorted by a column. Sorting reorders the rows of the
 * model itself, so row numbers read from a table showing it are model rows.
 */
public class GTableModel extends DefaultTableModel {

	public GTableModel() {
		super();
	}

	/**
	 * A click on a column header of the table sorts the rows by that column, ascending, or
	 * descending with Shift held.
	 */
	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
				if (viewColumn < 0) {
					return;
				}
				int column = table.convertColumnIndexToModel(viewColumn);
				sortByColumn(column, !e.isShiftDown());
			}
		});
	}

	/**
	 * Sorts the rows by the values in the column, ascending.
	 */
	public void sortByColumn(int column) {
		sortByColumn(column, true);
	}

	private void sortByColumn(final int column, final boolean ascending) {
		if (column < 0 || column >= getColumnCount()) {
			return;
		}
		Collections.sort(dataVector, new Comparator<Vector>() {
			public int compare(Vector row1, Vector row2) {
				Object value1 = column < row1.size() ? row1.elementAt(column) : null;
				Object value2 = column < row2.size() ? row2.elementAt(column) : null;
				int result = compareValues(value1, value2);
				return ascending ? result : -result;
			}
		});
		fireTableDataChanged();
	}

	/**
	 * Orders two cell values: nulls first, then Comparable values of the same class by
	 * compareTo, anything else by toString.
	 */
	@SuppressWarnings("unchecked")
	static int compareValues(Object value1, Object value2) {
		if (value1 == null || value2 == null) {
			return value1 == null ? (value2 == null ? 0 : -1) : 1;
		}
		if (value1 instanceof Comparable && value1.getClass() == value2.getClass()) {
			return ((Comparable<Object>) value1).compareTo(value2);
		}
		return value1.toString().compareTo(value2.toString());
	}
}
