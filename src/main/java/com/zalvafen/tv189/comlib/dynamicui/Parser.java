/*
 * Turns a layout source (any object, a string, a character reader or a byte stream) into the root
 * of a ViewConfig tree. UIGenerator treats a null result as a parse failure.
 */
package com.zalvafen.tv189.comlib.dynamicui;

import java.io.InputStream;
import java.io.Reader;

public interface Parser {
    ViewConfig parse(Object obj);

    ViewConfig parse(String input);

    ViewConfig parse(Reader reader);

    ViewConfig parse(InputStream input);
}
