/*
 * Runs a chat window: a table of online users above a scrolling message area, a quote row at the
 * top, and a message input with a Submit button at the bottom. A Swing timer, made by the main
 * constructor but started only through startTimer, polls the RemoteEmpire singleton on each tick
 * to rebuild the user table and append new radio alerts, unless lock has paused it. Submitting
 * sends the input over the radio and echoes it locally under the player's own nation name. Closing
 * hides the frame and notifies registered listeners with a "closed" action event.
 */
package com.dralatra.jec;

import com.dralatra.Remote.NationInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.jec.utils.GTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

public class ChatFrame extends JFrame {

	private JPanel jContentPane = null;

	/**
	 * These receivers of the "closed" event are called in registration order by
	 * fireActionPerformed.
	 */
	private List<ActionListener> listeners = new ArrayList<ActionListener>();

	JScrollPane usersScrollPane = new JScrollPane();

	JScrollPane chatScrollPane = new JScrollPane();

	GTableModel model = new GTableModel();

	/**
	 * One scratch row is refilled for every user; its four slots follow the column order Nation,
	 * Online time, Radio channel, Quote.
	 */
	Object rowData[] = new Object[4];

	JTable usersTable = new JTable(model);

	JTextField inputField = new JTextField();

	JButton submitButton = new JButton();

	private Frame frame;

	private String title;

	private Timer timer;

	private int pollRate;

	JLabel quoteLabel = new JLabel();

	JTextField quoteField = new JTextField();

	JButton setButton = new JButton();

	/**
	 * While true, timer ticks return at once without contacting the server; the timer itself keeps
	 * running.
	 */
	private boolean locked = false;

	private JPanel quotePanel = null;

	private JPanel inputPanel = null;

	private JSplitPane chatSplitPane = null;

	private JTextArea chatTextField = null;

	public ChatFrame(Frame frame, String title, int pollRate) {
		this.frame = frame;
		this.title = title;
		// Closing only hides the frame, so its chat history and timer survive; processWindowEvent
		// still tells listeners it was closed.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		
		// Any exception during setup is printed and swallowed, so the constructor always returns.
		try {
			initialize();
			model.addColumn("Nation");
			model.addColumn("Online time");
			model.addColumn("Radio channel");
			model.addColumn("Quote");
			model.addMouseListenerToHeaderInTable(usersTable);

			this.setTitle(title);

			// The delay is the pollRate argument in milliseconds. javax.swing.Timer runs the
			// listener on the event dispatch thread, so the remote calls of each tick run there
			// too. The timer is not started here.
			timer = new javax.swing.Timer(pollRate,
					new ActionListener() {
						public void actionPerformed(ActionEvent event) {
							timerActionPerformed(event);
						}
					});
			// Pressing Enter anywhere in the frame presses Submit.
			getRootPane().setDefaultButton(submitButton);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startTimer() {
		timer.start();
	}
	public void stopTimer() {
		timer.stop();
	}

	public void setSplit(int split) {
		// The split is vertical, so this is the divider's pixel offset from the top; getSplit
		// returns the same measure, so a saved value can be restored.
		chatSplitPane.setDividerLocation(split);
	}

	public int getSplit() {
		return chatSplitPane.getDividerLocation();
	}

	public void lock() {
		this.locked = true;
	}

	public void unlock() {
		this.locked = false;
	}

	private void timerActionPerformed(ActionEvent event) {
		if (locked)
			return;
		RemoteEmpire empire = RemoteEmpire.getInstance();
		
		// update users table
		List<RemoteEmpire.UserInfo> userList = empire.getUserList();
		// Users are refreshed before alerts; each comes from its own remote call on every tick.
		updateUsers(userList);

		// update radio
		List<String> alerts = empire.getAlerts();
		updateRadio(alerts);

	}

	private void updateUsers(List<RemoteEmpire.UserInfo> usersList) {
		RemoteEmpire empire = RemoteEmpire.getInstance();
		// Clearing first means each tick replaces the whole table; an empty list leaves it empty.
		model.setNumRows(0);
		for (RemoteEmpire.UserInfo user : usersList) {
			// Each user's nation number is resolved to a display name through the singleton, on
			// every tick.
			rowData[0] = empire.getNation(user.number).formatNationName();
			rowData[1] = user.logonTime;
			rowData[2] = user.radioChannel;
			rowData[3] = user.quote;
			model.addRow(rowData);
		}
	}

	private void updateRadio(List<String> alerts) {
		for (String alert : alerts)
			chatTextField.append(alert + "\n");
		// Moving the caret to the end makes the scroll pane follow the newest line; this runs even
		// when no alerts arrived.
		chatTextField.setCaretPosition(chatTextField.getText().length());
	}

	/**
	 * Under four hours (14400 seconds) the result is in whole minutes, otherwise in whole hours,
	 * both truncated: 9000 gives "150 minutes" and 14400 gives "4 hours".
	 */
	private String niceTime(int seconds) {
		String returnTime = new String();
		if (seconds < 4 * 60 * 60)
			returnTime = new Integer(seconds / 60).toString() + " minutes";
		else
			returnTime = new Integer(seconds / 60 / 60).toString() + " hours";

		return returnTime;
	}

	/**
	 * Builds only the layout: no table columns, no timer and no default button, so the polling
	 * methods need the three-argument constructor.
	 */
	public ChatFrame() {
		super();
		initialize();
	}

	private void initialize() {
		// Installing the content pane runs the lazy getters that create chatSplitPane, inputPanel
		// and quotePanel; the lines below use those fields and would hit null without this call
		// first.
		this.setContentPane(getJContentPane());
		ImageIcon ic = new ImageIcon(getClass().getResource("/Image/telnet.png"));
		this.setIconImage(ic.getImage());
		this.setSize(new Dimension(362, 320));
		submitButton.setText("Submit");
		submitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				submitButton_actionPerformed(e);
			}
		});
		usersScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		chatScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		chatScrollPane.setViewportView(getChatTextField());
		quoteLabel.setText("Quote:");
		setButton.setText("Set");
		setButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				setButton_actionPerformed(e);
			}
		});
		quoteField.setText("");
		chatSplitPane.setDividerLocation(0.4);
		usersScrollPane.setViewportView(usersTable);
		usersScrollPane.getViewport().add(usersTable, null);
		chatScrollPane.add(chatTextField, null);
		chatScrollPane.getViewport().add(chatTextField);
		this.getContentPane().add(chatSplitPane, BorderLayout.CENTER);
		this.getContentPane().add(inputPanel, BorderLayout.SOUTH);
		this.getContentPane().add(quotePanel, BorderLayout.NORTH);
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getQuotePanel(), BorderLayout.NORTH);
			jContentPane.add(getInputPanel(), BorderLayout.SOUTH);
			jContentPane.add(getChatSplitPane(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	void submitButton_actionPerformed(ActionEvent e) {
		// The text is sent as typed, an empty string included; the echo below is added directly
		// rather than waiting for a poll.
		RemoteEmpire.getInstance().radioSend(inputField.getText());

		// Globals.nationNum selects the player's own nation, so the echo reads "<nation name>:
		// hello" for the input "hello".
		NationInfo nation = RemoteEmpire.getInstance().getNation(Globals.nationNum);
		StringBuffer chatText = new StringBuffer(nation.formatNationName() + ": ");
		chatText.append(inputField.getText());
		chatText.append("\n");
		chatTextField.append(chatText.toString());
		chatTextField.setCaretPosition(chatTextField.getText().length());

		// The field is cleared only after sending and echoing, which both read its text.
		inputField.setText("");
	}

	void setButton_actionPerformed(ActionEvent e) {
		// Only clears the quote field; nothing is sent to the server here.
		quoteField.setText("");
	}

	/**
	 * This method initializes quotePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getQuotePanel() {
		if (quotePanel == null) {
			quotePanel = new JPanel();
			quotePanel.setLayout(new BorderLayout());
			quotePanel.add(setButton, BorderLayout.EAST);
			quotePanel.add(quoteLabel, BorderLayout.WEST);
			quotePanel.add(quoteField, BorderLayout.CENTER);
		}
		return quotePanel;
	}

	/**
	 * This method initializes inputPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getInputPanel() {
		if (inputPanel == null) {
			inputPanel = new JPanel();
			inputPanel.setLayout(new BorderLayout());
			inputPanel.add(submitButton, BorderLayout.EAST);
			inputPanel.add(inputField, BorderLayout.CENTER);
		}
		return inputPanel;
	}

	/**
	 * This method initializes chatSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getChatSplitPane() {
		if (chatSplitPane == null) {
			chatSplitPane = new JSplitPane();
			chatSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			chatSplitPane.setPreferredSize(new java.awt.Dimension(3, 7));
			// The divider starts 50 pixels below the top, giving the users table a short strip
			// above the chat.
			chatSplitPane.setDividerLocation(50);
			chatSplitPane.setTopComponent(usersScrollPane);
			chatSplitPane.setBottomComponent(chatScrollPane);
		}
		return chatSplitPane;
	}

	/**
	 * This method initializes chatTextField	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getChatTextField() {
		if (chatTextField == null) {
			chatTextField = new JTextArea();
			chatTextField.setLineWrap(true);
			// Long lines wrap at word boundaries instead of scrolling sideways.
			chatTextField.setWrapStyleWord(true);
		}
		return chatTextField;
	}

	private void closeButtonActionPerformed() {
		// Listeners are told before dispose runs, with this frame as the event source.
		fireActionPerformed(new ActionEvent(this, 1, "closed"));
		dispose();
	}

	protected void processWindowEvent(WindowEvent e) {
		// The superclass handles the event first, so with HIDE_ON_CLOSE the frame is already
		// hidden when listeners hear about it.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			fireActionPerformed(new ActionEvent(this, 1, "closed"));
		}
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		listeners.remove(listener);
	}

	protected void fireActionPerformed(ActionEvent event) {
		// Listeners run in order on the caller's thread; adding or removing a listener inside this
		// loop would make the ArrayList iterator throw ConcurrentModificationException.
		for (ActionListener listener : listeners) {
			listener.actionPerformed(event);
		}
	}

}
