/*
 * Read-only table model over a list of mail headers. The whole list is replaced through update,
 * and a message's full text is fetched from the server only when asked for its row.
 */
package com.dralatra.jec.models;

import com.dralatra.Remote.RemoteEmpire;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class MailTableModel extends AbstractTableModel {

	List<RemoteEmpire.Mail> mailList;
	
	public MailTableModel() {
		mailList = new ArrayList<RemoteEmpire.Mail>();
	}
	
	/**
	 * The given list is stored directly, so later changes by the caller show up in the table.
	 */
	public MailTableModel(List<RemoteEmpire.Mail> list) {
		mailList = list;
	}
	
	public void update(List<RemoteEmpire.Mail> list) {
		mailList = list;
		// Every row is redrawn, since the new list may differ in length and content.
		fireTableDataChanged();
	}
	
	@Override
	public int getRowCount() {
		return mailList.size();
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	public String getMessageFromRow(int row) {
		RemoteEmpire.Mail mail = mailList.get(row);
		
		// Fetches the message by the id of the row's header on each call and returns the fetched
		// result's errorString field.
		return RemoteEmpire.getInstance().getMail(mail.getId()).errorString;
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		RemoteEmpire.Mail mail = mailList.get(rowIndex);
		
		switch (columnIndex) {
		case 0:
			return mail.getStatus();
		case 1:
			return mail.getFrom();
		case 2:
			return mail.getDate();
		case 3:
			return mail.getSubject();
		}
		
		return null;
	}
	
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Status";
		case 1:
			return "From";
		case 2:
			return "Sent";
		case 3:
			return "Subject";
		}
		return "";
	}
	
	/**
	 * JTable picks renderers and sorting by these classes: column 2 is Double, column 0 is the
	 * mail status type, and the rest are String.
	 */
	public Class<?> getColumnClass(int column) {
		
		if (column == 2) {
			return Double.class;
		}
		
		if (column == 0) {
			return RemoteEmpire.MailStatus.class;
		}
		
		return String.class;
	}

    public boolean isCellEditable(int row, int column) { 
        return false;
    }
}
