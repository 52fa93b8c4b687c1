/*
 * Shows mail fetched from the RemoteEmpire singleton in a sortable table, with a read-only text
 * area below it for the selected message. The constructor builds the components through lazy
 * getters, loads the list at once and then starts a Swing timer to reload it. A selection event
 * turns the sorted view row into a model row and asks the model for that row's message text. Both
 * the Close button and the window's close box notify registered action listeners with the command
 * "closed". The Send button opens a separate compose window.
 */
package com.dralatra.jec;

import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.jec.models.MailTableModel;
import com.dralatra.jec.utils.TableHeaderSorter;
import com.dralatra.jec.utils.TableSorter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MailWindow extends JFrame {

	/**
	 * Shared by the timer reload, which replaces its contents, and by the table, which sees it
	 * only through a TableSorter. Row numbers in selection events are therefore view rows and must
	 * be mapped back before they are used here.
	 */
	private MailTableModel model = new MailTableModel();

	private JPanel jContentPane = null;

	private JSplitPane mailSplitPane = null;

	private JPanel mailListPanel = null;

	private JPanel mailDetailPanel = null;

	private JScrollPane mailDetailScrollPane = null;

	private JScrollPane mailListScrollPane = null;

	private JTable mailListTable = null;

	private JPanel mainPanel = null;

	private JPanel buttonPanel = null;

	private JButton okButton = null;

	private JButton sendButton = null;

	/**
	 * Listeners are notified in registration order. ArrayList allows the same listener twice, in
	 * which case it is called twice, and remove drops only the first matching entry.
	 */
	private List<ActionListener> listeners = new ArrayList<ActionListener>();

	private JTextArea mailTextArea = null;
	
	public MailWindow() {
		super();
		// The close box hides the frame instead of disposing it, so processWindowEvent still runs
		// and reports the close.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		initialize();
		// Refresh the mail list once a minute
		Timer timer = new Timer(1000 * 60 * 1, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				timerActionPerformed();
			}
		});
		// A Swing Timer first fires only after its full delay of 60000 ms, so without this call
		// the table would stay empty for the first minute.
		timerActionPerformed();
		timer.start();
	}

	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	public void removeActionListener(ActionListener l) {
		listeners.remove(l);
	}

	/**
	 * Runs synchronously on the caller's thread. A listener must not add or remove listeners from
	 * inside its callback, because changing the ArrayList during this for-each loop throws
	 * ConcurrentModificationException.
	 */
	protected void fireActionPerformed(ActionEvent e) {
		for (ActionListener listener : listeners) {
			listener.actionPerformed(e);
		}
	}

	/**
	 * Fetches the complete list on every run and hands all of it to the model. Since a Swing Timer
	 * fires on the event dispatch thread, the model is always updated on that thread.
	 */
	private void timerActionPerformed() {
		RemoteEmpire empire = RemoteEmpire.getInstance();
		List<RemoteEmpire.Mail> mailList = empire.getMailList();
		model.update(mailList);
	}

	/**
	 * Expects a model row that has already been converted from the view row by the selection
	 * listener.
	 */
	private void mailSelectionChanged(int newSelection) {
		String message = model.getMessageFromRow(newSelection);
		getMailTextArea().setText(message);
	}
	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(503, 407);
		this.setTitle("Mail");
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getMainPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes mailSplitPane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getMailSplitPane() {
		if (mailSplitPane == null) {
			mailSplitPane = new JSplitPane();
			mailSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// Places the divider 100 pixels from the top, so the list starts short and the message
			// area gets the rest of the height.
			mailSplitPane.setDividerLocation(100);
			mailSplitPane.setBottomComponent(getMailDetailPanel());
			mailSplitPane.setTopComponent(getMailListPanel());
		}
		return mailSplitPane;
	}

	/**
	 * This method initializes mailListPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMailListPanel() {
		if (mailListPanel == null) {
			mailListPanel = new JPanel();
			mailListPanel.setLayout(new BorderLayout());
			mailListPanel.add(getMailListScrollPane(), BorderLayout.CENTER);
		}
		return mailListPanel;
	}

	/**
	 * This method initializes mailDetailPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMailDetailPanel() {
		if (mailDetailPanel == null) {
			mailDetailPanel = new JPanel();
			mailDetailPanel.setLayout(new BorderLayout());
			mailDetailPanel.add(getMailDetailScrollPane(), BorderLayout.CENTER);
		}
		return mailDetailPanel;
	}

	/**
	 * This method initializes mailDetailScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getMailDetailScrollPane() {
		if (mailDetailScrollPane == null) {
			mailDetailScrollPane = new JScrollPane();
			mailDetailScrollPane.setViewportView(getMailTextArea());
		}
		return mailDetailScrollPane;
	}

	/**
	 * This method initializes mailListScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getMailListScrollPane() {
		if (mailListScrollPane == null) {
			mailListScrollPane = new JScrollPane();
			// Always showing the vertical bar keeps the viewport width the same whether the list
			// is short or long.
			mailListScrollPane
					.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			mailListScrollPane.setViewportView(getMailListTable());
		}
		return mailListScrollPane;
	}

	/**
	 * This method initializes mailListTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getMailListTable() {
		if (mailListTable == null) {
			// The table is built on the sorter rather than on the model directly, and the header
			// install lets clicks on column headers change the sort order.
			TableSorter sorter = new TableSorter(model);
			mailListTable = new JTable(sorter);
			TableHeaderSorter.install(sorter, mailListTable);

			mailListTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
					// Interim events sent while the user drags or extends a selection are skipped,
					// so a message is loaded once, for the final selection only.
					if (event.getValueIsAdjusting()) {
						return;
					}
					// This cast holds for JTable's default selection model and would fail if
					// another model were installed. The anchor is the row most recently selected,
					// -1 once a reload has cleared the selection; it is a row of the sorted view.
					DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) event
							.getSource();
					int index = selectionModel.getAnchorSelectionIndex();
					if (index == -1)
						return;
					// For example, after a descending sort, view row 0 may be model row 4, and the
					// message must come from row 4.
					mailSelectionChanged(sorter.modelIndex(index));
				}
			});
		}
		return mailListTable;
	}

	/**
	 * This method initializes mainPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(getMailSplitPane(), BorderLayout.CENTER);
			mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return mainPanel;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			// JPanel's default FlowLayout ignores the null constraint and centres the two buttons
			// in one row.
			buttonPanel.add(getOkButton(), null);
			buttonPanel.add(getSendButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("Close");
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					closeButtonActionPerformed();
				}
			});
		}
		return okButton;
	}

	/**
	 * Listeners are told before dispose so that they run while the frame is still intact.
	 */
	private void closeButtonActionPerformed() {
		fireActionPerformed(new ActionEvent(this, 1, "closed"));
		dispose();
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// This runs after super has handled the event, which under HIDE_ON_CLOSE has already
		// hidden the window.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			fireActionPerformed(new ActionEvent(this, 1, "closed"));
		}
	}

	/**
	 * This method initializes sendButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSendButton() {
		if (sendButton == null) {
			sendButton = new JButton();
			sendButton.setText("Send...");
			sendButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Each click creates a new, independent compose window and keeps no reference
					// to it.
					ComposeMail composeMail = new ComposeMail();
					composeMail.setVisible(true);
				}
			});
		}
		return sendButton;
	}

	/**
	 * This method initializes mailTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getMailTextArea() {
		if (mailTextArea == null) {
			mailTextArea = new JTextArea();
			// Wrapping at word boundaries applies only while line wrapping is on. Line wrapping
			// keeps JTextArea's default here, so long lines extend to the horizontal scroll bar.
			mailTextArea.setWrapStyleWord(true);
			mailTextArea.setEditable(false);
		}
		return mailTextArea;
	}

}
