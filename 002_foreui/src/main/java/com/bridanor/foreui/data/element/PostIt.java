/*
 * Holds the data of a sticky-note element: shadow, text styling, margins, and a head and a foot
 * strip at its top and bottom. The constructor fills in a default note, and copyFrom copies the
 * shadow and text settings from another PostIt. getInlineEditorInfo(x, y) uses the head and foot
 * lengths to offer the multi-line text editor only between those strips, while the form without
 * arguments offers it unconditionally.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ShadowElement;
import com.bridanor.foreui.data.intf.StyledTextElement;

import java.awt.Color;
import java.awt.Insets;

public class PostIt extends BaseElement implements
        ShadowElement, AlignableTextElement, StyledTextElement, ColorfulTextElement, FontAlterableTextElement {
    private static final long serialVersionUID = 1L;

    /**
     * The inline editor info for the text editor.
     */
    private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor", 
            BUNDLE.getString("element.postit.text.editor.description"),
            BUNDLE.getString("element.postit.text.editor.tip"));
    
    private Color shadowColor;
    private int shadowOpacity;
    private int shadowOffsetX;
    private int shadowOffsetY;
    private String text;
    private int horAlign;
    /**
     * The constructor does not set this, so a new note keeps null here until setFontName or
     * copyFrom sets it.
     */
    private String fontName;
    private float fontSize;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    private Color textColor;
    private Insets margins;
    
    /**
     * Heights of the top and bottom strips; getInlineEditorInfo(x, y) leaves them out of the
     * editable band.
     */
    private int headLength;
    private int footLength;

    /**
     * Initializes a <code>PostIt</code> instance.
     */
    public PostIt() {
        // The default size of 65 by 75, with head 15 and foot 8, leaves y from 16 to 66 editable.
        changeWidth(65);
        changeHeight(75);
        setHeadLength(15);
        setFootLength(8);
        
        setZ(1000);
        setFillColor(new Color(0xffffc8));
        setFillOpacity(0xff);
        setShadowColor(new Color(0x5a5a5a));
        setShadowOpacity(90);
        setShadowOffsetX(3);
        setShadowOffsetY(3);
        setText(BUNDLE.getString("element.postit.text"));
        setHorAlign(-1);
        setFontSize(15f);
        setBold(true);
        setTextColor(new Color(0x963200));
        // Insets take top, left, bottom, right, so the text gets 5 at the top, 10 at the left, 10
        // at the bottom and 5 at the right.
        setMargins(new Insets(5, 10, 10, 5));
    }
    
    @Override
    public void copyFrom(BaseElement element) {
    	// Base properties are copied first, then this class's fields only when the source is also
    	// a PostIt; head and foot lengths are not among them, so the target keeps its own.
    	super.copyFrom(element);
    	if (element instanceof PostIt) {
    		PostIt postIt = (PostIt) element;
    		setShadowColor(postIt.getShadowColor());
    		setShadowOpacity(postIt.getShadowOpacity());
    		setShadowOffsetX(postIt.getShadowOffsetX());
    		setShadowOffsetY(postIt.getShadowOffsetY());
    		setText(postIt.getText());
    		setHorAlign(postIt.getHorAlign());
    		setFontName(postIt.getFontName());
    		setFontSize(postIt.getFontSize());
    		setItalic(postIt.isItalic());
    		setBold(postIt.isBold());
    		setUnderline(postIt.isUnderline());
    		setTextColor(postIt.getTextColor());
    		setMargins(postIt.getMargins());
    	}
    }
    
    public Insets getMargins() {
		return margins;
	}

	public void setMargins(Insets margins) {
		this.margins = margins;
	}

	public int getFootLength() {
		return footLength;
	}

	public void setFootLength(int footLength) {
		this.footLength = footLength;
	}

	public int getHeadLength() {
		return headLength;
	}

	public void setHeadLength(int headLength) {
		this.headLength = headLength;
	}

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getHorAlign() {
        return horAlign;
    }

    public void setHorAlign(int horAlign) {
        this.horAlign = horAlign;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowOffsetX() {
        return shadowOffsetX;
    }

    public void setShadowOffsetX(int shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public int getShadowOffsetY() {
        return shadowOffsetY;
    }

    public void setShadowOffsetY(int shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo() {
        return TEXT_EDITOR_INFO;
    }
    
    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
    	// Both bounds are strict and x plays no part. With height 75, head 15 and foot 8, y = 15
    	// and y = 67 return null, while y = 16 through 66 return the text editor. When head plus
    	// foot is at least height minus 1, no y qualifies and every point returns null.
    	return y > getHeadLength() && y < getHeight() - getFootLength() ? TEXT_EDITOR_INFO : null;
    }
}
