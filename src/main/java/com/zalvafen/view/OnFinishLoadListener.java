/*
 * A callback that reports whether a load succeeded, with error text.
 */
package com.zalvafen.view;

public interface OnFinishLoadListener {
    abstract public void OnFinish(boolean success, String errorInfo);
}
