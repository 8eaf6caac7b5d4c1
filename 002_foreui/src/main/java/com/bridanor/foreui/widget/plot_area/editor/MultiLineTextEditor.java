/*
 * Edits an element's text in place with a scrolling text area and the shared toolbar, growing the
 * component as the text grows. startEditing sets the font and text from the element proxy, places
 * the editor over the element at the current zoom and shows it. Every document change then resizes
 * the editor, relayouts the page renderer and, when image support is on, highlights text matching
 * ImageElement.IMAGE_PATTERN. stopEditing dispatches a TextEditCommand from the element's old text
 * to the area's text and commits, while cancelEditing only hides and cancels. The owner plot area
 * must be set before startEditing, because setText triggers a resize that reaches the page
 * renderer.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.textstyle.TextEditCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.FontCache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Inline Multiple Line Text Editor.
 *
 */
public class MultiLineTextEditor extends BaseTextElementEditor
{
    private static final long serialVersionUID = 1;
    private static final ResourceBundle BUNDLE = AppResources.getResourceBundle();

    /**
     * Size of tabulation
     */
    private static final int TAB_SIZE = 2;

    /**
     * Starting height in pixels, paired with MIN_WIDTH for the initial bounds.
     */
    private static final int MIN_HEIGHT = 60;

    /**
     * Editor Text Area
     */
    private JTextArea textArea;

    /**
     * Toolbar that provides editing functions.
     */
    private JComponent toolbar;

    /**
     * Element under edit, set by startEditing; reset, stopEditing and getEditingElement read it,
     * so they need a prior startEditing.
     */
    private ElementProxy wrapper;

    private JScrollPane scroller;

    private WordSearcher searcher;

    /**
     * Support search image while editing.
     */
    private boolean supportImage = true;

    /**
     * Create an text component
     */
    public MultiLineTextEditor()
    {
        // The 30 pixel empty border matches the 30 pixel insets the base class uses to paint its
        // mask image, keeping the text area inside the mask's frame.
        if (needMaskBorder())
        {
            setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
        }
        setLayout(new BorderLayout());

        // create text area
        textArea = new JTextArea();
        textArea.setTabSize(TAB_SIZE);
        textArea.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                // Ctrl+Enter commits on key release; plain Enter still inserts a newline.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown())
                {
                    stopEditing();
                }
            }
        });

        textArea.getDocument().addDocumentListener(new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e)
            {
                // Every kind of document change, including the setText in startEditing, resizes
                // the editor and re-runs the highlight search.
                fixEditorBounds();
                searchImageAndHighlight();
            }

            public void insertUpdate(DocumentEvent e)
            {
                fixEditorBounds();
                searchImageAndHighlight();
            }

            public void removeUpdate(DocumentEvent e)
            {
                fixEditorBounds();
                searchImageAndHighlight();
            }
        });

        // create scroller
        scroller = new JScrollPane(textArea);
        scroller.setBorder(BorderFactory.createLineBorder(COLOR_BORDER));
        add(scroller, BorderLayout.CENTER);
        // create tool bar
        toolbar = createToolBar();
        add(toolbar, BorderLayout.SOUTH);
        // Starts at 310 by 60; fixEditorBounds grows it from there.
        setBounds(0, 0, MIN_WIDTH, MIN_HEIGHT);
        searcher = new WordSearcher(textArea);
    }

    private void searchImageAndHighlight()
    {
        if (supportImage)
        {
            searcher.search(ImageElement.IMAGE_PATTERN);
        }
    }

    public boolean isSupportImage()
    {
        return supportImage;
    }

    public void setSupportImage(boolean supportImage)
    {
        this.supportImage = supportImage;
    }

    /**
     * Automatically fix the editor boundary based on text content
     */
    private void fixEditorBounds()
    {
        // Each CR or LF counts as a break, so "ab\r\ncd" yields three entries including an empty
        // one, while split drops trailing empty entries; the text area's preferred size below
        // covers any lines lost that way.
        String[] textLines = textArea.getText().split("[\\r\\n]");
        FontMetrics fm = textArea.getFontMetrics(textArea.getFont());

        // estimate the size of the content
        int maxWidth = 0;
        for (String line : textLines)
        {
            int w = fm.stringWidth(line);
            if (w > maxWidth)
            {
                maxWidth = w;
            }
        }
        // For two lines, the widest 120 pixels, in a font 15 pixels high, the estimate is 120 by
        // 30.
        Dimension size = new Dimension(maxWidth, fm.getHeight() * textLines.length);

        // take the actual size of the text area
        Dimension textSize = textArea.getPreferredSize();
        size = new Dimension(Math.max(size.width, textSize.width),
                Math.max(size.height, textSize.height));

        // consider the size of the tool bar
        size.height += toolbar.getPreferredSize().height;

        // consider the edge with shadow
        if (needMaskBorder())
        {
            // 60 per axis makes room for the 30 pixel mask border on each side.
            size.width += 60;
            size.height += 60;
        }
        // 18 more pixels are added per axis, and Math.max against the current size means the
        // editor only grows; deleting text never shrinks it.
        setSize(Math.max(size.width + 18, getWidth()), Math.max(size.height + 18, getHeight()));
        revalidate();
        // The page renderer relays out and repaints so the resized editor is shown in place.
        getOwnerPlotArea().getPageRenderer().updateLayout();
        getOwnerPlotArea().getPageRenderer().repaint();
    }

    @Override
    public void startEditing(ElementProxy wrapper, InlineEditorInfo inlineEditInfo)
    {
        this.wrapper = wrapper;

        /** Initialize font of editor content. **/
        String fontName = wrapper.getProxyElement().getDefaultFontName();
        int fontSize = wrapper.getProxyElement().getDefaultFontSize();
        // A font-alterable element's own font overrides the proxy's defaults.
        if (wrapper.getProxyElement() instanceof FontAlterableTextElement)
        {
            fontName = ((FontAlterableTextElement) wrapper.getProxyElement()).getFontName();
            // The font size is cast to int, dropping any fraction.
            fontSize = (int) ((FontAlterableTextElement) wrapper.getProxyElement()).getFontSize();
        }
        // Prevent blank font name.
        if (fontName == null)
        {
            // With no font name from the element, the default font of the plot's look-and-feel is
            // used.
            fontName = BaseLnf.getDefaultFontNameByLnfName(wrapper.getElement().getOwnerPlot().getLnfName());
        }
        FontCache.applyFont(textArea, fontName, fontSize);

        // set text
        textArea.setText(((TextElement) wrapper.getProxyElement()).getText());
        textArea.requestFocus();
        // All text starts selected so typing replaces it.
        textArea.selectAll();

        // set the editor position
        Point location = wrapper.getProxyElement().getPreferredEditorLocation(inlineEditInfo);
        // Element coordinates are scaled by zoom and shifted back 30 pixels for the mask border,
        // then offset by the page renderer: (100, 50) at zoom 2 with offset (10, 20) becomes (200,
        // 100), then (170, 70), then (180, 90).
        location.x = (int) (location.x * getOwnerPlotArea().getZoom());
        location.y = (int) (location.y * getOwnerPlotArea().getZoom());
        if (needMaskBorder())
        {
            location.x -= 30;
            location.y -= 30;
        }
        setLocation(location.x + getOwnerPlotArea().getPageRenderer().getOffsetX(),
                location.y + getOwnerPlotArea().getPageRenderer().getOffsetY());
        fixEditorBounds();
        setVisible(true);
    }

    @Override
    public void stopEditing()
    {
        // Create command to change text.
        TextEditCommand cmd = new TextEditCommand(wrapper, ((TextElement) wrapper.getElement()).getText(), textArea.getText());
        // The old text comes from wrapper.getElement() rather than the proxy element, and the
        // command is dispatched before the editor hides and the plot area commits.
        getOwnerPlotArea().getEventDispatcher().dispatch(cmd);
        setVisible(false);
        getOwnerPlotArea().commitInlineEdit();
    }

    @Override
    public ElementProxy getEditingElement()
    {
        return wrapper;
    }

    /**
     * Restore text as origin.
     */
    @Override
    public void reset()
    {
        // Reloads the text from wrapper.getElement(), discarding typing without ending the edit.
        textArea.setText(((TextElement) wrapper.getElement()).getText());
    }

    @Override
    public void cancelEditing()
    {
        // Nothing is dispatched, so the element keeps its text.
        setVisible(false);
        getOwnerPlotArea().cancelInlineEdit();
    }

    @Override
    public void copy()
    {
        textArea.copy();
    }

    @Override
    public void cut()
    {
        textArea.cut();
    }

    @Override
    public void paste()
    {
        textArea.paste();
    }

    @Override
    protected String getOkButtonTooltip()
    {
        // Replaces the base accept tooltip with one specific to the multi-line editor.
        return BUNDLE.getString("text.multiline.editor.toolbar.ok");
    }
}
