package com.bridanor.foreui.data.intf;

import com.bridanor.foreui.data.element.BaseElement;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Implemented by elements that can hold other elements. For EMBEDDED_ELEMENT_REG, "<Element
 * id='btn_3a'/>" gives group 2 "btn_3a", group 3 "btn" and group 4 "_3a". The base name is letters
 * only, and an id without an underscore suffix does not match.
 */
public interface ContainerElement
{
	/**
	 * These are the keys of the info map passed to canEmbedElement.
	 */
	enum INFO_KEY
	{
		/**
		 * The value is stored as Object, so a reader has to cast it to whatever type the
		 * implementation put there.
		 */
		REJECT_REASON,
	}

	// Pattern for finding embedded element
	// Group 1: The complete element code
	// Group 2: The complete id portion
	// Group 3: The base name portion
	// Group 4: The id suffix
	Pattern EMBEDDED_ELEMENT_REG = Pattern.compile("(<Element id='(([a-z]+)(_[0-9a-z_]+))'/>)", Pattern.CASE_INSENSITIVE);

	/**
	 * Embeds the specified element into this container element.
	 * 
	 * @param embeddedElement The element to be embedded.
	 * @return true - The element should be embedded. false - Cannot embed the element.
	 */
	boolean embedElement(BaseElement embeddedElement);

	/**
	 * Removes the specified embedded element from this container element.
	 * 
	 * @param embeddedElement The element to be removed from embedded.
	 * @return true - The element should be removed from embedded. false - Cannot find the element.
	 */
	boolean removeEmbeddedElement(BaseElement embeddedElement);

	/**
	 * Gets all embedded elements (both visible and hidden ones).
	 * 
	 * @return All embedded elements, or an empty list if there is no such embedded element.
	 */
	List<BaseElement> getEmbeddedElements();

	/**
	 * Tells whether the specified element can be embedded to the current container element. You should store the reason into the info map for
	 * {@link ContainerElement#canEmbedElement(BaseElement, Map)} queried with {@link INFO_KEY#REJECT_REASON INFO_KEY.REJECT_REASON} key!
	 * 
	 * @param element The element to be checked.
	 * @param info Additional info storage.
	 * @return true - It can be embedded. false - It cannot be embedded.
	 */
	boolean canEmbedElement(BaseElement element, Map<INFO_KEY, Object> info);

	/**
	 * Gets the rectangle that indicates the usable bounds of the container element.
	 * 
	 * @param pixelX The mouse location that triggers the embedding action (or hovering over the element), compensated by the container element
	 *        left-top corner.
	 * @param pixelY The mouse location that triggers the embedding action (or hovering over the element), compensated by the container element
	 *        left-top corner.
	 * @return The rectangle that indicates the usable bounds of the container element. Return null to just use the internal bounds.
	 */
	Rectangle getEmbeddableBounds(int pixelX, int pixelY);

	/**
	 * Invoke this method when the embedding state regarding itself has been modified (either embed or remove some elements).
	 */
	void onUpdateEmbeddedElements();

	void clearUselessEmbeddedElements();

	/**
	 * The element pasting and page cloning will lead to element id change. In such circumstances, this embedding information holder also needs
	 * an action to follow up.
	 * 
	 * @param idMap The old - new element id correspondence map.
	 */
	void updateEmbeddedElementsId(Map<String, String> idMap);

	/**
	 * Tells whether the specified embedded element is currently hidden.
	 * 
	 * @param element The embedded element to be checked.
	 * @return true - The element should be hidden. false - The element should be shown.
	 */
	boolean isEmbeddedElementHidden(BaseElement element);

	/**
	 * Gets a snapshot of the current container status.
	 * 
	 * @return A snapshot object of the current container element (e.g. <code>Map&lt;EmbeddedElementCode, StateCode&gt;</code>).
	 */
	Object getContainerStatus();

	/**
	 * Restores the container status from a snapshot.
	 * 
	 * @param status A snapshot object of the current container element (e.g. <code>Map&lt;EmbeddedElementCode, StateCode&gt;</code>).
	 */
	void setContainerStatus(Object status);

	boolean canExpandEmbeddableBounds();

	boolean canStartEmbeddingAnywhere();

	boolean canChangeEmbeddedElementOrder();

	void onEmbeddedElementOrderChanged(int fromIndex, int toIndex);

	/**
	 * To distinguish between multiple containers where elements can be embedded.
	 * 
	 * @param embeddedElement The embedded element which needs to be distinguished.
	 * @return The token to distinguish between multiple containers.
	 */
	String getContainerTokenForElement(BaseElement embeddedElement);
}
