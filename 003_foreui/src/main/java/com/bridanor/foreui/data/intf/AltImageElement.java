package com.bridanor.foreui.data.intf;

import java.util.regex.Pattern;

/**
 * These fields hide the same-named ones in ImageElement, so lookups through this interface accept
 * negative ids and a "/secondary" part.
 */
public interface AltImageElement extends ImageElement
{
	// Supports primary alternate images as well as secondary alternate images
	Pattern IMAGE_PATTERN = Pattern.compile("\\[img-?\\d+(/-?\\d+)?\\]", Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is the primary id and group 3 the optional secondary one; "[img-2/5]x" gives "-2"
	 * and "5".
	 */
	Pattern IMAGE_ID_PATTERN = Pattern.compile("^\\[img(-?\\d+)(/(-?\\d+))?\\].*", Pattern.CASE_INSENSITIVE);

	// Pattern for removing image identifiers from text string
	// First group: image identifier
	// Second group: pure text
	Pattern PURE_TEXT_PATTERN = Pattern.compile("^(\\[img-?\\d+/?-?\\d*\\])?(.*)", Pattern.CASE_INSENSITIVE);
}
