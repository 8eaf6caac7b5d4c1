/*
 * Models a button element whose single text field holds both the label and an optional leading
 * image tag. getPureText and getImageData split that text with regex patterns, setImageId rebuilds
 * it as "[img<id>]" plus the pure text, and autoSize measures both parts to set the element's
 * width and height. Font, colour, alignment, margin and icon placement are plain properties that
 * copyFrom copies from another Button, and getAvailableStates lists the four states the button
 * supports. The constructor sets defaults and calls autoSize last so the initial size reflects
 * them.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetButtonTextAction;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Tlacitko
 * - muze mit ikonku
 */
@XmlType(propOrder = { "text", "fontName", "fontSize", "textColor", "italic", "bold", "underline", 
		"horAlign", "iconPlacement", "iconTextGap", "contentMargin", "state" })
public class Button extends BaseElement implements AlignableTextElement, StyledTextElement, ColorfulTextElement, 
	FontAlterableTextElement, ImageElement, MultiStateElement {
	private static final long serialVersionUID = 1L;

	// Single-line text editor, returned for every click point.
	private static final InlineEditorInfo BUTTON_TEXT_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
			BUNDLE.getString("element.button.text.editor.description"),
			BUNDLE.getString("element.button.text.editor.tip"));
	
	// May begin with an "[img<id>]" tag written by setImageId; the rest is the visible label.
	private String text;
	/**
	 * Vzdalenost textu od ikony (pokud je ikona zobrazena)
	 */
	private int iconTextGap;
	
	/**
	 * margin (horizontalni)
	 */
	private int contentMargin;
	
	/**
	 * text properties
	 */
	private Color textColor;
	private int horAlign;
	
	private String fontName;
	private float fontSize;
	private boolean italic;
	private boolean bold;
	private boolean underline;
	
	// Defaults to 0, which autoSize treats as a placement beside the text.
	private int iconPlacement = 0;
	
	/**
	 *  0 - inactive
	 * 16 = highlight
	 * 32 = pressed
	 * 64 = disabled
	 */
	private int state;
	
	/**
	 * Constructor
	 */
	public Button() {
		super();

		setState(STATE_NORMAL);
		setText(GlobalEnv.getResourceBundle().getString("element.button.text"));
		setIconTextGap(5);
		setFillColor(new Color(230,230,230));
		setFillOpacity(255);
		setTextColor(Color.BLACK);
		setFontSize(11);
		setHorAlign(SwingConstants.CENTER);
		setContentMargin(15);
		// Runs after all defaults so the measured size uses the final text, font size and margin.
		autoSize();
	}
	
	@Override
	public void copyFrom(BaseElement elem) {
		super.copyFrom(elem);
		
		if (elem instanceof Button) {
			Button be = (Button)elem;
			
			setState(be.getState());
			// Copying the text also copies any image tag inside it, so the icon reference comes
			// along.
			setText(be.getText());
			setIconTextGap(be.getIconTextGap());
			
			setTextColor(be.getTextColor());
			setHorAlign(be.getHorAlign());
			setFontName(be.getFontName());
			setFontSize(be.getFontSize());
			setItalic(be.isItalic());
			setBold(be.isBold());
			setUnderline(be.isUnderline());
			setContentMargin(be.getContentMargin());
			setIconPlacement(be.getIconPlacement());
		}
	}	
	
	public int getIconPlacement() {
		return iconPlacement;
	}

	public void setIconPlacement(int position) {
		this.iconPlacement = position;
	}

	public int getContentMargin() {
		return contentMargin;
	}

	public void setContentMargin(int margin) {
		this.contentMargin = margin;
	}

	@Override
	public boolean isBold() {
		return bold;
	}

	@Override
	public void setBold(boolean bold) {
		this.bold = bold;
	}

	@Override
	public String getFontName() {
		return fontName;
	}

	@Override
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}	
	
	@Override
	public float getFontSize() {
		return fontSize;
	}

	@Override
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	@Override
	@XmlElement(name = "hAlign")
	public int getHorAlign() {
		return horAlign;
	}

	@Override
	public void setHorAlign(int horAlign) {
		this.horAlign = horAlign;
	}	

	@Override
	public boolean isItalic() {
		return italic;
	}

	@Override
	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	@Override
	public boolean isUnderline() {
		return underline;
	}

	@Override
	public void setUnderline(boolean underline) {
		this.underline = underline;
	}	
	
	@Override
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getTextColor() {
		return textColor;
	}

	@Override
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}	

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public boolean isAutoSizable() {
		// Enables autoSize for buttons.
		return true;
	}
	
	@Override
	public boolean canSetClickable() {
		// Returns false, so the clickable setting cannot be changed for buttons.
		return false;
	}
	
	@Override
	public void autoSize() {
		// Starts from a 10-unit vertical pad and twice the margin; e.g. margin 15 with text 40
		// wide and 14 high gives 70 by 24.
		int height = 10;
		// sirka podle textu, vyska podle fontu
		int autoWidth = getContentMargin() * 2;

		String ptext = getPureText();
		if (ptext.length() > 0) {

			// Style bits are combined, so bold plus italic gives Font.BOLD | Font.ITALIC.
			int style = 0;
			if (isBold()) {
				style |= Font.BOLD;
			}
			if (isItalic()) {
				style |= Font.ITALIC;
			}

			int fs = (int) BaseElement.getActualFontSize(this);

			Font f = new Font(getFontName(), style, fs);
			// A throwaway JLabel supplies font metrics without needing a displayed component.
			FontMetrics metrics = new JLabel().getFontMetrics(f);

			int textWidth = metrics.stringWidth(ptext);
			int textHeight = metrics.getHeight();
			
			autoWidth += textWidth; 
			height += textHeight;
		}

		// ikona - nad/pod textem (placement >= 2) nebo vedle textu
		ImageData im = getImageData(null);
		if (im != null) {
			// With a 16x16 icon and gap 5 on the 70x24 example: above or below gives height
			// 24+16+5=45 and width max(70, 26)=70; beside gives width 70+16+5=91 and height
			// max(24, 26)=26.
			if (getIconPlacement() >= 2) {
				height += im.getDisplayHeight() + getIconTextGap();
				
				if (autoWidth < (im.getDisplayWidth() + 10)) {
					autoWidth = (im.getDisplayWidth() + 10);
				}
			} else {
				autoWidth += im.getDisplayWidth() + getIconTextGap();
				
				if (height < (im.getDisplayHeight() + 10)) {
					height = (im.getDisplayHeight() + 10);
				}
			}
		}

		changeWidth(autoWidth);
		changeHeight(height);
	}
	
	public int getIconTextGap() {
		return iconTextGap;
	}
	
	public void setIconTextGap(int t) {
		this.iconTextGap = t;
	}	
	
	/**
	 * @return
	 * 	Ocistim text od pripadnych obrazku
	 */
	public String getPureText() {
		String str = getText();
		// Returns group 2 of PURE_TEXT_PATTERN, or an empty string when the pattern finds no
		// match.
		Matcher m = PURE_TEXT_PATTERN.matcher(str);
		if (m.find() && m.groupCount() > 0) {
			return m.group(2);
		}
		
		return "";
	}	
	
	@Override
	public ImageData getImageData(String key) {
		// blok tu jen jeden, takze mohu vzit prvni vci
		String str = getText();
		Matcher m = IMAGE_ID_PATTERN.matcher(str);
		if (m.find() && m.groupCount() > 0) {
			// Only the first tag counts; its number is looked up in the owner plot's images, so
			// the lookup goes through getOwnerPlot.
			int id = Integer.parseInt(m.group(1));
			return getOwnerPlot().getImages().get(id);
		}
		
		return null;
	}


	@Override
	public void setImageId(String key, int id) {
		StringBuilder sb = new StringBuilder();
		// An id of -1 drops the tag and writes back only the pure text; e.g. id 3 with label "OK"
		// gives "[img3]OK".
		if (id != -1) {
			sb.append("[img").append(id).append("]");
		}

		sb.append(getPureText());
		
		setText(sb.toString());
	}
	

	@Override
	public Map<String, Integer> getImgRefMap() {
		Map<String, Integer> m = new HashMap<>();
		
		ImageData imgData = getImageData(null);
		if (imgData != null) {
			// The key "icon" matches the one getImageKeyAtLocation returns, tying clicks to this
			// single image reference.
			m.put("icon", imgData.getId());
		}
		
		return m;
	}

	@Override
	public InlineEditorInfo getInlineEditorInfo(int x, int y) {
		return BUTTON_TEXT_EDITOR_INFO;
	}

	@Override
	public String getImageKeyAtLocation(int x, int y) {
		// the whole button area counts as the icon
		Rectangle r = new Rectangle(0, 0, (int)getWidth(), (int)getHeight());
		if (r.contains(x, y)) {
			return "icon";
		}
		return null;
	}

	@Override
	public int[] getAvailableStates() {
		// Only these four states are offered for a button.
		return new int[]{STATE_NORMAL, STATE_HOVERING, STATE_SELECTED, STATE_DISABLED};
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}
	@Override
	public List<Class<?>> getSupportedActionClasses() {
		// Adds the button's state-change and text-change actions to those the base element
		// supports.
		List<Class<?>> l = super.getSupportedActionClasses();
		l.add(ChangeStateAction.class);
		l.add(SetButtonTextAction.class);
		
		return l;
	}
}
