/*
 * Paints a group by painting each of its members in turn through the renderer the look-and-feel
 * assigns to that member. Members are painted in the order set by BaseElement.ElementComparator,
 * and hidden members are drawn translucent. When the current plot area is not dirty, any member
 * whose id matches an element wrapped by that plot area is left out. setLnf must be called before
 * a non-empty group is painted.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupRenderer extends BaseRenderer {
    private BaseLnf lnf;

    public void setLnf(BaseLnf lnf) {
        this.lnf = lnf;
    }

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        if (element instanceof Group) {
            // Ids to skip. The list stays empty when there is no main frame, no current plot area,
            // or the plot area is dirty, and then every member is painted.
            List<String> updateElementIdList = new ArrayList<>();
            PlotArea plotArea = null;
            if (MainApp.mainFrame != null) {
                plotArea = MainApp.mainFrame.getCurrentPlotArea();
            }
            if (plotArea != null && !plotArea.isDirty()) {
                List<ElementWrapper> elementWrapperList = plotArea.getElementWrappers();
                for (ElementWrapper elementWrapper : elementWrapperList) {
                    updateElementIdList.add(elementWrapper.getElement().safeGetId());
                }
            }

            Graphics2D g2d = (Graphics2D) g;
            List<BaseElement> elementList = ((Group) element).getMembers();
            // Sorting a copy leaves the group's own member list in its stored order.
            List<BaseElement> sortedElementList = new ArrayList<>();
            sortedElementList.addAll(elementList);
            Collections.sort(sortedElementList, new BaseElement.ElementComparator(sortedElementList));
            for (BaseElement item : sortedElementList) {
                if (updateElementIdList.contains(item.safeGetId())) {
                    continue;
                }
                // The composite is saved and restored for each member, so one member's
                // translucency never carries over to the next.
                Composite savedComposite = g2d.getComposite();
                if (!item.isVisible()) {
                    // The setting is a percentage, so a value of "40" gives an alpha of 0.4.
                    String invisibleOpacity = Settings.getProperties().getProperty("display.invisible.opacity");
                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(invisibleOpacity)/100));
                }
                BaseRenderer renderer = lnf.getRenderer(item);
                // The background is painted first and the element second, so the element draws on
                // top of its own fill.
                renderer.fillElementBackground(g, item);
                renderer.paintElement(g, item);
                g2d.setComposite(savedComposite);
            }
        }
    }
}
