/*
 * Builds an account page from the page2 layout. onCreateView inflates it, then initView sizes four
 * entry tiles and their icons and labels through SizeUtils and wires the tiles to onClick.
 * startAnimation then sets up the focus border and a focus callback. onClick opens the user, VIP
 * or favourite screen only when AppSetting reports a login, and shows a toast otherwise; the news
 * entry opens without that check. newInstance returns one cached fragment object.
 */
package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.popwindow.LoginPop;
import com.zalvafen.dzcj.ui.View.FocusRelativeLayout;
import com.zalvafen.dzcj.ui.View.ReflectionRelativeLayout;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;

public class AccountFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "Account";
	/**
	 * Set by newInstance on its first call; every later call returns this same object.
	 */
	private static AccountFragment mFragment = null;
	private View view;
	private FocusRelativeLayout focusView;
	private FocusRelativeLayout focus1;
	private Context context;
	private RelativeLayout user_act;
	private RelativeLayout user_msg;
	private RelativeLayout user_vip;
	private RelativeLayout user_favourite;
	private ImageView imageView1;
	private LoginPop lp;
	private RelativeLayout.LayoutParams entryLayoutParams;
	private RelativeLayout.LayoutParams iconLayoutParams;
	private ViewPropertyAnimator animator;
	private Intent intent;

	public AccountFragment() {
		// mTag is inherited from BaseFragment and is set here to "Account".
		mTag = TAG;
	}

	public static AccountFragment newInstance() {
		if (null == mFragment) {
			mFragment = new AccountFragment();
		}

		return mFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setText(R.string.menu_account);

		view = inflater.inflate(R.layout.page2, container, false);
		// context must be set before any click, because onClick passes it to AppSetting. initView
		// must run before startAnimation, because startAnimation uses the focusView that initView
		// looks up.
		context = getActivity();
		initView(view);
		startAnimation();
		return view;
	}

	public void initView(View view) {
		// focusView and focus1 both come from R.id.focus1, so they refer to the same view.
		focusView = (FocusRelativeLayout) view.findViewById(R.id.focus1);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		// The first tile is cast to ReflectionRelativeLayout, so page2_item1 must have that type
		// in the layout or this line throws ClassCastException.
		user_act = (ReflectionRelativeLayout) view
				.findViewById(R.id.page2_item1);
		entryLayoutParams = (RelativeLayout.LayoutParams) user_act
				.getLayoutParams();
		// Each tile gets width 500 and height 300, passed through SizeUtils getWid and getHei,
		// with left and right margins of 20 and 10 passed through getWid.
		entryLayoutParams.width = SizeUtils.getInstance().getWid(500);
		entryLayoutParams.height = SizeUtils.getInstance().getHei(300);
		entryLayoutParams.leftMargin = SizeUtils.getInstance().getWid(20);
		entryLayoutParams.rightMargin = SizeUtils.getInstance().getWid(10);

		// This local shadows the field imageView1 but finds the same view, so the icon resized
		// here is the one the focus callback animates.
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		iconLayoutParams = (RelativeLayout.LayoutParams) imageView1
				.getLayoutParams();
		iconLayoutParams.width = SizeUtils.getInstance().getWid(250);
		iconLayoutParams.height = SizeUtils.getInstance().getHei(250);

		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		// iconLayoutParams is reused for the label. getLayoutParams returns each view's own params
		// object, so reassigning the field keeps the sizes already set on the icon.
		iconLayoutParams = (RelativeLayout.LayoutParams) textView1
				.getLayoutParams();
		iconLayoutParams.bottomMargin = SizeUtils.getInstance().getHei(20);
		iconLayoutParams.width = SizeUtils.getInstance().getWid(250);
		textView1.setTextSize(SizeUtils.getInstance().getTextS(30));

		// The remaining three tiles repeat the same pattern: a 500 by 300 tile, a 250 by 250 icon,
		// and a label 250 wide with bottom margin 20 and text size 30, all passed through
		// SizeUtils.
		user_msg = (RelativeLayout) view.findViewById(R.id.page2_item2);
		entryLayoutParams = (RelativeLayout.LayoutParams) user_msg
				.getLayoutParams();
		entryLayoutParams.width = SizeUtils.getInstance().getWid(500);
		entryLayoutParams.height = SizeUtils.getInstance().getHei(300);
		entryLayoutParams.leftMargin = SizeUtils.getInstance().getWid(20);
		entryLayoutParams.rightMargin = SizeUtils.getInstance().getWid(10);

		ImageView imageView2 = (ImageView) view.findViewById(R.id.ImageView01);
		iconLayoutParams = (RelativeLayout.LayoutParams) imageView2
				.getLayoutParams();
		iconLayoutParams.width = SizeUtils.getInstance().getWid(250);
		iconLayoutParams.height = SizeUtils.getInstance().getHei(250);

		TextView textView2 = (TextView) view.findViewById(R.id.textView4);
		iconLayoutParams = (RelativeLayout.LayoutParams) textView2
				.getLayoutParams();
		iconLayoutParams.bottomMargin = SizeUtils.getInstance().getHei(20);
		iconLayoutParams.width = SizeUtils.getInstance().getWid(250);

		textView2.setTextSize(SizeUtils.getInstance().getTextS(30));

		user_vip = (RelativeLayout) view.findViewById(R.id.page2_item5);
		entryLayoutParams = (RelativeLayout.LayoutParams) user_vip
				.getLayoutParams();
		entryLayoutParams.width = SizeUtils.getInstance().getWid(500);
		entryLayoutParams.height = SizeUtils.getInstance().getHei(300);
		entryLayoutParams.leftMargin = SizeUtils.getInstance().getWid(20);
		entryLayoutParams.rightMargin = SizeUtils.getInstance().getWid(10);

		ImageView imageView3 = (ImageView) view.findViewById(R.id.ImageView04);
		iconLayoutParams = (RelativeLayout.LayoutParams) imageView3
				.getLayoutParams();
		iconLayoutParams.width = SizeUtils.getInstance().getWid(250);
		iconLayoutParams.height = SizeUtils.getInstance().getHei(250);

		TextView textView3 = (TextView) view.findViewById(R.id.textView2);
		iconLayoutParams = (RelativeLayout.LayoutParams) textView3
				.getLayoutParams();
		iconLayoutParams.bottomMargin = SizeUtils.getInstance().getHei(20);
		iconLayoutParams.width = SizeUtils.getInstance().getWid(250);

		textView3.setTextSize(SizeUtils.getInstance().getTextS(30));

		user_favourite = (RelativeLayout) view.findViewById(R.id.page2_item8);
		entryLayoutParams = (RelativeLayout.LayoutParams) user_favourite
				.getLayoutParams();
		entryLayoutParams.width = SizeUtils.getInstance().getWid(500);
		entryLayoutParams.height = SizeUtils.getInstance().getHei(300);
		entryLayoutParams.leftMargin = SizeUtils.getInstance().getWid(20);
		entryLayoutParams.rightMargin = SizeUtils.getInstance().getWid(10);

		ImageView imageView4 = (ImageView) view.findViewById(R.id.ImageView02);
		iconLayoutParams = (RelativeLayout.LayoutParams) imageView4
				.getLayoutParams();
		iconLayoutParams.width = SizeUtils.getInstance().getWid(250);
		iconLayoutParams.height = SizeUtils.getInstance().getHei(250);

		TextView textView4 = (TextView) view.findViewById(R.id.textView3);
		iconLayoutParams = (RelativeLayout.LayoutParams) textView4
				.getLayoutParams();
		iconLayoutParams.bottomMargin = SizeUtils.getInstance().getHei(20);
		iconLayoutParams.width = SizeUtils.getInstance().getWid(250);
		textView4.setTextSize(SizeUtils.getInstance().getTextS(30));

		focus1 = (FocusRelativeLayout) view.findViewById(R.id.focus1);

		// Only these four tiles get click handling, and onClick dispatches on their ids.
		user_act.setOnClickListener(this);
		user_msg.setOnClickListener(this);
		user_vip.setOnClickListener(this);
		user_favourite.setOnClickListener(this);
	}

	public void startAnimation() {
		// The border drawable, scale and size are configured while setBorderShow(false) keeps the
		// border hidden. The callback below reacts as focus enters and leaves the layout's
		// ReflectionRelativeLayout children.
		focusView.setBorderViewBg(R.drawable.focus_bound);
		focusView.setBorderScale(1.2f, 1.2f);
		focusView.setBorderViewSize(83, 83);
		focusView.setBorderTV(true);
		focusView.setBorderShow(false);
		focusView.setOnFocusRelativeLayoutCallBack(new FocusRelativeLayout.FocusRelativeLayoutCallBack() {
			@Override
			public void onFirstFocusInChild(ReflectionRelativeLayout action) {
				// Only a child whose value is "movie_hide" reacts. Its second child, if it is a
				// TextView, becomes visible, and imageView1 is raised and scaled to 1.2. getvalue
				// must not return null here.
				String value = action.getvalue();
				if (value.equals("movie_hide")) {
					View childAt = action.getChildAt(1);
					if (childAt instanceof TextView) {
						childAt.setVisibility(View.VISIBLE);
					}
					if (imageView1 != null) {
						imageView1.bringToFront();
						// animate() returns the view's single ViewPropertyAnimator, so this
						// scale-up and the scale-down on focus-out drive the same animator, and
						// the later call overrides the earlier one.
						animator = imageView1.animate().scaleX(1.2f)
								.scaleY(1.2f);
						animator.start();
					}
				}
				super.onFirstFocusInChild(action);
			}

			@Override
			public void onLastFocusInChild(ReflectionRelativeLayout action) {
				super.onLastFocusInChild(action);
			}

			@Override
			public void onFirstFocusOutChild(ReflectionRelativeLayout action) {
				// Mirrors the focus-in handler. It hides the label again and scales the icon back
				// to 1, so moving focus in and then out leaves the tile as it started.
				String value = action.getvalue();
				if (value.equals("movie_hide")) {
					View childAt = action.getChildAt(1);
					if (childAt instanceof TextView) {
						childAt.setVisibility(View.GONE);
					}
					if (imageView1 != null) {
						imageView1.bringToFront();
						animator = imageView1.animate().scaleX(1).scaleY(1);
						animator.start();
					}
				}
				super.onFirstFocusOutChild(action);
			}

			@Override
			public void onLastFocusOutChild(ReflectionRelativeLayout action) {
				super.onLastFocusOutChild(action);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page2_item1:
			// Login is read from AppSetting on every click, so a login made after the page was
			// built takes effect without recreating the fragment.
			if (AppSetting.getInstance(context).isLoginOn()) {
				intent = new Intent(getActivity(), UserActivity.class);
				startActivity(intent);
			} else {
				// The toast asks the user to log in before viewing. It uses mContext, inherited
				// from BaseFragment, rather than the context field.
				ShowMyToast.showMyToast(mContext, "您还未登录，请先登录后查看！");
			}
			break;
		case R.id.page2_item5:
			if (AppSetting.getInstance(context).isLoginOn()) {
				intent = new Intent(getActivity(), VipActivity.class);
				startActivity(intent);
			} else {
				ShowMyToast.showMyToast(mContext, "您还未登录，请先登录后查看！");
			}
			break;
		case R.id.page2_item8:
			if (AppSetting.getInstance(context).isLoginOn()) {
				intent = new Intent(getActivity(), FavouriteActivity.class);
				startActivity(intent);
			} else {
				ShowMyToast.showMyToast(mContext, "您还未登录，请先登录后查看！");
			}
			break;
		// This is the only entry opened without a login check, and its intent carries flags value
		// 1.
		case R.id.page2_item2:
			intent = new Intent(getActivity(), InteractNewsActivity.class);
			intent.setFlags(1);
			startActivity(intent);
			break;
		}
	}
}
