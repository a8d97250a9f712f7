/*
 * Runs a remote-driven stock search screen: clicks on the on-screen key grid or on the shortcut
 * keys append to, trim or clear the search field, and each non-empty change to that field starts a
 * StockSearchTask. Choosing a row in the stock list opens a dialog. From it, a logged-in VIP user
 * fetches quotes with GetStockFromSinaTask, and a logged-in user adds or removes the stock from
 * their collection. The static context, stockAdapter and task fields let the static showItemDialog
 * reach the live instance, and onDestroy clears them only if this instance still owns context.
 * afterGetSinaStockListSuccess turns the fetched quote text into objects and starts
 * GetStockDescTask on the first one.
 */
package com.zalvafen.dzcj.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.KeyboardAdapter;
import com.zalvafen.dzcj.adapter.StockListAdapter;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetMyStockTask;
import com.zalvafen.dzcj.asynctasks.GetStockDescTask;
import com.zalvafen.dzcj.asynctasks.GetStockFromSinaTask;
import com.zalvafen.dzcj.asynctasks.StockAddTask;
import com.zalvafen.dzcj.asynctasks.StockDelTask;
import com.zalvafen.dzcj.asynctasks.StockSearchTask;
import com.zalvafen.dzcj.beans.StockInfo;
import com.zalvafen.dzcj.beans.StockViaSina;
import com.zalvafen.dzcj.dao.MessageDao;
import com.zalvafen.dzcj.utils.KeyboardUtil;
import com.zalvafen.dzcj.utils.SafeUtils;
import com.zalvafen.dzcj.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 行情数据
 */
public class StockTYDataAct extends BaseTitleActivity implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	String TAG = StockTYDataAct.class.getName();

	/**
	 * Shared by reference with stockAdapter, which setupData builds over this same list object.
	 */
	public List<StockInfo> stockList = new ArrayList<StockInfo>();
	/**
	 * Replaced as a whole in afterGetSinaStockListSuccess, not appended to.
	 */
	public List<StockViaSina> sinaStockList = new ArrayList<StockViaSina>();

	private Button mBtnLivePlayBack;
	private Button main_btn_study;
	private Button mBtnData;
	private Button mBtnAccount;
	private Button main_btn_my_stocks;
	private LinearLayout ll_num, ll_abc, ll_control;
	private EditText et_search;
	public ListView lv_stock;
	private GridView grid_keyboard;
	/**
	 * Shortcut keys. tv_300 and tv_v through tv_z append fixed text, tv_del and tv_del_all edit
	 * the field, and tv_abc and tv_num swap the grid layout.
	 */
	private TextView tv_num, tv_abc, tv_del, tv_del_all, tv_300, tv_v, tv_w, tv_x, tv_y, tv_z;

	public KeyboardAdapter keyboardAdapter;
	/**
	 * Static so that the static showItemDialog can call isDel and isAdd on the adapter of the
	 * current screen.
	 */
	public static StockListAdapter stockAdapter;

	private static StockAddTask addStockTask;
	private StockSearchTask searchStockTask;
	private GetMyStockTask mGetMyStockTask;
	private static StockDelTask delStockTask;
	private static GetStockDescTask getStockDescTask;
	public static GetStockFromSinaTask mGetStockFromSinaTask;
	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy
	 * only by that same instance.
	 */
	public static Context context;

	public static final String SUCCESS = "SUCCESS";
	public static final String FAIL = "FAIL";
	public static final String ERROR = "ERROR";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_stock_tianyi_data);
		context = this;
		main_btn_study = (Button) findViewById(R.id.main_btn_study);
		main_btn_my_stocks = (Button) findViewById(R.id.main_btn_my_stocks);
		mBtnLivePlayBack = (Button) findViewById(R.id.main_btn_live_playback);
		mBtnData = (Button) findViewById(R.id.main_btn_ty_data);
		mBtnAccount = (Button) findViewById(R.id.main_btn_myaccount);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_stock = (ListView) findViewById(R.id.lv_stock);
		grid_keyboard = (GridView) findViewById(R.id.grid_keyboard);
		ll_num = (LinearLayout) findViewById(R.id.ll_num);
		ll_abc = (LinearLayout) findViewById(R.id.ll_abc);
		ll_control = (LinearLayout) findViewById(R.id.ll_control);
		tv_300 = (TextView) findViewById(R.id.tv_300);
		tv_abc = (TextView) findViewById(R.id.tv_abc);
		tv_v = (TextView) findViewById(R.id.tv_v);
		tv_w = (TextView) findViewById(R.id.tv_w);
		tv_x = (TextView) findViewById(R.id.tv_x);
		tv_y = (TextView) findViewById(R.id.tv_y);
		tv_z = (TextView) findViewById(R.id.tv_z);
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_del_all = (TextView) findViewById(R.id.tv_del_all);
		tv_num = (TextView) findViewById(R.id.tv_num);

		// Order matters here: context is assigned above before these calls, because onEditWatch
		// and setupData both pass it to tasks and AppSetting.
		initListener();
		onEditWatch();
		setupData();

	}

	/**
	 * Every setText from a key click also fires onTextChanged, so each appended or deleted
	 * character starts a fresh search with the whole current text. Clearing the field to empty
	 * starts none. Earlier tasks are not kept, because the field is simply reassigned.
	 */
	private void onEditWatch() {
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					searchStockTask = new StockSearchTask(context);
					searchStockTask.execute(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initListener() {
		mBtnLivePlayBack.setOnClickListener(this);
		main_btn_study.setOnClickListener(this);
		mBtnData.setOnClickListener(this);
		mBtnData.setOnFocusChangeListener(this);
		mBtnAccount.setOnClickListener(this);
		main_btn_my_stocks.setOnClickListener(this);
		ll_num.setOnClickListener(this);
		ll_abc.setOnClickListener(this);
		ll_control.setOnClickListener(this);
		tv_300.setOnClickListener(this);
		tv_abc.setOnClickListener(this);
		tv_v.setOnClickListener(this);
		tv_w.setOnClickListener(this);
		tv_x.setOnClickListener(this);
		tv_y.setOnClickListener(this);
		tv_z.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		tv_del_all.setOnClickListener(this);
		tv_num.setOnClickListener(this);
		lv_stock.setOnItemClickListener(this);
		lv_stock.setOnItemSelectedListener(this);
		lv_stock.setOnFocusChangeListener(this);
		grid_keyboard.setOnFocusChangeListener(this);
		grid_keyboard.setOnItemClickListener(this);
		grid_keyboard.setOnItemSelectedListener(this);
	}

	/**
	 * Loads the user's own stocks only when AppSetting holds a non-zero id, then builds both
	 * adapters. The key grid starts with the numeric layout from KeyboardUtil.keyNum(), the same
	 * one tv_num restores.
	 */
	private void setupData() {
		addTitle(R.id.ll_top_view);
		if (AppSetting.getInstance(context).getId() != 0) {
			mGetMyStockTask = new GetMyStockTask(context, null);
			// The numeric id becomes text by concatenation, so an id of 42 is sent as "42".
			mGetMyStockTask.execute(SafeUtils.getString(AppSetting.getInstance(context).getId() + ""));
		}

		stockAdapter = new StockListAdapter(StockTYDataAct.this, stockList);
		keyboardAdapter = new KeyboardAdapter(context, KeyboardUtil.keyNum());
		grid_keyboard.setAdapter(keyboardAdapter);
		// Giving the grid initial focus fires onFocusChange, which turns off its white styling.
		grid_keyboard.requestFocus();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_300:
			// Appending rebuilds the whole text through setText, which triggers a search with the
			// new value.
			et_search.setText(et_search.getText() + "300");
			break;
		case R.id.tv_abc:
			// Letter mode uses 7 grid columns, hides the numeric shortcut row and shows the letter
			// and control rows. tv_num reverses all of this and sets 4 columns.
			keyboardAdapter.setKeyBoardView(KeyboardUtil.key_QWER());
			grid_keyboard.setNumColumns(7);
			grid_keyboard.requestFocus();
			ll_num.setVisibility(View.GONE);
			ll_abc.setVisibility(View.VISIBLE);
			ll_control.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_v:
			et_search.setText(et_search.getText() + "V");
			break;
		case R.id.tv_w:
			et_search.setText(et_search.getText() + "W");
			break;
		case R.id.tv_x:
			et_search.setText(et_search.getText() + "X");
			break;
		case R.id.tv_y:
			et_search.setText(et_search.getText() + "Y");
			break;
		case R.id.tv_z:
			et_search.setText(et_search.getText() + "Z");
			break;
		case R.id.tv_del:
			// The empty check keeps substring from getting an end index of -1. Otherwise the last
			// character is dropped, so "6005" becomes "600".
			if (et_search.getText().toString() != null && !"".equals(et_search.getText().toString())) {
				et_search.setText(
						et_search.getText().toString().substring(0, et_search.getText().toString().length() - 1));
			}
			break;
		case R.id.tv_del_all:
			// Setting empty text still fires onTextChanged, but the non-empty check there means no
			// search starts.
			et_search.setText("");
			break;
		case R.id.tv_num:
			keyboardAdapter.setKeyBoardView(KeyboardUtil.keyNum());
			grid_keyboard.setNumColumns(4);
			grid_keyboard.requestFocus();
			ll_num.setVisibility(View.VISIBLE);
			ll_abc.setVisibility(View.GONE);
			ll_control.setVisibility(View.GONE);
			break;

		case R.id.main_btn_live_playback: {// 直播&回看
			// Only closes this screen, so the activity beneath it shows again.
			this.finish();
			break;
		}
		case R.id.main_btn_study: {// 投教应用
			Intent intent5 = new Intent(context, StockLearnAct.class);
			startActivity(intent5);
			break;
		}
		case R.id.main_btn_my_stocks: {// 我的自选股
			Intent intent2 = new Intent(context, StockMineAct.class);
			startActivity(intent2);
			// This screen finishes after launching the next one, so it is not left on the back
			// stack.
			finish();
			break;
		}
		case R.id.main_btn_myaccount: {// 我
			Intent intent3 = new Intent(context, UserPersionalAct.class);
			startActivity(intent3);
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid items are strings. "删除" drops the last character, "清空" empties the field, and any
		// other key text is appended, which again triggers a search.
		if (parent == grid_keyboard) {
			String keyCode = (String) ((Adapter) parent.getAdapter()).getItem(position);
			if (keyCode != null) {
				if ("删除".equals(keyCode)) {
					if (et_search.getText().toString() != null && !"".equals(et_search.getText().toString())) {
						et_search.setText(et_search.getText().toString().substring(0,
								et_search.getText().toString().length() - 1));
					}
				} else if ("清空".equals(keyCode)) {
					et_search.setText("");
				} else {
					et_search.setText(et_search.getText() + keyCode);
				}
			}
		} else {
			// Only the stock code is carried into a fresh StockViaSina for the dialog. The list
			// position is passed along so the dialog can update that row through stockAdapter.
			StockInfo mStock = (StockInfo) ((Adapter) parent.getAdapter()).getItem(position);
			StockViaSina sinaStock = new StockViaSina();
			sinaStock.setsCode(mStock.getStockCode());
			// The cast works because context is assigned this activity in onCreate.
			showItemDialog((StockTYDataAct) context, sinaStock, position);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older instance being destroyed from clearing statics that a
		// newer instance has already set.
		if (context == this) {
			context = null;
			addStockTask = null;
			delStockTask = null;
			getStockDescTask = null;
			mGetStockFromSinaTask = null;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == grid_keyboard) {
			// The selected cell in whichever list or grid raised the event gets highlighted
			// through its own adapter.
			keyboardAdapter.setTextStyle(position, true);
		}
		if (parent == lv_stock) {
			stockAdapter.setTextStyle(position, true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A view that gains focus loses its white styling, and one that loses focus gets it back.
		switch (v.getId()) {
		case R.id.grid_keyboard:
			if (hasFocus) {
				keyboardAdapter.setWhite(false);
			} else {
				keyboardAdapter.setWhite(true);
			}
			break;
		case R.id.lv_stock:
			if (hasFocus) {
				stockAdapter.setWhite(false);
			} else {
				stockAdapter.setWhite(true);
			}
			break;
		case R.id.main_btn_myaccount:
			keyboardAdapter.setWhite(true);
			keyboardAdapter.setWhite(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The second button's label comes from MessageDao.IsStockCollect at the moment the dialog
	 * opens. The DAO, the intents and the tasks all use the static context rather than the
	 * activity parameter, which is used only to inflate the layout and host the dialog.
	 */
	public static void showItemDialog(final Activity activity, final StockViaSina mSinaStock, final int position) {
		View dialog_item = activity.getLayoutInflater().inflate(R.layout.dialog_item, null);
		final TextView tv_check = (TextView) dialog_item.findViewById(R.id.tv_check);
		final TextView tv_del = (TextView) dialog_item.findViewById(R.id.tv_del);
		if (new MessageDao(context).IsStockCollect(mSinaStock.getsCode())) {
			tv_del.setText("删除自选股");
		} else {
			tv_del.setText("收藏自选股");
		}
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(dialog_item);
		dialog.show();
		tv_check.requestFocus();
		tv_check.setFocusable(true);
		tv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed on every branch. A VIP user gets a quote fetch, a
				// non-VIP user is sent to VIPIntroAct, and a logged-out user is sent to
				// UserLoginActivity.
				if (AppSetting.getInstance(context).isLoginOn()) {
					if (AppSetting.getInstance(context).isVIP()) {
						mGetStockFromSinaTask = new GetStockFromSinaTask(context);
						// The plain stock code is converted by Utils.stockCode2SinaStockCode
						// before the fetch task receives it.
						String StockSina = Utils.stockCode2SinaStockCode(mSinaStock.getsCode());
						mGetStockFromSinaTask.execute(SafeUtils.getString(StockSina));
					} else {
						context.startActivity(new Intent(context, VIPIntroAct.class));
					}
				} else { //提示登录
					context.startActivity(new Intent(context, UserLoginActivity.class));
				}

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});
		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppSetting.getInstance(context).isLoginOn()) {
					// The collection state is checked again at click time rather than read from
					// the label. The adapter row is updated before the add or delete task starts,
					// and the dialog stays open after this click.
					if (new MessageDao(context).IsStockCollect(mSinaStock.getsCode())) {
						stockAdapter.isDel(position);
						delStockTask = new StockDelTask(context);
						delStockTask.execute(mSinaStock.getsCode());
					} else {
						stockAdapter.isAdd(position);
						addStockTask = new StockAddTask(context);
						addStockTask.execute(mSinaStock.getsCode());
					}
				} else { //提示登录
					context.startActivity(new Intent(context, UserLoginActivity.class));
				}

			}
		});
	}

	/**
	 * Callback that parses the fetched text and starts GetStockDescTask on the first parsed entry.
	 * get(0) requires the parse to yield at least one element.
	 */
	public void afterGetSinaStockListSuccess(String sinaStockResult) {
		sinaStockList = Utils.sinaReturn2Object(sinaStockResult);
		getStockDescTask = new GetStockDescTask(context);
		getStockDescTask.execute(sinaStockList.get(0));
	}
}
