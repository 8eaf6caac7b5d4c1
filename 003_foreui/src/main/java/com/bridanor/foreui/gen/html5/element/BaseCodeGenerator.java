/*
 * Base for HTML5 element generators: each subclass implements generateCode, and the protected
 * helpers fill a parameter map with background, border, font, image and shadow values, keyed by a
 * prefix plus a state number, writing PNG files into the context's images folder when needed. The
 * static getActionCode and getFlowCode render Velocity templates chosen by the entity's class
 * simple name, chaining entities together by emitting "id();" calls. getFlowCode recurses through
 * child entities and embeds their rendered code in its own template. generateCommonParameters must
 * run before generateImageParameters when the map carries a withShadow entry, because the shadow
 * image step reads the plain shadow values that generateShadowParameters stores.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.data.behavior.flow.BaseFlowControl;
import com.bridanor.foreui.data.behavior.flow.BaseLoop;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.data.behavior.flow.Delay;
import com.bridanor.foreui.data.behavior.flow.ParallelBranch;
import com.bridanor.foreui.data.behavior.flow.ParsableCase;
import com.bridanor.foreui.data.behavior.flow.SwitchBranch;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.type.LinearColor;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.diagnose.DiagnoseResult;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Paint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * 代码生成器。
 */
public abstract class BaseCodeGenerator {
    /**
     * Shared by the instance helpers and the static script generators, which log a failure and
     * return an empty string instead of throwing.
     */
    protected static final Log LOG = LogFactory.getLog(BaseCodeGenerator.class);
    /**
     * An alpha of 0 makes this white fully transparent.
     */
    protected static final Color TRANSPARENT_COLOR = new Color(255, 255, 255, 0);

    /**
     * Implemented by each element-specific subclass to produce that element's output code; the
     * protected helpers below supply the values its templates use.
     */
    public abstract String generateCode(BaseElement element, HTML5GeneratorContext context);
    /**
     * 获得状态的后缀。
     *
     * @param state 状态
     * @return 状态的后缀
     */
    protected String getPostfixForState(int state) {
        // The suffix is appended to generated image file names, so one element gets a separate
        // file per state; for example, STATE_HOVERING yields "__Hovering", giving a name such as
        // "Button__Hovering.png". An unknown state returns "", so its file name carries no state
        // part.
        switch (state) {
            case MultiStateElement.STATE_NORMAL:
                return "__Normal";
            case MultiStateElement.STATE_HOVERING:
                return "__Hovering";
            case MultiStateElement.STATE_SELECTED:
                return "__Selected";
            case MultiStateElement.STATE_SELECTED_HOVERING:
                return "__Selected_Hovering";
            case MultiStateElement.STATE_DISABLED:
                return "__Disabled";
            case MultiStateElement.STATE_SELECTED_DISABLED:
                return "__Selected_Disabled";
            default:
                return "";
        }
    }

    /**
     * 获得style的后缀名。
     *
     * @param element 元素
     * @return style的后缀名
     */
    protected String getPrefixForStyleName(BaseElement element) {
        // A null style name, or one equal to the id prefix, adds nothing to file names, so
        // elements that use the default style share the default file.
        String styleName = element.getStyleName();
        if (styleName == null || styleName.equals(element.getIdPrefix())) {
            return "";
        }
        // A style that starts with "<idPrefix>-" loses that lead before cleaning; for example,
        // with idPrefix "Button", "Button-Big Red" becomes "Big Red", then "Big_Red", and the
        // method returns "_Big_Red".
        if (styleName.startsWith(element.getIdPrefix() + "-")) {
            styleName = styleName.replaceFirst(element.getIdPrefix() + "-", "");
            styleName = styleName.replaceAll("[^a-zA-Z0-9]", "_");
            return "_" + styleName;
        }

        // Any other style name keeps its full text with each non-alphanumeric character turned
        // into "_"; for example, "Fancy.1" gives "_Fancy_1".
        return "_" + styleName.replaceAll("[^a-zA-Z0-9]", "_");
    }

    /**
     * 获取动作代码。
     *
     * @param plot plot
     * @param entity 实体
     * @param context 生成器所需要的上下文环境
     * @return 动作代码
     */
    public static String getActionCode(Plot plot, BaseAction entity, HTML5GeneratorContext context) {
        // When this setting is on, entities whose diagnosis is ERROR are still exported; when it
        // is off, they produce no code.
        boolean withErrors = Settings.getBoolean("export.html5.with.errors");

        // A disabled entity, or one with an ERROR diagnosis while the setting is off, yields "",
        // so it simply drops out of the generated script.
        if (!entity.isActuallyDisabled() && (withErrors
                || entity.getActualDiagnoseResult() != DiagnoseResult.Severity.ERROR)) {
            try {
                // The template is picked by class name, so each action class needs its own
                // "script/<SimpleName>.vm" file; a missing template ends in the catch block below
                // and returns "".
                Template template = HTML5Generator.getVelocityTemplate("script/" + entity.getClass().getSimpleName() + ".vm");
                VelocityContext velocityContext = new VelocityContext();
                velocityContext.put("entityId", entity.getEntityId());

                // Inside a loop, the last child calls the loop's next-round code, so control
                // returns to the loop instead of stopping; any other child calls the next
                // executable entity.
                if (entity.getParentEntity() instanceof BaseLoop) {
                    if (!entity.hasNextSibling()) {
                        velocityContext.put("nextEntity", ((BaseLoop) entity.getParentEntity()).getNextRoundCall());
                    } else {
                        // The flag passed here is false only when the parent is a Delay.
                        BaseEntity nextExecutableEntity = entity.getNextExecutableEntity(!(entity.getParentEntity() instanceof Delay));

                        if (nextExecutableEntity != null) {
                            velocityContext.put("nextEntity", nextExecutableEntity.getEntityId() + "();");
                        }
                    }
                } else {
                    // Outside a loop, the last sibling gets no nextEntity value, so the chain of
                    // calls ends there.
                    if (entity.hasNextSibling()) {
                        BaseEntity nextExecutableEntity = entity.getNextExecutableEntity(!(entity.getParentEntity() instanceof Delay));

                        if (nextExecutableEntity != null) {
                            velocityContext.put("nextEntity", nextExecutableEntity.getEntityId() + "();");
                        }
                    }
                }

                // The last sibling also receives a call to the first executable sibling; if none
                // exists, an error is logged and the firstEntity key stays unset.
                if (!entity.hasNextSibling()) {
                    BaseEntity firstEntity = entity.getFirstExecutableSibling();

                    if (firstEntity != null) {
                        velocityContext.put("firstEntity", firstEntity.getEntityId() + "();");
                    } else {
                        LOG.error("Failed to get first executable sibling for: " + entity);
                    }
                }

                // Each parameter name maps to a public no-argument getter; for example, "speed"
                // becomes "getSpeed". A missing getter throws NoSuchMethodException, which the
                // catch block turns into "" for the whole action. Values pass through
                // StyleUtils.formatValue before they reach the template.
                for (String param : entity.getParameterNames()) {
                    String getter = "get" + param.substring(0, 1).toUpperCase() + param.substring(1);
                    Method method = entity.getClass().getMethod(getter);
                    Object value = method.invoke(entity);
                    velocityContext.put(param, StyleUtils.formatValue(value));
                }

                StringWriter writer = new StringWriter();
                template.merge(velocityContext, writer);

                return writer.toString();
            } catch (Exception e) {
                // Every failure in reflection, template lookup or merge ends here, so a broken
                // entity yields "" rather than stopping the export.
                LOG.error(e.getMessage(), e);
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Uses the same enable check, template choice and next/first chaining as getActionCode, then
     * renders the bodies of child entities recursively and places them in the template.
     */
    public static String getFlowCode(Plot plot, BaseFlowControl entity, HTML5GeneratorContext context) {
        boolean withErrors = Settings.getBoolean("export.html5.with.errors");

        if (!entity.isActuallyDisabled() && (withErrors
                || entity.getActualDiagnoseResult() != DiagnoseResult.Severity.ERROR)) {
            try {
                Template template = HTML5Generator.getVelocityTemplate("script/" + entity.getClass().getSimpleName() + ".vm");
                VelocityContext velocityContext = new VelocityContext();
                velocityContext.put("entityId", entity.getEntityId());

                if (entity.getParentEntity() instanceof BaseLoop) {
                    if (!entity.hasNextSibling()) {
                        velocityContext.put("nextEntity", ((BaseLoop) entity.getParentEntity()).getNextRoundCall());
                    } else {
                        BaseEntity nextExecutableEntity = entity.getNextExecutableEntity(!(entity.getParentEntity() instanceof Delay));

                        if (nextExecutableEntity != null) {
                            velocityContext.put("nextEntity", nextExecutableEntity.getEntityId() + "();");
                        }
                    }
                } else {
                    if (entity.hasNextSibling()) {
                        BaseEntity nextExecutableEntity = entity.getNextExecutableEntity(!(entity.getParentEntity() instanceof Delay));

                        if (nextExecutableEntity != null) {
                            velocityContext.put("nextEntity", nextExecutableEntity.getEntityId() + "();");
                        }
                    }
                }

                if (!entity.hasNextSibling()) {
                    // Unlike getActionCode, there is no null check here: when there is no first
                    // executable sibling, a NullPointerException reaches the catch block and the
                    // whole flow yields "".
                    velocityContext.put("firstEntity", entity.getFirstExecutableSibling().getEntityId() + "();");
                }

                for (String param : entity.getParameterNames()) {
                    String getter = "get" + param.substring(0, 1).toUpperCase() + param.substring(1);
                    Method method = entity.getClass().getMethod(getter);
                    Object value = method.invoke(entity);
                    // Flow parameters go into the template as raw objects, without the formatValue
                    // step used for actions.
                    velocityContext.put(param, value);
                }

                // Branch templates receive pre-rendered code for each child; the count includes
                // disabled children.
                if (entity instanceof BaseBranch) {
                    int count = entity.getChildEntities().size();

                    // Each enabled child is one parallel branch. Its children are rendered in
                    // order, and an action's postProcessCode may push closing code onto nextStack.
                    // That code is appended after all children, last pushed first, so nested
                    // openings close in reverse order.
                    if (entity instanceof ParallelBranch) {
                        List<String> branches = new ArrayList<String>();
                        int maxBranchIndex = 0;

                        for (int i = 0; i < count; i++) {
                            BaseEntity childEntity = entity.getChildEntities().get(i);

                            if (!childEntity.isActuallyDisabled()) {
                                // Counts only enabled branches, and the template gets the last
                                // index; for example, 3 children with one disabled give 2 branches
                                // and maxBranchIndex 1. With no enabled branches, the value is -1.
                                maxBranchIndex++;
                                StringBuilder builder = new StringBuilder();
                                Stack<String> nextStack = new Stack<String>();

                                for (BaseEntity grandChild : childEntity.getChildEntities()) {
                                    if (grandChild instanceof BaseFlowControl) {
                                        builder.append(getFlowCode(plot, (BaseFlowControl) grandChild, context));
                                    } else if (grandChild instanceof BaseAction) {
                                        BaseAction action = (BaseAction) grandChild;
                                        builder.append(action.postProcessCode(BaseCodeGenerator.getActionCode(plot, action, context), nextStack));
                                    }
                                }

                                while (nextStack.size() > 0) {
                                    builder.append(nextStack.pop());
                                }

                                // Indent level 1 is applied to each branch's code.
                                branches.add(HTML5Generator.formatCode(builder.toString(), 1));
                            }
                        }

                        velocityContext.put("branches", branches);
                        velocityContext.put("maxBranchIndex", maxBranchIndex - 1);
                        // The event name is the flow's entity id followed by "_Event".
                        velocityContext.put("parallelBranchEvent", entity.getEntityId() + "_Event");
                    } else if (entity instanceof SwitchBranch) {
                        // Every child becomes a case label with its expression (or "default:" when
                        // it is not a ParsableCase), and every case ends with "break;". A disabled
                        // case keeps its label and break but gets an empty body. Cases are
                        // separated by "\n".
                        StringBuilder builder = new StringBuilder();

                        for (int i = 0; i < count; i++) {
                            if (builder.length() > 0) {
                                builder.append("\n");
                            }

                            BaseEntity childEntity = entity.getChildEntities().get(i);

                            if (childEntity instanceof ParsableCase) {
                                ParsableCase testCase = (ParsableCase) childEntity;
                                builder.append("case ");
                                builder.append(testCase.getRealExpression());
                                builder.append(":\n");
                            } else {
                                builder.append("default:\n");
                            }

                            if (!childEntity.isActuallyDisabled()) {
                                Stack<String> nextStack = new Stack<String>();

                                for (BaseEntity grandChild : childEntity.getChildEntities()) {
                                    if (grandChild instanceof BaseFlowControl) {
                                        builder.append(getFlowCode(plot, (BaseFlowControl) grandChild, context));
                                    } else if (grandChild instanceof BaseAction) {
                                        BaseAction action = (BaseAction) grandChild;
                                        builder.append(action.postProcessCode(BaseCodeGenerator.getActionCode(plot, action, context), nextStack));
                                    }
                                }

                                while (nextStack.size() > 0) {
                                    builder.append(nextStack.pop());
                                }
                            }
                            
                            builder.append("break;");
                        }

                        // The whole switch body goes into the template as one block at indent
                        // level 2.
                        velocityContext.put("cases", HTML5Generator.formatCode(builder.toString(), 2));
                    } else {
                        for (int i = 0; i < count; i++) {
                           // In other branches, every child must be a BranchCase; any other type
                           // throws ClassCastException, which the catch block turns into "".
                           BranchCase branchCase = (BranchCase) entity.getChildEntities().get(i);
                           StringBuilder builder = new StringBuilder();
                           

                            // A disabled case still gets its "caseN" key, holding only the
                            // formatted empty string, so the template can rely on every index from
                            // 0 to count-1.
                            if (!branchCase.isActuallyDisabled()) {
                                Stack<String> nextStack = new Stack<String>();

                                for (BaseEntity childEntity : branchCase.getChildEntities()) {
                                    if (childEntity instanceof BaseFlowControl) {
                                        builder.append(getFlowCode(plot, (BaseFlowControl) childEntity, context));
                                    } else if (childEntity instanceof BaseAction) {
                                        BaseAction action = (BaseAction) childEntity;
                                        builder.append(action.postProcessCode(BaseCodeGenerator.getActionCode(plot, action, context), nextStack));
                                    }
                                }

                                while (nextStack.size() > 0) {
                                    builder.append(nextStack.pop());
                                }
                            }
                            
                            String content = builder.toString();
                            // Keys are numbered by child position, for example "case0" and
                            // "case1", so the template must know how many cases to expect.
                            velocityContext.put("case" + i, HTML5Generator.formatCode(content, 2));
                        }
                   
                    }
                } else if (entity instanceof BaseLoop || entity instanceof Delay) {
                    // Loop and Delay bodies use the same child rendering and stack unwinding as
                    // the branch cases.
                    StringBuilder builder = new StringBuilder();
                    Stack<String> nextStack = new Stack<String>();

                    for (BaseEntity childEntity : entity.getChildEntities()) {
                        if (childEntity instanceof BaseFlowControl) {
                            BaseFlowControl grandChild = (BaseFlowControl) childEntity;
                            builder.append(getFlowCode(plot, grandChild, context));
                        } else if (childEntity instanceof BaseAction) {
                            BaseAction action = (BaseAction) childEntity;
                            builder.append(action.postProcessCode(BaseCodeGenerator.getActionCode(plot, action, context), nextStack));
                        }
                    }

                    while (nextStack.size() > 0) {
                        builder.append(nextStack.pop());
                    }

                    // Delay bodies are indented 2 levels and loop bodies 3 levels to match their
                    // templates.
                    int indent = entity instanceof Delay ? 2 : 3;
                    velocityContext.put("content", HTML5Generator.formatCode(builder.toString(), indent));
                }

                StringWriter writer = new StringWriter();
                // Template keys left unset, such as nextEntity for a last sibling outside a loop,
                // are simply absent during the merge.
                template.merge(velocityContext, writer);

                return writer.toString();
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                return "";
            }
        } else {
            return "";
        }
    }



    /**
     * 获得元素的实际样式。
     *
     * @param element 元素
     * @param context 生成器所需要的上下文环境
     * @return 实际样式
     */
    protected BaseStyle getActualElementStyle(BaseElement element, HTML5GeneratorContext context) {
        // 优先根据样式名获取，如果没有style则取默认style
        BaseStyle style = null;
        // Lookup order is: the element's own style name, then the style keyed by its id prefix,
        // then a style the theme adds for the element. The result of addElementStyle is returned
        // as given.
        UITheme theme = context.getTheme();

        if (element.getStyleName() != null) {
            style = theme.getStyleMap().get(element.getStyleName());
        }

        if (style == null) {
            style = theme.getStyleMap().get(element.getIdPrefix());
        }

        if (style == null) {
            style = theme.addElementStyle(element);
        }

        return style;
    }

    /**
     * 将背景样例另存为文件。
     *
     * @param width 宽度
     * @param height 高度
     * @param paint 填充实体
     * @param file 生成的文件
     * @return 保存成功则返回true
     */
    protected boolean saveBgSampleAsFile(int width, int height, Paint paint, File file) {
        // 创建兼容性比较强的临时Image对象
        BufferedImage tmpImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The RGB image serves only to reach a device configuration; the TRANSLUCENT compatible
        // image made from it receives the fill, so the paint's alpha is kept in the PNG.
        Graphics2D graphics = tmpImage.createGraphics();
        GraphicsConfiguration configuration = graphics.getDeviceConfiguration();
        BufferedImage image = configuration.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        graphics.dispose();
        graphics = image.createGraphics();
        // The previous color is put back before disposal, leaving the graphics state as it was
        // found.
        Color color = graphics.getColor();
        graphics.setPaint(paint);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(color);
        graphics.dispose();
        // 保存图片文件
        String error = ImageUtil.saveImageToFile(image, "png", file);
        // True only when ImageUtil reports no error string; an existing file is overwritten by the
        // save.
        return error == null;
    }

    /**
     * 生成背景和边框参数。
     *
     * @param element 元素
     * @param state 状态数值
     * @param variant 变体名称
     * @param prefix 参数的前缀
     * @param params 背景和边框参数
     * @param width 宽度
     * @param height 高度
     * @param context 生成器所需要的上下文环境
     * @param map 参数映射表
     */
    protected void generateBgBdParameters(BaseElement element, int state, String variant, String prefix, BgBdParams params,
                                          int width, int height, HTML5GeneratorContext context, Map<String, Object> map) {
        // The shared name (idPrefix plus style suffix) is used when the element has not touched
        // fillColor, or when a variant is given and either respectMaster is off or the element is
        // not its main background master; otherwise the element's id names the file. For example,
        // idPrefix "Button", no style suffix, rotate on, variant "Big" and the hovering state give
        // "Button_Vertical_Big__Hovering.png".
        boolean vertical = params.rotate;
        boolean horFlip = params.horFlip;
        boolean vertFlip = params.vertFlip;

        // 背景颜色或渐变色
        Paint fillColor = params.bgColor;

        // 判断是否使用元素自身的背景
        if (!element.isParameterTouched("fillColor") || (variant != null && (!params.respectMaster
                || !element.isMainBackgroundMaster()))) {
            // 样式共用的背景图片文件名称
            File imageFile = new File(context.getImagesFolder(), element.getIdPrefix()
                    + getPrefixForStyleName(element) + (vertical ? "_Vertical" : "")
                    + (horFlip ? "_HFlip" : "") + (vertFlip ? "_VFlip" : "")
                    + (variant == null ? "" : "_" + variant) + getPostfixForState(state) + ".png");

            // 背景颜色
            if (fillColor instanceof LinearColor) {
                // 渐变色
                if (fillColor instanceof LinearColor) {
                    // The flip flags are set on the params' own LinearColor object before it is
                    // painted, so the gradient image matches the flip part of the file name.
                    LinearColor color = (LinearColor) fillColor;
                    color.setHorFlip(horFlip);
                    color.setVertFlip(vertFlip);
                }

                // An existing file is reused as is, so the first call that writes a given name
                // fixes its size and look for every later element that shares it.
                if (!imageFile.exists()) {
                    saveBgSampleAsFile(width, height, fillColor, imageFile);
                }
                
                // Only the file name goes into the map; the template has to resolve it against the
                // images folder.
                map.put(prefix + "bg_" + state, imageFile.getName());
            } else {
                // 纯色
                Color color = (Color. class.cast(fillColor));
                // A null paint falls back to white, while a non-Color paint that is not a
                // LinearColor makes Class.cast throw.
                map.put(prefix + "bg_" + state, StyleUtils.toCssColor(color != null ? color : Color.WHITE));
            }
        } else {
            // 元素自身的背景图片文件
            File imageFile = new File(context.getImagesFolder(),
                    element.safeGetId() + getPrefixForStyleName(element) + (vertical ? "_Vertical" : "")
                             + (horFlip ? "_HFlip" : "") + (vertFlip ? "_VFlip" : "")+ getPostfixForState(state) + ".png");

            // 背景颜色
            if (fillColor instanceof LinearColor) {
                // 渐变色
                if (fillColor instanceof LinearColor) {
                    // Same flip handling as the shared case, applied to the element-specific file.
                    LinearColor color = (LinearColor) fillColor;
                    color.setHorFlip(horFlip);
                    color.setVertFlip(vertFlip);
                }

                if (!imageFile.exists()) {
                    saveBgSampleAsFile(width, height, fillColor, imageFile);
                }
                
                // The element-specific file is also written only when absent, so its first
                // rendering is kept.
                map.put(prefix + "bg_" + state, imageFile.getName());
            } else {
                // 纯色
                map.put(prefix + "bg_" + state, StyleUtils.toCssColor((Color) fillColor));
            }
        }

        // 背景透明度
        map.put(prefix + "bgo_" + state, params.bgOpacity);

        // 边框
        map.put(prefix + "bd_paint_" + state, params.paintBorder);
        // Border keys combine prefix, name and state; for example, prefix "btn_" and state 2 give
        // "btn_bdw_2".
        map.put(prefix + "bdw_" + state, params.borderWidth);
        map.put(prefix + "bd_l_" + state, params.borderLeft);
        map.put(prefix + "bd_t_" + state, params.borderTop);
        map.put(prefix + "bd_r_" + state, params.borderRight);
        map.put(prefix + "bd_b_" + state, params.borderBottom);

        // 边框样式
        map.put(prefix + "bdt_" + state, params.borderType);
        // 边框颜色
        map.put(prefix + "bdc_" + state, StyleUtils.toCssColor(params.borderColor));
        // 边框弧度
        map.put(prefix + "bdr_tl_" + state, params.radiusTopLeft);
        // Each corner radius is stored under its own key, so templates can round corners one by
        // one.
        map.put(prefix + "bdr_tr_" + state, params.radiusTopRight);
        map.put(prefix + "bdr_br_" + state, params.radiusBottomRight);
        map.put(prefix + "bdr_bl_" + state, params.radiusBottomLeft);
        // 锯齿边框
        map.put(prefix + "bdsw_amp_" + state, params.amplitude);
        // Amplitude and interval describe the jagged border. The bounds entry that follows has no
        // state suffix, so each call for another state overwrites it.
        map.put(prefix + "bdsw_int_" + state, params.interval);

        // 边界
        map.put(prefix + "bounds", StyleUtils.rectangleToMap(params.bounds));
    }
    
    /**
     * 生成画布的背景参数
     */
    protected void generateBackgroundForCanvas(BgBdParams params,Map<String,Object> map){
        // 背景颜色或渐变色

        Paint fillColor = params.bgColor;
        // The key comes from the map's "state" entry, which must be set before this call;
        // otherwise the key becomes "bg_null".
        if (fillColor instanceof LinearColor) {
            LinearColor color = (LinearColor) fillColor;
            // A gradient is passed as a map, with 255 as the alpha argument.
            map.put("bg_" + map.get("state"), StyleUtils.linearGradientToMap(color,255));
        } else if (fillColor instanceof Color) {
            Color color = (Color) fillColor;
            map.put("bg_" + map.get("state"),StyleUtils.toRgbaString(color, 255));
        } else{
            // Null or any other Paint is written as transparent white.
            map.put("bg_" + map.get("state"), "rgba(255,255,255,0)");
        }
        // Opacity is scaled from 0–255 to 0–1; for example, 128 becomes about 0.502.
        map.put("bgo", params.bgOpacity/255.0);
    }

    /**
     * 生成字体参数。
     *
     * @param state 状态
     * @param prefix 前缀
     * @param params 字体参数
     * @param map 参数映射表
     */
    protected void generateFontParameters(int state, String prefix, FontParams params, Map<String, Object> map) {
        // Font keys follow the same prefix-name-state pattern as the border keys; only the text
        // color needs conversion to CSS.
        map.put(prefix + "f_n_" + state, params.fontName);
        map.put(prefix + "f_s_" + state, params.fontSize);
        map.put(prefix + "f_c_" + state, StyleUtils.toCssColor(params.textColor));
        map.put(prefix + "f_b_" + state, params.bold);
        map.put(prefix + "f_i_" + state, params.italic);
        map.put(prefix + "f_u_" + state, params.underline);
    }

    /**
     * 生成图片参数。
     *
     * @param style 元素样式
     * @param state 状态数值
     * @param group 图片参数的分组名称
     * @param parameterName 图片参数的参数名称
     * @param prefix 图片文件名称的前缀
     * @param paramPrefix 参数的前缀
     * @param context 生成器所需要的上下文环境
     * @param map 参数映射表
     */
    protected void generateImageParameters(BaseStyle style, int state, String group, String parameterName,
                                           String prefix, String paramPrefix, HTML5GeneratorContext context,
                                           Map<String, Object> map) {
        // The parameter is looked up per state, group and name, and its value's string is used as
        // the theme's image key.
        UITheme theme = style.getOwnerTheme();
        BaseParameter parameter = style.getParameter(state, group, parameterName);
        // When no parameter exists, the icon stays null, so the method writes nothing and the key
        // is left out of the map.
        ImageIcon icon = parameter == null ? null : theme.getImageIcon(parameter.getValue().toString());

        // Icons with zero width or height, and a null map, also skip all output.
        if (icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0 && map != null) {
            // 获取bufferedImage
            BufferedImage image = ImageUtil.getBufferedImage(icon.getImage());

            // 生成投影
            if (map.get("withShadow") != null) {
                // These values come from generateShadowParameters; when withShadow is set but
                // shadow painting is off, these keys are missing and unboxing them throws.
                int shadowX = (Integer) map.get("shadowOffsetX");
                int shadowY = (Integer) map.get("shadowOffsetY");
                int shadowBlur = (Integer) map.get("shadowPlainBlur");
                int shadowSpread = (Integer) map.get("shadowPlainSpread");

                // 生成阴影的图片
                BufferedImage shadow = ImageUtil.getShadowForImage(image, shadowBlur, shadowSpread, 
                        (Color) map.get("shadowPlainColor"), (Float) map.get("shadowAlpha"));

                // The canvas grows by twice (blur + spread) plus the absolute offset; for example,
                // a 100×40 image with blur 4, spread 2 and offset (3, -5) gives addSize 12, a
                // 115×57 canvas and image offsets max(0, 6-3)=3 and max(0, 6+5)=11.
                int addSize = (shadowBlur + shadowSpread) << 1;
                int width = image.getWidth() + addSize + Math.abs(shadowX);
                int height = image.getHeight() + addSize + Math.abs(shadowY);
                int offsetX = Math.max(0, (shadowBlur + shadowSpread - shadowX));
                int offsetY = Math.max(0, (shadowBlur + shadowSpread - shadowY));

                // 合并阴影和图片
                BufferedImage newImage = ImageUtil.createCompatibleImage(width, height);
                Graphics2D canvasContext = newImage.createGraphics();

                // 画阴影，再画原图
                canvasContext.drawImage(shadow, 0, 0, null);
                // The shadow is drawn at the origin first, so the original image sits on top of
                // it.
                canvasContext.drawImage(image, offsetX, offsetY, null);
                canvasContext.dispose();

                // 重新设置回图片
                image = newImage;
            }

            // The file name is the caller's prefix plus the state suffix; an existing file is
            // kept, so the first rendering for that name wins.
            File imageFile = new File(context.getImagesFolder(), prefix + getPostfixForState(state) + ".png");

            if (!imageFile.exists()) {
                ImageUtil.saveImageToFile(image, "png", imageFile);
            }

            // The map key is paramPrefix followed by the state number, for example "img_2", and
            // its value is the file name alone.
            map.put(paramPrefix + state, imageFile.getName());
        }
    }

    protected void generateCommonParameters(BaseElement element, HTML5GeneratorContext context, Map<String, Object> map) {
        // A note is exported only when the element's id appears in the context's note reference
        // set.
        if (element.getNote() != null && context.getNoteRefSet().contains(element.safeGetId())) {
            map.put("note", element.getNote());
        }

        if (element.getTooltip() != null) {
            map.put("tooltip", element.getTooltip());
        }
        
        // The shadow values written here are also read later by generateImageParameters.
        generateShadowParameters(element, context, map);
    }

    protected void putClassIntoTemplate(VelocityContext velocityContext, BaseElement element) {
        if (velocityContext != null && element != null) {
            // The CSS class gets "clickable" added only for clickable elements; a null context or
            // element leaves the template untouched.
            velocityContext.put("class", element.isClickable() ? "elem clickable" : "elem");
        }
    }

    private void generateShadowParameters(BaseElement element, HTML5GeneratorContext context, Map<String, Object> map) {
        // The style is used only to reach its owner theme, which resolves each shadow value from
        // the element's own parameter key or the theme key.
        BaseStyle style = getActualElementStyle(element, context);
        UITheme theme = style.getOwnerTheme();

        if ((Boolean) theme.getActualElementParameter(element, "paintShadow", "shadow.paint")) {
            Color color = (Color) theme.getActualElementParameter(element, "shadowColor", "shadow.color");
            // Opacity is stored as 0–255 and converted to a 0–1 float; for example, 204 becomes
            // 0.8.
            float opacity = (Integer) theme.getActualElementParameter(element, "shadowOpacity", "shadow.opacity") / 255.0f;
            int blur = (Integer) theme.getActualElementParameter(element, "shadowBlur", "shadow.blur");
            int spread = (Integer) theme.getActualElementParameter(element, "shadowSpread", "shadow.spread");
            int offsetX = (Integer) theme.getActualElementParameter(element, "shadowOffsetX", "shadow.offsetx");
            int offsetY = (Integer) theme.getActualElementParameter(element, "shadowOffsetY", "shadow.offsety");

            // 阴影颜色
            StringBuilder colorRGBA = new StringBuilder(32);
            colorRGBA.append("rgba(");
            colorRGBA.append(color.getRed());
            colorRGBA.append(",");
            colorRGBA.append(color.getGreen());
            colorRGBA.append(",");
            colorRGBA.append(color.getBlue());
            colorRGBA.append(",");
            colorRGBA.append(opacity);
            colorRGBA.append(")");

            // 拼接阴影参数
            StringBuilder builder = new StringBuilder(256);
            // Builds a CSS box-shadow value such as "3px -5px 4px 2px rgba(0,0,0,0.8)", in the
            // order offset X, offset Y, blur, spread, color.
            builder.append(offsetX);
            builder.append("px ");
            builder.append(offsetY);
            builder.append("px ");
            builder.append(blur);
            builder.append("px ");
            builder.append(spread);
            builder.append("px ");
            builder.append(colorRGBA);

            map.put("shadow", builder.toString());
            map.put("shadowColor", colorRGBA.toString());
            map.put("shadowOffsetX", offsetX);
            map.put("shadowOffsetY", offsetY);
            // "shadowBlur" holds blur and spread combined; for example, blur 4 and spread 2 give
            // 6.
            map.put("shadowBlur", blur + spread);
            
            // 临时字段
            map.put("shadowPlainColor", color);
            // These plain values are the ones generateImageParameters reads to draw image shadows.
            map.put("shadowAlpha", opacity);
            map.put("shadowPlainBlur", blur);
            map.put("shadowPlainSpread", spread);
        } else {
            // When shadows are off, "shadow" is false and none of the plain shadow keys are
            // written.
            map.put("shadow", false);
        }
    }
}
