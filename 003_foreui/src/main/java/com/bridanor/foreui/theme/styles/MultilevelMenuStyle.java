/*
 * Draws a multilevel menu by handing each cached menu to a menu style rather than drawing anything
 * itself. A suffix parameter is read and turned into a "Menu-" style name, which is assigned to
 * every cached menu. Each visible menu is then drawn with the style the theme returns for the
 * first visible one. Parameters inherited from a super-style are suppressed, so only the suffix
 * parameter is offered. Paint, font and clip are saved before the delegated drawing and restored
 * after it.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.specific.multilevelmenu.UseMenuStyle;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 *  Style of multilevel menu.
 */
public class MultilevelMenuStyle extends BaseStyle
{
    /**
     * SerialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public BaseElement[] createPreviewElements()
    {
        MultilevelMenu multilevelMenu = new MultilevelMenu();
        // The preview element is adjusted with a null argument before it is returned.
        multilevelMenu.adjustElement(null);
        return new BaseElement[] {multilevelMenu};
    }

    @Override
    protected String getDependentTarget(String stateName)
    {
        // the style is state-independent
        return null;
    }

    @Override
    protected BaseParameter[] getDefaultParameters()
    {
        // disallow parameters inherited from a super-style
        return new BaseParameter[] {};
    }

    @Override
    protected BaseParameter[] getMoreParameters()
    {
        List l = new ArrayList();
        // defined specific MultilevelMenu parameters
        l.add(new UseMenuStyle());
        return (BaseParameter[]) l.toArray(new BaseParameter[l.size()]);
    }

    @Override
    public void paintElement(Graphics g, BaseElement element, PaintContext args)
    {
        Graphics2D g2 = (Graphics2D) g;

        // save the current graphics state
        Paint paintSaved = g2.getPaint();
        Font fontSaved = g.getFont();
        // The clip is saved along with paint and font, because all of the nested menu drawing
        // happens between the save and the restore.
        Shape clipSaved = g.getClip();

        MultilevelMenu multilevelMenu = (MultilevelMenu) element;

        UITheme theme = getOwnerTheme();

        // get name of menu style
        BaseParameter param = getParameter(
                MultiStateElement.STATE_NORMAL,
                "specific.multilevelmenu.use.menu.style");
        // An absent parameter yields null, which leaves the menus on the default style.
        final String styleNameSuffix = (param == null) ? null /* default */ :
                                       param.getValue().toString();

        // A null or empty suffix is passed through unchanged. Any other suffix is prefixed, so
        // "Dark" becomes "Menu-Dark".
        String menuStyleName = (styleNameSuffix == null || styleNameSuffix.length()
                                == 0)
                               ? styleNameSuffix // default style
                               : "Menu-" + styleNameSuffix;

        BaseStyle menuStyle = null;
        // draw all cached menus
        for (Menu menu : multilevelMenu.getCachedMenus()) {
            menu.setStyleName(menuStyleName);
            if (menu.isVisible()) {
                // The style is looked up once, for the first visible menu, and reused for the
                // rest. This is valid because every menu was just given the same style name.
                if (menuStyle == null) {
                    menuStyle = theme.getStyleForElement(menu);
                }
                menuStyle.drawElement(g, menu, args);
            }
        }

        // restore the initial graphics state
        g.setFont(fontSaved);
        g.setClip(clipSaved);
        g2.setPaint(paintSaved);
    }
}
