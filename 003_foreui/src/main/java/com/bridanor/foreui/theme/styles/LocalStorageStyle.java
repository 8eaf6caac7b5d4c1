/*
 * Draws the bundled local_storage.png image scaled to the element's width and height at the
 * Graphics origin. The style has no parameters and no dependent targets.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class LocalStorageStyle extends BaseStyle
{
    private static final long serialVersionUID = 1L;

    protected String getDependentTarget(String target)
    {
        return null;
    }

    /**
     * Returns an empty array, so the theme has nothing to set for this element.
     */
    protected BaseParameter[] getDefaultParameters()
    {
        List<BaseParameter> modifiableList = new ArrayList<BaseParameter>();

        return modifiableList.toArray(new BaseParameter[modifiableList.size()]);
    }

    public void paintElement(Graphics g, BaseElement elem, PaintContext context)
    {
        g.drawImage(GlobalEnv.getImageIcon("local_storage.png").getImage(), 0, 0, (int) elem.getWidth(), (int) elem.getHeight(), null);
    }
}
