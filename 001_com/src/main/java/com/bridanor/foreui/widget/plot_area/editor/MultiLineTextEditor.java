/*
 * An inline editor for text elements: a JTextArea in a scroll pane, with a toolbar above it and an
 * approve pane below, all placed by hand on an overlay the size of the parent. startEditing loads
 * the font and text, places the scroll pane at the element's preferred point and then sizes it.
 * Every key release and document change calls fixEditorBounds, which grows the scroll pane to fit
 * the text and moves the toolbar and approve pane with it. Document changes also re-run the
 * image-pattern highlight search while supportImage is true. stopEditing, which Ctrl+Enter also
 * triggers, runs a ChangeTextCommand; cancelEditing hides the editor without any command.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.text.ChangeTextCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.FontStyleUtil;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

/**
 * Editor for multi-line text element
 * 
 */
public class MultiLineTextEditor extends BaseTextElementEditor {
	
	private static final long serialVersionUID = 1L;
	protected static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	/**
	 * The tab width is counted in columns.
	 */
	private static final int TAB_SIZE = 2;
	/**
	 * The scroll pane is never made shorter than this many pixels, unless the space in the plot is
	 * smaller.
	 */
	private static final int MIN_HEIGHT = 60;
	
	protected JTextArea textArea;
	protected JComponent toolbar;
	protected JComponent approvePane;
	protected PlotItem wrapper;
	protected JScrollPane scroller;
	
	protected WordSearcher searcher;
	
	private boolean supportImage = true;
	
	public MultiLineTextEditor() {
		
		setLayout(null);
		
		textArea = new JTextArea();
		textArea.setTabSize(TAB_SIZE);
		// The key is handled on release, after the text has changed. Plain Enter still inserts a
		// newline; only Ctrl+Enter commits.
		textArea.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				fixEditorBounds();
				if (e.getKeyCode() == KeyEvent.VK_ENTER
						&& e.isControlDown()) {
					stopEditing();
				}
			}
		});
		// All three kinds of document change are handled the same way, so the size and highlights
		// stay current after typing, pasting, deleting or reset.
		textArea.getDocument().addDocumentListener(
				new DocumentListener() {

					public void changedUpdate(DocumentEvent e) {
						fixEditorBounds();
						searchImageAndHighlight();
					}

					public void insertUpdate(DocumentEvent e) {
						fixEditorBounds();
						searchImageAndHighlight();
					}

					public void removeUpdate(DocumentEvent e) {
						fixEditorBounds();
						searchImageAndHighlight();
					}
				});
		scroller = new JScrollPane(textArea);
		scroller.setBorder(BorderFactory.createLineBorder(COLOR_BORDER));
		add(scroller);
		
		toolbar = createToolBar();
		add(toolbar);
		
		approvePane = createApprovePane();
		add(approvePane);
		
		// The searcher highlights matches in textArea each time searchImageAndHighlight runs.
		searcher = new WordSearcher(textArea);
		
	}
	
	private void searchImageAndHighlight() {
		
		if(supportImage){
			searcher.search(ImageElement.IMAGE_PATTERN);
		}
	}
	
	public boolean isSupportImage() {
		return supportImage;
	}

	public void setSupportImage(boolean supportImage) {
		this.supportImage = supportImage;
	}

	protected void fixEditorBounds() {

		// The padding is extra room added on top of the measured text size.
		int paddingX = 25, paddingY = 25;
		// Compute textarea size
		String[] lines = textArea.getText().split("[\\r\\n]");
		FontMetrics fontMetrics = textArea.getFontMetrics(textArea.getFont());
		int width = 0;
		for (String line : lines) {
			int currentWidth = fontMetrics.stringWidth(line);
			if (currentWidth > width)
				width = currentWidth;
		}
		Dimension size = new Dimension(width, fontMetrics.getHeight()
				* lines.length);
		Dimension prefSize = textArea.getPreferredSize();
		// The measured size and the text area's preferred size are compared, and the larger value
		// is taken in each direction.
		Dimension textAreaSize = new Dimension(Math.max(size.width,
				prefSize.width), Math.max(size.height, prefSize.height));
		// Max with the current width means the box grows but never shrinks while editing. Example:
		// text 150+25=175 against a current 120 gives 175, raised to 200, then capped at editor
		// width minus the scroll pane's x (for instance 800-700=100).
		int w = Math.max(textAreaSize.width + paddingX, scroller.getWidth());
		w = Math.max(w, 200); // not narrower than 200
		w = Math.min(w, getWidth() - scroller.getX()); // keep inside the plot
		// Compute best height with the constraint: width, larger than default
		// height and smaller than the size in the plot
		int h = Math.max(textAreaSize.height + paddingY, scroller.getHeight()); // compute
		// best
		// height
		h = Math.max(h, MIN_HEIGHT); // if smaller than default, fix it
		// The cap leaves room for the approve pane below the scroll pane.
		h = Math.min(h, getHeight() - scroller.getY()
				- approvePane.getHeight()); // if larger than plot, fix it
		Dimension scrollPaneSize = scroller.getSize();
		// Layout and repaint run only when the size actually changes, not on every keystroke.
		if (w != scrollPaneSize.width || h != scrollPaneSize.height) {
			// If growing would push past the right or bottom edge, the scroll pane moves left or
			// up, keeping a 1-pixel margin.
			scroller.setLocation(Math.min(scroller.getX(), getWidth() - w - 1),
					Math.min(scroller.getY(), getHeight() - h - 1));
			scroller.setSize(w, h);
			// move toolbar above the top-left corner of the scrollpane
			toolbar.setLocation(scroller.getX(), scroller.getY()
					- toolbar.getHeight() - 3);
			// An approve pane wider than the scroll pane is aligned to its left edge; otherwise it
			// is aligned to the right edge.
			if (approvePane.getWidth() > scroller.getWidth()) {
				approvePane.setLocation(scroller.getX(), scroller.getY()
						+ scroller.getHeight() + 3);
			} else {
				approvePane.setLocation(scroller.getX()
						+ scroller.getWidth() - approvePane.getWidth(), scroller
						.getY()
						+ scroller.getHeight() + 3);
			}
			
			revalidate();
			
			getOwnerPlotArea().getCanvas().updateLayout();
			getOwnerPlotArea().getCanvas().repaint();
		}
	}
	
	@Override
	public void startEditing(PlotItem wrapper, InlineEditorInfo info) {

		this.wrapper = wrapper;
		
		// The font name and size come from getElement, while bold, italic and the text come from
		// getEditorElement.
		String fontName = BaseElement.getActualFontName(wrapper.getElement());
		int fontSize = (int) BaseElement.getActualFontSize(wrapper.getElement());
		boolean bold = false, italic = false;
		if(wrapper.getEditorElement() instanceof StyledTextElement){
			bold = ((StyledTextElement)wrapper.getEditorElement()).isBold();
			italic = ((StyledTextElement)wrapper.getEditorElement()).isItalic();
		}
		
		FontStyleUtil.applyFontStyle(textArea, fontName, fontSize, bold, italic);
		
		textArea.setText(((TextElement) wrapper.getEditorElement()).getText());
		textArea.requestFocus();
		textArea.selectAll();
		
		// This is the same zoom and scroll conversion that HyperlinkEditor uses, but without a
		// field offset, so the scroll pane's top-left corner lands on the point.
		Point location = wrapper.getEditorElement().getPreferredEditorLocation(info);
		location.x = (int) (location.x * getOwnerPlotArea().getScale());
		location.y = (int) (location.y * getOwnerPlotArea().getScale());
		Point elemLocation = getOwnerPlotArea().getLocation();
		location.x += elemLocation.x;
		location.y += elemLocation.y;
		JScrollPane scrollPane = (JScrollPane) SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
		scroller.setLocation(location.x + scrollPane.getX() - scrollPane.getHorizontalScrollBar().getValue(), location.y + scrollPane.getY() - scrollPane.getVerticalScrollBar().getValue());
		// Under the null layout, the toolbar and approve pane need explicit sizes before they can
		// be placed.
		toolbar.setSize(toolbar.getPreferredSize());
		toolbar.setLocation(scroller.getX(), scroller.getY() - toolbar.getHeight() - 3);
		approvePane.setSize(approvePane.getPreferredSize());
		if (approvePane.getWidth() > scroller.getWidth()) {
			approvePane.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
		} else {
			approvePane.setLocation(scroller.getX() + scroller.getWidth() - approvePane.getWidth(), scroller.getY() + scroller.getHeight() + 3);
		}
		
		// The editor must cover its parent before fixEditorBounds runs, because that method caps
		// the size against getWidth and getHeight.
		setLocation(0, 0);
		setSize(getParent().getSize());
		
		fixEditorBounds();
		
		setVisible(true);
	}

	@Override
	public void stopEditing() {

		// The command gets the model's current text as the old value and the text area's content
		// as the new one.
		ChangeTextCommand command = new ChangeTextCommand(wrapper,
				((TextElement) wrapper.getElement()).getText(), textArea
						.getText());
		getOwnerPlotArea().getCommandManager().execute(command);
		
		setVisible(false);
		getOwnerPlotArea().deactivate();
	}
	
	@Override
	public PlotItem getEditingElement() {
		return wrapper;
	}

	@Override
	public void reset() {
		// Setting the text fires the document listener, so the editor is resized and the
		// highlights are refreshed.
		textArea.setText(((TextElement) wrapper.getElement()).getText());
	}

	@Override
	public void cancelEditing() {
		
		setVisible(false);
		getOwnerPlotArea().closeEditor();
	}

	@Override
	public void copy() {
		textArea.copy();
	}

	@Override
	public void cut() {
		textArea.cut();
	}

	@Override
	public void paste() {
		textArea.paste();
	}

	@Override
	protected String getOkButtonTooltip() {
		return BUNDLE.getString("text.multiline.editor.toolbar.ok");
	}

	@Override
	protected void onBecomeVisible() {
		// This is deferred so that focus and selection are applied once the editor is actually
		// showing.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				textArea.requestFocus();
				textArea.selectAll();
			}
		});
	}

	@Override
	protected Rectangle getEditingArea() {
		
		// The editing area is the smallest rectangle that covers the toolbar, the scroll pane and
		// the approve pane.
		Rectangle rect = toolbar.getBounds();
		rect = rect.union(scroller.getBounds());
		rect = rect.union(approvePane.getBounds());
		
		return rect.getBounds();
	}
}
