/*
 * Shows two WeChat payment QR codes, one-year and three-year, and polls for the payment result.
 * onCreate requests the QR data; afterWXPayQrcodeSuccess draws the codes and starts polling with
 * the MSG_QRCODE_ROUND message on mHandler. Each poll runs GetWXOrderPayResultTask with a fresh
 * random sign, and a failed poll schedules the next one after QR_ROUND_INTERVAL_TIME. Polling
 * stops ten minutes after qrlastTime, on a successful payment, or in onDestroy, which also nulls
 * mHandler so pending callbacks do nothing. A failed QR request is retried after 5 s.
 */
package com.zalvafen.dzcj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetVerifyCodeTask;
import com.zalvafen.dzcj.asynctasks.GetWXOrderPayResultTask;
import com.zalvafen.dzcj.asynctasks.WXOrderPayQRcodeTask;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.beans.WXPayEntity_2015;
import com.zalvafen.dzcj.utils.DialogUtils;
import com.zalvafen.dzcj.utils.StringUtil;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.Utils;
import com.zalvafen.view.MyImageView;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class PointpalmBusinessActivity extends BaseTitleActivity implements
		View.OnClickListener {
	
	private LinearLayout mContentView;
	private MyImageView mWxOneYearImg;
	private MyImageView mWXThreeYearImg;
	
	/**
	 * 微信支付
	 */
	private WXPayEntity_2015 mWXOneYearPayEntity;
	private WXPayEntity_2015 mWXThreeyearPayEntity;
	private WXOrderPayQRcodeTask mWXOrderPayQRcodeTask;
	private GetWXOrderPayResultTask mGetWXOrderPayResultTask;
	/**
	 * Five-character random value, replaced on every poll by getRandomStr.
	 */
	private String sign = "";
	
	private static final int MSG_UPDATA_TIME = 0x20;
	private static final int MSG_QRCODE_ROUND = 0x21;
	
	private static final long QR_ROUND_ALL_TIME = 10 * 60 * 1000;//10 分钟
	private static final long QR_ROUND_INTERVAL_TIME = 5 * 1000;//5 秒
	
	private long lastTime = 0;
	private long qrlastTime = 0;
	
	/**
	 * MSG_QRCODE_ROUND is the only message acted on; each one either runs a poll or ends polling.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			switch (msg.what) {

			case MSG_QRCODE_ROUND:
			{
				ULog.d("QR code  轮循");
				
				Date qrDate = new Date(); 
				long qrNowTime = qrDate.getTime();
				// Ends polling once more than ten minutes have passed since qrlastTime; for
				// example, a poll 601000 ms after it removes the message instead of polling.
				if(qrNowTime - qrlastTime > QR_ROUND_ALL_TIME){
					mHandler.removeMessages(MSG_QRCODE_ROUND);
				}else{
					requestQRRound();
				}
				
			}	
			break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointpalm_business);

		initView();
		initListener();

		requestWXPayQrcode();

	}

	private String phoneNumber;

	private void initView() {
		mContentView = (LinearLayout)findViewById(R.id.activity_pointpalm_business_contentview);
		mWxOneYearImg = (MyImageView)findViewById(R.id.activity_pointpalm_business_wx_oneyear);
		mWXThreeYearImg = (MyImageView)findViewById(R.id.activity_pointpalm_business_wx_threeyear);
		
		mContentView.setVisibility(View.VISIBLE);
	}

	private void initListener() {
	
		
	}



	@Override
	public void onBackPressed() {
		finish();
	}

	 
	 
	private void requestWXPayQrcode(){
		// Runs with an empty argument; results come back through afterWXPayQrcodeSuccess or
		// afterWXPayQrcodeError.
		mWXOrderPayQRcodeTask = new WXOrderPayQRcodeTask(this);
		mWXOrderPayQRcodeTask.execute("");
	}
	
	private void requestQRRound(){
		
		if(AppSetting.getInstance(context).isVIP()){
			
			//获取结束日期
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The VIP end date is parsed with the pattern above; a parse failure is only printed,
			// and the poll still runs.
			try {
				Date dDate = format.parse(AppSetting.getInstance(context).getVIPEnd());
				
				DateFormat format2 = new SimpleDateFormat("yyyy");
				format2.format(dDate);
			
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		
		sign = getRandomStr();
		
		mGetWXOrderPayResultTask = new GetWXOrderPayResultTask(this);
		mGetWXOrderPayResultTask.execute(sign);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private GetVerifyCodeTask mGetVerifyCodeTask;
	private void getVerifyCode(String mobile, String sms_tp) {
		// Routes the task's callbacks to afterGetVerifyCodeSuccess and afterGetVerifyCodeError.
		mGetVerifyCodeTask = new GetVerifyCodeTask(this, new GetVerifyCodeTask.TaskCallBack() {
			public void afterTaskSuccess() {
				afterGetVerifyCodeSuccess();
			}

			public void afterTaskError(String error) {
				afterGetVerifyCodeError(error);
			}
		});
		mGetVerifyCodeTask.execute(mobile,sms_tp);
	}
	
	private void confirmOrder(String user, String verificationCode) {

	}

			
	private void setOrderSucess(String username) {
		// Marks the signed-in entity as authorised, hides the payment content and shows the
		// order-passed dialog.
		SigninEntity.getInstance().setAuthSuccess(true);
		mContentView.setVisibility(View.GONE);
		DialogUtils.showDialog(PointpalmBusinessActivity.this,
				getString(R.string.order_pass),
				String.format(getString(R.string.order_msg), username,""));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Queued messages are removed before mHandler is nulled; runnables posted by
		// afterWXPayQrcodeError check it for null and so do nothing after this.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_UPDATA_TIME);
			mHandler.removeMessages(MSG_QRCODE_ROUND);
			mHandler = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 判断是否是电信拨号号码
	private boolean isRealMobileNumber(String mPhone) {
		// True only for a telecom number that equals the signed-in account number or the bound
		// phone; each failed check shows its own toast.
		boolean flag = false;
		if (!Utils.isTelecomMobile(mPhone)) {
			showMyToast(getString(R.string.point_input_telecom_mobile));
		} else {

			// 输入的电话号码是否等于登陆的电信号码
			if (!StringUtil.isEmpty(SigninEntity.getInstance().getAccountNo())
					&& mPhone.equals(SigninEntity.getInstance().getAccountNo())) {
				flag = true;
			} else {
				// 输入的电话号码是否等于绑定的电信号码
				if (!StringUtil.isEmpty(SigninEntity.getInstance().getBindPhone())
						&& mPhone.equals(SigninEntity.getInstance().getBindPhone())) {
					flag = true;
				} else {
					showMyToast(getString(R.string.point_input_real_mobile));

				}
			}

		}
		return flag;
	}
	
	public void afterGetVerifyCodeSuccess() {
		
	}


	public void afterGetVerifyCodeError(String msg) {
		// Falls back to the default verify-code error text when the message is empty.
		showMyToast(TextUtils.isEmpty(msg) ? getString(R.string.error_verifycode_fail) : msg);
	}

	public void afterWXPayQrcodeSuccess(WXPayEntity_2015 oneYearEntity,WXPayEntity_2015 threeyearEntity) {
		boolean flag= true;
		// 调用二维码支付获取二维码链接获取成功
		if (oneYearEntity != null && !StringUtil.isEmpty(oneYearEntity.getData())) {
			mWXOneYearPayEntity = oneYearEntity;
			flag = true;
			Utils.createQRImage(mWxOneYearImg, oneYearEntity.getData(), Utils.dip2px(this, 250.0F), Utils.dip2px(this, 250.0F));
		}  
		
		if (threeyearEntity != null && !StringUtil.isEmpty(threeyearEntity.getData())) {
			mWXThreeyearPayEntity = threeyearEntity;
			flag = true;
			Utils.createQRImage(mWXThreeYearImg, threeyearEntity.getData(), Utils.dip2px(this, 250.0F), Utils.dip2px(this, 250.0F));
		}  
		
		if(flag && mHandler != null){
			mHandler.sendEmptyMessage(MSG_QRCODE_ROUND);  // 先轮循发射一次，然后间隔5秒发射一次
			// Starts, or restarts on each QR success, the ten-minute polling window.
			qrlastTime = new Date().getTime();
		}
		
	}


    public void afterWXPayQrcodeError(String msg){
    	showMyToast(msg);
    	// Requests the QR codes again 5 s after showing the error, while the screen is open.
    	if (mHandler != null) {
    		mHandler.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				if (mHandler != null) {
    					requestWXPayQrcode();
    				}
    			}
    		}, 5000);
    	}
    }
	 
	public void afterWXOrderPayResultTaskSuccess(String yearFlag,String message) {  // yearFlag  购买的包年
		ULog.e("轮循到微信二维码支付成功 结束 -- >");
		// 成功
		if (mHandler != null) {
			// Stops further polls before showing the success dialog and closing the screen.
			mHandler.removeMessages(MSG_QRCODE_ROUND);
		}
		// 提示充值成功
		DialogUtils.showDialog(PointpalmBusinessActivity.this,
				getString(R.string.order_pass),
				String.format(getString(R.string.order_msg), "微信支付", yearFlag));
		finish();
	}

	public void afterWXOrderPayResultTaskError() {
		ULog.e("轮循到微信二维码支付失败 继续 -- >");
		if (mHandler != null) {
			// Schedules the next poll after QR_ROUND_INTERVAL_TIME (5 s).
			mHandler.sendEmptyMessageDelayed(MSG_QRCODE_ROUND, QR_ROUND_INTERVAL_TIME); // 继续轮循
		}
	}
	
	 /** 
	   * sign 签名随机数
	   * @return 
	   */  
	  public String getRandomStr(){  
	     // Masks each random int to non-negative and appends it in base 36 until at least five
	     // characters exist, then keeps the first five. A draw of 35 adds only "z", so the loop
	     // runs again.
	     Random ran = new SecureRandom();  
	     StringBuffer sb = new StringBuffer();  
	     while(sb.length()<5){  
	        sb.append(Integer.toString(ran.nextInt()&0x7fffffff, 36));  
	     }  
	     return sb.substring(0, 5);  
	  }

}
