/*
 * Builds the edit page of a settings dialog and moves its values between stored text properties
 * and Swing controls. initComponents creates spinners for the numeric edit values and check boxes
 * for the on/off edit options, each check box paired with a help link. loadSettings copies stored
 * values into those controls, and saveSettings writes them back under the same edit.* keys as
 * strings. saveSettings also pushes the snap threshold, keep distance, grid size and tooltip
 * choice to the main frame. Both methods use fields that only initComponents assigns, so it must
 * run before either of them. Values go through the settings object reached by the class name, and
 * some flags are read with Settings.getBoolean.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.enhance.UrlAccess;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.ToolTipManager;

/**
 * Settings page whose controls hold values only between load and save; nothing here listens for
 * changes, so edits take effect only when saveSettings runs.
 */
public class EditSettingsPanel extends AbstractSettingsPanel {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID5 = 1L;
	
	/** 
	 * control for setting object snapping movement threshold value 
	 */
	private SmartIntegerSpinner snapThresholdSpinner;
	
	/** 
	 * control for setting object keeping distance value 
	 */
	private SmartIntegerSpinner keepDistanceSpinner;
	
	/** 
	 * control for setting snapping grid size value 
	 */
	private SmartIntegerSpinner gridSizeSpinner;
	
	/** 
	 * control for setting element moving major pixel count 
	 */
	private SmartIntegerSpinner majorOffsetSpinner;
	
	/** 
	 * control for setting auto adjust Z orders
	 */
	private JCheckBox autoAdjustZCheckBox;
	
	/** 
	 * control for setting auto resize element mode 
	 */
	private JCheckBox autoResizeCheckBox;
	
	/** 
	 * control for setting move out of bounds mode 
	 */
	private JCheckBox moveOutOfBoundsCheckBox;
	
	/** 
	 * control for setting instructional tooltip mode 
	 */
	private JCheckBox tooltipCheckBox;
	
	/** 
	 * control for setting auto show/hide toolpane mode 
	 */
	private JCheckBox autoShowHideCheckBox;
	
	/** control for setting behavior goes with element mode */
	private JCheckBox behaviorGoesWithElementCheckBox;
	
	/**
	 * used to construct instance of EditSettingsPanel
	 */
	public EditSettingsPanel() {
		super();
	}
	
	
	/**  
	 * @see AbstractSettingsPanel#initComponents() 
	 */
	@Override
	public void initComponents() {
		// Two columns: column 0 takes its preferred width and column 1 fills the remaining width.
		// The three rows each take their preferred height. Cell strings below read as column, row,
		// so "1, 0" is column 1 of row 0, and a four-part string such as "0, 2, 1, 2" spans
		// columns 0 through 1 in row 2.
		TableLayout layout = new TableLayout(
				new double[][] {
						{ TableLayout.PREFERRED, TableLayout.FILL }, 
						{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } } );
		// Leaves 5 pixels between neighbouring cells in both directions.
		layout.setHGap( 5 );
		layout.setVGap( 5 );
		
		this.setLayout( layout );
		
		JLabel label = new JLabel( GlobalEnv.getImageIcon( "edit_settings.png" ) );
		label.setBorder( BorderFactory.createEtchedBorder() );
		label.setAlignmentX( Component.LEFT_ALIGNMENT );
		// The image takes column 1 of row 0, to the right of the object snap panel placed in
		// column 0 below.
		this.add( label, "1, 0" );
		
		//-- panel for keyboard operations
		JPanel panel0 = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		panel0.setBorder( BorderFactory.createTitledBorder( 
				BorderFactory.createEtchedBorder(), 
				Messages.getString( "main.frame.action.settings.edit.kb.operation" ) ) );
		
		panel0.add( new JLabel( Messages.getString( "main.frame.action.settings.edit.major.offset" ) ) );
		// Starts at 10 and steps by 1 within 1 to 999, so unlike the snap spinners it cannot be
		// set to zero.
		SpinnerNumberModel model4 = new SpinnerNumberModel( 10, 1, 999, 1 );
		this.majorOffsetSpinner = new SmartIntegerSpinner( model4 );
		panel0.add( majorOffsetSpinner );
		
		panel0.setAlignmentX( Component.LEFT_ALIGNMENT );
		this.add( panel0, "1, 1" );
		
		//-- panel for object snapping
		JPanel panel1 = new JPanel( new GridLayout( 2, 1 ) );
		panel1.setBorder( BorderFactory.createTitledBorder( 
				BorderFactory.createEtchedBorder(), 
				Messages.getString( "main.frame.action.settings.edit.objsnap" ) ) );
		
		// Replaces the GridLayout given to the constructor. It uses fixed 100 and 60 pixel columns
		// for label and spinner and 30 pixel rows, and zero weights keep those sizes instead of
		// spreading extra space.
		GridBagLayout layout1 = new GridBagLayout();
		layout1.rowWeights = new double[] { 0, 0 };
		layout1.rowHeights = new int[] { 30, 30 };
		layout1.columnWeights = new double[] { 0, 0 };
		layout1.columnWidths = new int[] { 100, 60 };
		panel1.setLayout( layout1 );

		panel1.setAlignmentX( Component.LEFT_ALIGNMENT );
		panel1.setMaximumSize( new Dimension( 200, 120 ) );
		this.add( panel1, "0, 0" );
		
		// The label is anchored east with a 5 pixel right inset so its text ends just before the
		// spinner in column 1.
		panel1.add( new JLabel( Messages.getString( "main.frame.action.settings.edit.objsnap.threshold" ) ), 
				new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
						new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		// Snap threshold starts at 5 within 0 to 999 in steps of 1.
		SpinnerNumberModel model1 = new SpinnerNumberModel( 5, 0, 999, 1 );
		this.snapThresholdSpinner = new SmartIntegerSpinner( model1 );
		panel1.add( snapThresholdSpinner, 
				new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		
		panel1.add( new JLabel( Messages.getString( "main.frame.action.settings.edit.objsnap.distance" ) ), 
				new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
						new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		// Keep distance starts at 10 within 0 to 999 in steps of 1.
		SpinnerNumberModel model2 = new SpinnerNumberModel( 10, 0, 999, 1 );
		this.keepDistanceSpinner = new SmartIntegerSpinner( model2 );
		panel1.add( keepDistanceSpinner, 
				new GridBagConstraints( 1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		
		//-- panel for grid snapping
		JPanel panel2 = new JPanel( new GridLayout( 2, 1 ) );
		panel2.setBorder( BorderFactory.createTitledBorder( 
				BorderFactory.createEtchedBorder(), 
				Messages.getString( "main.frame.action.settings.edit.gridsnap" ) ) );
		
		GridBagLayout layout2 = new GridBagLayout();
		layout2.rowWeights = new double[] { 0, 0 };
		layout2.rowHeights = new int[] { 30 };
		layout2.columnWeights = new double[] { 0, 0 };
		layout2.columnWidths = new int[] { 100, 60 };
		panel2.setLayout( layout2 );

		panel2.setAlignmentX( Component.LEFT_ALIGNMENT );
		panel2.setMaximumSize( new Dimension( 200, 100 ) );
		this.add( panel2, "0, 1" );
		
		panel2.add( new JLabel( Messages.getString( "main.frame.action.settings.edit.gridsnap.size" ) ), 
				new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
						new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		// Grid size starts at 30 and cannot go below 16, with an upper limit of 999.
		SpinnerNumberModel model3 = new SpinnerNumberModel( 30, 16, 999, 1 );
		this.gridSizeSpinner = new SmartIntegerSpinner( model3 );
		panel2.add( gridSizeSpinner, 
				new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		
		//-- panel for other settings
		JPanel panel3 = new JPanel();
		// PAGE_AXIS stacks the option rows top to bottom. Each row is a left-aligned FlowLayout
		// with no vertical gap holding a check box and its help link, so the struts added between
		// rows supply the vertical spacing.
		panel3.setLayout( new BoxLayout( panel3, BoxLayout.PAGE_AXIS ) );
		// Spans both columns of row 2, so the option rows use the full width under the two snap
		// panels and the keyboard panel.
		this.add( panel3, "0, 2, 1, 2" );
		
		JPanel panel5 = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
		panel3.add( panel5 );
		
		autoAdjustZCheckBox = new JCheckBox( Messages.getString( "main.frame.action.settings.edit.auto.adjust.z" ) );
		panel5.add( autoAdjustZCheckBox );
		
		HyperLinkButton hybtn1 = new HyperLinkButton( Messages.getString( "main.frame.action.settings.help" ) );
		// Each help link opens a fixed help article for the option beside it through
		// UrlAccess.visitURL. It does not touch the check box or any stored setting.
		hybtn1.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				UrlAccess.visitURL( "http://www.product-help.example/articles/Auto_Adjust_Z_Value.htm" );
			}
		} );
		panel5.add( hybtn1 );
		
		// The 5 pixel strut separates this row from the next. Five of these follow the first five
		// rows.
		panel3.add( Box.createVerticalStrut( 5 ) );
		
		JPanel panel6 = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
		panel3.add( panel6 );
		
		autoResizeCheckBox = new JCheckBox( Messages.getString( "main.frame.action.settings.edit.auto.resize" ) );
		panel6.add( autoResizeCheckBox );
		
		HyperLinkButton hybtn2 = new HyperLinkButton( Messages.getString( "main.frame.action.settings.help" ) );
		hybtn2.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				UrlAccess.visitURL( "http://www.product-help.example/articles/Auto_Resize_Element.htm" );
			}
		} );
		panel6.add( hybtn2 );
		
		panel3.add( Box.createVerticalStrut( 5 ) );
		
		JPanel panel7 = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
		panel3.add( panel7 );
		
		moveOutOfBoundsCheckBox = new JCheckBox( Messages.getString( "main.frame.action.settings.edit.move.out.of.bounds" ) );
		panel7.add( moveOutOfBoundsCheckBox );
		
		HyperLinkButton hybtn3 = new HyperLinkButton( Messages.getString( "main.frame.action.settings.help" ) );
		hybtn3.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				UrlAccess.visitURL( "http://www.product-help.example/articles/Move_Out_Of_Bounds.htm" );
			}
		} );
		panel7.add( hybtn3 );
		
		panel3.add( Box.createVerticalStrut( 5 ) );
		
		JPanel panel8 = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
		panel3.add( panel8 );
		
		tooltipCheckBox = new JCheckBox( Messages.getString( "main.frame.action.settings.edit.tooltip" ) );
		panel8.add( tooltipCheckBox );
		
		HyperLinkButton hybtn4 = new HyperLinkButton( Messages.getString( "main.frame.action.settings.help" ) );
		hybtn4.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				UrlAccess.visitURL( "http://www.product-help.example/articles/Instructional_Tooltip.htm" );
			}
		} );
		panel8.add( hybtn4 );
		
		panel3.add( Box.createVerticalStrut( 5 ) );
		
		JPanel panel9 = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
		panel3.add( panel9 );
		
		behaviorGoesWithElementCheckBox = new JCheckBox( Messages.getString( "main.frame.action.settings.edit.behavior.goes.with.element" ) );
		panel9.add( behaviorGoesWithElementCheckBox );
		
		HyperLinkButton hybtn5 = new HyperLinkButton( Messages.getString( "main.frame.action.settings.help" ) );
		hybtn5.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				UrlAccess.visitURL( "http://www.product-help.example/articles/Behavior_Goes_with_Element.htm" );
			}
		} );
		panel9.add( hybtn5 );
		
		panel3.add( Box.createVerticalStrut( 5 ) );
		
		JPanel panel10 = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
		panel3.add( panel10 );
		
		autoShowHideCheckBox = new JCheckBox( Messages.getString( "main.frame.action.settings.edit.auto.show.hide.toolpane" ) );
		panel10.add( autoShowHideCheckBox );
		
		HyperLinkButton hybtn6 = new HyperLinkButton( Messages.getString( "main.frame.action.settings.help" ) );
		hybtn6.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				UrlAccess.visitURL( "http://www.product-help.example/articles/Auto_Show_Hide_Tools_Panel.htm" );
			}
		} );
		panel10.add( hybtn6 );
		
		// A 10 pixel strut after the last row leaves extra space at the bottom of the stack.
		panel3.add( Box.createVerticalStrut( 10 ) );
	}
	
	
	/**  
	 * @see AbstractSettingsPanel#loadSettings( Properties ) 
	 */
	@Override
	public void loadSettings( Properties settings ) {
		// All four numbers are parsed before any control changes. A missing key, where getProperty
		// gives null, or non-numeric text makes parseInt throw NumberFormatException, so the
		// spinners keep their old values and the check boxes are never reached.
		int threshold = Integer.parseInt( EditSettingsPanel.settings.getProperty( "edit.snap.threshold" ) );
		int distance = Integer.parseInt( EditSettingsPanel.settings.getProperty( "edit.keep.distance" ) );
		int gridSize = Integer.parseInt( EditSettingsPanel.settings.getProperty( "edit.grid.size" ) );
		int majorOffset = Integer.parseInt( EditSettingsPanel.settings.getProperty( "edit.move.major.offset" ) );
		
		// This flag and the tooltip, tool pane and behavior flags are read with
		// Settings.getBoolean. The auto adjust Z and auto resize flags instead parse the property
		// text directly below.
		boolean outOfBounds = Settings.getBoolean( "edit.move.element.out.of.bounds" );
		
		// Autoboxing passes Integer values, the same type saveSettings casts back when reading.
		snapThresholdSpinner.setValue( threshold );
		keepDistanceSpinner.setValue( distance );
		gridSizeSpinner.setValue( gridSize );
		majorOffsetSpinner.setValue( majorOffset );
		
		// Boolean.parseBoolean gives true only for the text "true" in any case. A missing key or
		// any other text leaves the box unchecked.
		autoAdjustZCheckBox.setSelected( Boolean.parseBoolean(
				EditSettingsPanel.settings.getProperty( "edit.auto.adjust.z" ) ) );
		autoResizeCheckBox.setSelected( Boolean.parseBoolean(
				EditSettingsPanel.settings.getProperty( "edit.auto.resize.element" ) ) );
		moveOutOfBoundsCheckBox.setSelected( outOfBounds );
		tooltipCheckBox.setSelected( Settings.getBoolean( "edit.show.tooltip" ) );
		autoShowHideCheckBox.setSelected( Settings.getBoolean( "edit.auto.show.hide.toolpane" ) );
		
		behaviorGoesWithElementCheckBox.setSelected( Settings.getBoolean( "edit.behavior.goes.with.element" ) );
	}
	
	
	/**  
	 * @see AbstractSettingsPanel#saveSettings( Properties ) 
	 */
	@Override
	public void saveSettings( Properties settings ) {
		// The casts depend on the spinners holding Integer values. Models built from int arguments
		// and the autoboxed ints from loadSettings both supply Integer.
		int threshold = ( ( Integer ) snapThresholdSpinner.getValue() ).intValue();
		int distance = ( ( Integer ) keepDistanceSpinner.getValue() ).intValue();
		int gridSize = ( ( Integer ) gridSizeSpinner.getValue() ).intValue();
		int majorOffset = ( ( Integer ) majorOffsetSpinner.getValue() ).intValue();
		
		// String.valueOf writes plain decimal text, for example 30 becomes "30", which is the form
		// loadSettings parses back with Integer.parseInt.
		EditSettingsPanel.settings.setProperty( "edit.snap.threshold", java.lang.String.valueOf( threshold ) );
		EditSettingsPanel.settings.setProperty( "edit.keep.distance", java.lang.String.valueOf( distance ) );
		EditSettingsPanel.settings.setProperty( "edit.grid.size", java.lang.String.valueOf( gridSize ) );
		EditSettingsPanel.settings.setProperty( "edit.move.major.offset", java.lang.String.valueOf( majorOffset ) );
		
		// Check box states are stored as "true" or "false", the text that both reading paths in
		// loadSettings accept.
		EditSettingsPanel.settings.setProperty( "edit.auto.adjust.z", 
				java.lang.String.valueOf( autoAdjustZCheckBox.isSelected() ) );
		EditSettingsPanel.settings.setProperty( "edit.auto.resize.element", 
				java.lang.String.valueOf( autoResizeCheckBox.isSelected() ) );
		EditSettingsPanel.settings.setProperty( "edit.move.element.out.of.bounds", 
				java.lang.String.valueOf( moveOutOfBoundsCheckBox.isSelected() ) );
		EditSettingsPanel.settings.setProperty( "edit.show.tooltip",
				java.lang.String.valueOf( tooltipCheckBox.isSelected() ) );
		EditSettingsPanel.settings.setProperty( "edit.auto.show.hide.toolpane",
				java.lang.String.valueOf( autoShowHideCheckBox.isSelected() ) );
		
		EditSettingsPanel.settings.setProperty( "edit.behavior.goes.with.element",
				java.lang.String.valueOf( behaviorGoesWithElementCheckBox.isSelected() ) );
		
		// Only threshold, distance, grid size and the tooltip choice go to the main frame here.
		// The other flags are only written to the properties by this method.
		MainApp.mainFrame.setSnapThreshold( threshold );
		MainApp.mainFrame.setKeepDistance( distance );
		MainApp.mainFrame.setGridSize( gridSize );
		MainApp.mainFrame.setShowTooltip( tooltipCheckBox.isSelected() );
		
		// The shared tooltip manager is switched from the frame's state after the frame has
		// received the new tooltip choice. This turns tooltips on or off for every Swing
		// component, not just this panel.
		ToolTipManager.sharedInstance().setEnabled( MainApp.mainFrame.isTooltipEnabled() );
	}

}
