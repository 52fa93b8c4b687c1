/*
 * Modal dialog for ordering new ships at an island's dock sectors. buildTable fills one row for
 * each dock whose production is above 49, showing its production, guns, shells and ore, plus three
 * ship slots edited through a combo box of ship type names. Each edit to a slot fires
 * tableChangedEvent, which recomputes that row's remaining stock and blanks any choice the
 * production can't pay for. Ok turns every filled slot into a BuildTableEntry of sector text and
 * ship name, and copies the fleet number and the auto-gather boxes into fields. Callers read
 * cancelled() and the getters after the modal dialog returns.
 */
package com.dralatra.jec.islandmenu;

import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.Remote.ShipType;
import com.dralatra.Remote.WorldCoord;
import com.dralatra.jec.utils.GTableModel;
import com.dralatra.jec.utils.IntegerDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class IslandFleetCreate extends JDialog {
    JPanel islandFleetCreatePanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel topPanel = new JPanel();
    JPanel tablePanel = new JPanel();
    JScrollPane tableScrollPane = new JScrollPane();
    /**
     * A single row buffer of eight cells, refilled for each dock sector in buildTable.
     */
    Object rowData[];
    JTable fleetBuildTable;
    /**
     * Starts true and only Ok clears it, so closing the window reads as a cancel.
     */
    private boolean cancelled = true;
    String ships[];
    /**
     * Set while tableChangedEvent writes back into the model, so the change events fired by those
     * writes are ignored instead of recursing.
     */
    private boolean changingSelf = false;
    IslandInfo island;
    int fleetNum;
    boolean gatherOre;
    boolean gatherGuns;
    boolean gatherShells;
    boolean gatherMilitary;
    
    /**
     * One ship order: the sector text as shown in column 0, such as " 3,12", and the chosen ship
     * type name.
     */
    public class BuildTableEntry{
        public String quad;
        public String shipType;
        
        public BuildTableEntry( String quadParam, String shipTypeParam ){
            this.quad = quadParam;
            this.shipType = shipTypeParam;
        }
    }
    
    /**
     * Filled only by Ok, so it stays empty after Cancel or after closing the window.
     */
    Vector<BuildTableEntry> buildList = new Vector<>();
    
    /**
     * Renders a cell with the combo box itself, coloured with the table's selection colours or its
     * normal colours.
     */
    public class SelectShipRenderer extends JComboBox implements TableCellRenderer {
        
        public Component getTableCellRendererComponent(JTable table, Object value
                , boolean isSelected, boolean hasFocus, int row, int column) {
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            }
            else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            return this;
        }
        
    }
    
    FleetTableModel model;
    
    public class FleetTableModel extends GTableModel {
        public FleetTableModel(){
            super();
        }
        
        /**
         * Takes the class of the value in row 0, so each column is assumed to hold one type across
         * all rows. Columns 5-7 start as strings.
         */
        public Class getColumnClass( int col)
        {
            Vector v = dataVector.elementAt(0);
            return v.elementAt(col).getClass();
        }
        
        /**
         * Only the three ship slots (columns 5-7) can be edited, because the sector and stock
         * columns are computed.
         */
        public boolean isCellEditable(int row, int column)
        {
            if( column > 4){
                return true;
            }
            return false;
        }

    }
    
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    JTextField fleetNumField = new JTextField();
    JLabel fleetNumLabel = new JLabel();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JCheckBox militaryGatherCheckBox = new JCheckBox();
    JCheckBox shellGatherCheckBox = new JCheckBox();
    JCheckBox gunGatherCheckBox = new JCheckBox();
    JCheckBox oreGatherCheckBox = new JCheckBox();
    JLabel autoGatherLabel = new JLabel();
    
    public IslandFleetCreate(Frame frame, IslandInfo infoParam, int fleetNumParam) {
        super(frame, "Build Fleet", true);
        island = infoParam;
        fleetNum = fleetNumParam;
        try {
            jbInit();
            pack();
            // Runs after jbInit, so the passed number replaces the "9999" placeholder.
            fleetNumField.setText(new Integer(fleetNum).toString());
            getRootPane().setDefaultButton(okButton);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public boolean cancelled() {
        return cancelled;
    }
    
    private void updateCanBuild( int row, int totalProd ){
        TableColumn shipTypeColumn = fleetBuildTable.getColumnModel().getColumn(row);
        JComboBox shipBox = (JComboBox)shipTypeColumn.getCellEditor();
    }
    
    //Component initialization
    private void jbInit() throws Exception  {
        islandFleetCreatePanel.setLayout(borderLayout1);
        topPanel.setLayout(flowLayout1);
        tablePanel.setLayout(borderLayout2);
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        okButton.setText("Ok");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        fleetNumLabel.setText("Fleet: ");
        fleetNumField.setDocument(new IntegerDocument());
        fleetNumField.setText("9999");
        jPanel1.setLayout(borderLayout3);
        militaryGatherCheckBox.setText("Military");
        shellGatherCheckBox.setText("Shells");
        gunGatherCheckBox.setText("Guns");
        oreGatherCheckBox.setText("Ore");
        // Ore gathering starts checked, and the other three boxes start cleared.
        oreGatherCheckBox.setSelected(true);
        autoGatherLabel.setText("Auto Gather:");
        jPanel2.add(autoGatherLabel, null);
        jPanel1.add(jPanel2, BorderLayout.NORTH);
        jPanel2.add(oreGatherCheckBox, null);
        jPanel2.add(gunGatherCheckBox, null);
        jPanel2.add(shellGatherCheckBox, null);
        jPanel2.add(militaryGatherCheckBox, null);
        this.getContentPane().add(islandFleetCreatePanel);
        model = new FleetTableModel();
        // Eight cells: sector, production, artillery, shells, ore and three ship slots, matching
        // the columns added below.
        rowData = new Object[8];
        fleetBuildTable = new JTable(model);
        fleetBuildTable.setPreferredScrollableViewportSize(new Dimension(468, 403));
        model.addColumn("Sector");
        model.addColumn("Production");
        model.addColumn("Artillery");
        model.addColumn("Shells");
        model.addColumn("Ore");
        model.addColumn( "Ship 1");
        model.addColumn( "Ship 2");
        model.addColumn( "Ship 3");
        RemoteEmpire empire = RemoteEmpire.getInstance();
        ships = new String[empire.getShipTypeList().size() + 1];
        ships[0] = "";
        // entry 0 stays blank so a ship slot can be cleared
        int shipTypeIndex = 1;
        for( ShipType type : empire.getShipTypeList() )
        {
            ships[shipTypeIndex++] = type.getName();
        }
        // The same combo box backs the editors of all three ship columns.
        JComboBox shipBox = new JComboBox(ships);
        for( int i = 5; i < 8; i++ )
        {
            TableColumn shipTypeColumn = fleetBuildTable.getColumnModel().getColumn(i);
            shipBox.setActionCommand( "column " + i );
            shipTypeColumn.setCellEditor(new DefaultCellEditor(shipBox));
        }
        // The table is filled before the listener below is attached, so the addRow calls made here
        // do not run tableChangedEvent.
        buildTable();
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                tableChangedEvent(e);
            }
        });
        model.addMouseListenerToHeaderInTable(fleetBuildTable);
        islandFleetCreatePanel.add(topPanel, BorderLayout.NORTH);
        topPanel.add(fleetNumLabel, null);
        topPanel.add(fleetNumField, null);
        islandFleetCreatePanel.add(tablePanel, BorderLayout.CENTER);
        tablePanel.add(tableScrollPane,  BorderLayout.CENTER);
        tableScrollPane.getViewport().add(fleetBuildTable, null);
        islandFleetCreatePanel.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
    }

    private void buildTable(){
        //clear the table
        model.setNumRows( 0 );
        // Only dock sectors with production of 50 or more get a row, so a dock with 49 is left
        // out.
        for( Sector sector : island.getSectors().values()){
            if( sector.getDes() == Sector.Des.DOCK && sector.getProduction()>49)
            {
                rowData[0]= formatSector( (int)sector.getLocation().getX()
                ,(int)sector.getLocation().getY() );
                rowData[1]= new Integer(sector.getProduction());
                rowData[2] = new Integer(sector.getGuns());
                rowData[3] = new Integer(sector.getShells());
                rowData[4] = new Integer(sector.getOre());
                // Empty strings mark free slots. Ok and tableChangedEvent both treat a blank name
                // as no ship.
                rowData[5] = new String( "" );
                rowData[6] = new String( "" );
                rowData[7] = new String( "" );
                model.addRow( rowData );
            }
        }
    }
    
    public Vector getBuildList(){
        return buildList;
    }
    
    
    public int getFleetNum(){
        return fleetNum;
	}
     
    public boolean getGatherOre()
    {
        return gatherOre;
    }
    
    public boolean getGatherGuns()
    {
        return gatherGuns;
    }

    public boolean getGatherShells()
    {
        return gatherShells;
    }

    public boolean getGatherMilitary()
    {
        return gatherMilitary;
    }

    void okButton_actionPerformed(ActionEvent e) {
        // An empty fleet number leaves the dialog open, before anything is added to the list.
        try {
            fleetNum = new Integer(fleetNumField.getText()).intValue();
        } catch (NumberFormatException except) {
            return;
        }
        // Walks every row and every ship slot, so a row with two ships chosen adds two entries
        // with the same sector text.
        for( int i=0; i < model.getRowCount(); i++ )
        {
            for( int j=5; j<8;j ++ )
            {
                 if (!((String) model.getValueAt(i, j)).trim().equals("")) //if a ship has been selected
                {
                    buildList.add(new BuildTableEntry((String) model.getValueAt(i, 0), //add it to the build list
                            (String) model.getValueAt(i, j)));
                }
            }
        }
        // The checkboxes are read only on Ok, so every gather getter returns false after a cancel.
        gatherOre = oreGatherCheckBox.isSelected();
        gatherGuns = gunGatherCheckBox.isSelected();
        gatherShells = shellGatherCheckBox.isSelected();
        gatherMilitary = militaryGatherCheckBox.isSelected();
        // Cleared only after the list and flags are set, so a caller that sees false also has the
        // results.
        cancelled = false;
        dispose();
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        cancelled = true;
        dispose();
    }

    /**
     * Pads single-digit coordinates with a leading space so the rows line up: x 3, y 12 gives "
     * 3,12". tableChangedEvent trims the padding off before parsing.
     */
    private String formatSector( int x , int y){
        String formatted = "";
        if(x < 10)        {
            formatted = " ";
        }
        formatted = formatted + new Integer(x).toString() + ",";
        if(y < 10)            {
            formatted = formatted + " ";
        }
        formatted = formatted + new Integer(y).toString();

        return formatted;
    }

    /**
     * Recomputes production, guns, shells and ore left on the edited row. It starts from the
     * sector's stored values and subtracts the costs of its chosen ships. A change of the whole
     * table, such as a sort by a header click, edits no row.
     */
    private void tableChangedEvent(TableModelEvent e){
        if(changingSelf || e.getFirstRow() != e.getLastRow()){
            return;
        }
        changingSelf = true;
        // The sector is found by parsing the row's own coordinate text back into a WorldCoord key,
        // so the lookup does not depend on row order.
        String quad = (String)model.getValueAt(e.getFirstRow(), 0);
        StringTokenizer stQuad = new StringTokenizer(quad, ",");
        int x = new Integer(stQuad.nextToken().trim()).intValue();
        int y = new Integer(stQuad.nextToken().trim()).intValue();
        RemoteEmpire empire = RemoteEmpire.getInstance();
        Sector sector = island.getSectors().get(new WorldCoord(x,y));
        int prodRequired = 0;
        int gunsRequired = 0;
        int shellsRequired = 0;
        int oreRequired = 0;
        // Slots are costed left to right, so an earlier ship keeps its production and a later one
        // is the one refused.
        for( int i=5; i<8; i++ ){
            String shipType = (String)model.getValueAt(e.getFirstRow(), i);
            if(i != 5 && shipType.trim().length() != 0)
            {
            }
            for( ShipType type : empire.getShipTypeList()){
                if( shipType.equals(type.getName()) ){
                    // Example: production 100, Ship 1 cost 60, Ship 2 cost 50. The 60 is taken,
                    // then 50 + 60 = 110 exceeds 100, so Ship 2 is blanked and the row shows
                    // production 40.
                    if( type.getCost() + prodRequired > sector.getProduction()){
                        JOptionPane.showMessageDialog(null,"You don't have enough production to build that."
                        ,  "Error", JOptionPane.ERROR_MESSAGE);
                        // This write fires a change event, which changingSelf makes the listener
                        // ignore. The refused ship's costs are not added.
                        model.setValueAt("", e.getFirstRow(), i);
                        continue;
                    }
                    prodRequired += type.getCost();
                    // Only production is checked against the sector. Artillery, explosives and
                    // fuel costs are subtracted from guns, shells and ore with no limit.
                    gunsRequired += type.getArtillery();
                    shellsRequired += type.getExplosives();
                    oreRequired += type.getFuel();
                }
                
            }
        }
        // The values are recomputed from the sector's stored amounts each time, not from the
        // cells, so removing a ship restores its share.
        Integer newProd = new Integer(sector.getProduction() - prodRequired);
        model.setValueAt(newProd, e.getFirstRow(), 1);
        Integer newGuns = new Integer(sector.getGuns() - gunsRequired);
        model.setValueAt(newGuns, e.getFirstRow(), 2);
        Integer newShells = new Integer(sector.getShells() - shellsRequired);
        model.setValueAt(newShells, e.getFirstRow(), 3);
        Integer newOre = new Integer(sector.getOre() - oreRequired);
        model.setValueAt(newOre, e.getFirstRow(), 4);
        changingSelf = false;
    }
}
