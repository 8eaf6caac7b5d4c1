/* jquery-xajax: jQuery plug-in the generator copies with every export; the generated pages use none of its functions. */
