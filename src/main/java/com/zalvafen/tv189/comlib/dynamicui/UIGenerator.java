/*
 * Two-step front end over Parser and LayoutInflater: a parseSource overload stores the parsed root
 * config, then generateView inflates it. Every parse replaces the stored config, with null if
 * parsing failed.
 */
package com.zalvafen.tv189.comlib.dynamicui;

import android.content.Context;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStream;

public class UIGenerator {
    private LayoutInflater mInflater;
    private Parser mParser;
    private ViewConfig mViewConfig;

    /** 资源解析和转换器
     *
     * @param loader: 这个对象定义了一些class和resources的匹配关系
     */
    public UIGenerator(Context context, Parser parser, LayoutInflater.ViewLoader loader) {
        mInflater = new LayoutInflater(context, loader);
        mParser = parser;
    }

    /*
     * 使用Parser解析资源，解析成功返回true
     */
    public boolean parseSource(Object source) {
        mViewConfig = mParser.parse(source);
        return mViewConfig != null;
    }

    public boolean parseSource(String source) {
        mViewConfig = mParser.parse(source);
        return mViewConfig != null;
    }

    /**
     * A BufferedReader is passed to the Reader overload of the parser.
     */
    public boolean parseSource(BufferedReader source) {
        mViewConfig = mParser.parse(source);
        return mViewConfig != null;
    }

    public boolean parseSource(InputStream source) {
        mViewConfig = mParser.parse(source);
        return mViewConfig != null;
    }

    // 生成最终View的函数，失败返回null
    public View generateView() {
        View view;
        try {
            // With no successful parse, the config is null and inflate throws. That case, and
            // invalid trees, are caught here and give null.
            view = mInflater.inflate(mViewConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }
}
