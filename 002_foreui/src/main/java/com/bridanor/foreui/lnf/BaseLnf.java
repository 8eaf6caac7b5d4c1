/*
 * Registry of look-and-feel implementations plus static helpers that resolve one by name. A static
 * block registers the built-in looks in a fixed order, storing each one's position so
 * getRegisteredLnfs can return them sorted. Each look finds a renderer for an element by naming
 * convention, first in its own package, then in the basic package, else an empty renderer, and
 * caches what it loads. Reflection helpers read optional per-look methods for line width and
 * disabled text color, with fixed fallbacks.
 */
package com.bridanor.foreui.lnf;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.basic.EmptyRenderer;
import com.bridanor.foreui.lnf.basic.GroupRenderer;
import com.bridanor.foreui.lnf.handdrawing.HandDrawingLnf;
import com.bridanor.foreui.lnf.macosx.MacOsXLnf;
import com.bridanor.foreui.lnf.windows.xp.WindowsXpLnf;
import com.bridanor.foreui.lnf.windows7.Windows7Lnf;
import com.bridanor.foreui.lnf.wireframe.WireframeLnf;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseLnf
{
    private static final Log LOG = LogFactory.getLog(BaseLnf.class);
    /**
     * Sample element whose renderer supplies the look's icon, so the icon path follows that
     * renderer's package.
     */
    private static final BaseElement REF_ELEMENT = new Window();
    /**
     * Keyed by getLnfName; registering a second look under the same name replaces the first,
     * though registerIndex still advances.
     */
    private static Map<String, BaseLnf> LNF_MAP = new HashMap<String, BaseLnf>();
    /**
     * Orders looks by registration position, lowest first.
     */
    private static Comparator<BaseLnf> LNF_COMPARATOR = new Comparator<BaseLnf>()
    {
        @Override
        public int compare(BaseLnf lnf1, BaseLnf lnf2)
        {
            if (lnf1.lnfIndex > lnf2.lnfIndex)
            {
                return 1;
            }

            if (lnf1.lnfIndex < lnf2.lnfIndex)
            {
                return -1;
            }

            return 0;
        }
    };
    /**
     * Next position to hand out to registerLnf.
     */
    private static int registerIndex = 0;

    /**
     * LNF_MAP and registerIndex are declared above this block, which static initialization order
     * needs, so the five looks get positions 0 to 4 in the order listed.
     */
    static
    {
        // register native lnf's
        registerLnf(new HandDrawingLnf());
        registerLnf(new WireframeLnf());
        registerLnf(new WindowsXpLnf());
        registerLnf(new MacOsXLnf());
        registerLnf(new Windows7Lnf());
    }

    /**
     * Each look keeps its own cache keyed by the element class's simple name, so two element
     * classes sharing a simple name share one renderer.
     */
    private final transient Map<String, BaseRenderer> RENDERER_MAP = new HashMap<String, BaseRenderer>();
    /**
     * Set only by registerLnf; an instance made elsewhere, like the one in getDefaultLnfName,
     * keeps 0.
     */
    private transient int lnfIndex;

    public Icon getLnfIcon()
    {
        return getRenderer(REF_ELEMENT).getImageIcon("lnf_icon.png");
    }

    public float getMinimalLineWidth()
    {
        return 1.0F;
    }

    /**
     * Get minimal line width base on given lnf name.
     */
    public static float getMinimalLineWidthByLnfName(String lnfName)
    {
        // An unknown name takes the default look; any exception is logged and 1 is returned.
        BaseLnf lnf = getLnfByName(lnfName);

        try
        {
            // getMinimalLineWidth is public, so getMethod finds it, and invoke boxes the float
            // result as Float.
            Method m = lnf.getClass().getMethod("getMinimalLineWidth");
            return (Float) m.invoke(lnf);
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
        }

        return 1F;
    }

    public static float getRealLineWidth(String lnfName, float originalLineWidth)
    {
        BaseLnf lnf = getLnfByName(lnfName);

        // The look's minimum acts as a floor: with a minimum of 1.0, a requested 0.5 gives 1.0
        // while 2.5 stays 2.5.
        return Math.max(lnf == null ? 1F : lnf.getMinimalLineWidth(), originalLineWidth);
    }

    public static Stroke setStroke(String lnfName, Graphics g, float originalLineWidth)
    {
        float realLineWidth = getRealLineWidth(lnfName, originalLineWidth);
        // g must be a Graphics2D, or this cast throws ClassCastException.
        Graphics2D g2 = (Graphics2D) g;
        Stroke oldStroke = g2.getStroke();
        Stroke newStroke = new BasicStroke(realLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        g2.setStroke(newStroke);

        // The previous stroke is returned so the caller can put it back after drawing.
        return oldStroke;
    }

    protected String getDefaultFontName()
    {
        // specified by user
        String userDefedDefFontName = Settings.getProperties().getProperty("plot.default.font");

        // A blank or whitespace-only setting counts as unset.
        if ((userDefedDefFontName != null) && (userDefedDefFontName.trim().length() != 0))
            return userDefedDefFontName;

        return "Dialog";
    }

    /**
     * Get default font name base on given lnf name.
     */
    public static String getDefaultFontNameByLnfName(String lnfName)
    {
        return getLnfByName(lnfName).getDefaultFontName();
    }

    /**
     * The plot's own default font when it has one, otherwise its look's (no plot: the default look's).
     */
    public static String getDefaultFontNameByPlot(Plot plot)
    {
        if (plot != null && plot.getDefaultFontName() != null)
            return plot.getDefaultFontName();

        return getDefaultFontNameByLnfName(plot == null ? null : plot.getLnfName());
    }

    private static void registerLnf(BaseLnf lnf)
    {
        LNF_MAP.put(lnf.getLnfName(), lnf);

        lnf.lnfIndex = registerIndex;
        registerIndex++;
    }

    public static String getDefaultLnfName()
    {
        // Builds a throwaway instance only to read its name; getDefaultLnf returns the registered
        // instance.
        return new WireframeLnf().getLnfName();
    }

    public static BaseLnf getDefaultLnf()
    {
        return LNF_MAP.get(getDefaultLnfName());
    }

    public static List<BaseLnf> getRegisteredLnfs()
    {
        List<BaseLnf> list = new ArrayList<BaseLnf>();
        // A fresh list on each call; HashMap values come in no set order, hence the sort by
        // registration position.
        list.addAll(LNF_MAP.values());
        Collections.sort(list, LNF_COMPARATOR);

        return list;
    }

    /**
     * Plots name their UI theme (e.g. "Wireframe"), which is no look's name: an unknown name gives
     * the default look, as renderers look up the look of a plot by that name.
     */
    public static BaseLnf getLnfByName(String lnfName)
    {
        BaseLnf lnf = LNF_MAP.get(lnfName);

        return lnf != null ? lnf : getDefaultLnf();
    }

    public abstract String getLnfName();

    @Override
    public String toString()
    {
        return getLnfName();
    }

    /**
     * Get text color base on element as well as lnf.
     *
     * @return text color
     */
    public Color getTextColorForElement(TextElement element)
    {
        // Only a ColorfulTextElement supplies its own color; every other text element is black
        // unless a look overrides this.
        if (element instanceof ColorfulTextElement)
            return ((ColorfulTextElement) element).getTextColor();

        return Color.BLACK;
    }

    public static Color getDisabledTextColor(String lnfName, Color textColor)
    {
        BaseLnf lnf = getLnfByName(lnfName);

        try
        {
            // Succeeds only when the lnf class has a public static getDisabledTextColor(Color);
            // any failure silently gives LIGHT_GRAY.
            Method m = lnf.getClass().getMethod("getDisabledTextColor", Color.class);
            return (Color) m.invoke(null, textColor);
        }
        catch (Exception e)
        {

        }

        return Color.LIGHT_GRAY;
    }

    public BaseRenderer getRenderer(BaseElement element)
    {
        // The renderer class is "<this lnf's package>.<SimpleName>Renderer", e.g. a Window under
        // WireframeLnf resolves to com.bridanor.foreui.lnf.wireframe.WindowRenderer.
        String className = element.getClass().getSimpleName();
        BaseRenderer renderer;

        // Locking on the cache keeps concurrent callers from loading two renderers for one class.
        synchronized (RENDERER_MAP)
        {
            renderer = RENDERER_MAP.get(className);

            if (renderer == null)
            {
                try
                {
                    String rendererClassName = getClass().getPackage().getName() + "." + className + "Renderer";
                    // Class.newInstance needs an accessible no-argument constructor; any failure,
                    // a missing class or a failed cast included, moves on to the basic package.
                    renderer = (BaseRenderer) Class.forName(rendererClassName).newInstance();

                    RENDERER_MAP.put(className, renderer);
                }
                catch (Exception ex1)
                {
                    try
                    {
                        // fall back to the basic renderers
                        String rendererClassName = "com.bridanor.foreui.lnf.basic." + className + "Renderer";
                        renderer = (BaseRenderer) Class.forName(rendererClassName).newInstance();
                        RENDERER_MAP.put(className, renderer);
                    }
                    catch (Exception ex2)
                    {
                        LOG.error(getLnfName() + ": Renderer for " + className + " is not found.");
                        // The EmptyRenderer is not cached, so each later call for this class
                        // repeats both lookups and logs again.
                        renderer = new EmptyRenderer();
                    }
                }
            }

            // Set on every return, cached or newly loaded, so a group renderer refers to the look
            // that handed it out.
            if (renderer instanceof GroupRenderer)
            {
                ((GroupRenderer) renderer).setLnf(this);
            }
        }

        return renderer;
    }

    public Color getAltColor()
    {
        return Color.WHITE;
    }

    public static Object invokeMethod(Object target, String methodName, Class[] paramTypes, Object[] params)
    {
        try
        {
            // getMethod finds only public methods, inherited ones included, with exactly these
            // parameter types; any failure is logged and gives null, the same as a method that
            // returns null.
            Method method = target.getClass().getMethod(methodName, paramTypes);
            boolean oldAccessible = method.isAccessible();
            method.setAccessible(true);
            Object result = method.invoke(target, params);
            method.setAccessible(oldAccessible);

            return result;
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
        }

        return null;
    }
}
