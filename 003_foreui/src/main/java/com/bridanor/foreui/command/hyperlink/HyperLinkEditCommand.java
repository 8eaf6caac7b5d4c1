/*
 * Applies or reverts an edit of a hyperlink's text, URL and target as an undoable command. The
 * constructor takes both the old and the new values, so redo writes the new three and undo writes
 * the old three without reading the element first. Each run writes the values to the wrapper's
 * element and to its proxy. It then asks a wrapper stored under the "SynchroElement" client
 * property to recompute its bounds, and notifies the command manager when the command is enabled.
 */
package com.bridanor.foreui.command.hyperlink;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.HyperLink;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class HyperLinkEditCommand extends AbstractCommand {
    private ElementWrapper element;
    /**
     * The old values come from the caller, not from the element, so they must match the link's
     * state before the first redo or undo will not restore it.
     */
    private String oldText;
    private String oldUrl;
    private String oldTarget;
    private String newText;
    private String newUrl;
    private String newTarget;

    public HyperLinkEditCommand(ElementWrapper element,
                                String oldText, String oldUrl, String oldTarget,
                                String newText, String newUrl, String newTarget) {
        this.element = element;
        this.oldText = oldText;
        this.oldUrl = oldUrl;
        this.oldTarget = oldTarget;
        this.newText = newText;
        this.newUrl = newUrl;
        this.newTarget = newTarget;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.hyperlink.edit");
    }

    @Override
    public void redo() {
        // Both the wrapper's element and the proxy it paints are set, so they never differ after
        // redo or undo. Either cast throws if the element is not a HyperLink.
        HyperLink link = (HyperLink) element.getElement();
        HyperLink mirrorLink = (HyperLink) element.getProxy();
        link.setText(newText);
        link.setUrl(newUrl);
        link.setTarget(newTarget);
        mirrorLink.setText(newText);
        mirrorLink.setUrl(newUrl);
        mirrorLink.setTarget(newTarget);
        // The linked wrapper recomputes its bounds so that it follows the edited link; a missing
        // value, or one that is not an ElementWrapper, is skipped.
        Object o = element.getClientProperty("SynchroElement");
        if (o instanceof ElementWrapper) {
            ((ElementWrapper) o).updateBounds();
        }
        // The link is changed either way; only the event depends on the command being enabled.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        HyperLink link = (HyperLink) element.getElement();
        HyperLink mirrorLink = (HyperLink) element.getProxy();
        link.setText(oldText);
        link.setUrl(oldUrl);
        link.setTarget(oldTarget);
        mirrorLink.setText(oldText);
        mirrorLink.setUrl(oldUrl);
        mirrorLink.setTarget(oldTarget);
        // This is the same synchronisation as in redo, done after the old values are restored.
        Object o = element.getClientProperty("SynchroElement");
        if (o instanceof ElementWrapper) {
            ((ElementWrapper) o).updateBounds();
        }
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Only the wrapper's element is reported, not its proxy.
        return Arrays.asList(new BaseElement[]{element.getElement()});
    }

}
