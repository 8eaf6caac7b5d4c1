package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * @class TabsCodeGenerator
 * @brief Generator for html 5 tabs codes.
 */
public class TabsCodeGenerator extends BaseCodeGenerator {
    /** Default width for generating bgBgParams background image.*/
    private static final int BG_SAMPLE_WIDTH = 100;
    /** Default height for generating bgBdParams background image.*/
    private static final int BG_SAMPLE_HEIGHT = 100;
    /** Default width for generating bgBdParams border image, for tab.*/
    private static final int TAB_SAMPLE_WIDTH = 30;
    /** Default height for generating border image, for tab.*/
    private static final int TAB_SAMPLE_HEIGHT = 30;

    /**
     * Generate the code of <code>Tab</code>.
     *
     * @param element The <code>Tabs</code> object.
     * @param context The argument is represented by the context of generating code.
     *
     * @return The code of <code>Tab</code>.
     */
    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        Tabs tabs = (Tabs) element;

        BaseStyle style = getActualElementStyle(tabs, context);
        Plot plot = tabs.getOwnerPlot();

        Rectangle rect = element.getRect();
        rect.y = 0;
        rect.x = 0;

        //  Generate the parameters of tabs.
        Map elemParams = context.getCurElemParams();
        elemParams.put("state", tabs.getState());

        BgBdParams bgBdParams;
        BaseParameter parameter;

        int titleH = tabs.getTitleHeight();
        // Integer division is used, so a title height of 25 gives 12.
        int titleHalfH = titleH / 2;
        int state = 0, states[] = tabs.getAvailableStates();
        for(int i : states) {
            state = i;
            int tabY, tabH;
            String bdIts;
            //  The value of "border.tab.intersection" shouled be "inner", "center" or "outer".
            bdIts = style.getActualString(state, "border.tab.intersection", "inner");
            // When tabs sit on top (place mode 0), the body border starts below the title row.
            // "outer" starts it at the top, "inner" one pixel above the title's bottom edge, and
            // "center" at half the title height. With titleH=30 these give 0, 29 and 15. Any other
            // value counts as "center".
            tabY = (tabs.getPlaceMode() == 0)
                ? (bdIts.equals("outer") ? rect.y : (bdIts.equals("inner") ? rect.y + titleH - 1 : rect.y + titleHalfH))
                : rect.y;
            // The height shrinks by the same amount in every place mode. Only tabY depends on
            // place mode 0.
            tabH = bdIts.equals("outer")
                ? rect.height : (bdIts.equals("inner") ? rect.height - titleH + 1 : rect.height - titleHalfH);
            // The last argument is true only for place mode 1.
            bgBdParams = style.getBgBdParameters(tabs, state, null, new Rectangle(rect.x, tabY, rect.width, tabH),
                    false, false, tabs.getPlaceMode() == 1);
            generateBgBdParameters(tabs, state, null, "", bgBdParams,
                    BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemParams);

            //  Generate the font parameters.
            generateFontParameters(state, "tab", style.getFontParameters(tabs, state, "Tab"), elemParams);
            generateFontParameters(state, "stab", style.getFontParameters(tabs, state, "SelectedTab"), elemParams);
 
            //  Text alignment.
            parameter = style.getParameter(state, "tab.alignment");
            // The alignment is "left" when the style has no "tab.alignment".
            elemParams.put("tab_a_" + state, parameter == null ? "left" : parameter.getValue());
            //  The margin of the tab.
            int tabM;
            // The tab margin is read for the element's current state, not the loop state. It is
            // stored under every state and is the fallback for the selected tab's margin.
            elemParams.put("tab_m_" + state, tabM = style.getActualInteger(tabs.getState(), "tab.margin", 0));
            elemParams.put("stab_m_" + state, style.getActualInteger(state, "SelectedTab", "tab.margin", tabM));

            //  Generate the params for bgBd of a tab.
            bgBdParams = style.getBgBdParameters(tabs, state, "Tab", rect, false, false, tabs.getPlaceMode() == 1);
            generateBgBdParameters(tabs, state, "Tab", "tab", bgBdParams,
                    TAB_SAMPLE_WIDTH, TAB_SAMPLE_HEIGHT, context, elemParams);
 
            //  Generate the params for bgBd of the first tab.
            bgBdParams = style.getBgBdParameters(tabs, state, "FirstTab", rect, false, false, tabs.getPlaceMode() == 1);
            generateBgBdParameters(tabs, state, "FirstTab", "ftab", bgBdParams,
                    TAB_SAMPLE_WIDTH, TAB_SAMPLE_HEIGHT, context, elemParams);

            //  Generate the params for bgBd of the last tab.
            bgBdParams = style.getBgBdParameters(tabs, state, "LastTab", rect, false, false, tabs.getPlaceMode() == 1);
            generateBgBdParameters(tabs, state, "LastTab", "ltab", bgBdParams,
                    TAB_SAMPLE_WIDTH, TAB_SAMPLE_HEIGHT, context, elemParams);

            //  Generate the params for bgBd of the selected tab.
            bgBdParams = style.getBgBdParameters(tabs, state, "SelectedTab", rect, false, false, tabs.getPlaceMode() == 1);
            generateBgBdParameters(tabs, state, "SelectedTab", "stab", bgBdParams,
                    TAB_SAMPLE_WIDTH, TAB_SAMPLE_HEIGHT, context, elemParams);
        }   //  end for state.

        elemParams.put("title_h", titleH);
        //  The value of "border.tab.intersection" shouled be "inner", "center" or "outer".
        String bdIts = style.getActualString(tabs.getState(), "border.tab.intersection", "inner");
        elemParams.put("bd_its", bdIts);
        elemParams.put("tab_mode", tabs.getPlaceMode());
        //  Y-posidion for border below tabs when tab place mode is top mode.
        elemParams.put("bd_y", tabs.getPlaceMode() == 0
            ? (bdIts.equals("outer") ? 0 : (bdIts.equals("inner") ? titleH - 1 : titleH / 2)) : 0);
        //  The padding between the tab items.
        elemParams.put("tab_p", tabs.getTabMargin());

        String curTabs[] = tabs.getTabText();
        List<String> tabTexts = new ArrayList<String>();
        //  Discard the html tags in tab string.
        for(int i = 0; i < curTabs.length; i++)
            tabTexts.add(Tabs.getPureText(curTabs[i]));
        elemParams.put("tabs", tabTexts);
        //  The icons for each tab.
        String iconFiles[] = new String[curTabs.length];
        for(int i = 0; i < curTabs.length; i++) {
            ImageData imgData = tabs.getImageDataFromText(curTabs[i]);
            // A tab whose text yields no image data gets a null icon entry.
            iconFiles[i] = imgData == null ? null : imgData.getFile();
        }
        elemParams.put("icons", iconFiles);
        //  The gap between icon and text in tab.
        elemParams.put("gap", tabs.getIconTextGap());
        //  The selected index of tabs.
        elemParams.put("sel_index", tabs.getSelectedIndex());
        //  The total tabs number in the tab container.
        elemParams.put("tab_count", curTabs.length);
        //  The states of tabs.
        elemParams.put("states", states);

        generateCommonParameters(tabs, context, elemParams);

        int startX = tabs.getPaddingLeft();
        int startY = tabs.getPaddingTop() + (tabs.getPlaceMode() == 0 ? tabs.getTitleHeight() : 0);
        elemParams = context.getCurElemParams();
        List<String> codesList = new ArrayList<String>();
        for(int i = 0; i < curTabs.length; i++) {
            // Only the selected tab's content is generated as visible.
            boolean itemVisible = i == tabs.getSelectedIndex();
            String tabText = curTabs[i];
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(tabText);
            // Only the first embedded marker in a tab's text is used.
            if(matcher.find()) {
                BaseElement curElem = plot.getElementById(matcher.group(2));
                if(curElem != null) {
                    double x = curElem.getX(), y = curElem.getY();
                    boolean visible = curElem.isVisible();
                    // The embedded page is placed at the content origin: left padding, and top
                    // padding plus the title height when tabs are on top. For example, padding 5
                    // and title 30 give (5, 35).
                    curElem.moveX(startX);
                    curElem.moveY(startY);
                    curElem.setVisible(itemVisible);
                    List<BaseElement> curElemList = new ArrayList<BaseElement>();
                    curElemList.add(curElem);
                    HTML5Generator.collectElementCodes(curElemList, codesList, context);
                    // The original visibility and position are restored, so the plot's element is
                    // unchanged after generation.
                    curElem.setVisible(visible);
                    curElem.moveX(x);
                    curElem.moveY(y);
                } else {
                    // A tab without a resolvable embedded element still gets an empty group with
                    // the same visibility rule.
                    codesList.add("<div style=\"visibility:" + (itemVisible ? "inherit" : "hidden") + ";\"></div>");
                }
            } else {
                codesList.add("<div style=\"visibility:" + (itemVisible ? "inherit" : "hidden") + ";\"></div>");
            }
        }

        //  Embedded element codes will be indented for three tabs.
        int cnt = codesList.size();
        // Each collected code block is indented by three levels to sit inside the template's
        // markup.
        for(int i = 0; i < cnt; i++)
            codesList.set(i, HTML5Generator.formatCode(codesList.get(i), 3));

        context.setCurElemParams(elemParams);
        Template t = HTML5Generator.getVelocityTemplate("tabs.vm");

        VelocityContext context1 = new VelocityContext();

        Reference ref = context.peekReference();
        // Inside a reference, the id is the reference id. "__" plus the element id is appended
        // unless the tabs element is the referenced one.
        context1.put("id", ref == null
            ? tabs.safeGetId()
                : ref.safeGetId() + (tabs.safeGetId().equals(ref.getRefElemId())
                        ? "" : "__" + tabs.safeGetId()));
        context1.put("params", ref == null ? "" : " ref=\"" + tabs.safeGetId() + "\"");

        context1.put("z", tabs.getZ());
        context1.put("x", (int) tabs.getX());
        context1.put("y", (int) tabs.getY());
        context1.put("w", (int) tabs.getWidth());
        context1.put("h", (int) tabs.getHeight());
        context1.put("visible", (ref == null ? tabs : ref).isVisible() ? "inherit" : "hidden");

        context1.put("tabTitles", tabTexts);
        context1.put("groups", codesList);
        putClassIntoTemplate(context1, tabs);

        //  Render the strings to write out the aspect file code of the specify tab instance.
        StringWriter writer = new StringWriter();
        try {
            t.merge(context1, writer);
        } catch(Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return writer.toString();
    }   //  end generateCode.
}   //class TabsCodeGenerator
