package com.dralatra.jec.utils;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A sorted view of another table model. Its rows are the wrapped model's rows in sorted order;
 * the wrapped model is never reordered, so a view row must be turned into a model row with
 * modelIndex() before it is used with the wrapped model. Changes of the wrapped model are
 * sorted again and passed on.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	private TableModel model;

	/**
	 * Model row of each view row.
	 */
	private Integer[] indexes = new Integer[0];

	/**
	 * The column sorted by, or -1 for the wrapped model's own order.
	 */
	private int sortColumn = -1;

	private boolean ascending = true;

	public TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	/**
	 * Sorts the view rows by the values in the column.
	 */
	public void sortByColumn(int column, boolean ascending) {
		this.sortColumn = column;
		this.ascending = ascending;
		reallocateIndexes();
		fireTableDataChanged();
	}

	/**
	 * Returns the wrapped model's row shown at the view row.
	 */
	public int modelIndex(int viewRow) {
		return indexes[viewRow].intValue();
	}

	/**
	 * Rebuilds the row map for the wrapped model's current rows, sorted by sortColumn.
	 */
	private void reallocateIndexes() {
		int rowCount = model.getRowCount();
		indexes = new Integer[rowCount];
		for (int row = 0; row < rowCount; row++) {
			indexes[row] = Integer.valueOf(row);
		}
		if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
			// Arrays.sort on objects is stable, so equal values keep the model's order.
			Arrays.sort(indexes, new Comparator<Integer>() {
				public int compare(Integer row1, Integer row2) {
					int result = GTableModel.compareValues(model.getValueAt(row1.intValue(), sortColumn),
							model.getValueAt(row2.intValue(), sortColumn));
					return ascending ? result : -result;
				}
			});
		}
	}

	public void tableChanged(TableModelEvent e) {
		// Any change may move rows, so the whole view is sorted again.
		reallocateIndexes();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	public int getRowCount() {
		return indexes.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(modelIndex(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, modelIndex(row), column);
	}
}
