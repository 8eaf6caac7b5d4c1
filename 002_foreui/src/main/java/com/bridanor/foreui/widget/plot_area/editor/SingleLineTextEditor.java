/*
 * Single-line inline editor for text elements. startEditing loads the element's font and text into
 * a text field, places the editor over the element at the current zoom and canvas offset, and
 * shows it. Each change to the text grows the editor to fit. When image support is on, each change
 * also has the WordSearcher highlight matches of the image pattern. Pressing Enter calls
 * stopEditing, which records the old and new text as a TextEditCommand before finishing the
 * session. cancelEditing hides the editor and issues no command.
 */
package com.bridanor.foreui.widget.plot_area.editor;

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
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SingleLineTextEditor extends BaseTextElementEditor
{
	private static final long serialVersionUID = 1L;
	private JTextField textField;
	private JComponent toolbar;
	/**
	 * Proxy of the element being edited, set by startEditing; stopEditing, reset and
	 * getEditingElement read it, so they depend on startEditing having run first.
	 */
	private ElementProxy wrapper;
	private WordSearcher searcher;
	private boolean supportImage = true;

	public SingleLineTextEditor()
	{
		// The 30-pixel empty border on each side is matched by the 60-pixel additions in
		// fixEditorBounds and the 30-pixel shift left and up in startEditing.
		if(needMaskBorder())
			setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
		setLayout(new BorderLayout());

		//Text box
		textField = new JTextField();
		// Enter in the field commits the edit.
		textField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stopEditing();
			}
		});
		// Every insert, removal or attribute change resizes the editor and refreshes the
		// highlights, so setText in startEditing and reset triggers both as well.
		textField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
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
		textField.setBorder(BorderFactory.createLineBorder(COLOR_BORDER));
		add(textField, BorderLayout.CENTER);

		//Toolbar
		toolbar = createToolBar();
		add(createToolBar(), BorderLayout.SOUTH);

		//Editor
		setBounds(0, 0, 310, 30);

		// The searcher works on the text field's own content and highlights.
		searcher = new WordSearcher(textField);
	}

	private void searchImageAndHighlight()
	{
		if (!supportImage) return;
		searcher.search(ImageElement.IMAGE_PATTERN);
	}

	private void fixEditorBounds()
	{
		// The width is the field's preferred width, and the height is the field's plus the
		// toolbar's preferred height.
		Dimension ps = textField.getPreferredSize();
		ps.height += toolbar.getPreferredSize().height;
		if(needMaskBorder())
		{
			ps.width += 60;
			ps.height += 60;
		}
		// Math.max keeps the editor from shrinking while editing, and 10 pixels of margin are
		// added. For example, a preferred width of 200 against a current width of 310 keeps 310,
		// while a preferred width of 400 gives 410.
		setSize(Math.max(ps.width + 10, getWidth()), Math.max(ps.height + 10, getHeight()));
		revalidate();
		// The canvas is refreshed and repainted so the area around the resized editor is redrawn.
		getOwnerPlotArea().getCanvas().refresh();
		getOwnerPlotArea().getCanvas().repaint();
	}

	@Override
	public void startEditing(ElementProxy wrapper, InlineEditorInfo info)
	{
		this.wrapper = wrapper;

		// The proxy's default font is used unless the element lets its font be changed; the font
		// size is cast to int.
		String fontname = wrapper.getProxyElement().getDefaultFontName();
		int fontsize = wrapper.getProxyElement().getDefaultFontSize();
		//Prefer the element's own font if it can be changed
		if(wrapper.getProxyElement() instanceof FontAlterableTextElement)
		{
			fontname = ((FontAlterableTextElement) wrapper.getProxyElement()).getFontName();
			fontsize = (int) ((FontAlterableTextElement) wrapper.getProxyElement()).getFontSize();
		}
		//Fall back to the default font of the plot's look and feel
		if(fontname == null)
			fontname = BaseLnf.getDefaultFontNameByLnfName(wrapper.getElement().getOwnerPlot().getLnfName());
		FontCache.applyFont(textField, fontname, fontsize);

		//Sets default text
		textField.setText(((TextElement) wrapper.getProxyElement()).getText());
		// Focus is taken and the whole text selected, so typing replaces the current text at once.
		textField.requestFocus();
		textField.selectAll();

		//Calculates the size and location of the editor
		Point pt = wrapper.getProxyElement().getPreferredEditorLocation(info);
		// The editor location is given in model coordinates and scaled by zoom. For example, x =
		// 100 at zoom 1.5 gives 150, then 120 with the mask border, and then the canvas offset is
		// added.
		pt.x = (int) (pt.x * getOwnerPlotArea().getZoom());
		pt.y = (int) (pt.y * getOwnerPlotArea().getZoom());
		if(needMaskBorder())
		{
			pt.x -= 30;
			pt.y -= 30;
		}
		setLocation(pt.x + getOwnerPlotArea().getCanvas().getOffsetX(), pt.y + getOwnerPlotArea().getCanvas().getOffsetY());
		fixEditorBounds();

		//Displays the edit box
		setVisible(true);
	}

	@Override
	public void stopEditing()
	{
		// The old text comes from the original element rather than the proxy, and the new text
		// from the field. The command is executed even when the two are equal.
		TextEditCommand cmd = new TextEditCommand(wrapper, ((TextElement) wrapper.getElement()).getText(), textField.getText());
		getOwnerPlotArea().getCommandManager().execute(cmd);

		//Hide editor
		setVisible(false);
		getOwnerPlotArea().finishEditing();
	}

	@Override
	public ElementProxy getEditingElement()
	{
		return wrapper;
	}

	public boolean isSupportImage()
	{
		return supportImage;
	}

	public void setSupportImage(boolean supportImage)
	{
		this.supportImage = supportImage;
	}

	@Override
	public void reset()
	{
		// Restores the original element's text. The document listener then resizes the editor and
		// re-highlights.
		textField.setText(((TextElement) wrapper.getElement()).getText());
	}

	@Override
	public void cancelEditing()
	{
		setVisible(false);
		// Ends the session without creating a command, so the element keeps its text.
		getOwnerPlotArea().cancelSession();
	}

	@Override
	public void copy()
	{
		textField.copy();
	}

	@Override
	public void cut()
	{
		textField.cut();

	}

	@Override
	public void paste()
	{
		textField.paste();
	}

}
