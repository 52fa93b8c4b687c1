/*
 * Base dialog for the reports: the constructor fetches the RemoteEmpire instance and lays out a
 * scrolling table above a button bar holding Close. A subclass calls setColumns first, which adds
 * the model's columns and sizes rowData, then fills rowData and passes it to model.addRow for each
 * row, and ends with setPreferredWidths. setActions can add more buttons below the table.
 */
package com.dralatra.jec.reports;

import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.jec.utils.GTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JECReport extends JDialog {
	protected JPanel panel1 = new JPanel();
	protected BorderLayout borderLayout1 = new BorderLayout();
	protected JPanel jPanel1 = new JPanel();
	protected JPanel jPanel2 = new JPanel();
	protected JButton closeButton = new JButton();
	protected JScrollPane jScrollPane1 = new JScrollPane();
	protected BorderLayout borderLayout2 = new BorderLayout();
	protected RemoteEmpire empire;
	/**
	 * One scratch row shared by all rows a subclass adds; it stays null until setColumns runs.
	 */
	protected Object[] rowData;
	protected GTableModel model = new GTableModel();
	protected JTable reportTable = new JTable(model);
	private String[] columnNames;

	public JECReport(Frame parent, String title) {
		// Passing false makes the dialog non-modal, so the main window stays usable while a report
		// is open.
		super(parent, title, false);
		empire=RemoteEmpire.getInstance();
		jbInit();
		this.pack();
	}

	protected void setActions(List<Action> actions) {
		for (Action action:actions) {
			JButton actionButton=new JButton(action);
			jPanel2.add(actionButton);
		}
		// Packs again so the dialog grows to fit the new buttons.
		pack();		
	}
	
	
	protected void setColumns(String[] columnNames) {
		// set data rowData data model
		this.columnNames = columnNames;
		// Sized to the column count, so each row written into it must give one value per column.
		rowData = new Object[columnNames.length];
		for (int col=0; col<columnNames.length; col++) {
			model.addColumn(columnNames[col]);
		}

		// Installs GTableModel's mouse listener on this table's header.
		model.addMouseListenerToHeaderInTable(reportTable);
	}
	
	protected void setPreferredWidths() {
		// set columns to fit content
		for (int col=0; col<rowData.length; col++) {
			// Finds each column by its header text, so rowData must have been sized by setColumns
			// with these same names.
			TableColumn thisCol = reportTable.getColumn(columnNames[col]);
			int colWidth = getPreferredWidthForColumn(thisCol, reportTable);
			thisCol.setPreferredWidth(colWidth);
			// Runs once per column; when the loop ends the rows are sorted on the first column.
			model.sortByColumn(0);
		}
	}

	protected int getPreferredWidthForColumn(TableColumn col, JTable table) 
	{
		int c = col.getModelIndex();
		int width = 0;
		// Ten pixels is the floor, which is also the result for a table with no rows.
		int maxwidth = 10;
		TableCellRenderer r = col.getHeaderRenderer();
		Component comp;

		for(int row = 0; row < table.getRowCount(); row++)
		{
			// The header renderer read above is replaced here, so only cell contents are measured,
			// never the header text.
			r = table.getCellRenderer(row, c);
			comp = r.getTableCellRendererComponent(
					table, table.getValueAt(row, c), false, false, row, c);
			width = comp.getPreferredSize().width;
			maxwidth = (width > maxwidth ? width : maxwidth);
		}
		return maxwidth;
	}

	private void jbInit() {
		panel1.setLayout(borderLayout1);
		closeButton.setText("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeButton_actionPerformed(e);
			}
		});
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jPanel1.setLayout(borderLayout2);
		getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.CENTER);
		panel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(closeButton, null);
		jPanel1.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(reportTable, null);
	}

	void closeButton_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	/**
	 * Pads on the left with spaces up to the given length, e.g. "7" at 3 gives "  7"; text already
	 * that long or longer comes back unchanged.
	 */
	protected String rightJust(String inText, int desiredLength) {
		String s;

		s = inText;
		while (s.length() < desiredLength) s = " " + s;
		return s;
	}

}
