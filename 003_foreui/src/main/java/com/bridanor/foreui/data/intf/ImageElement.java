package com.bridanor.foreui.data.intf;

import com.bridanor.foreui.data.ImageData;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * "[img12]Save" splits into group 1 "[img12]" and group 2 "Save"; text without a leading id leaves
 * group 1 null. IMAGE_PATTERN takes only non-negative ids, but PURE_TEXT_PATTERN also strips
 * "[img-3]". Without DOTALL, "." does not cross line breaks.
 */
public interface ImageElement
{
	// Pattern for finding image identifier
	Pattern IMAGE_PATTERN = Pattern.compile("\\[img\\d+\\]", Pattern.CASE_INSENSITIVE);
	// Pattern for extracting image identifier
	// Group 1: The complete id portion of the image id
	Pattern IMAGE_ID_PATTERN = Pattern.compile("^\\[img(\\d+)\\].*", Pattern.CASE_INSENSITIVE);

	// Pattern for removing image identifiers from text string
	// First group: image identifier
	// Second group: pure text
	Pattern PURE_TEXT_PATTERN = Pattern.compile("^(\\[img-?\\d+\\])?(.*)", Pattern.CASE_INSENSITIVE);

	/**
	 * Sets the image by id. The additional state may be also updated if this is an secondary alternate image.
	 * 
	 * @param imgKey Can be "P" for primary image, and can be "Sid" for its sub-th secondary image.
	 * @param imgId The image id.
	 */
	void setImageId(String imgKey, int imgId);

	/**
	 * Gets the image data by given image key.
	 * 
	 * @param imgKey Can be "P" for primary image, and can be "Sid" for its sub-th secondary image.
	 * @return The corresponding image data.
	 */
	ImageData getImageData(String imgKey);

	/**
	 * Stores the id correspondence where keys are in "P" or "Sid" forms!
	 * 
	 * @return The id correspondence map.
	 */
	Map<String, Integer> getImgRefMap();

	/**
	 * Gets the image key (id) by the specified relative location.
	 * 
	 * @param x Location X relatively to the element (but still scaled to the element level).
	 * @param y Location Y relatively to the element (but still scaled to the element level).
	 * @return The image key (id), or null if not found.
	 */
	String getImageKeyAtLocation(int x, int y);
}
