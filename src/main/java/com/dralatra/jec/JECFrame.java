/*
 * Main game window: it builds the whole Swing layout, logs on through a dialog, and then links the
 * remote empire to the map canvas and the tables. The nations, islands, sectors and ships data sit
 * in table models that the tables and the canvas share. Islands and ships also share selection
 * models, so a selection on the map and a selection in a table stay the same. Widgets are made
 * lazily by getters that store each one in its field on first call, and the constructor must run
 * initialize() before it wires models, timers and saved settings into those widgets. Swing timers
 * poll the server for chat users, alerts and the game date. Closing the window saves the layout
 * and column settings, closes the empire connection and exits the JVM.
 */
package com.dralatra.jec;

import com.dralatra.Remote.EmpireDimension;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.NationInfo;
import com.dralatra.Remote.ParamInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Ship;
import com.dralatra.Remote.WorldCoord;
import com.dralatra.jec.models.ETable;
import com.dralatra.jec.models.IslandTableModel;
import com.dralatra.jec.models.NationTableModel;
import com.dralatra.jec.models.SectorTableModel;
import com.dralatra.jec.models.ShipsModel;
import com.dralatra.jec.reports.EmpireReport;
import com.dralatra.jec.reports.NationsReport;
import com.dralatra.jec.reports.ShipsReport;
import com.dralatra.jec.utils.GTableModel;
import com.dralatra.jec.utils.SoundFilePlayer;
import com.dralatra.jec.utils.UiUtil;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PZoomEventHandler;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolox.swing.PScrollPane;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *  Main JEC window
 */
public class JECFrame extends javax.swing.JFrame {
	/**
	 * Interaction modes for the map. The frame starts in PANANDZOOM and only stores the current
	 * mode through getFrameState and setFrameState; it never switches modes itself.
	 */
	public enum State {
		PANANDZOOM,
		ATTACK,
		FIRE,
		BOMB,
		SHIPMOVE,
		LANDMOVECIV,
		LANDMOVEMIL,
		LANDMOVEART,
		LANDMOVEEXP,
		LANDMOVEORE,
		FLY,
		SHIPCOURSE,
		FLEETCOURSE,
		SPREAD
	}

	/**
	 * Built when the field is initialised, before the constructor body runs, because
	 * getNationsTable wraps this model while initialize() builds the layout; its data is loaded
	 * later by initialize() in the constructor.
	 */
	private NationTableModel nationTableModel=new NationTableModel();
	private ShipsModel ships;
	private SectorTableModel sectors;
	private EmpireProperties props;
	private boolean wheelAdjustingScale = false;
	private PBounds initialBounds;
	private JPanel jContentPane = null;
	private MailWindow mailWindow = null;
	private RemoteEmpire empire;
	private PZoomEventHandler zoomer;
	private FrameListener standardListener;
	private State state = State.PANANDZOOM;
	private PNode lastSelectedNode = null;
	/**
	 * One four-slot row buffer, one slot per users-table column (nation, online time, radio
	 * channel, quote), refilled for every user in updateUsers.
	 */
	private Object[] usersRowData = new Object[4];
	/**
	 * Installed as the default handler for every thread in the constructor. Any uncaught exception
	 * on any thread prints its trace, shows an error popup over this frame and ends the process
	 * with status 1.
	 */
	private Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread thread, Throwable except) {
			except.printStackTrace();
			UiUtil.popupError(JECFrame.this, except, "FATAL ERROR: " +except.getMessage());
			System.exit(1);
			
		}
	};

	/**
	 * Attached to the island selection model in getMapCanvas, so it fires for selections made on
	 * the map or in the islands table. It refreshes the sector model once per finished selection
	 * gesture instead of once per intermediate step.
	 */
	private ListSelectionListener updateSectorsSelectionListener = new ListSelectionListener() {

		public void valueChanged(ListSelectionEvent event) {
			// Only update sector table if selection operation is complete
			if (event.getValueIsAdjusting())
				return;
			sectors.updateSelection();

		}

	};

	/**
	 * Shared by the six View items: takes every item's state into the map and draws it again, so
	 * the change shows at once.
	 */
	private ActionListener viewListener = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			mapCanvas.setViewIslandTime(menuViewIslandTime.isSelected());
			mapCanvas.setViewIslandName(menuViewIslandName.isSelected());
			mapCanvas.setViewNationColor(menuViewNationColor.isSelected());
			mapCanvas.setViewSectorInfo(menuViewSectorInfo.isSelected());
			mapCanvas.setViewSectorDetails(menuViewMoreSectorInfo.isSelected());
			mapCanvas.setViewShips(menuViewShips.isSelected());
			// Each island is rebuilt so that the view flags just set are drawn at once; ships are
			// then redrawn the same way.
			for (IslandInfo island : empire.getIslandList().values()) {
				mapCanvas.makeIsland(island);
			}
			mapCanvas.updateAllShips();
		}
	};

	/**
	 * Created in getUsersTable during initialize() with a five-second period, and started only
	 * near the end of the constructor, once the remote empire it polls is connected.
	 */
	private Timer chatTimer;
	private Image xHairCursorImage;
	private Cursor xHairCursor;
	private String defaultHost;
	private int defaultPort;
	private String defaultUser;
	private String defaultPass;
	/**
	 * Taken when the frame is constructed; exitActionPerformed measures against it.
	 */
	private Calendar startTime = Calendar.getInstance();
	/**
	 * One selection model shared by the islands table, the map canvas and the sector model, so an
	 * island picked in any of them is picked in all of them.
	 */
	private ListSelectionModel islandSelectionModel = new DefaultListSelectionModel();
	/**
	 * Shared by the ships table and the map canvas so that a ship selection made in one of them
	 * shows in the other.
	 */
	private ListSelectionModel shipSelectionModel = new DefaultListSelectionModel();

	private JToolBar toolBar = null;
	private JPanel statusPanel = null;
	private PScrollPane pScrollPane = null;
	private MapCanvas mapCanvas = null;
	private JMenuBar mainMenuBar = null;
	private JMenu fileMenu = null;
	private JMenuItem fileMenuExit = null;
	private PScrollPane mapScrollPane = null;
	private JPanel mapPanel = null;
	private Timer mailCheckTimer;
	private JMenu menuView = null;
	private JCheckBoxMenuItem menuViewIslandTime = null;
	private JCheckBoxMenuItem menuViewIslandName = null;
	private JCheckBoxMenuItem menuViewNationColor = null;
	private JCheckBoxMenuItem menuViewSectorInfo = null;
	private JCheckBoxMenuItem menuViewMoreSectorInfo = null;
	private JCheckBoxMenuItem menuViewShips = null;
	private JButton shipUpdateButton = null;
	private JPanel progressStatusPanel = null;
	private JMenu menuReport = null;
	private JMenuItem menuReportShips = null;
	private JMenuItem menuReportIslands = null;
	private JMenuItem menuReportNations = null;
	private JButton zoomInButton = null;
	private JMenu helpMenu = null;
	private JMenuItem helpAboutMenuItem = null;
	private JPanel statusLowerPanel = null;
	private JLabel statusDisplay = null;
	private JLabel status2Display = null;
	/**
	 * Public so that code outside the frame can reach the bar directly; updateProgress is the path
	 * that posts its changes to the event thread.
	 */
	public JProgressBar progressStatus = null;
	private JLabel sectorInfoLabel = null;
	private JToggleButton mailToggleButton = null;
	private JButton zoomOutButton = null;
	private JButton zoomToFitButton = null;
	private JPanel centerPanel = null;
	private JSplitPane mapSplitPane = null;
	private JPanel detailsPanel = null;
	private JTabbedPane detailsTabbedPane = null;
	private JPanel nationsPanel = null;
	private JPanel islandsPanel = null;
	private JPanel sectorsPanel = null;
	private JTabbedPane sectorsTabbedPane = null;
	private JPanel analysisPanel = null;
	private JPanel shipsPanel = null;
	private JSplitPane detailsSplitPane = null;
	private JTabbedPane chatTabbedPane = null;
	private JPanel chatDetailsPanel = null;
	private JPanel emailPanel = null;
	private JPanel newsPanel = null;
	private JPanel battleMailPanel = null;
	private JSplitPane chatSplitPane = null;
	private JScrollPane chatScrollPane = null;
	private JScrollPane usersScrollPane = null;
	private JTable usersTable = null;
	private GTableModel usersTableModel = null;
	private JTextArea chatTextField = null;
	private JPanel chatInputPanel = null;
	private JTextField chatInputTextField = null;
	private JButton chatInputSubmitButton = null;
	private JPanel nationsTopPanel = null;
	private JScrollPane nationsScrollPane = null;
	private ETable nationsTable = null;
	private JLabel nationsPowerDateLabel = null;
	private JPanel sectorLabelPanel = null;
	private JLabel sectorPanelIslandLabel = null;
	private JPanel islandsLabelPanel = null;
	private JScrollPane islandsScrollPane = null;
	private ETable islandsTable = null;
	private JScrollPane shipsScrollPane = null;
	private ETable shipsTable = null;
	private JPanel shipsButtonPanel = null;
	private JButton shipFleetButton = null;
	private JButton shipCourseButton = null;
	private JButton shipsZoomButton = null;
	private JToggleButton radarToggleButton = null;
	private JPanel islandsButtonPanel = null;
	private JButton islandsZoomButton = null;
	private JPanel sectorsDetailPanel = null;
	private JPanel sectorDetailsOptionsPanel = null;
	private JScrollPane sectorDetailsScrollPane = null;
	private ETable sectorDetailsTable = null;
	private JPanel sectorDetailsButtonPanel = null;
	private JCheckBox sectorDetailsSelectedIslandCheckBox = null;

	/**
	 * Created lazily by getIslandsTableModel. The map canvas, the sector model and the islands
	 * table all get this same instance.
	 */
	private IslandTableModel islandsTableModel;
	
	/**
	 * This is the default constructor
	 */
	public JECFrame() {
		// Installed first, so a failure during logon or layout building also ends in the error
		// popup and an exit.
		Thread.setDefaultUncaughtExceptionHandler(handler);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Builds every widget before anything else. Later steps use shipsTable, mapCanvas, the
		// scroll pane and chatTimer, which exist only after this call.
		initialize();
		standardListener = new FrameListener(this);
		// Loads the base settings file, whose defaults for host, port, user and password fill the
		// logon dialog.
		props = new EmpireProperties("JEC.properties");
		
		// Get host, user, and password from logon dialog
		LogonProcess logon = new LogonProcess(JECFrame.this, 
				props.getDefaultHost(), props.getDefaultPort(), props.getDefaultUser(),
				props.getDefaultPassword());
	
		// Exit if we failed to login
		if(logon.failed()){
			// Without a connection the frame cannot work, so a failed logon ends the process
			// before any remote call is made.
			System.exit(1);
		}	

		// The empire is fetched only after logon succeeds, so all later remote calls use the
		// connection the dialog opened.
		empire = RemoteEmpire.getInstance();
		ParamInfo config = empire.getParams();
		
		Globals.nationNum = logon.getNationNum();
		Globals.currentIsland = logon.getHomeIsland(); 

		// -1 means no ship is current, and the player starts on land rather than at sea.
		Globals.currentShip = -1;
		Globals.atSea = false;
    	
		// Models are made now that the empire is connected, then given to the tables and the
		// canvas. The sector model is built from the shared island model and the island selection
		// model so it can follow the selected islands.
		ships = new ShipsModel(empire);
		shipsTable.setModel(ships);
		mapCanvas.setShipsModel(ships);
		mapCanvas.setIslandsModel(getIslandsTableModel());		
		sectors = new SectorTableModel(empire, getIslandsTableModel(), islandSelectionModel);
		sectorDetailsTable.setModel(sectors);
		mapCanvas.setSectorModel(sectors);
		
		// Scrollpane behavior
		mapScrollPane.getVerticalScrollBar().setBlockIncrement(100);
		mapScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		mapScrollPane.getHorizontalScrollBar().setBlockIncrement(100);
		mapScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		mapScrollPane.setWheelScrollingEnabled(false);
		
		// Add listeners
		mapCanvas.addInputEventListener(standardListener);

		// Start auto-update of chat
		chatTimer.start();
		
		// properties and title
		String gameIdent = logon.getServer()+"#"+logon.getPort()+"-"+logon.getUser();
		String gameUrl = "JEC"+gameIdent+".properties";
		props.setGameProps(gameUrl);
		this.setTitle("JEC: "+gameIdent);
		defaultHost = logon.getServer();
		defaultPort = logon.getPort();
		defaultUser = logon.getUser();
		
		// -1 in the stored rectangle means no saved value, so the size 578 by 581 set in
		// initialize() and the default location are kept.
		Rectangle mapRect = props.getMapWindowRect();
		if(mapRect.x !=-1)
			setLocation(mapRect.x,mapRect.y);
		if(mapRect.width !=-1)
			setSize(mapRect.width,mapRect.height);
			
		// Saved view and divider positions replace the defaults of 350 and 250 set when the split
		// panes were built.
		mapCanvas.setInitialView(props.getMapBounds());
		getMapSplitPane().setDividerLocation(props.getMapSplit());
		getDetailsSplitPane().setDividerLocation(props.getDetailsSplit());
		getChatSplitPane().setDividerLocation(props.getChatSplit());
	
		// Stored column configurations
		getShipsTable().setColumnConfig(props.getShipsTableConfig());
		getNationsTable().setColumnConfig(props.getNationsTableConfig());
		getIslandsTable().setColumnConfig(props.getIslandsTableConfig());
		getSectorDetailsTable().setColumnConfig(props.getSectorsTableConfig());
		
		// Data loading runs only after every widget and model is linked, so the loaded data
		// reaches the views already wired to show it.
		mapCanvas.initialize();
		nationTableModel.initialize();
		getIslandsTableModel().initialize();
		ships.getShipList();
		progressStatus.setString("");
		// The bar keeps moving with no end point until a loader sends a definite range through
		// updateProgress.
		progressStatus.setIndeterminate(true);
        setTitle("JEC: " + gameIdent);

        setIconImage(new ImageIcon(JECFrame.class.getResource("/image/empire.png")).getImage());
		// The mail window reports a "closed" action, which unpresses the toolbar mail button
		// through mailWindowActionPerformed.
		mailWindow = new MailWindow();
		mailWindow.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				mailWindowActionPerformed(e);
			}
		});
		
        // Shows the game date in the right-hand status label every 30 seconds. Its initial delay
        // is set to 0 further down, so the first update happens as soon as it starts.
        Timer timer = new Timer(30000, new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
                status2Display.setText("Game date:"+Globals.gameDateString());
			}
		});
        
        // %8.3f pads to eight characters with three decimals, so a power date of 12.5 reads "Power
        // as of   12.500".
        String powerDateString = String.format("Power as of %8.3f", config.getLastPowerDate());
        nationsPowerDateLabel.setText(powerDateString);
        // The loader is given this frame; its updateProgress and updateIslandFromThread methods
        // post their work to the event thread, which lets them be called from the loader.
        EmpireLoad empireLoad= new EmpireLoad(this);
        empireLoad.start();
        timer.setInitialDelay(0);
        timer.start();
	}

	/**
	 * Delegates to the ships model, which the constructor creates, so this is only usable once
	 * construction has finished.
	 */
	public Ship getShip(int shipNum){
		return ships.getShip(shipNum);
	}
	
	public Map<Integer, MyShip> getShipList(){
		return ships.getShipList();
	}
	
	/**
	 * Unpresses the mail button when the mail window reports that it closed, which keeps the
	 * button in step with the window.
	 */
	private void mailWindowActionPerformed(java.awt.event.ActionEvent e) {
		if (e.getActionCommand().equals("closed")) {
			mailToggleButton.setSelected(false);
		}
	}

	public void setWheelAdjustingScale(boolean value){
		wheelAdjustingScale = value;
	}

	public void setStatusDisplay(String text) {
		statusDisplay.setText(text);
	}

	public void setSectorInfoDisplay(String text) {
		sectorInfoLabel.setText(text);
	}

	public void setStatus2Display(String text) {
		status2Display.setText(text);
	}

	public void setZoomValue(int value) {
	}

	/**
	 * The stored mode is only read and written here; the frame does not act on it itself.
	 */
	public State getFrameState() {
		return state;
	}

	public void setFrameState(State newState) {
		state = newState;
	}

	public PPath getWorldRect(){
		return mapCanvas.getWorldRect();
	}
	
	public PNode getLastSelectedNode(){
		return lastSelectedNode;
	}
	
	public void setLastSelectedNode(PNode newNode){
		lastSelectedNode = newNode;
	}

	/**
	 * Safe to call from worker threads, because all bar changes are posted to the event thread. An
	 * empty status hides the bar, any other shows it. max == 0 switches to indeterminate mode and
	 * leaves min and max untouched. The value is always reset to min.
	 */
	public void updateProgress(final String status, final int min, final int max) {
		Runnable doSetProgressBarValue = new Runnable() {
			public void run() {
				progressStatus.setStringPainted(true);
				if("".equals(status)) {
					progressStatus.setVisible(false);
					progressStatus.repaint();
				}
				else
					progressStatus.setVisible(true);
				progressStatus.setString(status);
				if(max==0) {
					progressStatus.setIndeterminate(true);
				}
				else {
					progressStatus.setIndeterminate(false);
					progressStatus.setMinimum(min);
					progressStatus.setMaximum(max);
				}
				progressStatus.setValue(min);
			}
		};

		SwingUtilities.invokeLater(doSetProgressBarValue);
	}
	
	/**
	 * Adds increment to the bar's current value on the event thread and replaces its text. For
	 * example, value 3 and increment 2 give 5. It relies on the other overload having set the
	 * range first.
	 */
	public void updateProgress(final String status, final int increment) {
		Runnable doSetProgressBarValue = new Runnable() {
			public void run() {
				progressStatus.setString(status);
				progressStatus.setValue(progressStatus.getValue()+increment);
			}
		};

		SwingUtilities.invokeLater(doSetProgressBarValue);
	}
	
	/**
	 * Rebuilding an island touches the canvas, so the work is posted to the event thread and this
	 * method returns before the island is drawn.
	 */
	public void updateIslandFromThread(final IslandInfo island) {
		Runnable doMakeIsland = new Runnable() {
			public void run() {
				mapCanvas.makeIsland(island);
			}
		};

		SwingUtilities.invokeLater(doMakeIsland);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The menu bar is built first. Building the View menu creates the map canvas through
		// getMenuViewNationColor before the cursor below exists.
		this.setJMenuBar(getMainMenuBar());
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/image/empire.png")));


		// Make this fit to screen size ... hard coded for now
		this.setSize(578, 581);
		// The hotspot (12,12) is the pixel of the image that marks where clicks land.
		xHairCursorImage = new ImageIcon(JECFrame.class.getResource("/image/crosshair.png")).getImage();
		xHairCursor = 
        Toolkit.getDefaultToolkit().createCustomCursor(
             xHairCursorImage, new Point(12,12), "xhair");
		// The canvas was created during menu building, before xHairCursor existed, so the cursor
		// set in getMapCanvas was still null and is applied again here.
		getMapCanvas().setCursor(xHairCursor);
		this.setContentPane(getJContentPane());
		this.setTitle("JEC");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Toolbar at the top, status bar at the bottom, and the map and details split filling the
		// middle.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getToolBar(), BorderLayout.NORTH);
			jContentPane.add(getStatusPanel(), BorderLayout.SOUTH);
			jContentPane.add(getCenterPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes toolBar
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.add(getShipUpdateButton());
			toolBar.add(getMailToggleButton());
			toolBar.add(getZoomInButton());
			toolBar.add(getZoomOutButton());
			toolBar.add(getZoomToFitButton());
		}
		return toolBar;
	}

	/**
	 * This method initializes statusPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getStatusPanel() {
		if (statusPanel == null) {
			statusPanel = new JPanel();
			statusPanel.setLayout(new BorderLayout());
			statusPanel.add(getProgressStatusPanel(), BorderLayout.CENTER);
			statusPanel.add(getStatusLowerPanel(), BorderLayout.SOUTH);
		}
		return statusPanel;
	}

	/**
	 * Created on first call and linked to both shared selection models. The sector-refresh
	 * listener is registered here, so it exists as soon as the canvas does.
	 */
	public MapCanvas getMapCanvas(){
		if (mapCanvas == null) {
			mapCanvas = new MapCanvas();
			mapCanvas.setCursor(xHairCursor);
			mapCanvas.setShipSelectionModel(shipSelectionModel);
			mapCanvas.setIslandSelectionModel(islandSelectionModel);
			islandSelectionModel.addListSelectionListener(updateSectorsSelectionListener);
		}
		return mapCanvas;
	}
	
	/**
	 * This method initializes mainMenuBar
	 * 
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar getMainMenuBar() {
		if (mainMenuBar == null) {
			mainMenuBar = new JMenuBar();
			mainMenuBar.add(getFileMenu());
			mainMenuBar.add(getMenuView());
			mainMenuBar.add(getMenuReport());
			mainMenuBar.add(getHelpMenu());
		}
		return mainMenuBar;
	}

	/**
	 * This method initializes fileMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = new JMenu();
			fileMenu.setText("File");
			fileMenu.add(getFileMenuExit());
		}
		return fileMenu;
	}

	/***************************************************************************
	 * Processes window events occurring on this component. We override this
	 * method to perform our own processing on window events
	 * 
	 * @param e
	 *            the <code>WindowEvent</code> that's fired
	 */
	protected void processWindowEvent(WindowEvent e) {
		// The superclass handles the event first. A closing window then runs the same
		// save-and-exit path as File > Exit, and an opened window records the camera's bounds at
		// that moment.
		super.processWindowEvent(e);
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			exitActionPerformed();
		}
		if(e.getID() == WindowEvent.WINDOW_OPENED) {
			initialBounds = mapCanvas.getCamera().getBounds();
			System.out.println("window opened");
		}
	}

	/**
	 * This method initializes fileMenuExit
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getFileMenuExit() {
		if (fileMenuExit == null) {
			fileMenuExit = new JMenuItem();
			fileMenuExit.setText("Exit");
			fileMenuExit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent event) {
					exitActionPerformed();
				}
			});
		}
		return fileMenuExit;

	}

	/**
	 * Actions that need to be performed before any exit
	 */
	private void exitActionPerformed() {
		// Saves window bounds, map view and scale, divider positions and logon defaults, in the
		// same form the constructor reads them back. The password is not among them.
		props.setMapWindowRect(getBounds());
		props.setMapBounds(mapCanvas.getCamera().getViewBounds().getBounds());
		props.setMapScale(mapCanvas.getCamera().getViewScale());
		props.setMapSplit(getMapSplitPane().getDividerLocation());
		props.setDetailsSplit(getDetailsSplitPane().getDividerLocation());
		props.setChatSplit(getChatSplitPane().getDividerLocation());
		props.setDefaultHost(defaultHost);
		props.setDefaultPort(defaultPort);
		props.setDefaultUser(defaultUser);
		
		// Save table column configurations
		props.setShipsTableConfig(getShipsTable().getColumnConfig());
		props.setNationsTableConfig(getNationsTable().getColumnConfig());
		props.setIslandsTableConfig(getIslandsTable().getColumnConfig());
		props.setSectorsTableConfig(getSectorDetailsTable().getColumnConfig());
		// The settings are written to disk before the connection is closed and the JVM stops;
		// anything set after this point would not be saved.
		props.save();
		
		Calendar endTime = Calendar.getInstance();
		long ms = (endTime.getTimeInMillis() - startTime.getTimeInMillis());

		// Closes the empire connection, then ends the process with status 0. DISPOSE_ON_CLOSE
		// never gets to act alone, because this exit comes first.
		empire.close();
		System.exit(0);
	}

	/**
	 * This method initializes mapScrollPane	
	 * 	
	 * @return edu.umd.cs.piccolox.swing.PScrollPane	
	 */
	private PScrollPane getMapScrollPane() {
		if (mapScrollPane == null) {
			// The map canvas is the viewport view. The horizontal bar is always shown and the
			// vertical bar only when it is needed.
			mapScrollPane = new PScrollPane();
			mapScrollPane.setViewportView(getMapCanvas());
			mapScrollPane
					.setHorizontalScrollBarPolicy(PScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			mapScrollPane
					.setVerticalScrollBarPolicy(PScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		}
		return mapScrollPane;
	}

	/**
	 * This method initializes mapPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMapPanel() {
		if (mapPanel == null) {
			mapPanel = new JPanel();
			mapPanel.setLayout(new BorderLayout());
			mapPanel.add(getMapScrollPane(), BorderLayout.CENTER);
		}
		return mapPanel;
	}

	/**
	 * This method initializes menuView	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getMenuView() {
		if (menuView == null) {
			menuView = new JMenu();
			menuView.setText("View");
			menuView.add(getMenuViewIslandTime());
			menuView.add(getMenuViewIslandName());
			menuView.add(getMenuViewNationColor());
			menuView.add(getMenuViewSectorInfo());
			menuView.add(getMenuViewMoreSectorInfo());
			menuView.add(getMenuViewShips());
		}
		return menuView;
	}

	/**
	 * This method initializes menuViewIslandTime	
	 * 	
	 * @return javax.swing.JCheckBoxMenuItem	
	 */
	private JCheckBoxMenuItem getMenuViewIslandTime() {
		if (menuViewIslandTime == null) {
			menuViewIslandTime = new JCheckBoxMenuItem();
			menuViewIslandTime.addActionListener(viewListener);
			menuViewIslandTime.setText("Island time");
			// Island time, island name, nation colour, sector details and ships start switched on.
			// Additional sector details starts off.
			menuViewIslandTime.setSelected(true);
		}
		return menuViewIslandTime;
	}

	/**
	 * This method initializes menuViewIslandName	
	 * 	
	 * @return javax.swing.JCheckBoxMenuItem	
	 */
	private JCheckBoxMenuItem getMenuViewIslandName() {
		if (menuViewIslandName == null) {
			menuViewIslandName = new JCheckBoxMenuItem();
			menuViewIslandName.addActionListener(viewListener);
			menuViewIslandName.setText("Island name");
			menuViewIslandName.setSelected(true);
		}
		return menuViewIslandName;
	}

	/**
	 * This method initializes menuViewNationColor	
	 * 	
	 * @return javax.swing.JCheckBoxMenuItem	
	 */
	private JCheckBoxMenuItem getMenuViewNationColor() {
		if (menuViewNationColor == null) {
			menuViewNationColor = new JCheckBoxMenuItem();
			menuViewNationColor.addActionListener(viewListener);
			menuViewNationColor.setText("Nation color");
			menuViewNationColor.setSelected(true);
			// The nation colour flag is also pushed to the canvas at once. This call is what
			// creates the canvas during menu building.
			getMapCanvas().setViewNationColor(true);
		}
		return menuViewNationColor;
	}

	/**
	 * This method initializes menuViewSectorInfo	
	 * 	
	 * @return javax.swing.JCheckBoxMenuItem	
	 */
	private JCheckBoxMenuItem getMenuViewSectorInfo() {
		if (menuViewSectorInfo == null) {
			menuViewSectorInfo = new JCheckBoxMenuItem();
			menuViewSectorInfo.addActionListener(viewListener);
			menuViewSectorInfo.setText("Sector details");
			menuViewSectorInfo.setSelected(true);
		}
		return menuViewSectorInfo;
	}

	/**
	 * This method initializes menuViewMoreSectorInfo	
	 * 	
	 * @return javax.swing.JCheckBoxMenuItem	
	 */
	private JCheckBoxMenuItem getMenuViewMoreSectorInfo() {
		if (menuViewMoreSectorInfo == null) {
			menuViewMoreSectorInfo = new JCheckBoxMenuItem();
			menuViewMoreSectorInfo.addActionListener(viewListener);
			menuViewMoreSectorInfo.setText("Additional sector details");
		}
		return menuViewMoreSectorInfo;
	}

	/**
	 * This method initializes menuViewShips	
	 * 	
	 * @return javax.swing.JCheckBoxMenuItem	
	 */
	private JCheckBoxMenuItem getMenuViewShips() {
		if (menuViewShips == null) {
			menuViewShips = new JCheckBoxMenuItem();
			menuViewShips.addActionListener(viewListener);
			menuViewShips.setText("Display ships");
			menuViewShips.setSelected(true);
		}
		return menuViewShips;
	}

	/**
	 * This method initializes menuReport	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getMenuReport() {
		if (menuReport == null) {
			menuReport = new JMenu();
			menuReport.setText("Report");
			menuReport.add(getMenuReportShips());
			menuReport.add(getMenuReportIslands());
			menuReport.add(getMenuReportNations());
		}
		return menuReport;
	}

	/**
	 * This method initializes menuReportShips	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getMenuReportShips() {
		if (menuReportShips == null) {
			menuReportShips = new JMenuItem();
			menuReportShips.setText("Ships");
			menuReportShips.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Each report is a new window built from this frame each time the item is
					// chosen, then centred and shown.
					UiUtil.centerAndShow(new ShipsReport(JECFrame.this));
				}
			});
		}
		return menuReportShips;
	}

	/**
	 * This method initializes menuReportIslands	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getMenuReportIslands() {
		if (menuReportIslands == null) {
			menuReportIslands = new JMenuItem();
			menuReportIslands.setText("Islands");
			menuReportIslands.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					UiUtil.centerAndShow(new EmpireReport(JECFrame.this));
				}
			});
		}
		return menuReportIslands;
	}

	/**
	 * This method initializes menuReportNations	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getMenuReportNations() {
		if (menuReportNations == null) {
			menuReportNations = new JMenuItem();
			menuReportNations.setText("Nations");
			menuReportNations.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					UiUtil.centerAndShow(new NationsReport(JECFrame.this));
				}
			});
		}
		return menuReportNations;
	}

	/**
	 * This method initializes shipUpdateButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getShipUpdateButton() {
		if (shipUpdateButton == null) {
			shipUpdateButton = new JButton();
			shipUpdateButton.setIcon(
					new ImageIcon(getClass().getResource("/image/shipupdate.png")));
			shipUpdateButton.setToolTipText("Re-sync ships");
			shipUpdateButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Redraws every ship on the canvas from the ships model when clicked.
					mapCanvas.updateAllShips();
				}
			});
		}
		return shipUpdateButton;
	}

	/**
	 * This method initializes progressStatusPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getProgressStatusPanel() {
		if (progressStatusPanel == null) {
			sectorInfoLabel = new JLabel();
			sectorInfoLabel.setText("");
			progressStatusPanel = new JPanel();
			// BoxLayout must target the panel it lays out. The nested getter returns the panel
			// just stored in the field, so it does not build a second one.
			progressStatusPanel.setLayout(new BoxLayout(getProgressStatusPanel(), BoxLayout.X_AXIS));
			progressStatusPanel.add(sectorInfoLabel, null);
		}
		return progressStatusPanel;
	}

	/**
	 * This method initializes zoomInButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getZoomInButton() {
		if (zoomInButton == null) {
			zoomInButton = new JButton();
			zoomInButton.setText("");
			zoomInButton.setToolTipText("Zoom in");
			zoomInButton.setIcon(
                    new ImageIcon(getClass().getResource("/image/ZoomIn24.png")));
                           
			zoomInButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent event) {
					// The step that changes the view is scaleViewAboutPoint, which multiplies the
					// scale by 1.1 about the centre of the current view.
					PBounds aBounds = mapCanvas.getCamera().getViewBounds();
					Rectangle bounds =  aBounds.getBounds();
					double targetScale = mapCanvas.getCamera().getViewScale() * 1.1;
					bounds.grow((int)(bounds.width*targetScale), (int)(bounds.height*targetScale));
					aBounds.setRect(bounds);
					// The step runs only while the scale is at most 30, so from 30 one more click
					// reaches 33 and later clicks do nothing.
					if (mapCanvas.getCamera().getViewScale() <= 30) {
						mapCanvas.getCamera().scaleViewAboutPoint(1.1,
								mapCanvas.getCamera().getViewBounds().getCenterX(),
								mapCanvas.getCamera().getViewBounds().getCenterY());

					}	
				}
			});
		}
		return zoomInButton;
	}

	/**
	 * This method initializes helpMenu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = new JMenu();
			helpMenu.setText("Help");
			helpMenu.add(getHelpAboutMenuItem());
		}
		return helpMenu;
	}

	/**
	 * This method initializes helpAboutMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getHelpAboutMenuItem() {
		if (helpAboutMenuItem == null) {
			helpAboutMenuItem = new JMenuItem();
			helpAboutMenuItem.setText("About...");
			helpAboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// Modal, so the main window takes no input until the about box is closed.
					AboutBox aboutBox = new AboutBox(JECFrame.this);
					aboutBox.setModal(true);
					UiUtil.centerAndShow(aboutBox);
				}
			});
		}
		return helpAboutMenuItem;
	}

	/**
	 * This method initializes statusLowerPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getStatusLowerPanel() {
		if (statusLowerPanel == null) {
			status2Display = new JLabel();
			// The game date timer in the constructor replaces the "Nodes" text. The left label
			// takes status text and the progress bar sits between the two labels.
			status2Display.setPreferredSize(new Dimension(200, 18));
			status2Display.setText("Nodes");
			statusDisplay = new JLabel();
			statusDisplay.setPreferredSize(new Dimension(300, 18));
			statusDisplay.setText("");
			statusLowerPanel = new JPanel();
			statusLowerPanel.setLayout(new BorderLayout());
			statusLowerPanel.add(statusDisplay, BorderLayout.WEST);
			statusLowerPanel.add(status2Display, BorderLayout.EAST);
			statusLowerPanel.add(getProgressStatus(), BorderLayout.CENTER);
		}
		return statusLowerPanel;
	}

	/**
	 * This method initializes progressStatus	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	public JProgressBar getProgressStatus() {
		if (progressStatus == null) {
			progressStatus = new JProgressBar();
			progressStatus.setPreferredSize(new Dimension(180, 18));
		}
		return progressStatus;
	}

	/**
	 * This method initializes mailToggleButton	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	private JToggleButton getMailToggleButton() {
		if (mailToggleButton == null) {
			mailToggleButton = new JToggleButton();
			mailToggleButton.setText("");
            mailToggleButton.setToolTipText("Mail");
            mailToggleButton.setIcon(
                    new ImageIcon(getClass().getResource("/image/mail.png")));
			mailToggleButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent event) {
					// Clicks do nothing until the constructor has created the mail window.
					if (mailWindow != null) {
						// getSelectedObjects returns null when the button has just become
						// unpressed. In that case the open window is brought to the front and the
						// button is pressed again. So only the window's "closed" action can
						// unpress the button, and pressing it shows the window.
						if (((JToggleButton) event.getSource()).getSelectedObjects() == null) {
							mailWindow.toFront();
							mailToggleButton.setSelected(true);
						}
						else {
							mailWindow.setVisible(true);
						}
					}

				}
			});
		}
		return mailToggleButton;
	}

	/**
	 * This method initializes zoomOutButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getZoomOutButton() {
		if (zoomOutButton == null) {
			zoomOutButton = new JButton();
            zoomOutButton.setIcon(
                    new ImageIcon(getClass().getResource("/image/ZoomOut24.png")));
            zoomOutButton.setToolTipText("Zoom out");
			zoomOutButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Scales the view by 0.9 about its centre, which is the opposite of the
					// zoom-in step.
					PBounds aBounds = mapCanvas.getCamera().getViewBounds();
					Rectangle bounds =  aBounds.getBounds();
					double targetScale = mapCanvas.getCamera().getViewScale() * .9;
					bounds.grow((int)(bounds.width*targetScale), (int)(bounds.height*targetScale));
					aBounds.setRect(bounds);
					// With a positive scale, targetScale is positive, so the first half decides:
					// the step runs while the scale is at least 0.5. From 0.5 one click reaches
					// 0.45, and after that clicks do nothing.
					if ((targetScale > 0) && (mapCanvas.getCamera().getViewScale() >= 0.5) || ((targetScale < 0)
							&& (mapCanvas.getCamera().getViewScale() <= 30))) {
						mapCanvas.getCamera().scaleViewAboutPoint(0.9,
								mapCanvas.getCamera().getViewBounds().getCenterX(),
								mapCanvas.getCamera().getViewBounds().getCenterY());
					}
				}
			});
		}
		return zoomOutButton;
	}

	/**
	 * This method initializes zoomToFitButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getZoomToFitButton() {
		if (zoomToFitButton == null) {
			zoomToFitButton = new JButton();
            zoomToFitButton.setIcon(
                    new ImageIcon(getClass().getResource("/image/ZoomToFit.png")));
            zoomToFitButton.setToolTipText("Zoom to show world");
			zoomToFitButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent event) {
                    // The button toggles between two views. If the whole world already fits in the
                    // view, it zooms to the islands; otherwise it zooms out to the world
                    // rectangle.
                    if (mapCanvas.getCamera().getViewBounds().getBounds().contains(
                            mapCanvas.getWorldRect().getBounds())){
                        // If already fitted, show islands
                        Rectangle r = new Rectangle();
                        // Builds the union of all island rectangles. The first one is cloned so
                        // that add() grows the copy and not the rectangle the island returned.
                        // With no islands, r stays (0,0,0,0) and the view becomes (0,-7,0,10).
                        for (IslandInfo island: getIslandsTableModel().getIslands().values()) {
                           if (r.isEmpty())
                               r = (Rectangle) island.getRect().clone();
                           else
                               r.add(island.getRect());
                        }
                        // The union is extended 7 units up and 3 units down, so islands at the top
                        // and bottom edges get some margin.
                        r.y -=7;
                        r.height +=10;
                        mapCanvas.setView(r);
                    }
                    else {
                        // Otherwise, show world
                        mapCanvas.setView(mapCanvas.getWorldRect().getBounds().getBounds());
                    }
				}
			});
		}
		return zoomToFitButton;
	}

	/**
	 * This method initializes centerPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel();
			centerPanel.setLayout(new BorderLayout());
			centerPanel.add(getMapSplitPane(), BorderLayout.CENTER);
		}
		return centerPanel;
	}

	/**
	 * This method initializes mapSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getMapSplitPane() {
		if (mapSplitPane == null) {
			mapSplitPane = new JSplitPane();
			// Initial width of the map side; a saved split setting replaces it in the constructor.
			mapSplitPane.setDividerLocation(350);
			mapSplitPane.setOneTouchExpandable(true);
			mapSplitPane.setLeftComponent(getMapPanel());
			mapSplitPane.setRightComponent(getDetailsPanel());
		}
		return mapSplitPane;
	}

	/**
	 * This method initializes detailsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getDetailsPanel() {
		if (detailsPanel == null) {
			detailsPanel = new JPanel();
			detailsPanel.setLayout(new BorderLayout());
			detailsPanel.add(getDetailsSplitPane(), BorderLayout.CENTER);
		}
		return detailsPanel;
	}

	/**
	 * This method initializes detailsTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getDetailsTabbedPane() {
		if (detailsTabbedPane == null) {
			detailsTabbedPane = new JTabbedPane();
			// Tab order is Nations, Islands, Sectors, Ships.
			detailsTabbedPane.addTab("Nations", null,
					getNationsPanel(), null);
			detailsTabbedPane.addTab("Islands", null,
					getIslandsPanel(), null);
			detailsTabbedPane.addTab("Sectors", null,
					getSectorsPanel(), null);
			detailsTabbedPane.addTab("Ships", null,
					getShipsPanel(), null);
		}
		return detailsTabbedPane;
	}

	/**
	 * This method initializes nationsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getNationsPanel() {
		if (nationsPanel == null) {
			nationsPanel = new JPanel();
			nationsPanel.setLayout(new BorderLayout());
			nationsPanel.add(getNationsTopPanel(), BorderLayout.NORTH);
			nationsPanel.add(getNationsScrollPane(), BorderLayout.CENTER);
		}
		return nationsPanel;
	}

	/**
	 * This method initializes islandsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getIslandsPanel() {
		if (islandsPanel == null) {
			islandsPanel = new JPanel();
			islandsPanel.setLayout(new BorderLayout());
			islandsPanel.add(getIslandsLabelPanel(), BorderLayout.NORTH);
			islandsPanel.add(getIslandsScrollPane(), BorderLayout.CENTER);
			islandsPanel.add(getIslandsButtonPanel(), BorderLayout.SOUTH);
		}
		return islandsPanel;
	}

	/**
	 * This method initializes sectorsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSectorsPanel() {
		if (sectorsPanel == null) {
			sectorsPanel = new JPanel();
			sectorsPanel.setLayout(new BorderLayout());
			sectorsPanel.add(getSectorsTabbedPane(), BorderLayout.CENTER);
			sectorsPanel.add(getSectorLabelPanel(), BorderLayout.NORTH);
		}
		return sectorsPanel;
	}

	/**
	 * This method initializes sectorsTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getSectorsTabbedPane() {
		if (sectorsTabbedPane == null) {
			sectorsTabbedPane = new JTabbedPane();
			sectorsTabbedPane.setTabPlacement(JTabbedPane.TOP);
			sectorsTabbedPane.addTab("Details", null,
					getSectorsDetailPanel(), null);
			sectorsTabbedPane.addTab("Analysis", null,
					getAnalysisPanel(), null);
		}
		return sectorsTabbedPane;
	}

	/**
	 * This method initializes analysisPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getAnalysisPanel() {
		if (analysisPanel == null) {
			analysisPanel = new JPanel();
		}
		return analysisPanel;
	}

	/**
	 * This method initializes shipsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getShipsPanel() {
		if (shipsPanel == null) {
			shipsPanel = new JPanel();
			shipsPanel.setLayout(new BorderLayout());
			shipsPanel.add(getShipsScrollPane(), BorderLayout.CENTER);
			shipsPanel.add(getShipsButtonPanel(), BorderLayout.SOUTH);
		}
		return shipsPanel;
	}

	/**
	 * This method initializes detailsSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getDetailsSplitPane() {
		if (detailsSplitPane == null) {
			detailsSplitPane = new JSplitPane();
			detailsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			detailsSplitPane.setOneTouchExpandable(true);
			detailsSplitPane.setTopComponent(getDetailsTabbedPane());
			detailsSplitPane.setBottomComponent(getChatTabbedPane());
			// Initial height of the details tabs above the chat tabs; a saved setting replaces it
			// in the constructor.
			detailsSplitPane.setDividerLocation(250);
		}
		return detailsSplitPane;
	}

	/**
	 * This method initializes chatTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getChatTabbedPane() {
		if (chatTabbedPane == null) {
			chatTabbedPane = new JTabbedPane();
			chatTabbedPane.addTab("Chat", null, getChatDetailsPanel(), null);
			chatTabbedPane.addTab("Mail", null, getEmailPanel(), null);
			chatTabbedPane.addTab("News", null, getNewsPanel(), null);
			chatTabbedPane.addTab("Battle Mail", null, getBattleMailPanel(), null);
			// Makes Enter in the window press Send. The change listener below sets this again
			// whenever the Chat tab, index 0, is selected.
			getRootPane().setDefaultButton(getChatInputSubmitButton());
			chatTabbedPane.addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent e) {
					JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
					System.out.println(tabbedPane.getSelectedIndex());
					if (tabbedPane.getSelectedIndex() == 0)
						getRootPane().setDefaultButton(getChatInputSubmitButton());				
				}
				
			});
		}
		return chatTabbedPane;
	}

	/**
	 * This method initializes chatDetailsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getChatDetailsPanel() {
		if (chatDetailsPanel == null) {
			chatDetailsPanel = new JPanel();
			chatDetailsPanel.setLayout(new BorderLayout());
			chatDetailsPanel.add(getChatSplitPane(), BorderLayout.CENTER);
			chatDetailsPanel.add(getChatInputPanel(), BorderLayout.SOUTH);
		}
		return chatDetailsPanel;
	}

	/**
	 * This method initializes emailPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getEmailPanel() {
		if (emailPanel == null) {
			emailPanel = new JPanel();
		}
		return emailPanel;
	}

	/**
	 * This method initializes newsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getNewsPanel() {
		if (newsPanel == null) {
			newsPanel = new JPanel();
		}
		return newsPanel;
	}

	/**
	 * This method initializes battleMailPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getBattleMailPanel() {
		if (battleMailPanel == null) {
			battleMailPanel = new JPanel();
		}
		return battleMailPanel;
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
			chatSplitPane.setTopComponent(getUsersScrollPane());
			chatSplitPane.setBottomComponent(getChatScrollPane());
		}
		return chatSplitPane;
	}

	/**
	 * This method initializes chatScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getChatScrollPane() {
		if (chatScrollPane == null) {
			chatScrollPane = new JScrollPane();
			chatScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			chatScrollPane.setViewportView(getChatTextField());
		}
		return chatScrollPane;
	}

	/**
	 * This method initializes usersScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getUsersScrollPane() {
		if (usersScrollPane == null) {
			usersScrollPane = new JScrollPane();
			usersScrollPane.setViewportView(getUsersTable());
		}
		return usersScrollPane;
	}

	/**
	 * This method initializes usersTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getUsersTable() {
		if (usersTable == null) {
			usersTable = new JTable();
			usersTable.setModel(getUsersTableModel());
			
			// Start chat panel updater
			chatTimer = new Timer(5000, new  ActionListener() {
				public void actionPerformed(ActionEvent e) {
					chatPanelTimerPerformed(e);

				}
			});
			
		}
		return usersTable;
	}
	
	/**
	 * Each tick rebuilds the users table, then appends any new alerts to the chat text.
	 */
	private void chatPanelTimerPerformed(ActionEvent e) {
		// Update the users list and determine if there is a message to display
		RemoteEmpire empire = RemoteEmpire.getInstance();
		updateUsers();
		List<String> alerts = empire.getAlerts();
		updateRadio(alerts);

	}
	
	private void updateUsers() {
		RemoteEmpire empire = RemoteEmpire.getInstance();
		List<RemoteEmpire.UserInfo> userList = empire.getUserList();
		// Rows are cleared and rebuilt on every tick, so the table shows exactly the latest user
		// list. An empty list leaves the table empty.
		getUsersTableModel().setNumRows(0);
		for (RemoteEmpire.UserInfo user: userList) {
			// The nation number from the user entry is turned into a display name through the
			// empire's nation data.
			usersRowData[0] = empire.getNation(user.number).formatNationName();
			usersRowData[1] = user.logonTime;
			usersRowData[2] = user.radioChannel;
			usersRowData[3] = user.quote;
			getUsersTableModel().addRow(usersRowData);
		}
	}

	private void updateRadio(List<String> alerts) {
		boolean anyAlert = false;
		for (String alert: alerts) {
			// Each alert becomes one line of the chat text. The sound below plays only if at least
			// one alert came and the chat panel is not on screen.
			chatTextField.append(alert+"\n");
			anyAlert = true;
		}
		// Play sound if there is a message and we are not viewing the chat panel
		if (anyAlert && !chatDetailsPanel.isShowing())
			new SoundFilePlayer().playSoundFile(getClass().getResource("/image/ding.wav"));
		// Moving the caret to the end scrolls the chat view to the newest line; this also runs on
		// ticks with no alerts.
		chatTextField.setCaretPosition(chatTextField.getText().length());
	}
	
	/**
	 * This method initializes usersTableModel	
	 * 	
	 * @return com.dralatra.jec.utils.GTableModel	
	 */
	private GTableModel getUsersTableModel() {
		if (usersTableModel == null) {
			usersTableModel = new GTableModel();
			usersTableModel.addColumn("Nation");
			usersTableModel.addColumn("Online time");
			usersTableModel.addColumn("Radio channel");
			usersTableModel.addColumn("Quote");
			// getUsersTable has already stored the table in its field before calling this getter,
			// so this call returns that same table and the two getters do not recurse.
			usersTableModel.addMouseListenerToHeaderInTable(getUsersTable());
		}
		return usersTableModel;
	}

	/**
	 * This method initializes chatTextField	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getChatTextField() {
		if (chatTextField == null) {
			chatTextField = new JTextArea();
			// Word wrapping stops long messages from widening the pane, and the text is read-only
			// because only alerts and sent messages go into it.
			chatTextField.setLineWrap(true);
			chatTextField.setEditable(false);
			chatTextField.setWrapStyleWord(true);
		}
		return chatTextField;
	}

	/**
	 * This method initializes chatInputPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getChatInputPanel() {
		if (chatInputPanel == null) {
			chatInputPanel = new JPanel();
			chatInputPanel.setLayout(new BorderLayout());
			chatInputPanel.add(getChatInputTextField(), BorderLayout.CENTER);
			chatInputPanel.add(getChatInputSubmitButton(), BorderLayout.EAST);
		}
		return chatInputPanel;
	}

	/**
	 * This method initializes chatInputTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getChatInputTextField() {
		if (chatInputTextField == null) {
			chatInputTextField = new JTextField();
		}
		return chatInputTextField;
	}

	/**
	 * This method initializes chatInputSubmitButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getChatInputSubmitButton() {
		if (chatInputSubmitButton == null) {
			chatInputSubmitButton = new JButton();
			chatInputSubmitButton.setText("Send");
			chatInputSubmitButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					chatSubmitButtonActionPerformed(e);
				}
			});
		}
		return chatInputSubmitButton;
	}

	private void chatSubmitButtonActionPerformed(java.awt.event.ActionEvent e) {
		// The text goes to the radio channel and is also echoed locally as "nation name: text",
		// because the server's alerts are the only other source of chat lines. The caret moves to
		// the end and the input is cleared after each send.
		RemoteEmpire.getInstance().radioSend(chatInputTextField.getText());
		NationInfo nation = RemoteEmpire.getInstance().getNation(Globals.nationNum);
		StringBuffer chatText = new StringBuffer(nation.formatNationName()+": ");
		chatText.append(chatInputTextField.getText());
		chatText.append("\n");
		chatTextField.append(chatText.toString());
		chatTextField.setCaretPosition(chatTextField.getText().length());
		chatInputTextField.setText("");
	}

	/**
	 * This method initializes nationsTopPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getNationsTopPanel() {
		if (nationsTopPanel == null) {
			nationsPowerDateLabel = new JLabel();
			nationsPowerDateLabel.setText("Power as of 0.00");
			nationsTopPanel = new JPanel();
			nationsTopPanel.add(nationsPowerDateLabel, null);
		}
		return nationsTopPanel;
	}

	/**
	 * This method initializes nationsScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getNationsScrollPane() {
		if (nationsScrollPane == null) {
			nationsScrollPane = new JScrollPane();
			nationsScrollPane.setViewportView(getNationsTable());
		}
		return nationsScrollPane;
	}

	/**
	 * This method initializes nationsTable	
	 * 	
	 * @return com.dralatra.jec.models.ETable	
	 */
	private ETable getNationsTable() {
		if (nationsTable == null) {
			// Wraps the nation model created at field initialisation; that model is loaded later
			// in the constructor.
			nationsTable = new ETable(nationTableModel);
		}
		return nationsTable;
	}

	/**
	 * This method initializes sectorLabelPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSectorLabelPanel() {
		if (sectorLabelPanel == null) {
			sectorPanelIslandLabel = new JLabel();
			sectorLabelPanel = new JPanel();
			sectorLabelPanel.add(sectorPanelIslandLabel, null);
		}
		return sectorLabelPanel;
	}

	/**
	 * This method initializes islandsLabelPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getIslandsLabelPanel() {
		if (islandsLabelPanel == null) {
			islandsLabelPanel = new JPanel();
		}
		return islandsLabelPanel;
	}

	/**
	 * This method initializes islandsScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getIslandsScrollPane() {
		if (islandsScrollPane == null) {
			islandsScrollPane = new JScrollPane();
			islandsScrollPane.setViewportView(getIslandsTable());
		}
		return islandsScrollPane;
	}

	/**
	 * This method initializes islandsTable	
	 * 	
	 * @return com.dralatra.jec.models.ETable	
	 */
	private ETable getIslandsTable() {
		if (islandsTable == null) {
			islandsTable = new ETable(getIslandsTableModel());
			// Uses the shared island selection model, so rows picked here are picked on the map
			// and drive the sector table's filter too.
			islandsTable.setSelectionModel(islandSelectionModel);
		}
		return islandsTable;
	}

	/**
	 * This method initializes shipsScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getShipsScrollPane() {
			if (shipsScrollPane == null) {
				shipsScrollPane = new JScrollPane();
				shipsScrollPane
						.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				shipsScrollPane
						.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				shipsScrollPane.setViewportView(getShipsTable());
			}
			return shipsScrollPane;
	}

	public Cursor getCrossHairCursor() {
		return xHairCursor;
	}
	
	/**
	 * This method initializes shipsTable	
	 * 	
	 * @return com.dralatra.jec.models.ETable	
	 */
	public ETable getShipsTable() {
		if (shipsTable == null) {
			shipsTable = new ETable();
			// Built with no model. The constructor gives it the ships model after logon, and the
			// shared ship selection model ties it to the map.
			shipsTable.setSelectionModel(shipSelectionModel);
		}
		return shipsTable;
	}

	/**
	 * Flags that mark whether a selection change started on the map or in the table, so one side
	 * does not echo a change back to the other.
	 */
	protected boolean updatingFromMap;
	protected boolean updatingFromTable;
	

	
	/**
	 * The row index is looked up first. The selection is skipped when the change started in the
	 * table. Otherwise updatingFromMap is raised for the whole call, so selection listeners can
	 * tell the change came from the map.
	 */
	public void selectShipFromMap(int shipNum) {
		int index = ships.getIndex(shipNum);
		if(updatingFromTable) return;
		updatingFromMap = true;
		
		// addSelectionInterval adds the row to the current selection rather than replacing it, so
		// ships picked on the map build up until clearShipSelection is called.
		getShipsTable().getSelectionModel().addSelectionInterval(index, index);
		updatingFromMap = false;
		
		System.out.println("selectShipFromMap()");
	}
	
	/**
	 * Clears the table selection with updatingFromMap raised, the same way selectShipFromMap marks
	 * its changes.
	 */
	public void clearShipSelection() {
		
		updatingFromMap = true;
		getShipsTable().getSelectionModel().clearSelection();
		updatingFromMap = false;
	}
	
	/**
	 * This method initializes shipsButtonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getShipsButtonPanel() {
		if (shipsButtonPanel == null) {
			shipsButtonPanel = new JPanel();
			shipsButtonPanel.add(getShipFleetButton(), null);
			shipsButtonPanel.add(getShipCourseButton(), null);
			shipsButtonPanel.add(getShipsZoomButton(), null);
			shipsButtonPanel.add(getRadarToggleButton(), null);
		}
		return shipsButtonPanel;
	}

	/**
	 * This method initializes shipFleetButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getShipFleetButton() {
		if (shipFleetButton == null) {
			shipFleetButton = new JButton();
			shipFleetButton.setText("Fleet");
		}
		return shipFleetButton;
	}

	/**
	 * This method initializes shipCourseButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getShipCourseButton() {
		if (shipCourseButton == null) {
			shipCourseButton = new JButton();
			shipCourseButton.setText("Course");
			shipCourseButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					System.out.println("actionPerformed()");
				}
			});
		}
		return shipCourseButton;
	}

	/**
	 * This method initializes shipsZoomButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getShipsZoomButton() {
		if (shipsZoomButton == null) {
			shipsZoomButton = new JButton();
			shipsZoomButton.setText("Zoom");
			shipsZoomButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// x == -1 marks that no point has been added yet. Column 3 of the ships table
					// holds each ship's WorldCoord. A Rectangle with negative size takes the first
					// added point as a zero-size rectangle.
					Rectangle view = new Rectangle(-1,-1,-1,-1);
					for (int i: getShipsTable().getSelectedRows()) {
						WorldCoord coord = (WorldCoord) getShipsTable().getValueAt(i, 3);
						if (view.x == -1)
							view.setLocation(coord);
						view.add(coord);
					}
					// With one ship at (10,20), the view goes from (10,20,0,0) to (-5,5,30,30) and
					// then to width 35. With no selected rows it becomes (-16,-16,34,29).
					view.grow(15, 15);
					view.width+=5;
					mapCanvas.setView(view);
				}
			});
		}
		return shipsZoomButton;
	}

	/**
	 * This method initializes radarToggleButton	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	private JToggleButton getRadarToggleButton() {
		if (radarToggleButton == null) {
			radarToggleButton = new JToggleButton();
			radarToggleButton.setText("Radar");
			radarToggleButton.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					// Radar display follows the toggle's pressed state.
					if (event.getStateChange() == ItemEvent.SELECTED) {
						getMapCanvas().setShowShipsRadar(true);
					} else {
						getMapCanvas().setShowShipsRadar(false);	
					}
				}
			});
		}
		return radarToggleButton;
	}

	/**
	 * This method initializes islandsButtonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getIslandsButtonPanel() {
		if (islandsButtonPanel == null) {
			islandsButtonPanel = new JPanel();
			islandsButtonPanel.add(getIslandsZoomButton(), null);
		}
		return islandsButtonPanel;
	}

	/**
	 * This method initializes islandsZoomButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getIslandsZoomButton() {
		if (islandsZoomButton == null) {
			islandsZoomButton = new JButton();
			islandsZoomButton.setText("Zoom");
			islandsZoomButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Each selected row gives its location (column 1) and size (column 2). The
					// first rectangle is copied in whole, and every later one is merged in with
					// add().
					Rectangle view = new Rectangle(-1,-1,-1,-1);
					for (int i: getIslandsTable().getSelectedRows()) {
						Rectangle rect = new Rectangle((WorldCoord) getIslandsTable().getValueAt(i, 1),
							(EmpireDimension) getIslandsTable().getValueAt(i, 2));
						if (view.x == -1)
							view.setBounds(rect);
						view.add(rect);
					}
					// An island at (100,50) of size 10 by 8 gives (95,45,20,18) and then width 25.
					// A 5-unit margin is added on every side, plus 5 more units of width.
					view.grow(5, 5);
					view.width+=5;
					mapCanvas.setView(view);

				}
			});
		}
		return islandsZoomButton;
	}

	/**
	 * This method initializes sectorsDetailPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSectorsDetailPanel() {
		if (sectorsDetailPanel == null) {
			sectorsDetailPanel = new JPanel();
			sectorsDetailPanel.setLayout(new BorderLayout());
			sectorsDetailPanel.add(getSectorDetailsOptionsPanel(), BorderLayout.NORTH);
			sectorsDetailPanel.add(getSectorDetailsScrollPane(), BorderLayout.CENTER);
			sectorsDetailPanel.add(getSectorDetailsButtonPanel(), BorderLayout.SOUTH);
		}
		return sectorsDetailPanel;
	}

	/**
	 * This method initializes sectorDetailsOptionsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSectorDetailsOptionsPanel() {
		if (sectorDetailsOptionsPanel == null) {
			sectorDetailsOptionsPanel = new JPanel();
			sectorDetailsOptionsPanel.add(getSectorDetailsSelectedIslandCheckBox(), null);
		}
		return sectorDetailsOptionsPanel;
	}

	/**
	 * This method initializes sectorDetailsScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getSectorDetailsScrollPane() {
		if (sectorDetailsScrollPane == null) {
			sectorDetailsScrollPane = new JScrollPane();
			sectorDetailsScrollPane.setViewportView(getSectorDetailsTable());
		}
		return sectorDetailsScrollPane;
	}

	/**
	 * This method initializes sectorDetailsTable	
	 * 	
	 * @return com.dralatra.jec.models.ETable	
	 */
	private ETable getSectorDetailsTable() {
		if (sectorDetailsTable == null) {
			// JTable's constructor calls setModel with an empty model, so the override checks for
			// columns before it touches any. Once a real model is set, column 1 is right-aligned
			// and column 2 centred, and that model must have at least three columns.
			sectorDetailsTable = new ETable() {
				/*
				 * Set the alignment of the cells in selected columns.
				 */
				@Override
				public void setModel(TableModel model) {
					super.setModel(model);
		            if (getColumnCount() == 0) {
		            	// Table not initialized yet
		            	return;
		            }
		            TableColumnModel colmodel = getColumnModel();
		            TableColumn col = colmodel.getColumn(1);
		            DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
		            rightRenderer.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
		            col.setCellRenderer(rightRenderer);
		            col = colmodel.getColumn(2);
		            DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		            centerRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		            col.setCellRenderer(centerRenderer);
				}
			};
			
		}
		return sectorDetailsTable;
	}

	/**
	 * This method initializes sectorDetailsButtonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSectorDetailsButtonPanel() {
		if (sectorDetailsButtonPanel == null) {
			sectorDetailsButtonPanel = new JPanel();
		}
		return sectorDetailsButtonPanel;
	}

	/**
	 * This method initializes sectorDetailsSelectedIslandCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getSectorDetailsSelectedIslandCheckBox() {
		if (sectorDetailsSelectedIslandCheckBox == null) {
			sectorDetailsSelectedIslandCheckBox = new JCheckBox();
			sectorDetailsSelectedIslandCheckBox.setText("Selected islands");
			sectorDetailsSelectedIslandCheckBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Checking the box limits the sector table to the islands in the shared island
					// selection; unchecking it removes that limit.
					if(sectorDetailsSelectedIslandCheckBox.isSelected())
						sectors.setFilterSelectedIslands();
					else
						sectors.clearFilterSelectedIslands();
				}
			});
		}
		return sectorDetailsSelectedIslandCheckBox;
	}

	/**
	 * The same lazily made island model is returned to every caller, including calls made before
	 * the constructor has created the sector model.
	 */
	public IslandTableModel getIslandsTableModel() {
		if(islandsTableModel == null) {
			islandsTableModel = new IslandTableModel();
		}
		return islandsTableModel;
	}
		
}
