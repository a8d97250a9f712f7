/*
 * Runs once at process start. It stores itself as the static instance, records the screen's pixel
 * size and density in static fields, and initialises the Universal Image Loader with default
 * settings. It also registers lifecycle callbacks that keep a list of activities that have been
 * created and not yet destroyed, and exit finishes each activity in that list.
 */
package com.zalvafen.dzcj.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存单例和屏幕尺寸，初始化图片加载器，记录打开的 Activity 以便退出
 */
public class BaseApplication extends Application {

	/**
	 * Null until onCreate runs.
	 */
	private static BaseApplication instance;

	/** 屏幕宽高（像素）和密度 */
	public static float pixelWidth;
	public static float pixelHeight;
	public static float density;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		pixelWidth = dm.widthPixels;
		pixelHeight = dm.heightPixels;
		density = dm.density;
		// ImageLoader must be initialised before any screen uses it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * 关闭所有打开的 Activity，退出应用
	 */
	public void exit() {
		// Iterates over a copy because finishing an activity leads to onActivityDestroyed, which
		// removes it from activities; the copy keeps those removals from disturbing the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
