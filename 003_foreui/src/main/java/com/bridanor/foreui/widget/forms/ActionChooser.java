/*
 * Builds and runs a modal dialog where the user names target elements as comma-separated ids,
 * picks one action that every recognised target supports, and edits that action's settings. Each
 * edit of the ids field calls refreshActions. It asks collectCommonActions for the action classes
 * all targets share and refills the combo box. Choosing a combo entry creates or reuses an action,
 * gives it the ids and swaps in that action's entity editor. OK validates the editor and hands the
 * result to the ActionPickListener. The picker button and the element chooser fill the ids field
 * without typing.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.Balloon;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.data.element.Css;
import com.bridanor.foreui.data.element.Cursor;
import com.bridanor.foreui.data.element.Ellipse;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.data.element.Html;
import com.bridanor.foreui.data.element.HyperLink;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.data.element.List;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.data.element.Placeholder;
import com.bridanor.foreui.data.element.Polygon;
import com.bridanor.foreui.data.element.PostIt;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.Script;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.tree.EntityTree;
import com.bridanor.foreui.widget.expression.field.ExpressionComponent;
import com.bridanor.foreui.widget.expression.field.TipTextField;
import com.bridanor.foreui.widget.enhance.style.Styles;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ActionChooser {
	private static final Log log = LogFactory.getLog(ActionChooser.class);

	
	/**
	 * Shared resource bundle, also read by the property-picking helpers in this package.
	 */
	static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();
	
	// one sample of each element type, matched against typed ids by their id prefix
	private static final BaseElement[] elementTypes = { new Accordion(), new ArrowLine(),
		new Balloon(), new BarChart(), new BlaBlaBla(), new Button(), new Calendar(), new CheckBox(), new ClipArt(), 
		new ComboBox(), new Css(), new Cursor(), new Ellipse(),	new Group(), new GroupFrame(), new Html(), new HyperLink(), 
		new IFrame(), new ImageBox(), new Line(), new LineChart(), new List(), new Menu(), new MenuBar(), new MultilevelMenu(), 
		new PieChart(), new Placeholder(),	new Polygon(), new PostIt(), new ProgressBar(), new RadioButton(), new RadioButtonGroup(), 
		new Rectangle(), new Reference(), new Script(), new ScrollableContainer(), new ScrollBar(), new Slider(), new Spinner(), 
		new Table(), new Tabs(), new TextBox(), new TextEditBox(), 
		new Tree(), new Triangle(), new VerticalTabs(), new Window() };
	
	/**
	 * Fallback for template ids whose prefix matches no sample; it overrides nothing, so its
	 * supported actions are whatever BaseElement itself reports.
	 */
	private static final BaseElement unknownElement = new BaseElement(){
	private static final long serialVersionUID = 1L; };

	/**
	 * Supported action classes per element class. collectCommonActions fills it lazily, and every
	 * chooser instance shares it, so each class's list is fetched only once.
	 */
	private final static Map<Class<?>, java.util.List<Class<?>>> supportedActionsCache = new HashMap<Class<?>, java.util.List<Class<?>>>();

	
	private TipTextField idsField; 
	private JComboBox<java.lang.Object> actionCombo;
	private JComponent centerPanel;

	private JButton okButton;
	private JButton cancelButton;
	private BaseEntityEditor entityEditor;
	private EntityTree host;
	Plot plot;

	JDialog window;
	/**
	 * Ids parsed by the last refresh; every action built from the combo gets this list as its
	 * targets.
	 */
	private java.util.List<String> targetIds;
	/**
	 * Same order as the combo items, so a combo index maps straight to an action class.
	 */
	private java.util.List<Class<?>> supportedActions;
	private BaseElementAction resultAction;
	/**
	 * Display name of the action being edited, or null for a new one; refreshActions uses it to
	 * reselect that entry.
	 */
	private String originalActionName;

	/**
	 * Receives the accepted action when OK succeeds and the host tree still shows the plot the
	 * dialog was opened for.
	 */
	public interface ActionPickListener{
		public void actionChosen(BaseElementAction action);
	}
	
	
	/**
	 * Lays out the ids row, the action combo and the settings area inside top, and wires their
	 * listeners. It then creates the modal dialog and sizes it, but does not show it; show does
	 * that. A given originalAction has its ids and class loaded after construction, once the combo
	 * can hold matching entries.
	 */
	public ActionChooser(EntityTree host, final BaseElementAction originalAction, final ActionPickListener onEnd) {
		this.host = host;
		this.plot = host.getPlot();
		this.originalActionName = originalAction == null ? null : actionNameOf(originalAction.getClass());
		
		JPanel top = new JPanel(new BorderLayout(5, 5));
		top.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10)); 
		// Five rows: tip label, ids row, actions label, action combo and settings label. The
		// action's editor goes in top's centre, not in this grid.
		JPanel panel = new JPanel(new GridLayout(5, 1, 5, 5));
		top.add(panel, BorderLayout.NORTH);
		
		JLabel label = new JLabel(bundle.getString("action.chooser.tip")); 
		panel.add(label);
		 
		JPanel idsPanel = new JPanel(new BorderLayout(2, 5));
		panel.add(idsPanel);
		idsField = new TipTextField( 
				bundle.getString("choose.elements.dialog.tip.select.or.type"), Styles.underline() );
		idsField.setColumns(40);
		idsField.setOwnerWindow( window );
		// Every text change reparses the ids and rebuilds the action list, so the combo always
		// follows what is typed.
		idsField.getDocument().addDocumentListener(new DocumentListener() {
			@Override public void changedUpdate(DocumentEvent e) { refreshActions(); }
			@Override public void insertUpdate(DocumentEvent e) { refreshActions(); }
			@Override public void removeUpdate(DocumentEvent e) { refreshActions(); }
		});
		// Previews each comma-separated id as ExpressionResolver resolves it, HTML-escaped and one
		// per line.
		idsField.setTooltipCustomizer( new ExpressionComponent.TooltipProvider() {
			@Override public String getCustomizedTooltip(Boolean toolTipObject) {
				StringBuilder sb = new StringBuilder( bundle.getString("behavior.editor.common.parsing.preview") );
				sb.append( bundle.getString( "choose.elements.dialog.ids.preview") ); 
				String[] ids = idsField.getText().split(",");
				for (String id : ids)
				{ sb.append( StyleUtils.escapeHtml( ExpressionResolver.resolve(id.trim(), true) ) ).append("<br>"); }
				return sb.toString(); }} ); 
		idsPanel.add(idsField, BorderLayout.CENTER);
		
		JPanel pickerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		pickerPanel.add(createPickerButton(idsField));
		
		JButton elementSelectionButton = new JButton(bundle.getString("action.chooser.choose"));
		elementSelectionButton.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Modality only takes effect when a dialog is shown, so the dialog is hidden, made
				// modeless and disabled, then shown again. The user can then pick elements in the
				// work area while it stays visible.
				window.setVisible(false);
				window.setModal(false);
				window.setEnabled(false);
				window.setVisible(true);
				ElementChooser.show( MainApp.mainFrame.getWorkArea(), 
					bundle.getString("action.chooser.select.target"), 
					new ElementChooser.SelectionListener() {
						@Override public void selectionPerformed(java.util.List<BaseElement> elements) {
							// Picked elements become an id list joined by comma and space, e.g. A
							// and B give "A, B". Setting the text then runs refreshActions.
							StringBuilder sb = new StringBuilder();
							for (BaseElement elem : elements) {
								if (sb.length() > 0) sb.append(", ");
								sb.append(elem.safeGetId());
							}
	
							idsField.setText(sb.toString());
							// Hiding and reshowing makes the dialog modal and enabled again;
							// cancelling repeats the same steps.
							window.setVisible(false);
							window.setModal(true);
							window.setEnabled(true);
							window.setVisible(true);
						}
						@Override public void selectionCancelled() {
							window.setVisible(false);	
							window.setModal(true);
							window.setEnabled(true);
							window.setVisible(true); 
						}
					},	
					false,
					false,
					true
				);	}	} );
		pickerPanel.add(elementSelectionButton);
		idsPanel.add(pickerPanel, BorderLayout.EAST);
		
		label = new JLabel(bundle.getString("action.chooser.actions"));
		panel.add(label);
		JPanel actionPanel = new JPanel(new BorderLayout());
		panel.add(actionPanel);
		actionCombo = new JComboBox<java.lang.Object>();
		actionPanel.add(actionCombo, BorderLayout.CENTER);
		actionCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Index -1 occurs while the model is emptied during a refresh, and nothing is
				// built then.
				if (actionCombo.getSelectedIndex() != -1)
					try {
						Class<?> actionClass = supportedActions
								.get(actionCombo.getSelectedIndex());
						// The action being edited is reused when its class is chosen again, so its
						// settings are kept. Any other class is instantiated fresh through its
						// no-argument constructor.
						final BaseElementAction action = originalAction != null
								&& originalAction.getClass() == actionClass ? originalAction
								: (BaseElementAction) actionClass.newInstance();
						action.setTargetElementIds(targetIds);

						top.remove(centerPanel);
						entityEditor = BaseEntityEditor.getEntityEditor(action,
								plot);
						// True for every freshly created instance, false only when the original
						// action is reused.
						entityEditor.setForNewEntity(action != originalAction);
						entityEditor.setWindow(window);
						centerPanel = entityEditor.getCenterComponent();
						top.add(centerPanel, BorderLayout.CENTER);
						top.revalidate();
						
						
						// The window grows to the new content plus 8 px width and 33 px height,
						// e.g. content of 400x300 gives 408x333.
						Dimension topD = top.getPreferredSize();
						topD.width += 8;
						topD.height += 8 + 25;
						
						window.setSize(topD.width, topD.height);
						
						//ensure that dialog would show in the screen
						Dimension scD = Toolkit.getDefaultToolkit().getScreenSize();
						Point location = new Point(window.getLocation());
											
						// Only the top edge moves, and only upward. y is capped at screen height
						// minus window height minus 30, or minus 0 on Mac. A 1080 px screen, a 333
						// px window and y 800 elsewhere give y 717.
						location.y = Math.min(
								scD.height - topD.height - (PatchUtil.isRunningOnMac() ? 0 : 30), location.y);
						
						window.setLocation(location.x, location.y);
							
						
					} catch (Exception x) {
						// Any failure while building the action or its editor is only logged, and
						// the dialog stays open.
						log.error(x.getMessage(), x);
					}
			}
		});

		// Deferred until after construction. Setting the text runs refreshActions, which fills
		// supportedActions before the original class's index is looked up. An unsupported class
		// gives indexOf -1, which selects nothing.
		if (originalAction != null) 
			SwingUtilities.invokeLater( new Runnable() {
				@Override public void run() {
					idsField.setText( StyleUtils.join(originalAction.getTargetElementIds(), ", ") );
					actionCombo.setSelectedIndex( supportedActions.indexOf(originalAction.getClass()) );	
		}	});

		label = new JLabel(bundle.getString("action.chooser.settings"));
		panel.add(label);

		// Empty placeholder until an action is chosen; the combo listener removes whichever panel
		// is current.
		centerPanel = new JPanel();
		top.add(centerPanel, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		top.add(bottomPanel, BorderLayout.SOUTH);
		
		okButton = new JButton(bundle.getString("global.ok"));
		okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png"));
		okButton.addActionListener( new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// OK does nothing until an action is chosen, because refreshActions clears the
				// editor.
				if (entityEditor != null)
					if (entityEditor.isDataValid()){
						resultAction = (BaseElementAction) entityEditor.getResultEntity();
						window.setVisible(false);
						// The result is delivered only if the host tree still shows the plot
						// captured at construction; otherwise the dialog just closes.
						if ( onEnd != null && host.getPlot() == plot)
							onEnd.actionChosen(resultAction);
					}
					else
						JOptionPane.showMessageDialog(window,
							bundle.getString("behavior.editor.common.invalid.input"),
							bundle.getString("global.warn"),
							JOptionPane.WARNING_MESSAGE); 
		}	});
		
		cancelButton = new JButton(bundle.getString("global.cancel"));
		cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png"));
		cancelButton.addActionListener( new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				window.setVisible(false);
		}	});

		
		// Both buttons take Cancel's preferred size so they match. Mac places Cancel before OK.
		okButton.setPreferredSize( cancelButton.getPreferredSize() );
		if (PatchUtil.isRunningOnMac() ){
			bottomPanel.add(cancelButton);
			bottomPanel.add(okButton);
		}else {
			bottomPanel.add(okButton);
			bottomPanel.add(cancelButton);
		}

		window = new JDialog(MainApp.mainFrame, bundle.getString("action.chooser.title"));
		window.setModal(true);
		window.setContentPane(top);
		
		// The initial size is the content's preferred size plus 8 px width and 25 px height.
		Dimension d = top.getPreferredSize();
		d.width += 8;
		d.height += 20 + 5;
		window.setPreferredSize(d);
		window.pack();
	
		window.addWindowListener( new WindowListener() {
			@Override public void windowOpened(WindowEvent e) {} 
			@Override public void windowIconified(WindowEvent e) {} 
			@Override public void windowDeiconified(WindowEvent e) {} 
			@Override public void windowDeactivated(WindowEvent e) {} 
			@Override public void windowClosing(WindowEvent e) {}
			@Override public void windowClosed(WindowEvent e) {} 
			// Each activation makes this dialog the ids field's owner window.
			@Override public void windowActivated(WindowEvent e) { idsField.setOwnerWindow(window); }} );

		// Enter and Escape anywhere in the dialog act as OK and Cancel.
		top.registerKeyboardAction( new ActionListener() {
		    @Override public void actionPerformed(ActionEvent e) { okButton.doClick(); } },
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW );

		top.registerKeyboardAction( new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) { cancelButton.doClick(); } },
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW );
	}

	
	/**
	 * Centres the dialog over the work area, then caps its top edge at screen height minus its
	 * height minus 180 on Mac, or 30 elsewhere. A work area at (100, 50) sized 1000x800 and a
	 * 408x333 dialog give x 396 and y 283, which is under either cap on a 1080 px screen.
	 */
	public static void show(EntityTree host, BaseElementAction originalAction, ActionPickListener onEnd ){
		
		ActionChooser chooser = new ActionChooser(host, originalAction, onEnd);
		
		Dimension scD = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension topD = chooser.window.getSize();
		JComponent comp = MainApp.mainFrame.getWorkArea();
		Point location = comp.getLocationOnScreen();
		location.x += (comp.getWidth() - topD.width)/2;
		location.y += (comp.getHeight() - topD.height)/2;
		
		location.y = Math.min(
				scD.height - topD.height - (PatchUtil.isRunningOnMac() ? 180 : 30), location.y);
		
		chooser.window.setLocation(location.x, location.y);
		// The dialog is modal, so this call blocks until it is hidden.
		chooser.window.setVisible(true);
	}

	
	// Rebuilds the action list from the ids currently typed into the ids field.
	private void refreshActions() {
		// Each comma-separated piece, trimmed, is one id; an empty field yields a single empty id.
		targetIds = new ArrayList<String>();
		for (String id : idsField.getText().split(",")) targetIds.add(id.trim());
		
		boolean found = false;
		DefaultComboBoxModel<Object> model = (DefaultComboBoxModel<Object>) actionCombo.getModel(); 
		// Clearing the model and the editor means OK stays inert until an entry is chosen again.
		model.removeAllElements();
		entityEditor = null;
		// Replaced before items are added, so combo indexes line up with it whenever the combo
		// listener fires.
		supportedActions = collectCommonActions(targetIds);
		for (Class<?> action : supportedActions) {
			String actionName = actionNameOf(action);
			model.addElement(actionName);
			if (actionName.equals(originalActionName)) found = true;
		}
		// Reselects the edited action when it is still supported after the change.
		if (found && originalActionName != null) actionCombo.setSelectedItem(originalActionName);
	}

	
	// Returns the action classes that every recognised target supports.
	private java.util.List<Class<?>> collectCommonActions(java.util.List<String> ids) {
		// Counts ids that contributed a list; an action survives only if its count reaches this
		// number.
		int targets = 0;
		Map<Class<?>, Integer> map = new LinkedHashMap<Class<?>, Integer>();
		for (final String id : ids) {
			BaseElement e = plot.getElementById(id);
			if (e != null) {
				// Looked up by the element's runtime class and filled on first use.
				java.util.List<Class<?>> list = supportedActionsCache.get(e.getClass());
				if (list == null) {
					list = e.getSupportedActionClasses();
					supportedActionsCache.put(e.getClass(), list);
				}

				for (Class<?> action : list) {
					Integer count = map.get(action);
					if (count == null) count = 0;
					map.put(action, count + 1);
				}
				targets++;
			
			}else {
				
				// An id missing from the plot counts only if a '{' comes before the first '}' with
				// at least one character between, e.g. "x{n}". Ids like "x{}" and plain unknown
				// ids are skipped and do not narrow the result. Counted ids are typed by prefix
				// through elementFor.
				int leftParenthesis = id.indexOf('{');
				int rightParenthesis = id.indexOf('}');				
				if (leftParenthesis != -1 && rightParenthesis != -1 && leftParenthesis + 1 < rightParenthesis ) {
				
					e = elementFor(id);
					
					java.util.List<Class<?>> list = supportedActionsCache.get(e.getClass());
					if (list == null) {
						list = e.getSupportedActionClasses();
						supportedActionsCache.put(e.getClass(), list);
					}

					for (Class<?> action : list) {
						Integer count = map.get(action);
						if (count == null) count = 0;
						map.put(action, count + 1);
					}
					targets++;
				}
				
			}
		}

		// Keeps the intersection. A target supporting A and B plus one supporting B and C give
		// counts A 1, B 2, C 1 with targets 2, so only B stays. The LinkedHashMap keeps first-seen
		// order. A repeated id raises both sides equally, and no recognised target gives an empty
		// list.
		java.util.List<Class<?>> list = new ArrayList<Class<?>>();
		for (Class<?> cls : map.keySet()) if (map.get(cls) == targets) list.add(cls);
		return list;
	}

	
	/**
	 * Calls the class's static no-argument getActionName reflectively and returns its text. Any
	 * failure, including a missing method, is logged and gives null.
	 */
	private static String actionNameOf(Class<?> actionClass) {
		try {
			return actionClass.getMethod("getActionName").invoke(null).toString();
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	
	/**
	 * Makes the "..." button beside the ids field, 40 px wide at the default height. Its popup
	 * inserts property expressions into text.
	 */
	private JButton createPickerButton(JTextComponent text){
		JButton pickerButton = new JButton("...");
		pickerButton.setPreferredSize(new Dimension(40, pickerButton.getPreferredSize().height));
		pickerButton.setToolTipText(bundle.getString("behavior.editor.common.add.property"));
		
		pickerButton.addActionListener( new AddPropertyListener(this, text, pickerButton) );
		return pickerButton;
	}
	
	
	// Picks a sample element by the id's prefix; null for an empty id.
	private BaseElement elementFor(String elementId) {
		if (elementId == null || elementId.trim().length() == 0) return null;
		// The first sample whose id prefix starts the id wins, so array order decides between
		// overlapping prefixes; no match gives unknownElement.
		for (BaseElement e : elementTypes)
			if (elementId.startsWith(e.getIdPrefix())) return e;
		return unknownElement;
	}
	
}
