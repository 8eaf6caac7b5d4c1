/*
 * Provides a 26-pixel toolbar button that shows a colour and opens a popup for choosing a new one,
 * then turns the choice into a Command run through a CommandManager and tells any registered
 * ColorListeners. update stores the current items, other items and plot and reads their colour
 * from the ControlModel; applyColor later hands the same three, plus the chosen colour, back to
 * it. The popup offers a 16x16 palette sampled from an image, a hex field, a JColorChooser dialog,
 * an optional clear button and a screen dropper. While the popup is visible, mouse events outside
 * it go through the shared EventDispatcher and a Robot reads the pixel under the cursor. The
 * popup's currentColor is only a preview; pickedColor is the value that is painted and applied.
 */
package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.util.ValueUtil;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.event.EventDispatcher;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ColorButton extends JButton implements SelectorSource,ActionListener{
	private static final long serialVersionUID = 1L;
	private static final Log LOG=LogFactory.getLog(ColorButton.class);
	private static final ResourceBundle bundle=AppResources.getResourceBundle();
	/**
	 * Requires one or more hex digits in either case; the action handler strips a leading # before
	 * matching.
	 */
	private static final Pattern hexPattern= Pattern.compile("[0-9a-f]+",Pattern.CASE_INSENSITIVE);
	/**
	 * Shared by every ColorButton and created on first use by getRobot.
	 */
	private static Robot robot;
	/**
	 * The popup most recently opened by any ColorButton, set in actionPerformed.
	 */
	private static ColorPopup currentPopup;	
	private CommandManager target;
	private ControlModel colorSource;
	/**
	 * The selection last passed to update, reused by isActive and applyColor; it stays null until
	 * update is first called.
	 */
	private List<ElementProxy> items;
	private List<ElementProxy> otherItems;
	private ElementProxy plot;
	private ColorPopup popup;
	private List<ColorListener> listeners;
	private boolean showAlpha;
	
	
	public ColorButton(String quickTip,ControlModel colorSource){
		this(quickTip,colorSource,false);
	}
	
	
	/**
	 * showAlpha is assigned before the popup is built because the ColorPopup constructor reads
	 * isShowAlpha once to decide whether to add the clear button; changing the flag later does not
	 * add or remove that button.
	 */
	public ColorButton(String quickTip,ControlModel colorSource,boolean showAlpha){
		this.showAlpha=showAlpha;
		popup=new ColorPopup();
		Dimension dSize=new Dimension(26,26);
		setPreferredSize(dSize);
		setMaximumSize(dSize);
		setMinimumSize(dSize);
		setToolTipText(quickTip);
		this.colorSource=colorSource;
		setFocusable(false);
		addActionListener(this);
		setShowAlpha(false);
		listeners=new ArrayList<ColorListener>();
	}
	
	/**
	 * If Robot creation throws AWTException, the error is logged, null is returned and the next
	 * call tries again.
	 */
	public static Robot getRobot(){
		if(robot==null){
			try{
				robot =new Robot();
			}
			catch(AWTException e){
				LOG.error(e.getMessage(),e);
			}
		}
		return robot;
	}
	
	public static ColorPopup getCurrentPopup(){
		return currentPopup;
	}
	
	public boolean isShowAlpha(){
		return showAlpha;
	}
	
	public void setShowAlpha(boolean showAlpha){
		this.showAlpha=showAlpha;
	}
	
	public void addColorListener(ColorListener listener){
		listeners.add(listener);
	}
	
	/**
	 * Events arriving on the glass pane are tested against the popup's bounds after converting the
	 * point; any other component counts as inside only if a ColorPopup is among its ancestors.
	 */
	private boolean isInsidePopup(Component component,Point point){
		Component c=component;
		if(c==MainApp.mainFrame.getGlassPane()){
			Point pp=SwingUtilities.convertPoint(c, point, popup);
			return popup.getBounds().contains(pp);
		}
		while(c!=null && !(c instanceof ColorPopup)){
			c=c.getParent();
		}
		return c!=null;
	}
	
	// Moving the mouse outside the popup previews the screen colour under the cursor; a left press picks it.
	private void startPicking(){
		MainApp.mainFrame.getGlassPane().setVisible(true);
		Cursor cur=AppResources.getCursor("dropper.gif", new Point(0,0));
		MainApp.mainFrame.getGlassPane().setCursor(cur);
		final EventDispatcher dispatcher=EventDispatcher.getInstance();
		// Handlers take no arguments and read the current event from the dispatcher; the glass
		// pane, which carries the dropper cursor, is hidden while the pointer is over the popup.
		dispatcher.register(MouseEvent.MOUSE_MOVED, 0, 0, 0, new Runnable(){
			public void run(){
				boolean inPopup=isInsidePopup(dispatcher.getEvent().getComponent(),
						dispatcher.getEvent().getPoint());
				MainApp.mainFrame.getGlassPane().setVisible(!inPopup);
				if(!inPopup){
					Point point=new Point(dispatcher.getEvent().getPoint());
					// Robot.getPixelColor takes screen coordinates, so the event point is
					// converted from its component's space first.
					SwingUtilities.convertPointToScreen(point, dispatcher.getEvent().getComponent());
					popup.setCurrentColor(getRobot().getPixelColor(point.x,point.y));
				}
			}
		});
		// A press outside the popup picks and applies the colour but leaves the popup open.
		dispatcher.register(MouseEvent.MOUSE_PRESSED,16, 1, 1, new Runnable(){
			public void run(){
				boolean inPopup=isInsidePopup(dispatcher.getEvent().getComponent(),
						dispatcher.getEvent().getPoint());
				MainApp.mainFrame.getGlassPane().setVisible(!inPopup);
				if(!inPopup){
					Point point=new Point(dispatcher.getEvent().getPoint());
					SwingUtilities.convertPointToScreen(point, dispatcher.getEvent().getComponent());
					popup.setPickedColor(getRobot().getPixelColor(point.x,point.y));
					applyColor();
				}
			}
		});
	}
	
	/**
	 * Mirrors the two registrations in startPicking with null handlers, so the event type and the
	 * other arguments must stay in step with that method.
	 */
	private void stopPicking(){
		MainApp.mainFrame.getGlassPane().setVisible(false);
		EventDispatcher.getInstance().register(MouseEvent.MOUSE_MOVED, 0, 0, 0, null);
		EventDispatcher.getInstance().register(MouseEvent.MOUSE_PRESSED, 16, 1, 1, null);
	}
	
	/**
	 * Null means the colour was cleared or the selection's value was not a Color.
	 */
	public Color getColor(){
		return popup.pickedColor;
	}

	/**
	 * Changes only what is shown; no Command is built and no listener is told.
	 */
	public void setColor(Color aColor){
		popup.pickedColor=aColor;
		repaint();
	}
	
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		Color c=popup.getPickedColor();
		if(c==null){
			ImageIcon icon=AppResources.getIcon("color_clear.png");
			int x=(getWidth()-icon.getIconWidth())/2;
			int y=(getHeight()-icon.getIconHeight())/2;
			g.drawImage(icon.getImage(), x, y, null);
		}
		else{
			g.setColor(c);
			g.fill3DRect(3,3,getWidth()-6,getHeight()-6,true);
		}
		g.setColor(Color.WHITE);
		g.fillRect(getWidth()-10,getHeight()-10,7,7);
		g.setColor(Color.GRAY);
		g.drawLine(getWidth()-9,getHeight()-8,getWidth()-5,getHeight()-8);
		g.drawLine(getWidth()-8,getHeight()-7,getWidth()-6,getHeight()-7);
		g.drawLine(getWidth()-7,getHeight()-6,getWidth()-7,getHeight()-6);
	}
	
	/**
	 * Any non-Color value, including null, shows as cleared; in both cases -1 moves the palette's
	 * highlight outline off the grid.
	 */
	public void update(List<ElementProxy> items,List<ElementProxy> otherItems,
			ElementProxy plot){
		this.items=items;
		this.otherItems=otherItems;
		this.plot=plot;
		Object o=colorSource.getValue(items, otherItems, plot);
		if(o instanceof Color){
			popup.setPickedColor((Color)o);
			popup.paletteGrid.selectedX=-1;
			popup.paletteGrid.selectedY=-1;
		}
		else{
			popup.setPickedColor(null);
			popup.paletteGrid.selectedX=-1;
			popup.paletteGrid.selectedY=-1;
		}
	}
	
	public boolean isActive(){
		return colorSource.isEnabledFor(items, otherItems, plot);
	}
	
	public String getValueText(){
		return colorSource.getLabel();
	}
	
	public Component asComponent(){
		return this;
	}
	
	
	
	
	
	
	/**
	 * The preview starts at the picked colour, and the popup opens just under the button,
	 * overlapping it by one pixel; showing it calls setVisible(true), which starts the dropper.
	 */
	public void actionPerformed(ActionEvent ev){
		popup.setCurrentColor(popup.getPickedColor());
		currentPopup=popup;
		popup.show(this,0,getHeight()-1);
	}
	
	/**
	 * A Command is built only when the ControlModel enables it for the stored selection, and
	 * running it requires setHandler to have been called. Listeners are told in every case, even
	 * when inactive.
	 */
	private void applyColor(){
		if(isActive()){
			Command a=colorSource.apply(items, otherItems, plot, popup.getPickedColor());
			if(a!=null){
				target.execute(a);
			}
		}
		for(ColorListener listener : listeners)
		  listener.colorChanged(popup.getPickedColor());
	}
	
	public void setHandler(CommandManager target){
		this.target=target;
	}
	public interface ColorListener{
		public void colorChanged(Color c);
	}
	
	/**
	 * Each cell is 11 px with a 1 px gap, a pitch of 12, so the preferred size is 16*12+1 = 193 px
	 * square.
	 */
	private class PaletteGrid extends JPanel{
		private static final long serialVersionUID = 1L;
		private static final int CELL_SIZE=11;
		private static final int CELL_GAP=1;
		private Color[] palette;
		private int selectedX=-1;
		private int selectedY=-1;
		public PaletteGrid(){
			setPreferredSize(new Dimension(16*(CELL_SIZE+CELL_GAP)+CELL_GAP,
					16*(CELL_SIZE+CELL_GAP)+CELL_GAP));
			palette=new Color[16*16];
			ImageIcon imgIcon=AppResources.getIcon("palette.png");
			int data[]=new int[imgIcon.getIconWidth()*imgIcon.getIconHeight()];
			PixelGrabber piGr=new PixelGrabber(imgIcon.getImage(),0,0,
					imgIcon.getIconWidth(),imgIcon.getIconHeight(),data,0,imgIcon.getIconWidth());
			try{
				piGr.grabPixels();
			}
			catch(InterruptedException e){
				LOG.error(e.getMessage(),e);
			}
			// sample one pixel from each swatch of the 16x16 palette image
			for(int y=0;y<16;y++){
				for(int x=0;x<16;x++){
					int ndx=y*1305+730+x*9;
					int rgb=data[ndx];
					palette[x+y*16]=new Color((rgb&0xff0000)>>16, (rgb&0xff00)>>8, rgb&0xff);
				}
			}
			
			addMouseMotionListener(new MouseMotionAdapter(){
				public void mouseMoved(MouseEvent ev){
					// With a pitch of 12, x=100 gives column 8 and x=192 gives 16, clamped to 15,
					// which keeps the index below 256.
					selectedX=ev.getX()/(CELL_SIZE+CELL_GAP);
					if(selectedX>=15)
						selectedX=15;
					selectedY=ev.getY()/(CELL_SIZE+CELL_GAP);
					if(selectedY>=15)
						selectedY=15;
					repaint();
					popup.setCurrentColor(palette[selectedX+selectedY*16]);
				}
			});
			
			addMouseListener(new MouseAdapter(){
				// The colour comes from the cell recorded by the last mouse move, not from the
				// click position; hiding first stops the dropper before the colour is applied.
				public void mouseClicked(MouseEvent ev){
					if(ev.getButton()==MouseEvent.BUTTON1){
						popup.setVisible(false);
						popup.setPickedColor(palette[selectedX+selectedY*16]);
						applyColor();
					}
				}
			});			
		}	
		
		protected void paintComponent(Graphics g){
			super.paintComponent(g);
			for(int y=0;y<16;y++){
				for(int x=0;x<16;x++){
					g.setColor(palette[x+y*16]);
					g.fillRect(CELL_GAP+x*(CELL_SIZE+CELL_GAP),
							CELL_GAP+y*(CELL_SIZE+CELL_GAP),CELL_SIZE,CELL_SIZE);
				}
			}
			// The XOR outline spans the gaps around the highlighted cell; with -1 it falls above
			// and left of the grid.
			g.setXORMode(Color.BLACK);
			g.drawRect(selectedX*(CELL_SIZE+CELL_GAP),
					selectedY*(CELL_SIZE+CELL_GAP),CELL_SIZE+CELL_GAP,CELL_SIZE+CELL_GAP);
			g.setPaintMode();
		}
	}
	
	private class ColorPopup extends JPopupMenu{
		private static final long serialVersionUID = 1L;
		private JLabel preview;
		private JTextField hexField;
		private Color currentColor;
		private Color pickedColor;
		private PaletteGrid paletteGrid;
		
		public ColorPopup(){
			pickedColor=Color.WHITE;
			JPanel pPanel=new JPanel(new BorderLayout());
			add(pPanel);			
			paletteGrid=new PaletteGrid();
			pPanel.add(paletteGrid,BorderLayout.CENTER);
			
			JToolBar tBar=new JToolBar(SwingUtilities.HORIZONTAL);
			tBar.setLayout(new BorderLayout(5,0));
			tBar.setFloatable(false);
			pPanel.add(tBar,BorderLayout.NORTH);
			preview=new JLabel();
			preview.setBorder(BorderFactory.createEtchedBorder());
			Dimension dSize=new Dimension(40,20);
			preview.setPreferredSize(dSize);
			preview.setMinimumSize(dSize);
			preview.setMaximumSize(dSize);
			preview.setOpaque(true);
			tBar.add(preview,BorderLayout.WEST);
			
			// Holds the hex form of the preview colour, rewritten by setCurrentColor.
			hexField=new JTextField("#000000");
			hexField.setBorder(BorderFactory.createEtchedBorder());
			hexField.setHorizontalAlignment(SwingUtilities.CENTER);
			
			hexField.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					// The digits are padded or cut to six: "#abc" becomes "#abc000" and "1234567"
					// becomes "#123456". Input such as "xyz" or an empty field resets to black;
					// either way the popup closes and the colour is applied.
					String input=hexField.getText().startsWith("#")?hexField.getText().substring(1):
						hexField.getText();
					if(hexPattern.matcher(input).matches()){
						StringBuilder string=new StringBuilder("#");
						for(int i=0;i<6;i++){
							if(i<input.length())
								string.append(input.charAt(i));
							else
								string.append('0');
							setPickedColor(ValueUtil.hexToColor(string.toString()));
						}
					}
					else{
						hexField.setText("#000000");
						setPickedColor(Color.BLACK);
					}
					setVisible(false);
					applyColor();
				}
			});
			
			tBar.add(hexField,BorderLayout.CENTER);
			
			JButton chooserButton=new JButton(AppResources.getIcon("color_chooser.png"));
			chooserButton.setFocusable(false);
			chooserButton.setMargin(new Insets(0,0,0,0));
			chooserButton.setToolTipText(bundle.getString("tool.button.color.chooser.tip"));
			chooserButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					// The dialog opens on the preview colour, not the picked one; cancelling
					// returns null and changes nothing, and the popup stays open.
					Color choosed=JColorChooser.showDialog(MainApp.mainFrame, 
							bundle.getString("tool.button.color.chooser.title"),currentColor);
					if(choosed!=null){
						setPickedColor(choosed);
						applyColor();
					}					
				}
			});
			
			JButton clearButton=new JButton(AppResources.getIcon("color_clear.png"));
			clearButton.setFocusable(false);
			clearButton.setMargin(new Insets(0,0,0,0));
			clearButton.setToolTipText(bundle.getString("tool.button.color.clear.tip"));
			clearButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					// Applies null as the colour, then closes the popup.
					setPickedColor(null);
					applyColor();
					setVisible(false);
				}
			});
			JPanel iConPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,2,0));
			if(isShowAlpha())
				iConPanel.add(clearButton);
			iConPanel.add(chooserButton);
			tBar.add(iConPanel,BorderLayout.EAST);
		}	
		
		/**
		 * For example (255,128,0) becomes "#FF8000"; the text is selected so typing replaces it,
		 * and null empties both the preview background and the field.
		 */
		public void setCurrentColor(Color newCurrentColor){
			currentColor=newCurrentColor;
			preview.setBackground(currentColor);
			if(currentColor!=null){
				int r=currentColor.getRed();
				int g=currentColor.getGreen();
				int b=currentColor.getBlue();
				hexField.setText(String.format("#%02x%02x%02x",r,g,b).toUpperCase());
				hexField.selectAll();
			}
			else{
				hexField.setText(null);
				hexField.selectAll();
			}
		}

		public Color getPickedColor(){
			return pickedColor;
		}

		/**
		 * The outer button paints pickedColor, so it is repainted here.
		 */
		public void setPickedColor(Color newPickedColor){
			pickedColor=newPickedColor;
			ColorButton.this.repaint();
		}
		@Override
		public void setVisible(boolean aFlag) {
			super.setVisible(aFlag);
			if(aFlag){
				startPicking();
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						hexField.requestFocus();
						hexField.selectAll();
					}
				});
			}
			else
				stopPicking();
		}
		
	}	
}
