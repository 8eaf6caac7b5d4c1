/*
 * Exports a plot element as web output: it renders the element to PNG images, appends its CSS
 * rules to elements.css, and returns its markup from Velocity templates. Separately, it writes the
 * element's behavior tree as script into elements.js. exportElement renders either one image per
 * available state, stacked into one PNG, or a single image, through renderElementImage and
 * renderElement, which subclasses override. writeElementScripts walks each event's children and
 * sends flow controls to generateFlowControlCode and actions to generateActionCode; these two
 * recurse into nested bodies and collect closing code on stacks. The context map supplies the
 * output folders under the keys images, styles and scripts, and the noteRef id set.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.behavior.event.CustomEvent;
import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.data.behavior.flow.BaseFlowControl;
import com.bridanor.foreui.data.behavior.flow.BaseLoop;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.data.behavior.flow.ParsableCase;
import com.bridanor.foreui.data.behavior.flow.SwitchBranch;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.behavior.property.sys.SystemProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.lnf.wireframe.WireframeLnf;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

@Deprecated
public class ElementExporter {

    /**
     * Subclasses share this log; ImageBoxExporter writes its errors through it.
     */
    protected static final Log log = LogFactory.getLog(ElementExporter.class);

    /**
     * Returns the element's markup and, as side effects, writes its PNG into the images folder and
     * appends its style rules to elements.css in the styles folder. Template or write failures are
     * logged, so the result may be empty.
     */
    public String exportElement(BaseElement element, Map<String, java.lang.Object> context) {
        Template tpl = TemplateLoader.loadTemplate("style/basic_css.vm");
        VelocityContext vc = new VelocityContext();
        vc.put("id", element.safeGetId());

        if (element instanceof MultiStateElement) {
            MultiStateElement mse = (MultiStateElement) element;

            // The loop below switches the element through each state to render it, so the current
            // state is saved here and restored afterwards.
            int currentState = mse.getState();

            List<BufferedImage> images = new ArrayList<BufferedImage>();
            int[] states = mse.getAvailableStates();

            // The cast truncates before negation, so an element 40.7 pixels high gives -40.
            vc.put("nHeight", - (int) element.getHeight());

            // Images are appended in getAvailableStates order, and each state sets a flag such as
            // defined_Selected for the CSS template. A state value without a mapped suffix sets
            // the bare key defined.
            for (int i = 0; i < states.length; i++) {
                mse.setState(states[i]);

                BufferedImage img = renderElementImage(element);

                String suffix = getStateSuffix(states[i]);
                images.add(img);
                vc.put("defined" + suffix, true);
            }

            mse.setState(currentState);

            // All state images end up in one PNG named after the element id, stacked top to bottom
            // in the same order as the states array.
            String fileName = element.safeGetId() + ".png";
            File image_folder = (File) context.get("images");
            File mergedImage = new File(image_folder, fileName);
            ImageUtil.saveImageToFile(ImageUtil.mergeImagesVertically(images), "png", mergedImage);
        } else {
            File image_folder = (File) context.get("images");
            BufferedImage img = renderElementImage(element);
            ImageUtil.saveImageToFile(img, "png", new File(image_folder, element.safeGetId() + ".png"));
            vc.put("defined_Normal", true);
        }

        StringWriter writer = new StringWriter();
        try {
            tpl.merge(vc, writer);

            File css_folder = (File) context.get("styles");
            // The stream opens in append mode, so the rules of every exported element accumulate
            // in one elements.css instead of overwriting each other.
            FileOutputStream fos = new FileOutputStream(new File(css_folder, "elements.css"), true);
            fos.write(writer.toString().getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        // The second template produces the markup that is returned, with position and size
        // truncated to whole pixels.
        tpl = TemplateLoader.loadTemplate("basic.vm");
        vc = new VelocityContext();
        vc.put("id", element.safeGetId());
        vc.put("z", element.getZ());
        vc.put("x", (int) element.getX());
        vc.put("y", (int) element.getY());
        vc.put("w", (int) element.getWidth());
        vc.put("h", (int) element.getHeight());

        putNote(vc, element, context);

        // The class uses the state restored above, so the markup starts in the element's current
        // look; for example, state 32 gives the id plus "_Selected".
        if (element instanceof MultiStateElement) {
            vc.put("class", element.safeGetId() + getStateSuffix(((MultiStateElement) element).getState()));
        } else {
            vc.put("class", element.safeGetId() + "_Normal");
        }
        vc.put("visible", element.isVisible() ? "inherit" : "hidden");

        writer = new StringWriter();
        try {
            tpl.merge(vc, writer);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return writer.toString();
    }

    /**
     * Paints the element at the buffer origin. Its position is moved to 0,0 so the drawing fits an
     * image sized to the element, and simMode is on only around the two renderer calls. The
     * original coordinates are put back at the end.
     */
    protected void renderElement(BaseElement element, Graphics2D g2d) {
        // falls back to the wireframe look and feel when the plot's one can't be resolved
        BaseLnf lnf = BaseLnf.getLnfByName(WireframeLnf.getName());
        try {
            // Any RuntimeException here, including one from a null owner plot, keeps the wireframe
            // default chosen above.
            lnf = PlotItem.getLnf(element.getOwnerPlot().getLnfName());
        } catch (RuntimeException e) {
        }
        BaseRenderer renderer = lnf.getRenderer(element);

        double x = element.getX();
        double y = element.getY();

        element.moveX(0);
        element.moveY(0);

        ImageUtil.enableAntiAlias(g2d);

        element.simMode(true);

        // The background is filled before the element is painted, so the element is drawn over its
        // own fill.
        renderer.fillElementBackground(g2d, element);
        renderer.paintElement(g2d, element);

        element.simMode(false);

        ImageUtil.disableAntiAlias(g2d);

        // Restores the coordinates saved before the move, so exporting leaves the element where it
        // was on the plot.
        element.moveX(x);
        element.moveY(y);
    }

    /**
     * Returns the minimal line width for the owner plot's lnf name, or 1 when the element has no
     * owner plot.
     */
    protected float getMinimalLineWidth2(BaseElement element) {
        float defaultLineWidth = 1;
        Plot p = element.getOwnerPlot();
        if (p != null) {
            defaultLineWidth = BaseLnf.getMinimalLineWidthByLnfName(p.getLnfName());
        }
        return defaultLineWidth;
    }

    /**
     * A custom font name set on a font-alterable element wins. Otherwise the default font name
     * comes from the owner plot; the last line handles elements that cannot change font and
     * font-alterable ones without an owner plot.
     */
    protected String getFontName2(TextElement element) {
        if (element instanceof FontAlterableTextElement) {
            String customFont = ((FontAlterableTextElement) element).getFontName();
            if (customFont != null) {
                return customFont;
            }
            Plot p = ((BaseElement) element).getOwnerPlot();
            if (p != null) {
                return BaseLnf.getDefaultFontNameByPlot(p);
            }
        }

        return BaseLnf.getDefaultFontNameByPlot(((BaseElement) element).getOwnerPlot());
    }

    /**
     * Uses the same wireframe fallback as renderElement whenever the plot's lnf cannot be looked
     * up.
     */
    protected Color getTextColor(TextElement element) {
        BaseElement baseElement = (BaseElement) element;
        BaseLnf lnf = BaseLnf.getLnfByName(WireframeLnf.getName());
        try {
            lnf = PlotItem.getLnf(baseElement.getOwnerPlot().getLnfName());
        } catch (RuntimeException e) {
        }
        return lnf.getTextColorForElement(element);
    }

    /**
     * Spaces become underscores, so an lnf named "My Style" yields "My_Style". The element must
     * have an owner plot.
     */
    protected String getLnfCssName(BaseElement element) {
        String name = element.getOwnerPlot().getLnfName().replaceAll(" ", "_");
        return name;
    }

    /**
     * Maps a state value to its class and flag suffix. A combined state is the sum of its parts,
     * e.g. 48 = 16 + 32 gives "_Selected_Hovering". Any other value gives the empty suffix.
     */
    protected String getStateSuffix(int state) {
        switch (state) {
            case 0:
                return "_Normal";
            case 16:
                return "_Hovering";
            case 32:
                return "_Selected";
            case 48:
                return "_Selected_Hovering";
            case 64:
                return "_Disabled";
            case 96:
                return "_Selected_Disabled";
        }
        return "";
    }

    /**
     * True when the root behavior entity has at least one child, i.e. the element has events for
     * writeElementScripts to write.
     */
    public static boolean hasChildEntities(BaseElement element) {
        return element.getRootBehaviorEntity().getChildEntities().size() > 0;
    }

    @Deprecated
    private static void replaceParsableProperties(BaseEntity entity, Plot plot) {
        if (entity instanceof ParsableTextWrapper) {
            ParsableTextWrapper paprsableEntity = (ParsableTextWrapper) entity;
            for (int i = 0; i < paprsableEntity.getParseSteps(); i++) {
                for (SystemProperty sp : SystemProperty.getAvailableSystemProperties()) {
                    // A system property whose method is now becomes "now()". In a string-literal
                    // step it becomes "\" + now() + \"", which splices the call into the
                    // surrounding quoted string; quoteReplacement keeps backslashes and dollar
                    // signs literal.
                    String funcInvokeStr = sp.getMethodName() + "()";
                    if (paprsableEntity.isParsableTextAsString(i)) {
                        paprsableEntity.updateParsableText(sp.getPropertyExpression(), Matcher.quoteReplacement("\" + " + funcInvokeStr + " + \""), i);
                    } else {
                        paprsableEntity.updateParsableText(sp.getPropertyExpression(), funcInvokeStr, i);
                    }
                }
                for (CustomProperty cp : plot.getCustomProperties()) {
                    // A custom property passes its own name, e.g. method m and name count give
                    // m("count").
                    String funcInvokeStr = cp.getMethodName() + "(\"" + cp.getName() + "\")";
                    if (paprsableEntity.isParsableTextAsString(i)) {
                        paprsableEntity.updateParsableText(cp.getPropertyExpression(), Matcher.quoteReplacement("\" + " + funcInvokeStr + " + \""), i);
                    } else {
                        paprsableEntity.updateParsableText(cp.getPropertyExpression(), funcInvokeStr, i);
                    }
                }
            }
        }
    }

    /**
     * Appends one script block per event to elements.js in the scripts folder. Each event uses the
     * template script/<event simple class name>.vm. Any exception stops the remaining events and
     * is only logged.
     */
    public static void writeElementScripts(BaseElement element, Map<String, java.lang.Object> context) {
        try {
            // The root's children are taken as events; each one is cast to BaseEvent below.
            List<BaseEntity> events = (List<BaseEntity>) element.getRootBehaviorEntity().getChildEntities();

            String id = element.safeGetId();
            // Page action wrappers are addressed by their 1-based page position instead of the
            // element id, so page index 0 gives "Page1".
            if (element instanceof PageActionWrapper) {
                int pageIndex = element.getOwnerPlot().getPageIndexById(((PageActionWrapper) element).getPageId());
                id = "Page" + (pageIndex + 1);
            }

            String filename = "elements.js";
            File elements_js = new File((File) context.get("scripts"), filename);
            FileOutputStream fos = new FileOutputStream(elements_js, true);

            for (BaseEntity evt : events) {
                BaseEvent event = (BaseEvent) evt;
                Template tpl = TemplateLoader.loadTemplate("script/" + event.getClass().getSimpleName() + ".vm");
                VelocityContext vc = new VelocityContext();
                vc.put("id", id);

                StringBuilder handler = new StringBuilder();
                // Actions may push closing code through postProcessCode. It is held here and
                // emitted only after all the event's children, so later actions still land inside
                // the block an earlier action opened.
                Stack<String> endCodes = new Stack<String>();

                for (BaseEntity fc : event.getChildEntities()) {
                    if (fc instanceof BaseFlowControl) {
                        // Flow controls are appended as generated and do not go through
                        // postProcessCode.
                        handler.append(generateFlowControlCode(element.getOwnerPlot(), (BaseFlowControl) fc, context));
                    } else if (fc instanceof BaseAction) {
                        BaseAction action = (BaseAction) fc;
                        handler.append(action.postProcessCode(generateActionCode(element.getOwnerPlot(), action, context), endCodes));
                    }
                }

                // Popping gives last-in-first-out order, so the block opened last is closed first
                // and nesting stays balanced.
                while (endCodes.size() > 0) {
                    handler.append(endCodes.pop());
                }

                vc.put("handler", handler.toString());
                // Only custom events supply their own event name to the template.
                if (event instanceof CustomEvent) {
                    vc.put("eventName", ((CustomEvent) event).getEventName());
                }

                StringWriter writer = new StringWriter();

                tpl.merge(vc, writer);
                fos.write(writer.toString().getBytes("UTF-8"));
            }
            fos.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Works on a clone so the property rewrite does not alter the action stored in the plot. If
     * cloning is unsupported, the original action is rewritten in place.
     */
    private static String generateActionCode(Plot plot, BaseAction action, Map<String, java.lang.Object> context) {
        BaseAction clonedAction = action;
        try {
            clonedAction = (BaseAction) action.clone();
        } catch (CloneNotSupportedException e) {
        }

        replaceParsableProperties(clonedAction, plot);

        try {
            Template tpl = TemplateLoader.loadTemplate("script/" + clonedAction.getClass().getSimpleName() + ".vm");
            VelocityContext vc = new VelocityContext();
            // Each parameter name becomes a getter by capitalizing its first letter, e.g. targetId
            // becomes getTargetId, which is called reflectively and stored under the parameter
            // name. A missing getter or an empty name throws; the exception is caught below and
            // yields an empty result.
            for (String pm : clonedAction.getParameterNames()) {
                String getterName = "get" + pm.substring(0, 1).toUpperCase() + pm.substring(1);
                java.lang.Object val = clonedAction.getClass().getMethod(getterName).invoke(clonedAction);
                vc.put(pm, val);
            }
            StringWriter writer = new StringWriter();
            tpl.merge(vc, writer);
            return writer.toString();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        // Reached only after a logged failure, so the caller appends nothing for this action.
        return "";
    }

    /**
     * Builds a flow control like generateActionCode and also generates its body. It recurses
     * through both generators for nested flow controls and actions, so nesting depth is limited
     * only by the call stack.
     */
    private static String generateFlowControlCode(Plot plot, BaseFlowControl fc, Map<String, java.lang.Object> context) {
        BaseFlowControl clonedFc = fc;
        try {
            clonedFc = (BaseFlowControl) fc.clone();
        } catch (CloneNotSupportedException e) {
        }

        replaceParsableProperties(clonedFc, plot);

        try {
            Template tpl = TemplateLoader.loadTemplate("script/" + clonedFc.getClass().getSimpleName() + ".vm");
            VelocityContext vc = new VelocityContext();
            for (String pm : clonedFc.getParameterNames()) {
                String getterName = "get" + pm.substring(0, 1).toUpperCase() + pm.substring(1);
                java.lang.Object val = clonedFc.getClass().getMethod(getterName).invoke(clonedFc);
                vc.put(pm, val);
            }

            if (clonedFc instanceof BaseBranch) {
                int caseCount = clonedFc.getChildEntities().size();
                // A switch collects all its cases into one string, joined by newlines. Two cases
                // give "case 1:\n…break;\ndefault:\n…break;". Any child that is not a ParsableCase
                // becomes default.
                if (clonedFc instanceof SwitchBranch) {
                    StringBuilder caseArea = new StringBuilder();

                    for (int i = 0; i < caseCount; i++) {
                        if (caseArea.length() > 0) {
                            caseArea.append("\n");
                        }

                        BaseEntity caseEntity = clonedFc.getChildEntities().get(i);
                        if (caseEntity instanceof ParsableCase) {
                            ParsableCase pcs = (ParsableCase) caseEntity;
                            caseArea.append("case ");
                            caseArea.append(pcs.getRealExpression());
                            caseArea.append(":\n");
                        } else {
                            caseArea.append("default:\n");
                        }

                        // Each case has its own stack, so its closing code is emitted before its
                        // break and never leaks into the next case.
                        Stack<String> stack = new Stack<String>();
                        for (BaseEntity ce : caseEntity.getChildEntities()) {
                            if (ce instanceof BaseFlowControl) {
                                caseArea.append(generateFlowControlCode(plot, (BaseFlowControl) ce, context));
                            } else if (ce instanceof BaseAction) {
                                BaseAction action = (BaseAction) ce;
                                caseArea.append(action.postProcessCode(generateActionCode(plot, action, context), stack));
                            }
                        }
                        while (stack.size() > 0) {
                            caseArea.append(stack.pop());
                        }

                        caseArea.append("break;");
                    }
                    vc.put("cases", caseArea.toString());
                } else {
                    // Other branches put each body under case0, case1 and so on, in child order. A
                    // child that is not a BranchCase throws, and the whole flow control then
                    // yields an empty string.
                    for (int i = 0; i < caseCount; i++) {
                        BranchCase branchCase = (BranchCase) clonedFc.getChildEntities().get(i);
                        StringBuilder caseArea = new StringBuilder();

                        Stack<String> stack = new Stack<String>();
                        for (BaseEntity ce : branchCase.getChildEntities()) {
                            if (ce instanceof BaseFlowControl) {
                                caseArea.append(generateFlowControlCode(plot, (BaseFlowControl) ce, context));
                            } else if (ce instanceof BaseAction) {
                                BaseAction action = (BaseAction) ce;
                                caseArea.append(action.postProcessCode(generateActionCode(plot, action, context), stack));
                            }
                        }
                        while (stack.size() > 0) {
                            caseArea.append(stack.pop());
                        }

                        vc.put("case" + i, caseArea.toString());
                    }
                }
            } else if (clonedFc instanceof BaseLoop) {
                StringBuilder caseArea = new StringBuilder();

                Stack<String> stack = new Stack<String>();
                for (BaseEntity ce : clonedFc.getChildEntities()) {
                    if (ce instanceof BaseFlowControl) {
                        caseArea.append(generateFlowControlCode(plot, (BaseFlowControl) ce, context));
                    } else if (ce instanceof BaseAction) {
                        BaseAction action = (BaseAction) ce;
                        caseArea.append(action.postProcessCode(generateActionCode(plot, action, context), stack));
                    }
                }
                while (stack.size() > 0) {
                    caseArea.append(stack.pop());
                }

                vc.put("content", caseArea.toString());
            }

            StringWriter writer = new StringWriter();
            tpl.merge(vc, writer);
            return writer.toString();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return "";
    }

    /**
     * Sizes the image to the element, truncated to whole pixels. A size below one pixel makes the
     * BufferedImage constructor throw IllegalArgumentException, which reaches the caller. The
     * temporary RGB image exists only to obtain a GraphicsConfiguration.
     */
    protected BufferedImage renderElementImage(BaseElement element) {
        int width = (int) element.getWidth();
        int height = (int) element.getHeight();

        Graphics2D g = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
        GraphicsConfiguration gc = g.getDeviceConfiguration();
        BufferedImage img = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        g.dispose();

        // Drawing on the translucent image keeps unpainted pixels transparent in the saved PNG.
        g = img.createGraphics();

        renderElement(element, g);

        g.dispose();
        return img;
    }

    /**
     * Returns an element-sized image holding only the fill color, with the fill opacity as alpha;
     * e.g. opacity 128 gives a half-transparent fill. An opacity of 0 or less leaves the image
     * fully transparent, and a fill that is not a Color is drawn gray.
     */
    protected BufferedImage renderFillImage(BaseElement element) {
        int width = (int) element.getWidth();
        int height = (int) element.getHeight();

        Graphics2D g = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
        GraphicsConfiguration gc = g.getDeviceConfiguration();
        BufferedImage img = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        g.dispose();
        g = img.createGraphics();

        int opa = element.getFillOpacity();
        if (opa > 0) {
            // The previous color is restored after the fill.
            Color originalColor = g.getColor();
            Color fillColor = element.getFillColor() instanceof Color ? (Color) element.getFillColor() : Color.gray;
            Color transparentColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), opa);
            g.setColor(transparentColor);
            g.fillRect(0, 0, (int) element.getWidth(), (int) element.getHeight());
            g.setColor(originalColor);
        }

        g.dispose();
        return img;
    }

    /**
     * Sets the note attribute, which is emitted only for ids listed in the context's noteRef set.
     * The context must hold noteRef whenever the element has a non-null note.
     */
    protected void putNote(VelocityContext vc, BaseElement element, Map<String, java.lang.Object> context) {
        if (element.getNote() == null) {
            vc.put("note", "");
        } else {
            Set<String> ref = (Set<String>) context.get("noteRef");
            // the note goes into an HTML attribute, so markup characters are escaped
            String note = String.valueOf(element.getNote()).replace("&", "&amp;").replace("\"", "&quot;")
                    .replace("<", "&lt;").replace(">", "&gt;");
            // The ampersand is escaped first, so the entities produced by the later replacements
            // are not escaped again; a note a<b whose id is in noteRef gives note="a&lt;b".
            vc.put("note", ref.contains(element.safeGetId()) ? " note=\"" + note + "\"" : "");
        }
    }
}
