/*
 * Serialises nested Java values to JavaScript source text in one recursive walk. toString starts
 * write on the held map. write dispatches on the runtime type and recurses into map values and
 * array elements. quote escapes every string and every map key.
 */
package com.bridanor.foreui.widget.enhance;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes a map as a JavaScript object literal: maps become objects, lists and arrays become
 * arrays, numbers and booleans stay bare, null is null and everything else is a quoted string.
 */
public class JsObject {

	private final Map<?, ?> map;

	public JsObject(Map<?, ?> map) {
		this.map = map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(map, sb);
		return sb.toString();
	}

	private static void write(Object value, StringBuilder sb) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else if (value instanceof JsObject) {
			// A nested JsObject writes its own map, which gives the same text as writing that map
			// directly.
			sb.append(value.toString());
		} else if (value instanceof Map) {
			sb.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				// Keys of any type become strings through String.valueOf, so a null key is written
				// as "null" and the keys 1 and "1" both give "1".
				quote(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			// Collections are turned into arrays so they share the array branch; element order
			// follows the collection's iterator.
			write(((Collection<?>) value).toArray(), sb);
		} else if (value.getClass().isArray()) {
			sb.append('[');
			// java.lang.reflect.Array also reads primitive arrays, boxing each element, so an
			// int[] of 1 and 2 writes [1,2].
			for (int i = 0; i < Array.getLength(value); i++) {
				if (i > 0) {
					sb.append(',');
				}
				write(Array.get(value, i), sb);
			}
			sb.append(']');
		} else {
			quote(value.toString(), sb);
		}
	}

	private static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			// Escaping < keeps a sequence such as </script> from closing an enclosing HTML script
			// element.
			case '<': sb.append("\\u003C"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04X", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
