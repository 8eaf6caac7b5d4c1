/*
 * Contract for elements that hold other elements inside them: adding, removing and listing them,
 * checking whether one fits, finding bounds for a given size, and remapping ids.
 */
package com.bridanor.foreui.data.intf;

import com.bridanor.foreui.data.element.BaseElement;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public interface ContainerElement
{
    /**
     * Matches an Element tag case-insensitively; group 2 is the full id, group 3 its leading
     * letters, group 4 the underscore-led rest.
     */
    static Pattern EMBEDDED_ELEMENT_REG = Pattern.compile("(<Element id='(([a-z]+)(_[0-9a-z_]+))'/>)", Pattern.CASE_INSENSITIVE);

    public boolean embedElement(BaseElement element);

    public boolean removeEmbeddedElement(BaseElement element);

    public List<BaseElement> getEmbeddedElements();

    public boolean canEmbedElement(BaseElement element);

    public Rectangle getEmbeddableBounds(int emebeddedWidth, int embeddedHeight);

    public void onUpdateEmbeddedElements();

    public void clearUselessEmbeddedElements();

    public void updateEmbeddedElementsId(Map<String, String> oldIdToNewIdMap);
}
