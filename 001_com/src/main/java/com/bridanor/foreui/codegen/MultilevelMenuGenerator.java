/*
 * Exports a multilevel menu element in three parts. It appends CSS, built from the first cached
 * menu, to the shared elements.css in the styles directory. It writes the normal and highlighted
 * expand-arrow images into the images directory when they are not already there. It returns HTML
 * from renderMenuHtml, which is called first for the first cached menu, treated as the main menu,
 * then for every further cached menu. The sub-menu fragments are concatenated and put in place of
 * the main menu's first <sub_menus></sub_menus> placeholder. Item rows carry inline handlers that
 * call page-script functions and refer to menus by dotted path ids such as id.3.2.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * 多级的菜单元素的导出代码生成.
 */
public class MultilevelMenuGenerator extends ElementExporter {
    // HTML转义形式的嵌入元素引用
    public static final Pattern elementRefPattern = Pattern.compile("(&lt;Element&nbsp;id=&apos;(([a-z]+)(_[0-9a-z_]+))&apos;/&gt;)", Pattern.CASE_INSENSITIVE);
    
    /**
     * Needs at least one cached menu, because index 0 supplies the renderer, the fill colour and
     * the main HTML; an element that is not a MultilevelMenu is logged and yields an empty string.
     */
    @Override
    public String exportElement(BaseElement e, Map<String, Object> codeGenerContext) {
        if (e instanceof MultilevelMenu) {
            final MultilevelMenu menu = (MultilevelMenu) e;
            final List<Menu> cachedMenus = menu.getCachedMenus();

            // The look-and-feel is found by the owner plot's look-and-feel name, and its renderer
            // for the first cached menu supplies the real fill colour and, by reflection, the
            // arrow images.
            BaseLnf lnf = BaseLnf.getLnfByName(e.getOwnerPlot().getLnfName());
            BaseRenderer rd = lnf.getRenderer(cachedMenus.get(0));

            // css代码生成部分
            Template template = TemplateLoader.getTemplate("style/multilevel_menu_css.vm");
            VelocityContext context = new VelocityContext();

            context.put("id", menu.safeGetId());
            context.put("theme", getLnfCssName(e));
            context.put("bgColor", CssValueConverter.colorToHex(rd.getRealFillColor(cachedMenus.get(0), null)));
            // Fill opacity runs from 0 to 255: alpha becomes a percentage and alpha_ratio a
            // fraction, so an opacity of 128 gives alpha 12800 / 255 = 50 and alpha_ratio about
            // 0.502.
            context.put("alpha", menu.getFillOpacity() * 100 / 255);
            context.put("alpha_ratio", ((double) menu.getFillOpacity()) / 255);
            context.put("textMargin", menu.getTextMargin());
            context.put("textColor", CssValueConverter.colorToHex(menu.getTextColor()));
            context.put("fontName", getFontName2((TextElement) menu));
            context.put("fontSize", BaseElement.getActualFontSize(menu));

            StringWriter writer = new StringWriter();
            try {
                template.merge(context, writer);

                // The CSS is opened in append mode, so each exported element adds its rules after
                // those already in elements.css.
                File outFile = new File((File) codeGenerContext.get("styles"), "elements.css");

                FileOutputStream fos = new FileOutputStream(outFile, true);
                fos.write(writer.toString().getBytes("UTF-8"));
                fos.close();
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }

            try {
                // createExpandArrowImage is looked up by reflection on the renderer's runtime
                // class; if the lookup or the call throws, the error is logged and the remaining
                // arrow images are not written.
                Method m = rd.getClass().getMethod("createExpandArrowImage", BaseElement.class, boolean.class);
                
                // normal箭头图片
                String strArrowImgName = "_menu_arrow_normal.png";
                File imgFile = new File((File) codeGenerContext.get("images"), strArrowImgName);
                // Arrow images are shared by file name, so the first menu exported writes each
                // file and later menus reuse the existing one.
                if (!imgFile.exists()) {
                    ImageUtil.saveImageToFile((BufferedImage) m.invoke(rd, menu, false), "png", imgFile);
                }
                
                // highlight箭头图片
                strArrowImgName = "_menu_arrow_highlighted.png";
                imgFile = new File((File) codeGenerContext.get("images"), strArrowImgName);
                if (!imgFile.exists()) {
                    ImageUtil.saveImageToFile((BufferedImage) m.invoke(rd, menu, true), "png", imgFile);
                }
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }

            // 生成主菜单的代码
            String mainTagStr = renderMenuHtml(menu, cachedMenus.get(0), codeGenerContext);

            // 生成子菜单（第2级、第n级统一处理）的代码
            StringBuilder sbTagStr = new StringBuilder(2048);
            // Index 0 is the main menu, so sub-menus of every depth start at index 1 and are
            // rendered flat, one after another.
            for (int i = 1; i < cachedMenus.size(); i++) {
                sbTagStr.append(renderMenuHtml(menu, cachedMenus.get(i), codeGenerContext));
            }

            // 将所有的层叠菜单的代码插入到主菜单中
            return mainTagStr.replaceFirst("<sub_menus></sub_menus>", sbTagStr.toString());
        } else {
            log.error(e + " type is not matched with the code generator.");
        }
        return "";
    }

    /**
     * 根据菜单对象的文本, 生成每个菜单表格行的代码, 以及菜单容器的代码.
     *
     * @param menu    主菜单元素对象
     * @param subMenu 子菜单
     * @param codeGenerContext 代码生成的上下文信息
     * @return 菜单的html代码字符串
     */
    private String renderMenuHtml(final MultilevelMenu menu, Menu subMenu, Map<String, Object> codeGenerContext) {
        // 获取子菜单的Id后缀, 例如为3.2
        String strSubMenuIdSuffix = menu.getCachedMenuId(subMenu);

        // A null suffix from getCachedMenuId marks the main menu, which keeps the plain element
        // id; a sub-menu with suffix 3.2 gets the id menuId.3.2.
        String strMenuId;
        boolean isMainMenuFlag = false;
        if (strSubMenuIdSuffix == null) {
            strMenuId = menu.safeGetId();
            isMainMenuFlag = true;
        } else {
            strMenuId = menu.safeGetId() + "." + strSubMenuIdSuffix;
        }

        // The main menu uses its own coordinates, while a sub-menu is placed relative to the main
        // menu: a sub-menu at x 250 under a menu at x 100 gets x 150.
        int x = isMainMenuFlag ? (int) menu.getX() : (int) (subMenu.getX() - menu.getX());

        int y = isMainMenuFlag ? (int) menu.getY() : (int) (subMenu.getY() - menu.getY());

        // 生成菜单外框table的代码
        Template template = TemplateLoader.getTemplate("multilevel_menu.vm");
        VelocityContext context = new VelocityContext();

        context.put("id", strMenuId);
        context.put("z", menu.getZ());

        context.put("x", x);
        context.put("y", y);
        context.put("w", (int) subMenu.getWidth());
        context.put("h", (int) subMenu.getHeight());
        // The main menu follows the element's visibility, and a sub-menu follows its own.
        context.put("visible", (isMainMenuFlag ? menu.isVisible() : subMenu.isVisible()) ? "inherit" : "hidden");
        context.put("isMainMenu", isMainMenuFlag);

        // 每个菜单项的代码
        int nMenuHeight = 0;
        List<String> menuItemCodes = new ArrayList<String>();
        List<String> menuItems = subMenu.getItemStrings();
        for (int i = 0; i < menuItems.size(); i++) {
            String strItemText = Menu.getPureText(menuItems.get(i));
            StringBuilder sbTagStr = new StringBuilder();

            // Separator rows span both columns at a fixed height of 3, and their class names are
            // prefixed with the main menu id, so the styles belong to one menu element.
            if (Menu.isSeparator(strItemText)) {
                // 如果是菜单分隔线
                sbTagStr.append("<tr><td colspan=2 height=").append(3).append(
                        " class='").append(menu.safeGetId()).append("_MenuSeparatorItem'>");
                sbTagStr.append("<div class='").append(menu.safeGetId()).append("_Separator'></div>");
                sbTagStr.append("</td></tr>");

                nMenuHeight += 3;
            } else {
                String strDivClass = menu.safeGetId() + "_MenuItem";

                // The item's path id is its 1-based position, prefixed by the current suffix in a
                // sub-menu: item 2 of the main menu gives 2, and item 1 of sub-menu 3.2 gives
                // 3.2.1. A cached menu with that id means the item opens a sub-menu.
                String strMenuId1 = isMainMenuFlag ? String.valueOf(i + 1) : strSubMenuIdSuffix + "." + String.valueOf(i + 1);
                Menu subSubMenu = menu.findCachedMenuById(strMenuId1);

                String[] subTextParts = Menu.splitItemAsTwoParts(strItemText);

                boolean isExpandArrow = false;
                // The right-hand part may be null, so it is checked before testing for the
                // expand-arrow marker.
                if (subTextParts[1] != null && Menu.isExpandArrow(subTextParts[1])) {
                    isExpandArrow = true;
                }

                // Hovering switches the row class from _Normal to _Highlight and, for arrow items,
                // switches the arrow image to the highlighted file; the onmouseout handler built
                // below switches both back.
                sbTagStr.append("<tr class='").append(strDivClass).append("_Normal' onmouseover=\"this.className='").append(strDivClass).append("_Highlight';");
                if (isExpandArrow) {
                    sbTagStr.append("document.getElementById('arrow#").append(menu.safeGetId()).append('.').append(strMenuId1).append(
                            "').src='images/_menu_arrow_highlighted.png';");
                }
                // A leaf item hides the sub-menus below the current menu, passing the menu id with
                // a trailing dot as the prefix; an item with a sub-menu shows that sub-menu by its
                // full dotted id.
                if (subSubMenu == null) {
                    sbTagStr.append("MultilevelMenu_hideSubMenus(document.getElementById('");
                    sbTagStr.append(menu.safeGetId()).append("'), '").append(strMenuId).append(".');\" ");
                } else {
                    sbTagStr.append("MultilevelMenu_showSubMenu('").append(menu.safeGetId()).append('.').append(
                            strMenuId1).append("');\" ");
                }

                sbTagStr.append("onmouseout=\"this.className='").append(strDivClass).append("_Normal';");
                if (isExpandArrow) {
                    sbTagStr.append("document.getElementById('arrow#").append(menu.safeGetId()).append('.').append(strMenuId1).append(
                            "').src='images/_menu_arrow_normal.png';");
                }
                sbTagStr.append("\"");

                // Only leaf items get a click handler, which calls changeVisibility on the main
                // menu id with 0 and false and then passes the item's path id to
                // MultilevelMenu_setSelectionIdentification.
                if (subSubMenu == null) {
                    sbTagStr.append(" onclick=\"changeVisibility('").append(menu.safeGetId()).append("', 0, false");
                    sbTagStr.append(");MultilevelMenu_setSelectionIdentification('").append(menu.safeGetId()).append("', '").append(strMenuId1).append("')\"");
                }
                sbTagStr.append(">");

                sbTagStr.append("<td height=").append(menu.getRowHeight()).append(" class='").append(strDivClass).append("'>");
                sbTagStr.append("<nobr>");

                // 如果菜单项存在图片就插入
                Integer nImgDataId = (Integer) subMenu.getImgRefMap().get(String.valueOf(i));
                if (nImgDataId != null && menu.getOwnerPlot() != null) {
                    ImageData imgData = (ImageData) menu.getOwnerPlot().getImages().get(nImgDataId);
                    if (imgData != null) {
                        sbTagStr.append("<img align='absmiddle' src='images/dock/").append(imgData.getFile()).append("'> ");
                    } else {
                        log.error("ImageData id=" + nImgDataId + " is used but not found.");
                    }
                }

                sbTagStr.append(subTextParts[0]);
                sbTagStr.append("</nobr></td><td width='1%' class='").append(strDivClass).append("'>");

                // The second cell is left empty, holds an arrow image whose id matches the
                // arrow#menuId.path lookup in the hover handlers, or holds the right-hand text
                // inside nobr.
                if (subTextParts[1] == null) {
                    sbTagStr.append("");
                } else if (Menu.isExpandArrow(subTextParts[1])) {
                    sbTagStr.append("<img id='arrow#").append(menu.safeGetId()).append('.').append(strMenuId1).append(
                            "' src='images/_menu_arrow_normal.png' align='right'>");
                } else {
                    sbTagStr.append("<nobr>");
                    sbTagStr.append(subTextParts[1]);
                    sbTagStr.append("</nobr>");
                }
                sbTagStr.append("</td></tr>");

                nMenuHeight += menu.getRowHeight();
            }
            menuItemCodes.add(sbTagStr.toString());
        } // for

        context.put("menuItems", menuItemCodes);
        context.put("mainMenuId", menu.safeGetId());

        // The note attribute goes only on the main menu, and only when the noteRef set in the
        // context contains the menu id; a menu with a note therefore needs noteRef in the context.
        if (isMainMenuFlag && menu.getNote() != null) {
            context.put("note", ((Set<String>) codeGenerContext.get("noteRef")).contains(menu.safeGetId()) ? " note=\"" + menu.getNote() + "\"" : "");
        } else {
            context.put("note", "");
        }

        // A merge failure is only logged, and whatever the writer holds is returned.
        StringWriter writer = new StringWriter();
        try {
            template.merge(context, writer);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return writer.toString();
    }
}
