/*
 * Builds a View tree from a ViewConfig tree depth-first without recursion, using one stack of
 * configs still to visit and one of views built along the current path. A ViewLoader turns each
 * config's class pattern into a View. DefaultViewLoader maps pattern names, registered beforehand
 * through addViewClass, to classes and creates them by reflection. Every parent must be a
 * ViewGroup that implements DynamicViewGroup, so it can hold children and supply their layout
 * params.
 */
package com.zalvafen.tv189.comlib.dynamicui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tv189.comlib.util.Attributes;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Stack;

public class LayoutInflater {
    private Context mContext;
    private ViewLoader mViewLoader;

    public LayoutInflater(Context context, ViewLoader loader) {
        mContext = context;
        mViewLoader = loader;
    }

    public View inflate(ViewConfig resource) throws IllegalArgumentException {
        if (resource == null) {
            throw new IllegalArgumentException("resource can not be null.");
        }

        Stack<ViewConfig> args = new Stack<ViewConfig>();
        Stack<StackData> rets = new Stack<StackData>();
        args.push(resource);
        StackData d;
        View result = null;
        while (!args.isEmpty()) {
            // Compares by identity. If the config on top of args is also on top of rets, all its
            // children are finished, so it is popped; otherwise its view has not been built yet.
            if (rets.isEmpty() || rets.peek().config != args.peek()) {
                d = new StackData();
                d.view = createView(args.peek().getClassPattern(), args.peek().getAttributes());
                if (d.view != null) {
                    d.config = args.peek();
                    if (!rets.isEmpty()) {
                        if (rets.peek().view instanceof ViewGroup) {
                            ((ViewGroup) rets.peek().view).addView(d.view, 0);
                        } else {
                            throw new IllegalArgumentException("invalid view tree");
                        }
                        if (rets.peek().view instanceof DynamicViewGroup) {
                            // Layout params come from the parent, built from the child's
                            // attributes, and are applied after the child is added.
                            d.view.setLayoutParams(((DynamicViewGroup) rets.peek().view)
                                    .createLayoutParams(args.peek().getAttributes()));
                        } else {
                            throw new IllegalArgumentException("some ViewGroup do not " +
                                    "implement DynamicViewGroup");
                        }
                    }
                    rets.push(d);
                    // Children are pushed only after this view is on rets, so each child finds its
                    // parent on top of rets.
                    for (ViewConfig tmp : args.peek().getChildren()) {
                        args.push(tmp);
                    }
                } else {
                    // A null from the loader makes the whole inflate fail.
                    throw new IllegalArgumentException("can not create view by config.");
                }
            } else {
                args.pop();
                // The root config sits at the bottom of args and is popped last, so the final
                // value is the root view.
                result = rets.pop().view;
            }
        }
        return result;
    }

    public Context getContext() {
        return mContext;
    }

    public ViewLoader getViewLoader() {
        return mViewLoader;
    }

    public View createView(String name, Attributes attrs) {
        return mViewLoader.newView(name, mContext, attrs);
    }

    public interface ViewLoader {
        View newView(String name, Context context, Attributes attrs);
    }

    /**
     * 非递归深度优先构建View树时，栈中保存的配置与其对应的View
     */
    private class StackData {
        ViewConfig config;
        View view;
    }

    public static class DefaultViewLoader implements ViewLoader {
        private Hashtable<String, Entry> mClassPattern = new Hashtable<String, Entry>();

        /**
         * call addViewClass before inflate.
         */
        public void addViewClass(String patternName, Class<?> classType, int defStyle) {
            // A null name or class is ignored. Registering the same name again replaces the
            // earlier entry.
            if (!(patternName == null || classType == null)) {
                mClassPattern.put(patternName, new Entry(classType, defStyle));
            }
        }

        @Override
        public View newView(String name, Context context, Attributes attrs) {
            // An unregistered name yields null, which inflate turns into an
            // IllegalArgumentException.
            Entry entry = mClassPattern.get(name);
            View view = null;
            if (entry == null) {
                return null;
            } else {
                try {
                    // 这里反射创建对象
                    Object result = entry.classType.getConstructor(Context.class).newInstance(context);
                    if (result instanceof View && result instanceof DynamicView) {
                        ((DynamicView) result).applyAttributeSet(attrs, entry.defStyle);
                        view = ((View) result);
                    }
                } catch (InstantiationException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                } catch (InvocationTargetException e) {
                } catch (NoSuchMethodException e) {
                }
            }
            return view;
        }

        private class Entry {
            Class<?> classType;
            int defStyle;

            Entry(Class<?> classType, int defStyle) {
                this.classType = classType;
                this.defStyle = defStyle;
            }
        }
    }
}
