/*
 * Renders a window element to HTML from the normal state only. The body, the TitleBar ("header")
 * and the ClientArea ("client") each get background and border values, stored in the context's
 * current element parameter map with the font, client offsets, button settings and images, and the
 * title text. The client area color is replaced by the window's own clientAreaColor when that
 * parameter has been touched. The content element, if any, is moved into the client area, rendered
 * through HTML5Generator.collectElementCodes and restored. The joined output is merged as the text
 * value of the text.vm Velocity template, together with id, geometry and visibility.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * {@code WindowCodeGenerator} is a code generator which generates a {@code window}.
 */
public class WindowCodeGenerator extends BaseCodeGenerator {
    // -------------------------------------------------------------- Constants
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    // ---------------------------------------------- Methods from super classes
    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        Window window = (Window) element;
        BaseStyle style = this.getActualElementStyle(element, context);

        // Zeroing the origin makes all three background rectangles relative to the window itself.
        Rectangle rect = element.getRect();
        rect.y = 0;
        rect.x = 0;
        Map elemCtxParams = context.getCurElemParams();
        // Body, title bar and client area all use the same rectangle and 100 by 100 samples; the
        // empty, header and client prefixes keep their keys apart.
        this.generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "", style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false), BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemCtxParams);

        this.generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, "TitleBar", "header", style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, "TitleBar", rect, false, false, false), BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemCtxParams);

        this.generateFontParameters(MultiStateElement.STATE_NORMAL, "", style.getFontParameters(element, MultiStateElement.STATE_NORMAL, null), elemCtxParams);

        BgBdParams params = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, "ClientArea", rect, false, false, false);
        // The style's client color is kept unless clientAreaColor was explicitly touched on the
        // window.
        params.bgColor = window.isParameterTouched("clientAreaColor") ? window.getClientAreaColor() : params.bgColor;
        params.respectMaster = false;
        this.generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, "ClientArea", "client", params, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemCtxParams);

        // Only the normal state is generated, so state is put as a fixed 0.
        elemCtxParams.put("state", 0);
        // Defaults when the style gives no value: title bar height 30, client top offset 30, other
        // client offsets 0.
        int titleHeight = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.title.bar.height", 30);
        int clientTop = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.client.area.offset.top", 30);
        int clientLeft = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.client.area.offset.left", 0);
        int clientBottom = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.client.area.offset.bottom", 0);
        int clientRight = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.client.area.offset.right", 0);
        elemCtxParams.put("titleHeight", titleHeight);
        elemCtxParams.put("clientTop", clientTop);
        elemCtxParams.put("clientLeft", clientLeft);
        elemCtxParams.put("clientBottom", clientBottom);
        elemCtxParams.put("clientRight", clientRight);
        // The icon path is null unless the style allows an icon on the title, which defaults to
        // true, and the window has image data.
        boolean hasIcon = style.getActualBoolean(MultiStateElement.STATE_NORMAL, "window.support.icon.on.title", true);
        ImageData data = window.getImageData(null);
        elemCtxParams.put("icon", hasIcon && data != null ? data.getFile() : null);
        elemCtxParams.put("btnOrder", style.getActualString(MultiStateElement.STATE_NORMAL, "window.buttons.order", "min,max,close"));
        // Defaults: horizontal alignment 1, vertical alignment 0, spacing and margin 5, and each
        // button 20 by 20.
        int btnHorAlign = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.button.horizontal.alignment", 1);
        int btnVertAlign = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.button.vertical.alignment", 0);
        int btnSpacing = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.button.spacing", 5);
        int btnMargin = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.button.margin", 5);
        int closeBtnW = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.close.button.width", 20);
        int closeBtnH = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.close.button.height", 20);
        int maxBtnW = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.maximize.button.width", 20);
        int maxBtnH = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.maximize.button.height", 20);
        int minBtnW = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.minimize.button.width", 20);
        int minBtnH = style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.minimize.button.height", 20);
        elemCtxParams.put("btnHorAlign", btnHorAlign);
        elemCtxParams.put("btnVertAlign", btnVertAlign);
        elemCtxParams.put("btnSpacing", btnSpacing);
        elemCtxParams.put("btnMargin", btnMargin);
        elemCtxParams.put("minBtnW", minBtnW);
        elemCtxParams.put("minBtnH", minBtnH);
        elemCtxParams.put("maxBtnW", maxBtnW);
        elemCtxParams.put("maxBtnH", maxBtnH);
        elemCtxParams.put("closeBtnW", closeBtnW);
        elemCtxParams.put("closeBtnH", closeBtnH);
        // Whether each button is drawn comes from the window's own flags, not from the style.
        elemCtxParams.put("hasMinBtn", window.isPaintIconicButton());
        elemCtxParams.put("hasMaxBtn", window.isPaintMaximizeButton());
        elemCtxParams.put("hasCloseBtn", window.isPaintCloseButton());
        // Each button image id joins the element id prefix, the style name prefix, an underscore
        // and the button name; the values go under the minBtn_, maxBtn_ and closeBtn_ prefixes.
        generateImageParameters(style, MultiStateElement.STATE_NORMAL, null, "specific.window.minimize.button.image", element.getIdPrefix() + getPrefixForStyleName(element) + "_" + "MinimizeButtonImage", "minBtn_", context, elemCtxParams);
        generateImageParameters(style, MultiStateElement.STATE_NORMAL, null, "specific.window.maximize.button.image", element.getIdPrefix() + getPrefixForStyleName(element) + "_" + "MaximizeButtonImage", "maxBtn_", context, elemCtxParams);
        generateImageParameters(style, MultiStateElement.STATE_NORMAL, null, "specific.window.close.button.image", element.getIdPrefix() + getPrefixForStyleName(element) + "_" + "CloseButtonImage", "closeBtn_", context, elemCtxParams);
        elemCtxParams.put("title", window.getPureText());
        // Text alignment defaults to -1 and the title text margin to 10.
        elemCtxParams.put("txtAlign", style.getActualInteger(MultiStateElement.STATE_NORMAL, "text.horizontal.alignment", -1));
        elemCtxParams.put("txtMargin", style.getActualInteger(MultiStateElement.STATE_NORMAL, "window.title.text.margin", 10));
        elemCtxParams.put("draggable", window.isDraggable());

        this.generateCommonParameters(element, context, elemCtxParams);

        int x = window.getPaddingLeft();
        // The vertical start uses the Window.WINDOW_TITLE_HEIGHT constant, not the titleHeight
        // read from the style.
        int y = Window.WINDOW_TITLE_HEIGHT + window.getPaddingTop();
        // Kept and set back on the context after the content element is rendered with that same
        // context.
        Map origCtx = context.getCurElemParams();
        List embedded = new ArrayList();
        StringBuilder builder = new StringBuilder();
        BaseElement contentElement = window.getContentElement();
        if (contentElement != null) {
            double origX = contentElement.getX();
            double origY = contentElement.getY();
            boolean origVisible = contentElement.isVisible();
            // The client offsets are subtracted from the padded origin. With paddingLeft 4 and
            // clientLeft 0 the x is 4; with paddingTop 2 and clientTop 30 the y is
            // WINDOW_TITLE_HEIGHT minus 28.
            contentElement.moveX(x - clientLeft);
            contentElement.moveY(y - clientTop);
            List childElems = new ArrayList();
            childElems.add(contentElement);
            HTML5Generator.collectElementCodes(childElems, embedded, context);
            // Visibility and position are put back to the saved values, so the content element
            // keeps its place in the model.
            contentElement.setVisible(origVisible);
            contentElement.moveX(origX);
            contentElement.moveY(origY);
        }
        // Each rendered fragment is preceded by a newline and formatted at level 1. A final
        // newline is always appended, so with no content element the text is a single newline.
        for (int size = embedded.size(), i = 0; i < size; i++) {
            builder.append("\n");
            builder.append(HTML5Generator.formatCode((String) embedded.get(i), 1));
        }
        builder.append("\n");
        context.setCurElemParams(origCtx);

        // The text.vm template is used, with the rendered content passed as its text value.
        Template template = HTML5Generator.getVelocityTemplate("text.vm");
        VelocityContext ctx = new VelocityContext();
        Reference ref = context.peekReference();
        // The id follows the same rule as in the vertical tabs generator: the element id, or under
        // a reference the reference id plus "__" and the element id unless the element is the
        // referenced one.
        ctx.put("id", ref == null ? element.safeGetId() : (ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId())));
        ctx.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        ctx.put("z", element.getZ());
        ctx.put("x", (int) element.getX());
        ctx.put("y", (int) element.getY());
        ctx.put("w", (int) element.getWidth());
        ctx.put("h", (int) element.getHeight());
        // Visibility follows the active reference if there is one, otherwise the element.
        ctx.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        ctx.put("text", builder.toString());
        this.putClassIntoTemplate(ctx, element);
        StringWriter writer = new StringWriter();
        try {
            // On failure the error is logged and the partial or empty output is returned.
            template.merge(ctx, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return writer.toString();
    }
}
