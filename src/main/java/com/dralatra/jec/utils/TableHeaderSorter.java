package com.dralatra.jec.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Makes clicks on a table's column headers sort the table through its TableSorter.
 */
public class TableHeaderSorter {

	private TableHeaderSorter() {
	}

	/**
	 * A click on a header sorts by that column, ascending. Another click on the same header
	 * reverses the direction.
	 */
	public static void install(final TableSorter sorter, final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			private int lastColumn = -1;
			private boolean ascending = true;

			public void mouseClicked(MouseEvent e) {
				int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
				if (viewColumn < 0) {
					return;
				}
				int column = table.convertColumnIndexToModel(viewColumn);
				ascending = (column == lastColumn) ? !ascending : true;
				lastColumn = column;
				sorter.sortByColumn(column, ascending);
			}
		});
	}
}
