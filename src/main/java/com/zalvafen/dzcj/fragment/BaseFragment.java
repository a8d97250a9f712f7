package com.zalvafen.dzcj.fragment;

import android.support.v4.app.Fragment;

/**
 * support 库 Fragment 的基类（标题栏、节目单）
 */
public class BaseFragment extends Fragment {
}
