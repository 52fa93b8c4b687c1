/*
 * Builds a modal dialog that proposes how to redesignate a nation's rural sectors on one island
 * into mines, docks, artillery, shell and aircraft factories. The constructor builds the widgets
 * while the changing flag is still true, then runs calculate(TOTAL). That pass marks the owned
 * rural sectors as changeable, counts existing owned industries outside that set, and fills the
 * spinners in a fixed cascade: mines, docks, artillery, shells, then planes. Each step takes a
 * share of what the earlier steps left. Editing a spinner calls calculate with the matching
 * Changed value, which rereads that spinner and re-derives only the counts after it. After the
 * dialog closes, callers check cancelled() and read the chosen sets and counts through the
 * getters.
 */
package com.dralatra.jec.islandmenu;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.Sector;
import com.dralatra.Remote.SelectionMap;
import com.dralatra.jec.Globals;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AutoDesignate extends JDialog {
	
	/**
	 * Names which input moved, so calculate knows where to start the cascade; each value
	 * recomputes its own count from the spinner and re-derives every count after it.
	 */
	private enum Changed {
		TOTAL,
		MINES,
		DOCKS,
		DOCKSRESTRICTION,
		ARTILLERY,
		SHELLS,
		PLANES
	}
	
	/**
	 * Stays true unless Ok is pressed, so closing the window any other way reads as cancelled.
	 */
	private boolean cancelled = true;
    /**
     * Maps each island coordinate to its sector; countChangeable, countOld and initMines walk its
     * values, and initDocks also looks up neighbours in it.
     */
    private Map<IslandCoord, Sector> sectors;
    private IslandInfo island;
    /**
     * Reentrancy guard for calculate, true from construction until just before the constructor's
     * first calculate. Setting a spinner value inside calculate fires that spinner's listener,
     * which calls calculate again; this flag makes the nested call return at once.
     */
    private boolean changing = true;
    
	private JPanel jContentPane = null;
	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel mainPanel = null;
	private JRadioButton ruralsOnlyRadioButton = null;
	private JRadioButton changeEffRadioButton = null;
	private JLabel changeEffPercentLabel = null;
	private ButtonGroup changeButtonGroup = null;
	private JLabel numToChangeNumberLabel = null;
	private JLabel numToChangeLabel = null;
	private JSpinner changeEffSpinner = null;
	private JLabel numDocksLabel = null;
	private JSpinner numDocksSpinner = null;
	private JLabel numArtilleryLabel = null;
	private JSpinner numArtillerySpinner = null;
	private JLabel shellLabel = null;
	private JSpinner numShellSpinner = null;
	private JSpinner numMinesSpinner = null;
	private JLabel minesLabel = null;
	private JLabel numIndustriesLabel = null;
	private JLabel industriesLabel = null;
	private JLabel sumIndustriesLabel = null;
	private JLabel totalIndustriesLabel = null;
	private JLabel numPlanesLabel = null;
	private JSpinner numPlanesSpinner = null;
	private JLabel minesSupportLabel = null;
	private JRadioButton dockCountDistanceRadioButton = null;
	private JSpinner dockDistanceSpinner = null;
	private JLabel dockDistanceLabel = null;
	
	// variable to be altered in calculator
	private List<Sector> sortedSampleSectors;
	/**
	 * minesMap, changeableMap and docksMap are taken from island.getSelectionMap() each time they
	 * are rebuilt; changeableMap marks the sectors the dialog may redesignate.
	 */
	private SelectionMap minesMap;
	private List<Sector> minesList;
	private SelectionMap changeableMap;
	private List<Sector> docksList;
	private SelectionMap docksMap;

	/**
	 * Counts proposed for redesignation; ruralCount is the pool the other five are carved from.
	 */
	private int mineCount;
	private int ruralCount;
	private int dockCount;
	private int artilleryCount;
	private int explosivesCount;
	private int planesCount;
	/**
	 * Sum of ore samples of the proposed mines; oldSample is the same sum over mines that already
	 * exist outside the changeable set.
	 */
	private int mineSample;
	/**
	 * Owned sectors outside the changeable set, by designation, filled by countOld and added into
	 * the report totals.
	 */
	private int oldMines;
	private int oldDocks;
	private int oldArtillery;
	private int oldExplosives;
	private int oldPlanes;
	private int oldSample;
	
	/**
	 * island must be assigned before initialize, because building the dock-distance spinner reads
	 * island.getSize(). changing is cleared only after the widgets exist, so listeners that fire
	 * while they are built do nothing.
	 */
	public AutoDesignate(JFrame frame, IslandInfo island, Map<IslandCoord, Sector> sectors) {
		super(frame);
		this.sectors = sectors;
		this.island = island;
		initialize();
		changing = false;
		calculate(Changed.TOTAL);
	}
	private JLabel existingMinesLabel = null;
	private JLabel totalDocksField = null;
	private JLabel totalDocksLabel = null;
	private JLabel totalArtilleryField = null;
	private JLabel totalArtilleryLabel = null;
	private JLabel totalExplosivesField = null;
	private JLabel totalExplosivesLabel = null;
	private JLabel totalAircraftField = null;
	private JLabel totalAircraftLabel = null;
	private JLabel newIndustriesLabel = null;
	private JLabel totalIndustriesField = null;
	
	
	public boolean cancelled() {
		return cancelled;
	}
	/**
	 * Marks every owned rural sector once the constructor has run calculate(TOTAL).
	 */
	public SelectionMap getChangeableMap() {
		return changeableMap;
	}
	public List<Sector> getMinesList() {
		return minesList;
	}
	/**
	 * Returns the first dockCount entries of docksList, in the order initDocks met them in
	 * sectors.values(). Lowering the dock spinner drops entries from the end, while docksMap keeps
	 * every candidate.
	 */
	public List<Sector> getDocksList() {
		return docksList.subList(0, dockCount);
	}
	/**
	 * Reads the spinner rather than artilleryCount; calculate sets both to the same value on each
	 * pass.
	 */
	public int getArtilleryCount() {
		return (Integer) numArtillerySpinner.getValue();
	}
	public int getExplosivesCount() {
		return (Integer) numShellSpinner.getValue();
	}
	public int getPlanesCount() {
		return (Integer) numPlanesSpinner.getValue();
	}
	
	/**
	 * Runs once per user edit: recomputes counts from the point named by changed onward, then
	 * writes every report label from the current counts.
	 */
	private void calculate(Changed changed) {
		if (changing)
			return;
		changing = true;
		
		switch (changed) {
		case TOTAL:
			// A full recount: new and existing counts are zeroed before the changeable set is
			// rebuilt, since countOld only counts sectors outside it.
			ruralCount = 0;
			dockCount = 0;
			mineCount = 0;
			artilleryCount = 0;
			explosivesCount = 0;
			planesCount = 0;
			oldDocks = 0;
			oldMines = 0;
			oldArtillery = 0;
			oldExplosives = 0;
			oldPlanes = 0;

			// changeableMap must be filled by countChangeable before countOld and initMines read
			// it.
			changeableMap = island.getSelectionMap();
			countChangeable();
			countOld();
			numToChangeNumberLabel.setText(""+ruralCount);
			
			// calculate mine predictions
			mineSample = 0;
			// initMines proposes every sector with ore above 9 and sets the mine spinner.
			// recalcMines then rebuilds minesList from that spinner value, which picks the same
			// sectors because the list is sorted by ore.
			initMines();
			recalcMines();
			initDocks();
			initArtillery();
			initExplosives();
			initPlanes();
			break;
		// Falls through into MINES: the mine selection is rebuilt from its spinner, docks are
		// recounted under the current distance setting, and the later counts are re-derived.
		case DOCKSRESTRICTION:
			initDocks();
		case MINES:
			recalcMines();
			// Docks come after mines because initDocks skips sectors selected in minesMap.
			initDocks();
			initArtillery();
			initExplosives();
			initPlanes();
			break;
		// Only the dock count changes; the dock candidates and docksMap stay as initDocks built
		// them.
		case DOCKS:
			recalcDocks();
			initArtillery();
			initExplosives();
			initPlanes();
			break;
		case ARTILLERY:
			recalcArtillery();
			initExplosives();
			initPlanes();
			break;
		case SHELLS:
			recalcExplosives();
			initPlanes();
			break;
		case PLANES:
			recalcPlanes();
		}
		
		// set report fields
		existingMinesLabel.setText(""+oldMines);
		totalDocksField.setText(""+(oldDocks+dockCount));
		totalArtilleryField.setText(""+(oldArtillery+artilleryCount));
		totalExplosivesField.setText(""+(oldExplosives+explosivesCount));
		totalAircraftField.setText(""+(oldPlanes+planesCount));
		
		// Mines are not counted as industries here; numIndustriesLabel instead shows how many
		// industries the mine ore supports.
		int newIndustries = dockCount + artilleryCount + explosivesCount + planesCount;
		int oldIndustries = oldDocks + oldArtillery + oldExplosives + oldPlanes;
		sumIndustriesLabel.setText(""+newIndustries);
		totalIndustriesField.setText("" + (newIndustries + oldIndustries));
		
		changing = false;
	}
	
	/**
	 * Adds each sector that is RURAL and owned by Globals.nationNum to changeableMap and to
	 * ruralCount; ruralCount must be zero beforehand, which calculate(TOTAL) ensures.
	 */
	private void countChangeable() {
		for (Sector sector: sectors.values()) {
			if (sector.getDes() == Sector.Des.RURAL &&
					sector.getOwner() == Globals.nationNum) {
				ruralCount++;
				changeableMap.setSelection(sector.getLocation());
			}
		}
	}
	
	/**
	 * Tallies owned sectors not in changeableMap by designation, so countChangeable has to run
	 * first; designations other than the five listed are not counted.
	 */
	private void countOld() {
		oldMines = 0;
		oldSample = 0;
		oldArtillery = 0;
		oldExplosives = 0;
		oldDocks = 0;
		oldPlanes = 0;
		for (Sector sector: sectors.values()) {
			if (!changeableMap.isSelected(sector.getLocation()) &&
					sector.getOwner() == Globals.nationNum) {
				switch (sector.getDes()) {
				case MINE:
					oldMines++;
					// Ore of existing mines counts toward the industries the label reports.
					oldSample+= sector.getOreSample();
					break;
				case ARTILLERY:
					oldArtillery++;
					break;
				case EXPLOSIVE:
					oldExplosives++;
					break;
				case DOCK:
					oldDocks++;
					break;
				case PLANE:
					oldPlanes++;
					break;
				}
			}
		}
	}
	
	/**
	 * Keeps only changeable sectors, sorts them by ore sample with the highest first, and proposes
	 * as mines those with a sample above 9. Because the list is sorted descending, the proposed
	 * mines are exactly its first mineCount entries, which recalcMines relies on.
	 */
	private void initMines() {
		sortedSampleSectors = new ArrayList<Sector>(sectors.values());
		
		// take out anything that isn't selected
		ListIterator<Sector> it = sortedSampleSectors.listIterator();
		while(it.hasNext()) {
			Sector sector = it.next();
			if (!changeableMap.isSelected(sector.getLocation()))
				it.remove();
		}
		 
		// s2 - s1 orders descending: samples 40, 5, 25 sort to 40, 25, 5.
		Collections.sort(sortedSampleSectors, new Comparator<Sector>() {
			public int compare(Sector s1, Sector s2) {
				return s2.getOreSample() - s1.getOreSample();
			}
		});
		
		minesMap = island.getSelectionMap();
		mineCount = 0;
		for (Sector sector: sortedSampleSectors) {
			// The isSelected test repeats the filter above, so only the ore threshold decides
			// here. mineSample adds onto its current value, which calculate(TOTAL) zeroes first.
			if (sector.getOreSample() > 9 && changeableMap.isSelected(sector.getLocation())) {
				mineCount++;
				mineSample += sector.getOreSample();
				minesMap.setSelection(sector.getLocation());
			}
		}
		
		((SpinnerNumberModel) numMinesSpinner.getModel()).setMaximum(sortedSampleSectors.size());
		numMinesSpinner.setValue(mineCount);
		// Integer division: ore totals of 45 new and 30 existing give (45+30)/10 = 7.
		numIndustriesLabel.setText("" + (mineSample+oldSample)/10);
	}
	
	/**
	 * Rebuilds minesMap, minesList and mineSample from the mine spinner; calculate runs it for
	 * TOTAL, MINES and DOCKSRESTRICTION.
	 */
	private void recalcMines() {
		mineCount = (Integer) numMinesSpinner.getValue();
		minesMap = island.getSelectionMap();
		// minesList is only ever assigned here. TOTAL runs this too, so Ok on the first proposal
		// has the list.
		minesList = new ArrayList<Sector>();
		mineSample = 0;
		// Takes the first mineCount entries of the list sorted by ore, so the richest sectors
		// become mines first. initMines caps the spinner at sortedSampleSectors.size(), so get(i)
		// stays in the list.
		for (int i=0; i < mineCount; i++) {
			mineSample += sortedSampleSectors.get(i).getOreSample();
			minesMap.setSelection(sortedSampleSectors.get(i).getLocation());
			minesList.add(sortedSampleSectors.get(i));
		}
		numIndustriesLabel.setText("" + (mineSample+oldSample)/10);
	}
	
	/**
	 * Proposes as docks the changeable, non-mine sectors next to WATER or WATERWAY, optionally
	 * only those near the island's edge. It needs minesMap to hold the current mine selection.
	 */
	private void initDocks() {
		docksMap = island.getSelectionMap();
		docksList = new ArrayList<Sector>();
		dockCount = 0;
		for (Sector sector: sectors.values()) {
			if (changeableMap.isSelected(sector.getLocation())) {
				boolean dockable = false;
				if (!minesMap.isSelected(sector.getLocation())) {
					// if sector is adjacent to deep water
					for (IslandCoord adjacentCoord: sector.getAdjacencies()) {
						// Each adjacent coordinate has to be a key in sectors, or get returns null
						// and getDes throws.
						if (sectors.get(adjacentCoord).getDes() == Sector.Des.WATER ||
							sectors.get(adjacentCoord).getDes() == Sector.Des.WATERWAY) {
							// With the restriction on, a sector qualifies only within the outer
							// distance-1 rows or columns: for width 20 and distance 3, x must be
							// below 2 or above 17. The loop keeps going after a match, but
							// dockable only ever turns true.
							if (dockDistanceSpinner.isEnabled()) {
								int distance = (Integer) dockDistanceSpinner.getValue();
								if (sector.getLocation().x < distance-1 ||
									sector.getLocation().y < distance-1 ||
									sector.getLocation().x > island.getSize().width - distance ||
									sector.getLocation().y > island.getSize().height - distance) 
									dockable = true;
							} else {
								dockable = true;	
							}
						}
					}
					
					if (dockable) {
						dockCount++;
						docksMap.setSelection(sector.getLocation());
						docksList.add(sector);
					}
				}
			}
		}
		((SpinnerNumberModel) getNumDocksSpinner().getModel()).setMaximum(dockCount);
		numDocksSpinner.setValue(dockCount);
	}
	
	private void recalcDocks() {
		dockCount = (Integer) numDocksSpinner.getValue();
	}
	
	/**
	 * Each derived count is built from what earlier steps left. With 50 rurals, 8 mines and 2
	 * docks, artillery is 40/10 = 4, shells are (50-8-2-4)/2 = 18, and planes get the remaining
	 * 18.
	 */
	private void initArtillery() {
		artilleryCount = (ruralCount - mineCount - dockCount)/10;
		numArtillerySpinner.setValue(artilleryCount);
	}
	private void recalcArtillery() {
		artilleryCount = (Integer) numArtillerySpinner.getValue();
	}
	
	/**
	 * Half of the rurals left after mines, docks and artillery, rounded down.
	 */
	private void initExplosives() {
		explosivesCount = (ruralCount - mineCount - dockCount - artilleryCount)/2;
		numShellSpinner.setValue(explosivesCount);
	}
	private void recalcExplosives() {
		explosivesCount  = (Integer) numShellSpinner.getValue();
	}
	
	/**
	 * Planes take every rural left over, so whenever this runs last the five new counts add up to
	 * ruralCount.
	 */
	private void initPlanes() {
		planesCount = ruralCount - mineCount - dockCount - artilleryCount - explosivesCount;
		numPlanesSpinner.setValue(planesCount);
	}
	
	private void recalcPlanes() {
		planesCount = (Integer) numPlanesSpinner.getValue();
	}
	
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Modal, so a caller's setVisible(true) blocks until Ok or Cancel disposes the dialog.
		this.setSize(484, 344);
        this.setModal(true);
        this.setTitle("Island Stipulate");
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
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
			jContentPane.add(getMainPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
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
			buttonPanel.add(getCancelButton(), null);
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
			okButton.setEnabled(true);
			okButton.addActionListener(new ActionListener() {

				// Clears cancelled before dispose, so the caller sees the choice once the dialog
				// closes.
				public void actionPerformed(ActionEvent e) {
					cancelled = false;
					dispose();
				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes cancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					cancelled = true;
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes mainPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMainPanel() {
		// Every widget sits at fixed pixel bounds; the report labels get their real texts from
		// calculate once the constructor runs it.
		if (mainPanel == null) {
			totalIndustriesField = new JLabel();
			totalIndustriesField.setBounds(new Rectangle(285, 245, 31, 14));
			totalIndustriesField.setText("999");
			newIndustriesLabel = new JLabel();
			newIndustriesLabel.setBounds(new Rectangle(177, 245, 97, 14));
			newIndustriesLabel.setText("new industries");
			totalAircraftLabel = new JLabel();
			totalAircraftLabel.setBounds(new Rectangle(208, 211, 94, 14));
			totalAircraftLabel.setText("total aircraft");
			totalAircraftField = new JLabel();
			totalAircraftField.setBounds(new Rectangle(187, 211, 21, 14));
			totalAircraftField.setText("999");
			totalExplosivesLabel = new JLabel();
			totalExplosivesLabel.setBounds(new Rectangle(208, 184, 88, 14));
			totalExplosivesLabel.setText("total shell");
			totalExplosivesField = new JLabel();
			totalExplosivesField.setBounds(new Rectangle(187, 184, 21, 14));
			totalExplosivesField.setText("999");
			totalArtilleryLabel = new JLabel();
			totalArtilleryLabel.setBounds(new Rectangle(208, 158, 99, 14));
			totalArtilleryLabel.setText("total artillery");
			totalArtilleryField = new JLabel();
			totalArtilleryField.setBounds(new Rectangle(187, 158, 21, 14));
			totalArtilleryField.setText("999");
			totalDocksLabel = new JLabel();
			totalDocksLabel.setBounds(new Rectangle(208, 131, 76, 14));
			totalDocksLabel.setText("total docks");
			totalDocksField = new JLabel();
			totalDocksField.setBounds(new Rectangle(187, 131, 21, 14));
			totalDocksField.setText("999");
			existingMinesLabel = new JLabel();
			existingMinesLabel.setBounds(new Rectangle(187, 112, 21, 14));
			existingMinesLabel.setText("99");
			dockDistanceLabel = new JLabel();
			dockDistanceLabel.setBounds(new Rectangle(208, 72, 59, 14));
			dockDistanceLabel.setText("of edge");
			minesSupportLabel = new JLabel();
			minesSupportLabel.setBounds(new Rectangle(208, 112, 132, 14));
			minesSupportLabel.setText("existing mines will support");
			numPlanesLabel = new JLabel();
			numPlanesLabel.setBounds(new Rectangle(30, 211, 98, 14));
			numPlanesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			numPlanesLabel.setText("Aircraft factories:");
			totalIndustriesLabel = new JLabel();
			totalIndustriesLabel.setBounds(new Rectangle(315, 245, 94, 14));
			totalIndustriesLabel.setText("total industries");
			sumIndustriesLabel = new JLabel();
			sumIndustriesLabel.setBounds(new Rectangle(139, 245, 31, 14));
			sumIndustriesLabel.setText("99");
			industriesLabel = new JLabel();
			industriesLabel.setBounds(new Rectangle(370, 112, 54, 14));
			industriesLabel.setText("industries");
			numIndustriesLabel = new JLabel();
			numIndustriesLabel.setBounds(new Rectangle(351, 112, 21, 14));
			numIndustriesLabel.setText("99");
			minesLabel = new JLabel();
			minesLabel.setBounds(new Rectangle(30, 112, 98, 14));
			minesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			minesLabel.setText("Mines:");
			shellLabel = new JLabel();
			shellLabel.setBounds(new Rectangle(30, 184, 98, 14));
			shellLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			shellLabel.setText("Shell factories:");
			numArtilleryLabel = new JLabel();
			numArtilleryLabel.setBounds(new Rectangle(30, 158, 98, 14));
			numArtilleryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			numArtilleryLabel.setText("Artillery Factories:");
			numDocksLabel = new JLabel();
			numDocksLabel.setBounds(new Rectangle(30, 131, 98, 14));
			numDocksLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			numDocksLabel.setText("Docks:");
			numToChangeLabel = new JLabel();
			numToChangeLabel.setBounds(new Rectangle(206, 24, 91, 14));
			numToChangeLabel.setText("Sectors to change");
			numToChangeNumberLabel = new JLabel();
			numToChangeNumberLabel.setBounds(new Rectangle(170, 24, 23, 14));
			numToChangeNumberLabel.setText("0");
			changeEffPercentLabel = new JLabel();
			changeEffPercentLabel.setBounds(new Rectangle(231, 47, 17, 14));
			changeEffPercentLabel.setText("%");
			mainPanel = new JPanel();
			// No layout manager: the setBounds calls above place each widget.
			mainPanel.setLayout(null);
			mainPanel.add(getRuralsOnlyRadioButton(), null);
			mainPanel.add(getChangeEffRadioButton(), null);
			mainPanel.add(changeEffPercentLabel, null);
			mainPanel.add(numToChangeNumberLabel, null);
			mainPanel.add(numToChangeLabel, null);
			mainPanel.add(getChangeEffSpinner(), null);
			mainPanel.add(numDocksLabel, null);
			mainPanel.add(getNumDocksSpinner(), null);
			mainPanel.add(numArtilleryLabel, null);
			mainPanel.add(getNumArtillerySpinner(), null);
			mainPanel.add(shellLabel, null);
			mainPanel.add(getNumShellSpinner(), null);
			mainPanel.add(getNumMinesSpinner(), null);
			mainPanel.add(minesLabel, null);
			mainPanel.add(numIndustriesLabel, null);
			mainPanel.add(industriesLabel, null);
			mainPanel.add(sumIndustriesLabel, null);
			mainPanel.add(totalIndustriesLabel, null);
			mainPanel.add(numPlanesLabel, null);
			mainPanel.add(getNumPlanesSpinner(), null);
			mainPanel.add(minesSupportLabel, null);
			mainPanel.add(getDockCountDistanceRadioButton(), null);
			mainPanel.add(getDockDistanceSpinner(), null);
			mainPanel.add(dockDistanceLabel, null);
			mainPanel.add(existingMinesLabel, null);
			mainPanel.add(totalDocksField, null);
			mainPanel.add(totalDocksLabel, null);
			mainPanel.add(totalArtilleryField, null);
			mainPanel.add(totalArtilleryLabel, null);
			mainPanel.add(totalExplosivesField, null);
			mainPanel.add(totalExplosivesLabel, null);
			mainPanel.add(totalAircraftField, null);
			mainPanel.add(totalAircraftLabel, null);
			mainPanel.add(newIndustriesLabel, null);
			mainPanel.add(totalIndustriesField, null);
		}
		return mainPanel;
	}

	/**
	 * This method initializes ruralsOnlyRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getRuralsOnlyRadioButton() {
		if (ruralsOnlyRadioButton == null) {
			ruralsOnlyRadioButton = new JRadioButton();
			ruralsOnlyRadioButton.setBounds(new Rectangle(21, 21, 134, 21));
			ruralsOnlyRadioButton.setSelected(true);
			ruralsOnlyRadioButton.setText("Only change Rurals");
			
		}
		return ruralsOnlyRadioButton;
	}

	/**
	 * This method initializes changeEffRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getChangeEffRadioButton() {
		if (changeEffRadioButton == null) {
			changeEffRadioButton = new JRadioButton();
			changeEffRadioButton.setBounds(new Rectangle(21, 44, 174, 21));
			changeEffRadioButton.setText("Change any with eff less than:");
		}
		return changeEffRadioButton;
	}

	/**
	 * This method initializes changeButtonGroup
	 * 
	 * @return javax.swing.ButtonGroup
	 */
	private ButtonGroup getChangeButtonGroup() {
		// Puts both radio buttons in one group, so selecting one clears the other.
		if (changeButtonGroup == null) {
			changeButtonGroup = new ButtonGroup();
			changeButtonGroup.add(getChangeEffRadioButton());
			changeButtonGroup.add(getRuralsOnlyRadioButton());
		}
		return changeButtonGroup;
	}

	/**
	 * This method initializes changeEffSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getChangeEffSpinner() {
		if (changeEffSpinner == null) {
			changeEffSpinner = new JSpinner();
			changeEffSpinner.setBounds(new Rectangle(191, 45, 38, 18));
			changeEffSpinner.setEnabled(false);
		}
		return changeEffSpinner;
	}

	/**
	 * This method initializes numDocksSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getNumDocksSpinner() {
		if (numDocksSpinner == null) {
			// Starts at 10 with minimum 1; initDocks replaces the value and the maximum on each
			// recount.
			SpinnerNumberModel snm = new SpinnerNumberModel(10, 1, 999, 1);
			ChangeListener listener = new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					// DOCKS rereads only the dock count and re-derives artillery, shells and
					// planes.
					calculate(Changed.DOCKS);
				}
			};
			numDocksSpinner = new JSpinner(snm);
			numDocksSpinner.setBounds(new Rectangle(134, 129, 38, 18));
			numDocksSpinner.addChangeListener(listener);
		}
		return numDocksSpinner;
	}

	/**
	 * This method initializes numArtillerySpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getNumArtillerySpinner() {
		if (numArtillerySpinner == null) {
			SpinnerNumberModel snm = new SpinnerNumberModel(10, 0, 999, 1);
			ChangeListener listener = new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					// Editing artillery re-derives shells and planes but leaves mines and docks as
					// they are.
					calculate(Changed.ARTILLERY);
				}
			};
			numArtillerySpinner = new JSpinner(snm);
			numArtillerySpinner.setBounds(new Rectangle(134, 156, 38, 18));
			numArtillerySpinner.addChangeListener(listener);
		}
		return numArtillerySpinner;
	}

	/**
	 * This method initializes numShellSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getNumShellSpinner() {
		if (numShellSpinner == null) {
			SpinnerNumberModel snm = new SpinnerNumberModel(10, 0, 999, 1);
			ChangeListener listener = new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					// Editing shells re-derives planes only.
					calculate(Changed.SHELLS);
				}
			};
			numShellSpinner = new JSpinner(snm);
			numShellSpinner.setBounds(new Rectangle(134, 182, 38, 18));
			numShellSpinner.addChangeListener(listener);
		}
		return numShellSpinner;
	}

	/**
	 * This method initializes numMinesSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getNumMinesSpinner() {
		if (numMinesSpinner == null) {
			// initialize with 0 mines
			SpinnerNumberModel snm = new SpinnerNumberModel(0, 0, 999, 1);
			ChangeListener listener = new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					calculate(Changed.MINES);
				}
			};
			numMinesSpinner = new JSpinner(snm);
			numMinesSpinner.setBounds(new Rectangle(134, 110, 38, 18));
			// The listener sits on the model; calculate(MINES) rebuilds the mine selection and
			// every later count.
			numMinesSpinner.getModel().addChangeListener(listener);
		}
		return numMinesSpinner;
	}

	/**
	 * This method initializes numPlanesSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getNumPlanesSpinner() {
		if (numPlanesSpinner == null) {
			// Default model, no listener, and disabled: in this class its value is set only by
			// initPlanes.
			numPlanesSpinner = new JSpinner();
			numPlanesSpinner.setBounds(new Rectangle(134, 209, 38, 18));
			numPlanesSpinner.setEnabled(false);
		}
		return numPlanesSpinner;
	}

	/**
	 * This method initializes dockCountDistanceRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getDockCountDistanceRadioButton() {
		if (dockCountDistanceRadioButton == null) {
			dockCountDistanceRadioButton = new JRadioButton();
			dockCountDistanceRadioButton.setBounds(new Rectangle(23, 69, 148, 21));
			dockCountDistanceRadioButton.setText("Only count docks within");
			// An ItemListener fires only when the selection changes, not on press or rollover,
			// which would recalculate and discard the numbers the user entered.
			dockCountDistanceRadioButton.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Enabling the spinner is what switches the edge restriction on, because
					// initDocks tests dockDistanceSpinner.isEnabled() rather than this button.
					if (dockCountDistanceRadioButton.isSelected())
						dockDistanceSpinner.setEnabled(true);
					else
						dockDistanceSpinner.setEnabled(false);
					
					// DOCKSRESTRICTION recounts docks and every count after them.
					calculate(Changed.DOCKSRESTRICTION);
				}
			});
		}
		return dockCountDistanceRadioButton;
	}

	/**
	 * This method initializes dockDistanceSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getDockDistanceSpinner() {
		if (dockDistanceSpinner == null) {
			SpinnerNumberModel snm = new SpinnerNumberModel(0, 0, 999, 1);
			ChangeListener listener = new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					calculate(Changed.DOCKSRESTRICTION);
				}
			};
			dockDistanceSpinner = new JSpinner(snm);
			dockDistanceSpinner.setBounds(new Rectangle(171, 70, 34, 18));
			dockDistanceSpinner.setEnabled(false);
			dockDistanceSpinner.getModel().addChangeListener(listener);
			// Starts at half the island's larger side; the listener fires here, but calculate
			// returns early while changing is still true. For a 30 by 20 island the default is 15,
			// and y < 14 or y > 5 holds for every row, so no water-adjacent sector is excluded.
			dockDistanceSpinner.setValue(Math.max(island.getSize().height/2, island.getSize().width/2));
		}
		return dockDistanceSpinner;
	}

}
