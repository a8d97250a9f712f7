package com.zalvafen.tv189.comlib.dynamicui.json;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.zalvafen.tv189.comlib.dynamicui.json.entity.IntentAction;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class ActionPerformer {
	
	public static final String ERR_MSG_NO_FDACTIVITY = "no front-door activity for ";
	public static final String ERR_MSG_NO_PKG_NAME = "no app package name";
	public static final String ERR_MSG_NO_COMPONENT_NAME = "no component name";
	public static final String KEY_ACTION = "action";
	/**
	 * Accepted values of the action's type field, compared case-sensitively in invoke.
	 */
	public static final String START_BROADCAST = "broadcast";
	public static final String START_ACTIVITY = "activity";
	public static final String START_COMPONENT = "component";
	public static final String START_PACKAGE = "package";
	public static final String ERR_MSG_NO_ACTION = "no action";
	public static final String ERR_MSG_UNKNOW_TYPE = "unrecognized start type:";
	public static final String ERR_MSG_NO_ACTION_NAME = "no action name";
	
	/**
	 * Parsed action; null until setArguments succeeds or after a syntax error, in which case
	 * invoke throws ArgumentsErrorException.
	 */
	private IntentAction mAction;
	
	public void setArguments(String json) {
		JsonParser jp = new JsonParser();
		try {
			// Only syntax errors reset mAction to null; JSON that parses but is not an object,
			// such as an array, makes getAsJsonObject throw IllegalStateException out of this
			// method.
			setArguments(jp.parse(json).getAsJsonObject());
		} catch (JsonSyntaxException e) {
			// Clearing the field stops a previously parsed action from running after bad input.
			mAction = null;
			e.printStackTrace();
		}
	}
	
	public void setArguments(JsonObject json) {
		try {
			Gson gson = new Gson();
			mAction = gson.fromJson(json, IntentAction.class);
		} catch (JsonSyntaxException e) {
			mAction = null;
			e.printStackTrace();
		}
	}
	
	public IntentAction getArguments() {
		return mAction;
	}
	
	/**
	 * Same as invoke(ctx, null): no caller flags or extras are merged.
	 */
	public void invoke(Context ctx) throws PerformException {
		invoke(ctx, null);
	}
	
	/**
	 * Builds the intent for mAction's type and fires it; the optional arg intent contributes flags
	 * and extras through customIntent.
	 */
	public void invoke(Context ctx, Intent arg) throws PerformException {
		
		if(mAction == null) {
			throw new ArgumentsErrorException(ERR_MSG_NO_ACTION);
		}
		
		try {
			if(START_PACKAGE.equals(mAction.getType())) {
				Intent i = genPackageIntent(ctx, mAction, arg);
				try {
					ctx.startActivity(i);
				} catch (android.content.ActivityNotFoundException e) {
					// The platform exception is rewrapped into this class's own
					// ActivityNotFoundException so callers only need to catch PerformException.
					throw new ActivityNotFoundException(e.getMessage());
				}
			} else if(START_COMPONENT.equals(mAction.getType())) {
				Intent i = genComponentIntent(ctx, mAction, arg);
				try {
					ctx.startActivity(i);
				} catch (android.content.ActivityNotFoundException e) {
					throw new ActivityNotFoundException(e.getMessage());
				}
			} else if (START_ACTIVITY.equals(mAction.getType())) {
				Intent i = genActivityIntent(ctx, mAction, arg);
				try {
					ctx.startActivity(i);
				} catch (android.content.ActivityNotFoundException e) {
					// For the activity type a missing activity is told apart from a missing app:
					// only when apppkg is set and that package is not installed does it become
					// AppNotInstallException.
					String pkgname = mAction.getApppkg();
					if (pkgname != null && !"".equals(pkgname) && !isPackageInstalled(ctx, mAction.getApppkg())) {
						throw new AppNotInstallException();
					} else {
						throw new ActivityNotFoundException(e.getMessage());
					}
				}
			} else if (START_BROADCAST.equals(mAction.getType())) {
				Intent i = genBroadcastIntent(ctx, mAction, arg);
				// getRecvPerm is passed as the receiver permission; a null value sends to
				// receivers without requiring any permission.
				ctx.sendBroadcast(i, mAction.getRecvPerm());
			}else {
				throw new ArgumentsErrorException(ERR_MSG_UNKNOW_TYPE + mAction.getType());
			}
		} catch (PerformException e) {
			throw e;
		} catch (Exception e) {
			throw new PerformException("UNKNOWN");
		}
	}

	/**
	 * Launches an app's entry activity: requires apppkg, checks it is installed, then asks
	 * PackageManager for its launch intent, which is null when the app has no launcher activity.
	 */
	protected Intent genPackageIntent(Context ctx, IntentAction action, Intent arg) throws PerformException {
		Intent intent = null;
		String pkgname = action.getApppkg();	
		if(pkgname == null || "".equals(pkgname)) {
			throw new ArgumentsErrorException(ERR_MSG_NO_PKG_NAME);
		} else if(!isPackageInstalled(ctx, pkgname)) {
			throw new AppNotInstallException();
		}
		
		PackageManager pm = ctx.getPackageManager();
		intent = pm.getLaunchIntentForPackage(pkgname);
		if (intent == null) {
			throw new ActivityNotFoundException(ERR_MSG_NO_FDACTIVITY + pkgname);
		}

		customIntent(intent, arg);
		
		return intent;
	}

	/**
	 * With apppkg set the component is addressed explicitly by package and class name, which can
	 * target other apps; without it the class must load in this process through Class.forName.
	 */
	protected Intent genComponentIntent(Context ctx, IntentAction action, Intent arg) throws PerformException {
		
		Intent intent = null;
		
		String cls = action.getComponent();
		if(cls == null || "".equals(cls)) {
			throw new ArgumentsErrorException(ERR_MSG_NO_COMPONENT_NAME);
		} else {
			//init intent
			intent = configIntent(action);
			
			String pkgname = action.getApppkg();

			if(pkgname != null && !"".equals(pkgname)) {
				ComponentName cn = new ComponentName(pkgname, cls);
				intent.setComponent(cn);
				// setFlags replaces any flags configIntent set; NEW_TASK lets startActivity work
				// when ctx is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				Class<?> componetClass = null;
				try {
					componetClass = Class.forName(cls);
				} catch (ClassNotFoundException e) {
					throw new ComponentNotFoundException();
				}

				// Unlike the branch with a package name, this one keeps the flags from
				// configIntent.
				intent.setClass(ctx, componetClass);
			}
		}
		
		customIntent(intent, arg);
		
		return intent;
	}

	/**
	 * Implicit activity intent: requires an action name and, like the component branch with a
	 * package, overwrites the configured flags with RESET_TASK_IF_NEEDED and NEW_TASK.
	 */
	protected Intent genActivityIntent(Context ctx, IntentAction action, Intent arg) throws PerformException {
		Intent intent = null;
		if(action.getAction() == null || "".equals(action.getAction())) {
			throw new ArgumentsErrorException(ERR_MSG_NO_ACTION_NAME);
		} else {
			//init intent
			intent = configIntent(action);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		customIntent(intent, arg);
		
		return intent;
	}

	/**
	 * Broadcast intent: same action-name check, but the flags from configIntent are kept.
	 */
	protected Intent genBroadcastIntent(Context ctx, IntentAction action, Intent arg) throws PerformException {
		Intent intent = null;
		if (action.getAction() == null || "".equals(action.getAction())) {
			throw new ArgumentsErrorException(ERR_MSG_NO_ACTION_NAME);
		} else {
			// init intent
			intent = configIntent(action);
		}

		customIntent(intent, arg);

		return intent;
	}
	
	/**
	 * Merges the caller's intent into the built one: flags are OR-ed in and arg's extras are
	 * copied, overriding same-named keys from the JSON extras because this runs last in each
	 * builder.
	 */
	protected void customIntent(Intent action, Intent arg) {
		if(arg != null) {
			action.addFlags(arg.getFlags());
			action.putExtras(arg);
		}
	};
	
	/**
	 * getApplicationInfo throws NameNotFoundException for an absent package, which maps to false.
	 */
	protected boolean isPackageInstalled(Context ctx, String pkgname) {

		boolean isInstalled = false;
		
		try{
			PackageManager pm = ctx.getPackageManager();
			pm.getApplicationInfo(pkgname, 0);
			isInstalled = true;
		}catch(PackageManager.NameNotFoundException e){
			isInstalled = false;
		}
		
		return isInstalled;
	}
	
	/**
	 * No-op when either argument is null, so an action without categories leaves the intent
	 * uncategorised.
	 */
	private void addCategory(Intent intent, List<String> category) {
		if(category != null && intent != null) {
			for (String cat : category) {
				intent.addCategory(cat);
			}
		}
	}
	
	private int convertFlag(String flag) {
		int flags = 0;
		
		return flags;
	}
	
	/**
	 * Flattens a JSON object into string extras: primitives give their text, e.g. {"id":5} gives
	 * id="5", while nested objects, arrays and JSON null keep their JSON text, e.g. {"a":{"b":1}}
	 * gives a="{"b":1}".
	 */
	private Bundle convertExtra(JsonObject obj) {
		Bundle extra = new Bundle();
		
		for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
			String key = entry.getKey();
			String value = null;
			if(entry.getValue().isJsonPrimitive()) {
				value = entry.getValue().getAsString();
			} else {
				value = entry.getValue().toString();
			}
			
			extra.putString(key, value);
		}
		
		return extra;
	}
	
	/**
	 * A non-empty raw intent URI in intent: scheme form takes precedence and the action, category,
	 * data, type and flag fields are ignored; a malformed URI falls back to building from those
	 * fields. JSON extras are added in both cases.
	 */
	protected Intent configIntent(IntentAction action) {
		Intent intent = null;
		
		try {
			String rawIntent = mAction.getRawIntent();

			if (rawIntent != null && !"".equals(rawIntent)) {
				intent = Intent.parseUri(mAction.getRawIntent(), Intent.URI_INTENT_SCHEME);
			}
		} catch (URISyntaxException e) {
		}

		if (intent == null) {
			intent = new Intent();
			intent.setAction(mAction.getAction());
			// init category
			addCategory(intent, mAction.getCategory());
			// init data
			try {
				// Uri.parse throws NullPointerException for a null dataUrl; catching it leaves the
				// intent without data.
				intent.setData(Uri.parse(mAction.getDataUrl()));
			} catch (NullPointerException ne) {
			}
			// init mime type
			intent.setDataAndType(intent.getData(), mAction.getDataType());
			// init flag
			intent.setFlags(convertFlag(mAction.getFlag()));
		}

		intent.putExtras(convertExtra(mAction.getExtra()));
		
		return intent;
	}
	
	/**
	 * Base of all failures from invoke; as an inner class, getAction returns the performer's
	 * mAction at the time it is called, not at the time of the throw.
	 */
	public class PerformException extends RuntimeException {
		
		private static final long serialVersionUID = -1158248681539056575L;
		
		public PerformException() {
			super();
		}

		public PerformException(String msg) {
			super(msg);
		}
		
		public IntentAction getAction() {
			return mAction;
		}

	}
	
	/**
	 * Raised for missing or unrecognised fields in the parsed action.
	 */
	public class ArgumentsErrorException extends PerformException {
		
		private static final long serialVersionUID = 8030591043709386926L;
		
		public ArgumentsErrorException(String msg) {
			super(msg);
		}

	}
	
	public class ActivityNotFoundException extends PerformException {
		
		private static final long serialVersionUID = -6526542074151038353L;
		
		public ActivityNotFoundException() {}

		public ActivityNotFoundException(String msg) {
			super(msg);
		}

	}
	
	/**
	 * Both the message and getPackageName come from mAction's apppkg.
	 */
	public class AppNotInstallException extends PerformException {
		
		private static final long serialVersionUID = 2226696907726047778L;
		
		public AppNotInstallException() {
			super(mAction.getApppkg() + "not installed");
		}
		
		public String getPackageName() {
			return mAction.getApppkg();
		}
		
	}
	
	/**
	 * Thrown when Class.forName cannot load the component class inside this process.
	 */
	public class ComponentNotFoundException extends PerformException {
		
		private static final long serialVersionUID = -2699700220669598290L;

		public ComponentNotFoundException() {
			super(mAction.getComponent() + " class not found");
		}
		
		public String getComponent() {
			return mAction.getComponent();
		}

	}
}
