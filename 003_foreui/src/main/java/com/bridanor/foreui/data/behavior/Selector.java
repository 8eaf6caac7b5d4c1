/*
 * Names the elements or pages that a group of events applies to, as a list of ids plus a flag that
 * picks pages over elements, and accepts only BaseEvent children. Cloning goes through copyFrom,
 * which gives the copy its own id list. As a ParsableTextWrapper with one parse step, it lets
 * BaseEntity.updateIdsInBehaviorEntity rename its ids. getRelatedId maps an element, or one nested
 * in containers, back to a listed id.
 */
package com.bridanor.foreui.data.behavior;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Element selector.
 */
@XmlRootElement
public class Selector extends BaseEntity implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;

    public Selector() {
    }

    private boolean pageSelector;

    /**
     * Whether page selector.
     *
     * @return whether page selector
     */
    @XmlAttribute(name = "forPage")
    public boolean isPageSelector() {
        return pageSelector;
    }

    /**
     * Set page selector flag.
     *
     * @param pageSelector
     */
    public void setPageSelector(boolean pageSelector) {
        this.pageSelector = pageSelector;
    }

    /**
     * Holds element ids, or page ids when pageSelector is set. getIdList hands out this same list,
     * so edits made through it change the selector.
     */
    private List<String> idList = new ArrayList<String>();

    /**
     * Retrieve ID list.
     *
     * @return ID list
     */
    @XmlAttribute(name = "for")
    public List<String> getIdList() {
        return idList;
    }

    /**
     * Set ID list.
     *
     * @param idList
     */
    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    /**
     * BaseEntity.addChild and addChildAt refuse anything that is not an event and log a warning
     * instead.
     */
    @Override
    public boolean canAcceptChild(BaseEntity entity) {
        if (entity instanceof BaseEvent) {
            return true;
        }
        return false;
    }

    @Override
    public String[] getParameterNames() {
        return new String[]{};
    }

    /**
     * Only an exact runtime class match counts, so a subclass of clazz does not; isEventExisted
     * below gives the same answer using ==.
     */
    public boolean eventExists(Class<?> clazz) {
        List<BaseEntity> list = getChildEntities();
        for (BaseEntity entity : list) {
            if (entity.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void copyFrom(BaseEntity source) {
        // clone passes the original entity, so this check holds there. The new list stops the copy
        // from sharing ids with the original after the shallow super.clone.
        if (source instanceof Selector) {
            Selector selector = (Selector) source;
            setPageSelector(selector.isPageSelector());
            idList = new ArrayList<String>();
            idList.addAll(selector.getIdList());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The label starts with a singular or plural bundle string chosen by count, so zero ids or
        // one id both take the singular key.
        int count = idList.size();
        if (isPageSelector()) {
            builder.append(count > 1 ? BUNDLE.getString("behavior.pane.selector.for.pages") : BUNDLE.getString("behavior.pane.selector.for.page"));
            // Page ids are shown by title from the plot open in the main frame; outside GUI mode,
            // or when there is no plot area, the raw ids are printed instead.
            PlotArea plotArea = MainApp.guiMode ? MainApp.mainFrame.getCurrentPlotArea() : null;
            Plot plot = plotArea == null ? null : plotArea.getPlot();
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(plot == null ? idList.get(i) : plot.getPageTitleById(idList.get(i)));
            }
        } else {
            builder.append(count > 1 ? BUNDLE.getString("behavior.pane.selector.for.elements") : BUNDLE.getString("behavior.pane.selector.for.element"));
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(idList.get(i));
            }
        }
        return builder.toString();
    }

    public boolean isEventExisted(Class<?> clazz) {
        List<BaseEntity> list = getChildEntities();
        for (BaseEntity entity : list) {
            if (entity.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Icon getPreferredIcon() {
        return GlobalEnv.getImageIcon("define_action24.png");
    }

    // Implementation of ParsableTextWrapper

    @Override
    public int getParseSteps() {
        // A single step, index 0, so BaseEntity.updateIdsInBehaviorEntity runs its rename loop
        // once for each selector.
        return 1;
    }

    @Override
    public boolean isParsableTextAsString(int index) {
        return true;
    }

    @Override
    public void updateParsableText(String old, String brandNew, int index) {
        List<String> tmp = new ArrayList<String>();
        for (String id : idList) {
            // old is a regex and brandNew a replacement (callers quote ids); only an id that old
            // matches whole is renamed, so "btn1" leaves "btn10" as it is. The index is not used.
            String replacement = id.matches(old) ? id.replaceAll(old, brandNew) : id;
            tmp.add(replacement);
        }
        // The list is cleared and refilled rather than replaced, so anyone holding it from
        // getIdList sees the renamed ids.
        idList.clear();
        idList.addAll(tmp);
    }

    /**
     * Whether the given id list are the same as current set.
     * @param newIdList
     * @return same id list
     */
    public boolean isIdsMatched(List<String> newIdList) {
        // Compares the lists as sets in both directions, so order and repeats are ignored: [a, a,
        // b] matches [b, a].
        for (String id : idList) {
            if (!newIdList.contains(id)) {
                return false;
            }
        }
        for (String id : newIdList) {
            if (!idList.contains(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Search related id (with children) for the given element.
     * @param baseElement
     * @return related id
     */
    public String getRelatedId(BaseElement baseElement) {
        // A direct match on the element wins before its embedded elements are searched. The search
        // is depth-first in list order and returns the first hit, or null if none is found.
        if (idList.contains(baseElement.safeGetId())) {
            return baseElement.safeGetId();
        }
        if (baseElement instanceof ContainerElement) {
            List<BaseElement> list = ((ContainerElement) baseElement).getEmbeddedElements();
            for (BaseElement element : list) {
                String relatedId = getRelatedId(element);
                if (relatedId != null) {
                    return relatedId;
                }
            }
        }
        return null;
    }

}
