/*
 * Shows a dialog with the client version and a scrolling list of server settings taken from the
 * shared RemoteEmpire parameters. The constructor calls initialize, which sets size and title and
 * installs the content pane. Installing that pane builds the whole component tree through the lazy
 * getters, down to the server list. Only after that can the constructor fill the list model,
 * because serverInfoList is created inside that chain. The version line is read from a classpath
 * resource, and the Ok button disposes the dialog.
 */
package com.dralatra.jec;

import com.dralatra.Remote.ParamInfo;
import com.dralatra.Remote.RemoteEmpire;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class displays the "About" box
 *
 */
public class AboutBox extends JDialog {

	/**
	 * Field initializers run after super(parent) returns and before the constructor body, so the
	 * parameters are fetched once per dialog and are ready when the list is filled.
	 */
	ParamInfo params = RemoteEmpire.getInstance().getParams();
	private JPanel jContentPane = null;

	private JPanel mainPanel = null;

	private JPanel buttonPanel = null;

	private JLabel iconLabel = null;

	private JButton okButton = null;

	private JPanel labelPanel = null;

	private JLabel about1Label = null;

	private JLabel about2Label = null;

	private JLabel about3Label = null;

	private JPanel leftInsetsPanel = null;

	private JPanel topInsetsPanel = null;

	private JPanel rightInsetsPanel = null;

	private JScrollPane serverInfoScrollPane = null;

	private JList serverInfoList = null;

	private JLabel iconLabel1 = null;

	/**
	 * This is the default constructor
	 */
	public AboutBox(JFrame parent) {
		super(parent);
		// Must run before the list lines that follow, since it creates serverInfoList and its
		// model; without it the first addElement would throw NullPointerException. The last line
		// formats with %6.2f, a width of six and two decimals, so 3.14159 becomes "  3.14"; the
		// value must be a floating-point type for that conversion.
		initialize();
		((DefaultListModel)serverInfoList.getModel()).addElement("Server Information:");
		((DefaultListModel)serverInfoList.getModel()).addElement("Server version: " + params.getServerVersion());
		((DefaultListModel)serverInfoList.getModel()).addElement("Schema: " + params.getSchema());
		((DefaultListModel)serverInfoList.getModel()).addElement("DB version: " + params.getDbVersion());
		((DefaultListModel)serverInfoList.getModel()).addElement("Game end date: " + params.getGameEndDate());
		((DefaultListModel)serverInfoList.getModel()).addElement("World size: " + params.getWorldSize());
		((DefaultListModel)serverInfoList.getModel()).addElement("Number of islands: " + params.getNumIslands());
		((DefaultListModel)serverInfoList.getModel()).addElement("Date increment: " + params.getDateIncrement());
		((DefaultListModel)serverInfoList.getModel()).addElement("Ship day length: " + params.getShipDayLength());
		((DefaultListModel)serverInfoList.getModel()).addElement("News increment: " + params.getNewsmanIncrement());
		((DefaultListModel)serverInfoList.getModel()).addElement("Date of last power report: " + String.format("%6.2f", params.getLastPowerDate()));
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// The dialog gets a fixed 300 by 377 pixel size; pack is not called, so preferred sizes do
		// not size the window.
		this.setSize(300, 377);
		this.setTitle("Java Empire Client");
		// Installing the content pane runs every lazy getter, so about3Label exists by the time
		// its text is replaced below.
		this.setContentPane(getJContentPane());
		// Fallback kept when the resource cannot be read; getProperty also returns it when the
		// version.version key is missing.
		String version="unknown";
		{
			Properties versionProperties = new Properties();
			// try-with-resources closes the stream whether or not load succeeds.
			try (InputStream in = this.getClass().getResourceAsStream("/version.properties")) {
				versionProperties.load(in);
				// A resource containing version.version=2.1 gives the label the text "Version
				// 2.1".
				version = versionProperties.getProperty("version.version", version);
			} catch (FileNotFoundException except) {
				// FileNotFoundException must be caught before IOException because it is a
				// subclass; both handlers only print the trace and leave the fallback version.
				except.printStackTrace();
			} catch (IOException except) {
				except.printStackTrace();
			}
		}
		// The label shown is the one the content pane above already holds.
		about3Label.setText("Version " + version);
		about2Label = new JLabel();
		about2Label.setText("Empire Development Team");
		about1Label = new JLabel();
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		// Each getter uses the same lazy pattern: build on the first call, then return that
		// instance, so repeated calls in this class never add a component twice.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getMainPanel(), BorderLayout.CENTER);
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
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
			// The label column fills the centre, framed by the icon panel on the left, a spacer on
			// top and an empty panel on the right.
			mainPanel.add(getLabelPanel(), BorderLayout.CENTER);
			mainPanel.add(getLeftInsetsPanel(), BorderLayout.WEST);
			mainPanel.add(getTopInsetsPanel(), BorderLayout.NORTH);
			mainPanel.add(getRightInsetsPanel(), BorderLayout.EAST);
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
			buttonPanel.add(getOkButton(), null);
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
			okButton.setText("Ok");
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Disposing closes the dialog and releases its window resources.
					dispose();
				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes labelPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getLabelPanel() {
		if (labelPanel == null) {
			// initialize later replaces about3Label's text with the version read at runtime.
			about3Label = new JLabel();
			about3Label.setText("Version 2.0");
			about2Label = new JLabel();
			about2Label.setText("Empire Development Team");
			about1Label = new JLabel();
			about1Label.setText("Copyright (C) 2006");
			labelPanel = new JPanel();
			// labelPanel was assigned just above, so this nested call returns it instead of
			// recursing; BoxLayout must be given the container it lays out, and swapping these two
			// lines would recurse without end.
			labelPanel.setLayout(new BoxLayout(getLabelPanel(), BoxLayout.Y_AXIS));
			labelPanel.add(about1Label, null);
			labelPanel.add(about2Label, null);
			labelPanel.add(about3Label, null);
			// The server list comes last, under the three labels in the vertical stack.
			labelPanel.add(getServerInfoScrollPane(), null);
		}
		return labelPanel;
	}

	/**
	 * This method initializes leftInsetsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getLeftInsetsPanel() {
		if (leftInsetsPanel == null) {
			iconLabel1 = new JLabel();
			iconLabel1.setText("");
			// The icon is loaded from the classpath root; the panel holding it asks for a width of
			// 30 pixels.
			iconLabel1.setIcon(new ImageIcon(getClass().getResource("/image/empire.png")));
			leftInsetsPanel = new JPanel();
			leftInsetsPanel.setPreferredSize(new Dimension(30, 10));
			leftInsetsPanel.add(iconLabel1, null);
		}
		return leftInsetsPanel;
	}

	/**
	 * This method initializes topInsetsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getTopInsetsPanel() {
		if (topInsetsPanel == null) {
			topInsetsPanel = new JPanel();
			// In the NORTH slot only the 20-pixel height matters, because BorderLayout stretches
			// the width.
			topInsetsPanel.setPreferredSize(new Dimension(10, 20));
		}
		return topInsetsPanel;
	}

	/**
	 * This method initializes rightInsetsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getRightInsetsPanel() {
		if (rightInsetsPanel == null) {
			rightInsetsPanel = new JPanel();
		}
		return rightInsetsPanel;
	}

	/**
	 * This method initializes serverInfoScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getServerInfoScrollPane() {
		if (serverInfoScrollPane == null) {
			serverInfoScrollPane = new JScrollPane();
			// The list is the viewport's view, so it scrolls once its eleven server lines exceed
			// the visible height.
			serverInfoScrollPane.setViewportView(getServerInfoList());
		}
		return serverInfoScrollPane;
	}

	/**
	 * This method initializes serverInfoList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getServerInfoList() {
		if (serverInfoList == null) {
			serverInfoList = new JList();
			// A DefaultListModel is set explicitly because the constructor casts the model to that
			// type; the model a plain JList starts with would fail that cast with
			// ClassCastException.
			serverInfoList.setModel(new DefaultListModel());
		}
		return serverInfoList;
	}

}
