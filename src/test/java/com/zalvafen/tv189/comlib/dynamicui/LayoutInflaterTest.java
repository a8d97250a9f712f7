/*
 * Checks that the dynamic UI layer turns a tree of ViewConfig nodes into a matching tree of views.
 * A DefaultViewLoader maps the FrameLayout class pattern to a view class. LayoutInflater then
 * walks the config tree, creating one view per node, applying the width, left margin and focus
 * attributes, and adding children in the order they were added. The second test drives UIGenerator
 * through a stub Parser: it gives no view before a source is parsed, or when the tree holds a
 * pattern the loader does not know.
 */
package com.zalvafen.tv189.comlib.dynamicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tv189.comlib.dynamicui.view.FrameLayout;
import com.zalvafen.tv189.comlib.util.Attributes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflaterTest {

    /**
     * Builds one frame node. Width -1 is used only for the root, and every node gets a left margin
     * of 5 so that child layout params can be checked as margin params.
     */
    private static ViewConfig frame(int width, boolean focus) {
        Attributes attrs = new Attributes();
        attrs.add(AttributeKey.LAYOUT_WIDTH, width);
        attrs.add(AttributeKey.LAYOUT_MARGIN_LEFT, 5);
        attrs.add(AttributeKey.FOCUS, focus);
        return new ViewConfig(FrameLayout.CLASS_PATTERN, attrs);
    }

    private static LayoutInflater.DefaultViewLoader loader() {
        LayoutInflater.DefaultViewLoader loader = new LayoutInflater.DefaultViewLoader();
        // Only the FrameLayout pattern is registered, so any other pattern, such as "TextView"
        // below, has no class to create.
        loader.addViewClass(FrameLayout.CLASS_PATTERN, FrameLayout.class, 0);
        return loader;
    }

    @Test
    public void buildsTheViewTreeOfAConfigTreeInOrder() {
        ViewConfig root = frame(-1, false);
        ViewConfig a = frame(120, true);
        ViewConfig b = frame(80, false);
        ViewConfig c = frame(40, false);
        root.addChild(a);
        root.addChild(b);
        b.addChild(c);

        View view = new LayoutInflater(RuntimeEnvironment.getApplication(), loader()).inflate(root);

        FrameLayout top = (FrameLayout) view;
        assertEquals(2, top.getChildCount());
        FrameLayout first = (FrameLayout) top.getChildAt(0);
        FrameLayout second = (FrameLayout) top.getChildAt(1);
        assertTrue(first.isShouldFocus());
        assertFalse(second.isShouldFocus());
        assertEquals(120, first.getLayoutParams().width);
        // Height was never set, so the inflater's WRAP_CONTENT default shows through.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, first.getLayoutParams().height);
        assertEquals(5, ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).leftMargin);
        assertEquals(80, second.getLayoutParams().width);
        assertEquals(1, second.getChildCount());
        // The grandchild is found under the second child, which shows the nesting is kept rather
        // than flattened.
        assertEquals(40, second.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void generatorGivesNoViewForAnUnknownPatternOrNoConfig() {
        final ViewConfig root = frame(-1, false);
        // This child's pattern is unregistered. The test expects the whole generated view to be
        // null, not just this child to be left out.
        root.addChild(new ViewConfig("TextView"));
        Parser parser = new Parser() {
            public ViewConfig parse(Object obj) { return null; }
            // Only the String overload matters to parseSource here. It returns the tree for "tree"
            // and null otherwise, and parseSource reports null as false.
            public ViewConfig parse(String input) { return "tree".equals(input) ? root : null; }
            public ViewConfig parse(java.io.Reader reader) { return null; }
            public ViewConfig parse(java.io.InputStream input) { return null; }
        };
        UIGenerator generator = new UIGenerator(RuntimeEnvironment.getApplication(), parser, loader());

        // No source has been parsed yet, so there is no config to build from.
        assertNull(generator.generateView());
        assertTrue(generator.parseSource("tree"));
        assertNull(generator.generateView());
        assertFalse(generator.parseSource("other"));
    }
}
