/*
 * Swing table that only adds constructors, each passing its arguments unchanged to JTable. Three
 * take a SortedTableModel, so a table built through them starts with that model; the others build
 * JTable's own model from sizes or row data.
 */
package com.dralatra.jec.models;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

public class SortedTable extends JTable {
	public SortedTable() {
		super();
	}

	public SortedTable(SortedTableModel model) {
		super(model);
	}

	public SortedTable(SortedTableModel model, TableColumnModel columnModel) {
		super(model, columnModel);
	}

	public SortedTable(SortedTableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
		super(model, columnModel, selectionModel);
	}

	/**
	 * Builds an empty table of the given size on JTable's default model rather than a
	 * SortedTableModel.
	 */
	public SortedTable(int rows, int cols) {
		super(rows, cols);
	}

	public SortedTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
	}

	public SortedTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
	}

}
