/*
 * Shows a login form for a user name and password, checks that both are filled in, and runs
 * GetAniuLoginTask with the trimmed values. A successful login, or a tap on the change button,
 * asks the registered AniuChangeFragmentListener to switch to index 6. Task errors appear as a
 * toast. If no listener is set, no switch happens.
 */
package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.GetAniuLoginTask;
import com.zalvafen.dzcj.asynctasks.GetAniuLoginTask.GetAniuLoginCallBack;
import com.zalvafen.dzcj.utils.ShowMyToast;

public class AniuLoginFragment extends BaseFragment {

	private AniuChangeFragmentListener changeFragmentListener ;
	/**
	 * Holds the last instance made by newInstance. onDestroy clears it only while it still points
	 * at that fragment, so destroying an older instance doesn't wipe a newer one.
	 */
	private static AniuLoginFragment mFragment=null;
	private InputMethodManager imm;
	private Button btnLogin , btnChangeLogin;
	private EditText editUserName,editPassword;
	/**
	 * Each valid tap on login replaces this with a new task, so it refers only to the most recent
	 * attempt.
	 */
	private GetAniuLoginTask getAniuLoginTask = null;
	
	public void setAniuChangeFragmentListener(AniuChangeFragmentListener listener){
		changeFragmentListener = listener;
	}
	  public static AniuLoginFragment newInstance( )
	  {
		  mFragment = new AniuLoginFragment( );

	    return mFragment;
	  }
	@Override
	public void onDestroy() {
		if (mFragment == this) {
			mFragment = null;
		}
		super.onDestroy();
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_aniu_login, container,false);
        intiView(view);
        return view;
    }
	
    private void intiView(View view){
    	// imm must be set here, before any field can gain focus, because both focus listeners
    	// below call it.
    	imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
    	btnLogin=(Button) view.findViewById(R.id.btn_login);
    	editUserName=(EditText) view.findViewById(R.id.user_name);
    	editPassword=(EditText) view.findViewById(R.id.user_password);
    	btnChangeLogin=(Button) view.findViewById(R.id.btn_change_login);
    	
    	// Focus is taken before the listeners are registered, so this first focus does not trigger
    	// a showSoftInput call.
    	editUserName.requestFocus();
    	// Show the soft keyboard whenever an input field gains focus
    	editUserName.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 if(hasFocus){
				        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				    }
			}
		});
    	editPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 if(hasFocus){
				        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				    }
			}
		});
    	
    	btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so whitespace-only input counts as empty. With both
				// fields empty, only the user-name toast appears because that check runs first.
				if (TextUtils.isEmpty(editUserName.getText().toString().trim())) {
					ShowMyToast.showMyToast(mContext, "请填写用户名");
				} else if(TextUtils.isEmpty(editPassword.getText().toString().trim())){
					ShowMyToast.showMyToast(mContext, "请填写密码");
				}else {
					getAniuLoginTask = new GetAniuLoginTask(mContext, new GetAniuLoginCallBack() {

						@Override
						public void afterGetAniuLoginSuccess(Bundle bundle) {
							ShowMyToast.showMyToast(mContext, "登录成功");
							if (changeFragmentListener!=null) {
								// Without a listener, the success toast still shows but the
								// fragment stays in place.
								changeFragmentListener.aniuChangeFramentByIndex(6);
							}
						}
						
						@Override
						public void afterGetAniuLoginError(Bundle bundle) {
							// The error text comes from the bundle's "error" key.
							ShowMyToast.showMyToast(mContext, bundle.getString("error"));
						}
					});
					// The task receives the user name, then the password, each trimmed again at
					// this point.
					getAniuLoginTask.execute(editUserName.getText().toString().trim(),editPassword.getText().toString().trim());
				}
			}
		});
    	btnChangeLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeFragmentListener!=null) {
					changeFragmentListener.aniuChangeFramentByIndex(6);
				}
			}
		});
    }
    public interface  AniuChangeFragmentListener{
    	public void aniuChangeFramentByIndex(int index);
    }
}
