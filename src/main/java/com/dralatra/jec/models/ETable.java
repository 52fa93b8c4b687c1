/*
 * Extends the SwingX table with a header tooltip showing the model's name for the column under the
 * mouse. It can also save and restore column widths as a comma-separated string: getColumnConfig
 * writes preferred widths in column order, and setColumnConfig applies such a string back to the
 * same positions. The two therefore need the same column layout.
 */
package com.dralatra.jec.models;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;

public class ETable extends JXTable {
	
	public ETable() {
		super();
	}

	public ETable(TableModel dm) {
		super(dm);
	}

	public ETable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
	}

	public ETable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
		super(dm, cm, sm);
	}

	public ETable(int numRows, int numColumns) {
		super(numRows, numColumns);
	}

	@SuppressWarnings("unchecked")
	public ETable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
	}

	public ETable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
	}

	protected JTableHeader createDefaultTableHeader() {
        return new JXTableHeader(columnModel) {
            public String getToolTipText(MouseEvent e) {
                Point p = e.getPoint();
                int index = columnModel.getColumnIndexAtX(p.x);
                // The view index under the mouse is converted to a model index before the name
                // lookup, so the tooltip still names the right column after columns are dragged
                // into a new order.
                return ETable.this.getModel().getColumnName(ETable.this.convertColumnIndexToModel(index));
            }
        };
    }
	
	// Comma-separated preferred widths of all columns
	public String getColumnConfig() {
		StringBuffer config = new StringBuffer();
		
		for (int i = 0; i < getModel().getColumnCount(); i++) {
			
			TableColumn col = getColumnModel().getColumn(i);
			// For widths 75, 120 and 40 the loop builds "75,120,40", with a comma after every
			// entry except the last.
			config.append(col.getPreferredWidth());
			if (i != getModel().getColumnCount() - 1)
				config.append(",");
		}
		System.out.println("config string = " + config);
		return config.toString();
	}
	
	public void setColumnConfig(String config) {
		// An empty string leaves every width unchanged.
		if (config.equals(""))
			return;
		
		String[] cols = config.split(",");
		int column = 0;
		
		// Entries are applied to columns 0, 1, 2 in order, so "75,120" sets only the first two
		// columns. A non-numeric entry makes parseInt throw NumberFormatException. More entries
		// than columns makes getColumn throw.
		for (String col : cols) {
			getColumnModel().getColumn(column).setPreferredWidth(Integer.parseInt(col));
			column++;
		}
	}
}
