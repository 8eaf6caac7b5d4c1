/*
 * Acts as the Swing designer surface for a plot: it paints outlines, selection boxes, alignment
 * guides and action indicators over the element proxies, keeps the selection list, and runs the
 * inline editor's close and commit steps. Every painting method scales model coordinates by zoom
 * and truncates them to int, so guides and outlines match the elements as shown on screen. The
 * dragActive and resizing flags choose which guides paintGuides draws, and the start, last and
 * hover coordinates feed the drag rectangle. Within the selection, the proxy passed to
 * setSelection is the only locked one on the current page. Commits that change an element go
 * through the command manager as ChangeElements or GroupChange commands.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.command.element.ElementCommands;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.MainFrame.HotkeyManager;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>PlotAreaPane</code> is the designer surface where the elements of a plot
 * are placed and edited.
 */
public class PlotAreaPane extends JLayeredPane implements MouseListener, MouseMotionListener, PlotActionTarget, DropTargetListener, KeyListener {
  private static final Log LOG = LogFactory.getLog(PlotAreaPane.class);

  private static final int   EDGE_HIT_CODE        = 4;
  private static final int   MODE_LINK            = 6;
  private static final int   CORNER_HIT_CODE      = 7;
  /** A color to paint Guides. */
  private static final Color GUIDE_COLOR          = Color.GRAY;
  /** A color to outline locked proxies. */
  private static final Color SELECTED_COLOR       = Color.DARK_GRAY;
  /** A color to paint Grids. */
  private static final Color GRID_COLOR           = new Color(210, 210, 210);
  /** A color to paint Guides when linking two Components. */
  private static final Color LINK_COLOR           = new Color(0, 0, 119);
  /** A color to paint text guide. */
  private static final Color TEXT_COLOR           = new Color(119, 119, 119);
  /** A color to paint snap guide. */
  private static final Color SNAP_COLOR           = new Color(0, 119, 0, 30);
  /** The current and only Plot being edited. */
  private Plot               plot;
  /** Indicates when an ElementProxy is being dragged. **/
  private boolean            dragActive;
  private int                pageIndex;
  private long               lastChangeTime;
  /** Indicates when an ElementProxy is being resized. **/
  private boolean            resizing;
  /** current component index on the current page for mouse handling. */
  private int                currentIndex;
  /** Used to store drag start location only */
  private int                startX;
  /** Used, with lastX, as the horizontal bounds of the drag rectangle */
  private int                hoverY;
  /** Used to store drag start location only */
  private int                startY;
  /** Used to store location variations **/
  private int                lastX;
  /** Used to store location variations **/
  private int                lastY;
  private boolean            dirty;
  private int                gridStep;
  private boolean            snapEnabled = true;

  /* minimum margin in pixels around the selection box to detect mouse position. */
  private int     minEdgeDistance = 5;
  /**
   * Size in model units of the snap zone that paintGuides adds on each side of another element's
   * left, right, top and bottom edges.
   */
  private int     handleSize      = 10;

  /**
   * True while the inline editor sits on the page renderer; stopEditing and cancelEditing forward
   * to the editor only while this is set.
   */
  private boolean inlineEditing   = false;
  private BaseElementEditor inlineEditor    = null;
  /**
   * When non-null, commitInlineEditor treats the edited element as a member of this group proxy's
   * Group and skips the standalone auto-size path.
   */
  private ElementProxy groupSource     = null;
  private PageOverlay contextMenu; 
  private boolean animating=false;
  private CommandManager commandManager;
  
  /**
   * Scale from model coordinates to screen pixels; a model x of 40 at zoom 1.5 is painted at 60.
   */
  private double zoom;

  /**
   * Replaced by a newly built proxy on each selectEmbeddedElement call.
   */
  private ElementProxy currentElement;
  
  /**
   * Draws dashed guides (10 px on, 5 px off) while a drag or resize is active, after scaling the
   * selection bounds by zoom; an empty selection rectangle draws nothing. Equality tests run on
   * truncated ints, so a guide shows only when two scaled points land on the same pixel.
   */
  private void paintGuides(Graphics g) {
    Color defColor = g.getColor();
    Graphics2D gr = (Graphics2D) g;
    Stroke defStroke = gr.getStroke();
    float[] dash = {10f,5f};
    gr.setStroke(new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0,dash,0));
    Rectangle rect=getSelectionBounds();
    rect.x=(int) (rect.x * zoom);
    rect.y=(int) (rect.y * zoom);
    rect.width=(int) (rect.width * zoom);
    rect.height=(int) (rect.height * zoom);
    if (dragActive){
      if (!rect.isEmpty()){
        // The selection's left, centre and right x (and top, middle, bottom y) are compared with
        // each unselected element on the page.
        int xSnapPoints[]=new int[]{rect.x,rect.x+( rect.width / 2 ),rect.x+rect.width};
        int ySnapPoints[]=new int[]{rect.y,rect.y+( rect.height / 2 ),rect.y+rect.height};
        for (ElementProxy p:getCurrentPageElements()){
          if (!p.isSelected() && !getSelectedElements().contains(p)){
            // Seven reference points: indexes 0 to 2 are the element's own left, centre and right,
            // 3 and 4 lie handleSize either side of its left edge, and 5 and 6 lie handleSize
            // either side of its right edge.
            int sxSnapPoints[]=new int[]{p.getLeft(),p.getCenterX(),p.getRight(),p.getLeft()-handleSize,p.getLeft()+handleSize,p.getRight()-handleSize,p.getRight()+handleSize};
            int sySnapPoints[]=new int[]{p.getTop(),p.getCenterY(),p.getBottom(),p.getTop()-handleSize,p.getTop()+handleSize,p.getBottom()-handleSize,p.getBottom()+handleSize};
            for (int i=0;i<sxSnapPoints.length;i++){
              sxSnapPoints[i]=(int)(sxSnapPoints[i]*zoom);
              sySnapPoints[i]=(int)(sySnapPoints[i]*zoom);
            }
            for (int i=0;i<3;i++){
              for (int j=0;j<7;j++){
                // An exact match with an edge or the centre draws a full-length line across the
                // pane.
                if (j<=2){
                  g.setColor(TEXT_COLOR);
                 if (xSnapPoints[i]==sxSnapPoints[j]){
                    g.drawLine(xSnapPoints[i],0,xSnapPoints[i],getHeight());
                  }
                  if (ySnapPoints[i]==sySnapPoints[j]){
                    g.drawLine(0,ySnapPoints[i],getWidth(),ySnapPoints[i]);
                  }
                }else{
                  g.setColor(SNAP_COLOR);
                  // A match inside a snap zone shades a band between the selection point and the
                  // edge that zone belongs to: left (index 0) for j 3 and 4, right (index 2) for j
                  // 5 and 6. With handleSize 10 and zoom 1, a selection right of 90 against an
                  // element left of 100 matches j 3 and fills from 90 with width 11.
                  int rk=(j>4)?2:0;
                  if (xSnapPoints[i]==sxSnapPoints[j]){
                    int top=Math.min(xSnapPoints[i],sxSnapPoints[rk]);
                    int bottom=Math.max(xSnapPoints[i],sxSnapPoints[rk]);
                    g.fillRect(top,0,bottom-top+1,getHeight());
                  }
                  if (ySnapPoints[i]==sySnapPoints[j]){
                    int top=Math.min(ySnapPoints[i],sySnapPoints[rk]);
                    int bottom=Math.max(ySnapPoints[i],sySnapPoints[rk]);
                    g.fillRect(0,top,getWidth(),bottom-top+1);
                  }
                }
              }
            }
            
          }
        }
        // Also draws a line when a selection edge or centre sits exactly on the pane's horizontal
        // or vertical midpoint.
        g.setColor(LINK_COLOR);
        int xx=getWidth() / 2;
        int yy=getHeight() / 2;
        for (int i=0;i<3;i++){
          if (xSnapPoints[i]==xx){
            g.drawLine(xSnapPoints[i],0,xSnapPoints[i],getHeight());
          }
          if (ySnapPoints[i]==yy){
            g.drawLine(0,ySnapPoints[i],getWidth(),ySnapPoints[i]);
          }
        }
        
      }
    }
    if (resizing){
      if (!rect.isEmpty()){
        // Resizing compares only the two outer edges, so the reference arrays have six entries and
        // no centre.
        int xSnapPoints[]=new int[]{rect.x,rect.x+rect.width};
        int ySnapPoints[]=new int[]{rect.y,rect.y+rect.height};
        g.setColor(GUIDE_COLOR);
        for (ElementProxy p:getCurrentPageElements()){
          if (!p.isSelected() && !getSelectedElements().contains(p)){
            int sxSnapPoints[]=new int[]{p.getLeft(),p.getRight(),p.getLeft()-handleSize,p.getLeft()+handleSize,p.getRight()-handleSize,p.getRight()+handleSize};
            int sySnapPoints[]=new int[]{p.getTop(),p.getBottom(),p.getTop()-handleSize,p.getTop()+handleSize,p.getBottom()-handleSize,p.getBottom()+handleSize};
            for (int i=0;i<sxSnapPoints.length;i++){
              sxSnapPoints[i]=(int)(sxSnapPoints[i]*zoom);
              sySnapPoints[i]=(int)(sySnapPoints[i]*zoom);
            }
            for (int i=0;i<2;i++){
              for (int j=0;j<6;j++){
                if (j<=1){
                  g.setColor(TEXT_COLOR);
                 if (xSnapPoints[i]==sxSnapPoints[j]){
                    g.drawLine(xSnapPoints[i],0,xSnapPoints[i],getHeight());
                  }
                  if (ySnapPoints[i]==sySnapPoints[j]){
                    g.drawLine(0,ySnapPoints[i],getWidth(),ySnapPoints[i]);
                  }
                }else{
                  g.setColor(SNAP_COLOR);
                  // Band anchor is the element's left (index 0) for j 2 and 3 and its right (index
                  // 1) for j 4 and 5.
                  int rk=(j>3)?1:0;
                  if (xSnapPoints[i]==sxSnapPoints[j]){
                    int top=Math.min(xSnapPoints[i],sxSnapPoints[rk]);
                    int bottom=Math.max(xSnapPoints[i],sxSnapPoints[rk]);
                    g.fillRect(top,0,bottom-top+1,getHeight());
                  }
                  if (ySnapPoints[i]==sySnapPoints[j]){
                    int top=Math.min(ySnapPoints[i],sySnapPoints[rk]);
                    int bottom=Math.max(ySnapPoints[i],sySnapPoints[rk]);
                    g.fillRect(0,top,getWidth(),bottom-top+1);
                  }
                }
              }
            }
            
          }
        }
        g.setColor(LINK_COLOR);
        int xx=getWidth() / 2;
        int yy=getHeight() / 2;
        for (int i=0;i<2;i++){
          if (xSnapPoints[i]==xx){
            g.drawLine(xSnapPoints[i],0,xSnapPoints[i],getHeight());
          }
          if (ySnapPoints[i]==yy){
            g.drawLine(0,ySnapPoints[i],getWidth(),ySnapPoints[i]);
          }
        }
      }
    }
    // Restores the caller's stroke and colour so later painting on the same Graphics is not
    // dashed.
    gr.setStroke(defStroke);
    g.setColor(defColor);
  }
  
  /**
   * Normalises the rubber-band rectangle so width and height never go negative, whatever the drag
   * direction. For example, hoverY 50 and lastX 20 give x 20 and width 30, and startY 10 and lastY
   * 40 give y 10 and height 30.
   */
  private Rectangle computeDragRect(){
    int sx = 0,sy=0,w=0,h=0;
    if (hoverY < lastX){
      sx=hoverY;
      w = lastX-hoverY;
    }else {
      sx=lastX;
      w = hoverY-lastX;
    }
    if (startY < lastY){
      sy=startY;
      h = lastY-startY;
    }else {
      sy=lastY;
      h = startY-lastY;
    }
    return new Rectangle(sx,sy,w,h);
  }
  
  /**
   * Paints visual clues on the proxy.
   */
  private void paintElement(Graphics g, ElementProxy p) {
    // Only active proxies get an outline; the locked proxy, the primary selection, is outlined in
    // SELECTED_COLOR and the rest in GRID_COLOR.
    if (p.isActive()) {
      // standard outline
      paintOutline(g, p, p.isLocked() ? SELECTED_COLOR : GRID_COLOR);
      // paint locking icon
      if (p.getProxyElement().isLocked()){
        int x=(int) (p.getX()*zoom);
        int y=(int) (p.getY()*zoom);
        // XOR mode makes the small glyph at the element's top-left corner invert whatever lies
        // under it, so it stays visible on any background; setPaintMode afterwards returns the
        // Graphics to normal drawing.
        g.setXORMode( GUIDE_COLOR );
        g.drawLine( x + 2 + 4, y + 3 + 0, x + 4 + 4, y + 3 + 0);
        g.drawLine( x + 1 + 4, y + 1 + 3, x + 1 + 4, y + 3 + 3);
        g.drawLine( x + 5 + 4, y + 1 + 3, x + 5 + 4, y + 3 + 3);
        g.drawLine( x + 4, y + 4 + 3, x + 6 + 4, y + 4 + 3);
        g.fillRect( x + 4, y + 5 + 3, 3, 3);
        g.fillRect( x + 4 + 4 , y + 5 + 3, 3, 3);
        g.drawLine( x + 4, y + 8 + 3, x + 6 + 4, y + 8 + 3);
        g.setPaintMode();  
      }
    }
  }

  /***
   * Paints Action indicators with element.
   * @param g
   * @param el
   */
  private void paintActionIndicators(Graphics g, BaseElement el) {
    // The whole feature is switched off by a settings property, and that check also covers every
    // embedded element.
    if (!SettingsDialog.getBooleanProperty("display.action.flag.on.plot")){
      return;
    }
    //compose container element drawing.
    if (el instanceof ContainerElement) {
      ContainerElement cel=(ContainerElement)el;
      for (BaseElement ch:cel.getEmbeddedElements()) {
        paintActionIndicators(g,ch);
      }
    }
    // An indicator image is drawn only when the element's root behavior entity has at least one
    // child, at the position reported by getActionIndicatorBounds for the current zoom.
    int cnrCnt=el.getRootBehaviorEntity().getChildEntities().size();
    if (cnrCnt > 0) {
      Rectangle bounds=el.getActionIndicatorBounds(zoom);
      Image actionIndicator=AppResources.getIcon("action_indicator.png").getImage();
      g.drawImage(actionIndicator, bounds.x, bounds.y, null);
    }
  }
  
  
  /**
   * Paints a standard 1px dotted outline on the edges of the element using the
   * specified color.
   */
  private void paintOutline(Graphics g, ElementProxy p, Color c) {
    Color defColor = g.getColor();
    g.setColor(c);
    Graphics2D gr = (Graphics2D) g;
    Stroke defStroke = gr.getStroke();
    float[] dash = {1f,1f};
    // A 1-on, 1-off dash gives the dotted look.
    gr.setStroke(new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0,dash,0));
    // drawRect covers x to x+width, so starting one pixel up and left with a width one larger puts
    // the outline one pixel outside the element on every side.
    g.drawRect((int)(p.getX()*zoom)-1, (int)(p.getY()*zoom)-1, (int)(p.getWidth()*zoom)+1, (int)(p.getHeight()*zoom)+1);
    gr.setStroke(defStroke);
    g.setColor(defColor);
  }

  /**
   * Paints a selection box using base size.
   * 
   * @param g
   *          the Graphics
   * @param c
   *          the color
   * @param bounds
   *          the base size bounds
   */
  private void paintSelectionBox(Graphics g, Color c, Rectangle bounds) {
    Color defColor = g.getColor();
    g.setColor(c);
    Rectangle rect=new Rectangle((int)(bounds.x*zoom),(int)(bounds.y*zoom),(int)(bounds.width*zoom),(int)(bounds.height*zoom));
    // Subtracting 1 keeps the outline inside the scaled bounds, since drawRect spans width+1
    // pixels.
    g.drawRect(rect.x,rect.y,rect.width - 1 ,rect.height - 1);
    g.setColor(Color.WHITE);
    // Each corner handle is a 6x6 white square centred on the corner point by the -3 offset, then
    // outlined in the box colour below.
    g.fillRect(rect.x - 3, rect.y - 3, 6, 6);
    g.fillRect(rect.x + rect.width - 1 - 3, rect.y - 3, 6, 6);
    g.fillRect(rect.x - 3, rect.y + rect.height - 1 - 3, 6, 6);
    g.fillRect(rect.x + rect.width - 1 - 3, rect.y + rect.height - 1 - 3, 6, 6);
    g.setColor(c);
    g.drawRect(rect.x - 3, rect.y - 3, 6, 6);
    g.drawRect(rect.x + rect.width - 1 - 3, rect.y - 3, 6, 6);
    g.drawRect(rect.x - 3, rect.y + rect.height - 1 - 3, 6, 6);
    g.drawRect(rect.x + rect.width - 1 - 3, rect.y + rect.height - 1 - 3, 6, 6);
    g.setColor(defColor);
  }

  /**
   * Clears the selection and sets all proxies of the current page to inactive and unlocked.
   */
  public void clearSelection() {
    // Empties the list and the primary selection first, then resets every proxy on the current
    // page, including proxies that were never selected.
    getSelectedElements().clear();
    setSelection((ElementProxy) null);
    for (ElementProxy p : getCurrentPageElements()) {
      p.setActive(false);
      p.setLocked(false);
    }
  }

  /**
   * Adds an ElementProxy to the selection.
   * 
   * @param p
   *          the selected ElementProxy
   */
  public void addToSelection(ElementProxy p) {
    // An id missing from the plot only logs a warning; the proxy is still selected.
    if(plot.getElementById(p.getElement().safeGetId()) == null){
      LOG.warn("Selecting an element that has no id...");
    }
    // The list check stops a proxy being added twice; a repeat call only makes it the primary
    // selection again.
    if (!getSelectedElements().contains(p)) {
      getSelectedElements().add(p);
    }
    setSelection(p);
    p.setActive(true);
    // Unlocks all page proxies so that only the new primary stays locked.
    for (ElementProxy c : getCurrentPageElements()) {
      c.setLocked(false);
    }
    p.setLocked(true);
  }

  /**
   * Removes an ElementProxy from the selection list.
   * 
   * @param p
   *          the selected ElementProxy
   */
  public void removeFromSelection(ElementProxy p) {
    getSelectedElements().remove(p);
    // When the primary is removed, the most recently added remaining proxy becomes primary and is
    // locked; if the list is now empty the primary becomes null.
    if (getCurrentElement() == p) {
      setSelection(getSelectedElements().size() > 0 ? getSelectedElements().get(getSelectedElements().size() - 1) : null);
      if(getCurrentElement()!=null){
        getCurrentElement().setLocked(true);
      }
    }
    p.setActive(false);
    p.setLocked(false);
  }

  /** Selects an embedded element through a new proxy that becomes the only selection. */
  public void selectEmbeddedElement(BaseElement e) {
    // A non-embedded element only logs an error; selection goes ahead anyway.
    if(!e.isEmbeddedElement()){
      LOG.error("newSelectEmbeddedElement(): the element is not an embedded element.");
    }
    // A new proxy is built on each call, using the plot's look-and-feel name, and it replaces the
    // whole selection.
    currentElement = new ElementProxy(e,getPlot().getLnfName());

    getSelectedElements().clear();
    getSelectedElements().add(currentElement);
    setSelection(currentElement);
    currentElement.setActive(true);
    for (ElementProxy c : getCurrentPageElements()) {
      c.setLocked(false);
    }
    currentElement.setLocked(true);
  }


  public int getHandleSize() {
    return handleSize;
  }

  public void setHandleSize(int handleSize) {
    this.handleSize = handleSize;
  }

  public int getMinEdgeDistance() {
    return minEdgeDistance;
  }

  public void setMinEdgeDistance(int minEdgeDistance) {
    this.minEdgeDistance = minEdgeDistance;
  }

  
  public int getGridStep() {
    return gridStep;
  }

  public void setGridStep(int i) {
    // Values below 16 are raised to 16, so setGridStep(8) stores 16 while setGridStep(20) stores
    // 20.
    if(i<16){
      gridStep=16;
    }else{
      gridStep=i;
    }
  }
  
  public boolean isDirty() {
    return dirty;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public boolean isSnapEnabled() {
    return snapEnabled;
  }

  public void setSnapEnabled(boolean snapEnabled) {
    this.snapEnabled = snapEnabled;
  }
  
  
  /**
   * Re-enable controls and stops editing 
   */
  public void closeInlineEditor(){
    // Discards the edit: it runs the same teardown as commitInlineEditor but writes nothing back
    // to the element. contextMenu must already be set, since it is shown again here.
    inlineEditing=false;
    HotkeyManager.getInstance().setEnabled(true);
    getPageRenderer().remove(inlineEditor);
    getPageRenderer().refresh();
    contextMenu.setVisible(true);
    repaint();
  }
  
  
  /**
   * Re-enable controls and stops editing 
   */
  public void commitInlineEditor(){
    inlineEditing=false;
    HotkeyManager.getInstance().setEnabled(true);
    getPageRenderer().remove(inlineEditor);
    getPageRenderer().refresh();
    contextMenu.setVisible(true);
    // Auto-sizing on commit is controlled by a settings property; with it off, commit only tears
    // down the editor.
    boolean autoresize=SettingsDialog.getBooleanProperty("edit.auto.resize.element");
    ElementProxy ep=inlineEditor.getEditingElement();
    // Standalone path: the proxy's element is auto-sized, then compared with a clone of the
    // element as it was before.
    if (autoresize && ep!=null && groupSource==null && ep.getProxyElement().isAutoSizable()){
      ep.getProxyElement().autoSize();
      boolean resized=false;
      List<BaseElement> source=new ArrayList<BaseElement>();
      List<BaseElement> target=new ArrayList<BaseElement>();
      try {
        BaseElement elementBefore=ep.getElement().clone();
        source.add(elementBefore);
        BaseElement elementAfter=ep.getProxyElement().clone();
        target.add(elementAfter);
        // Only growth in width or height counts as a resize; for example, 80x20 becoming 95x20
        // counts, while 80x20 becoming 70x20 does not.
        if(!resized && (elementBefore.getWidth()<elementAfter.getWidth() || elementBefore.getHeight()<elementAfter.getHeight())){
          resized=true;
        }
      }catch(CloneNotSupportedException ex){
        LOG.error(ex.getMessage(),ex);
      }
      // Growth is applied as a ChangeElements command holding the before and after clones.
      if (resized){
        List<ElementProxy> proxies=new ArrayList<ElementProxy>();
        proxies.add(ep);
        ElementCommands.ChangeElements ce=new ElementCommands.ChangeElements(proxies,source,target);
        commandManager.execute(ce);
      }else{
        // Without growth, including when cloning fails, the proxy is reloaded from its element, so
        // the auto-size result is dropped.
        ep.updateFrom(ep.getElement());
      }
        
    }
    //if autoresize and in group
    if (autoresize && groupSource!=null){
      try {
        Group oldGroup=(Group)groupSource.getElement();
        Group newGroup=(Group)groupSource.getElement().clone();
        int i=((Group)groupSource.getElement()).getMembers().indexOf(ep.getElement());
        BaseElement src=ep.getElement().clone();
        BaseElement dst=ep.getElement().clone();
        if (dst.isAutoSizable()){
          dst.autoSize();
          // The auto-sized clone replaces the member only if it grew; otherwise the unchanged
          // clone goes in.
          if (dst.getWidth() > src.getWidth() || dst.getHeight() > src.getHeight()){
            src=dst;
          }
        }

        newGroup.getMembers().set(i,src);
        flattenGroup(newGroup);
        
        GroupChange gc=new GroupChange(groupSource,oldGroup,newGroup);
        commandManager.execute(gc);
      }catch(CloneNotSupportedException ex){
        LOG.error(ex.getMessage(),ex);
      }
    }
  }

  public boolean isInlineEditing(){
    return inlineEditing;
  }
  
  /**
   * Does nothing when no inline edit is open.
   */
  public void stopEditing(){
    if (inlineEditing){
      inlineEditor.stopEditing();
    }
  }
  
  public void cancelEditing(){
    if (inlineEditing){
      inlineEditor.cancelEditing();
    }
  }
  
  /**
   * Rebuilds the group's member list bottom-up: nested groups are rebuilt first, then each member,
   * nested groups included, is re-added through addElement before pack runs. The old list is held
   * in rel before the field is replaced, so the loop never walks the list it is filling.
   */
  private void flattenGroup(Group g){
    List<BaseElement> rel=g.getMembers();
    g.setMembers(new ArrayList<BaseElement>());
    for (BaseElement e:rel){
      if (e instanceof Group){
        flattenGroup((Group)e);
      }
      g.addElement(e);
    }
    g.pack();
  }
  
}
