/*
 * Extends the shared generator state with what HTML5 output needs: target folders, the index
 * template and its Velocity context, page codes, note references and init scripts, plus a stack of
 * references currently open. pushReference and popReference keep a reference stack and a
 * saved-parameters stack in step, so peekReferenceParams returns the element parameters that were
 * current when the innermost reference was entered. The element generators read that stack to
 * build nested ids, and the custom script and CSS lists collect snippets added during generation.
 */
package com.bridanor.foreui.gen.html5;

import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.GeneratorContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class HTML5GeneratorContext extends GeneratorContext {
    // -------------------------------------------------- Members

    private File rootFolder;
    private File stylesFolder;
    private File imagesFolder;
    private File imageDockFolder;
    private File scriptsFolder;
    private File attachmentsFolder;

    private Template indexTemplate;
    private VelocityContext indexContext;
    /**
     * Null until set; only the event list, the two reference stacks and the custom script and CSS
     * lists start non-null.
     */
    private List<String> pageCodes;
    private Set<String> noteRefSet;
    private Stack<String> initScripts;

    /**
     * The two stacks are parallel: each push or pop touches both, so index i of refParams holds
     * the parameters current when reference i was pushed.
     */
    private Stack<Reference> references = new Stack<Reference>();
    private Stack<Map<String, Object>> refParams = new Stack<Map<String, Object>>();
    /**
     * Map of the element being generated; generators fetch it and put their template values
     * straight into it.
     */
    private Map<String, Object> curElemParams;
    private List<BaseEvent> globalEventsList;

    private List<String> customScript = new ArrayList<String>();
    private List<String> customCss = new ArrayList<String>();

    // -------------------------------------------------- Constructors

    public HTML5GeneratorContext() {
        // Created here and with no setter, so getGlobalEventsList never returns null and every
        // caller adds to the same list.
        globalEventsList = new ArrayList<BaseEvent>();
    }

    // -------------------------------------------------- Properties

    public File getRootFolder() {
        return rootFolder;
    }

    public void setRootFolder(File rootFolder) {
        this.rootFolder = rootFolder;
    }

    public File getStylesFolder() {
        return stylesFolder;
    }

    public void setStylesFolder(File stylesFolder) {
        this.stylesFolder = stylesFolder;
    }

    public File getImageDockFolder() {
        return imageDockFolder;
    }

    public void setImageDockFolder(File imageDockFolder) {
        this.imageDockFolder = imageDockFolder;
    }

    public File getImagesFolder() {
        return imagesFolder;
    }

    public void setImagesFolder(File imagesFolder) {
        this.imagesFolder = imagesFolder;
    }

    public File getScriptsFolder() {
        return scriptsFolder;
    }

    public void setScriptsFolder(File scriptsFolder) {
        this.scriptsFolder = scriptsFolder;
    }

    public File getAttachmentsFolder() {
        return attachmentsFolder;
    }

    public void setAttachmentsFolder(File attachmentsFolder) {
        this.attachmentsFolder = attachmentsFolder;
    }

    public VelocityContext getIndexContext() {
        return indexContext;
    }

    public void setIndexContext(VelocityContext indexContext) {
        this.indexContext = indexContext;
    }

    public Template getIndexTemplate() {
        return indexTemplate;
    }

    public void setIndexTemplate(Template indexTemplate) {
        this.indexTemplate = indexTemplate;
    }

    public List<String> getPageCodes() {
        return pageCodes;
    }

    public void setPageCodes(List<String> pageCodes) {
        this.pageCodes = pageCodes;
    }

    public Set<String> getNoteRefSet() {
        return noteRefSet;
    }

    public void setNoteRefSet(Set<String> noteRefSet) {
        this.noteRefSet = noteRefSet;
    }

    public Stack<String> getInitScripts() {
        return initScripts;
    }

    public void setInitScripts(Stack<String> initScripts) {
        this.initScripts = initScripts;
    }

    public Map<String, Object> getCurElemParams() {
        return curElemParams;
    }

    public void setCurElemParams(Map<String, Object> curElemParams) {
        this.curElemParams = curElemParams;
    }

    public List<BaseEvent> getGlobalEventsList() {
        return globalEventsList;
    }

    /**
     * Returns null rather than throwing when no reference is open.
     */
    public Map<String, Object> peekReferenceParams() {
        if (!refParams.empty())
            return refParams.peek();
        else
            return null;
    }

    public boolean hasReference() {
        return !references.isEmpty();
    }

    public Reference peekReference() {
        if (references.isEmpty())
            return null;
        else
            return references.peek();
    }

    /**
     * The current element parameters are saved first so both stacks grow together; the saved map
     * is null if none was set.
     */
    public void pushReference(Reference reference) {
        refParams.push(getCurElemParams());
        references.push(reference);
    }

    /**
     * Pops both stacks; with no open reference, refParams.pop throws EmptyStackException.
     */
    public Reference popReference() {
        refParams.pop();
        return references.pop();
    }

    /**
     * Prefixes the given id with each open reference id, walking from the top of the stack down so
     * the outermost ends first. Example: open references A then B with reference C give "B__C",
     * then "A__B__C".
     */
    public String suggestReferenceId(Reference reference) {
        String id = reference.safeGetId();
        for (int i = references.size() - 1; i >= 0; --i) {
            id = references.get(i).safeGetId() + "__" + id;
        }
        return id;
    }

    /**
     * Kept in insertion order; duplicates are not filtered.
     */
    public void addCustomScript(String script) {
        customScript.add(script);
    }

    public List<String> getCustomScript() {
        return customScript;
    }

    public void addCustomCss(String css) {
        customCss.add(css);
    }

    public List<String> getCustomCss() {
        return customCss;
    }
}
