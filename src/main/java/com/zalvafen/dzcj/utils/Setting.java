/*
 * Holds login details and a unique serial, and persists them in the "local" preferences through
 * static methods. saveSettings writes the name, the AES-encrypted password and the load flag;
 * getSetting reads them back into a new instance, decrypting the password. The instance fields are
 * plain holders, and changing them writes nothing. The serial has its own getter and saver, and
 * clearSetting leaves it untouched.
 */
package com.zalvafen.dzcj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvafen.encrypt.AESEncrypt;

public class Setting {

    private String userName;
    private String password;
    private boolean isHasLoad;
    private String uniqueSn;
    private static final String SETTING_USERNAME ="userName";
    private static final String SETTING_PWD ="password";
    private static final String SETTING_ISHASLOAD ="isHasLoad";
    private static final String SETTING_UNIQUESN="uniqueSn";
    /**
     * saveSettings encrypts with this value and getSetting decrypts with it, so both must use the
     * same value.
     */
    private static final String SEED_PWD = "SETTING_PWD"; // 密码的加密种子
    
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public boolean isHasLoad() {
        return isHasLoad;
    }
    public void setHasLoad(boolean isHasLoad) {
        this.isHasLoad = isHasLoad;
    }
    
    public String getUniqueSn() {
		return uniqueSn;
	}
	public void setUniqueSn(String uniqueSn) {
		this.uniqueSn = uniqueSn;
	}
	public Setting(){}
    
    
    public Setting(String uniqueSn){
    	this.uniqueSn = uniqueSn;	
    }
    
    public Setting(String userName, String password,boolean isHasLoad){
    	this.userName = userName;
    	this.password = password;
    	this.isHasLoad = isHasLoad;
    }
    
    public static void saveSettings(Context context,String userName,String password,boolean isHasLoad){

        SharedPreferences sharedPreferences = context.getSharedPreferences("local", Context.MODE_PRIVATE);

    	SharedPreferences.Editor editor = sharedPreferences.edit();

    	editor.putString(SETTING_USERNAME, userName);
    	// The password is kept encrypted, as the cached user uuid is.
    	editor.putString(SETTING_PWD, AESEncrypt.encrypt(SEED_PWD, password));
    	editor.putBoolean(SETTING_ISHASLOAD, isHasLoad);	
    	// commit writes before returning, so a getSetting right after this sees the new values.
    	editor.commit();
    	
    }
    
    public static Setting getSetting(Context context){
    	SharedPreferences sharedPreferences = context.getSharedPreferences("local", Context.MODE_PRIVATE);
    	String userName = sharedPreferences.getString(SETTING_USERNAME,"");
    	String password = sharedPreferences.getString(SETTING_PWD,"");
    	// An unset or cleared password reads as "" and is returned without decrypting.
    	if (!password.isEmpty()) {
    		password = AESEncrypt.decrypt(SEED_PWD, password);
    	}
    	boolean isHasLoad = sharedPreferences.getBoolean(SETTING_ISHASLOAD,false);
		// Only the name, password and load flag are read. uniqueSn stays null in this instance, so
		// the serial comes from the static getUniqueSn.
		Setting setting = new Setting(userName,password,isHasLoad);
		return setting;
    }

    public static void setIsHasLoad(Context context,boolean isLoader){
    	SharedPreferences sharedPreferences = context.getSharedPreferences("local", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putBoolean(SETTING_ISHASLOAD, isLoader);	
    	editor.commit();
    }

    /**
     * Reads the same flag that saveSettings, setIsHasLoad and clearSetting write; it is false when
     * never set.
     */
    public static boolean IsHasLoad(Context context){
    	SharedPreferences sharedPreferences = context.getSharedPreferences("local", Context.MODE_PRIVATE);
    	boolean isHasLoad = sharedPreferences.getBoolean(SETTING_ISHASLOAD,false);
		return isHasLoad;
    }


    /**
     * Returns "" when no serial has been saved. This static method sits beside the instance getter
     * of the same name.
     */
    public static String getUniqueSn(Context context){
    	SharedPreferences sharedPreferences = context.getSharedPreferences("local", Context.MODE_PRIVATE);
    	String uniqueSn = sharedPreferences.getString(SETTING_UNIQUESN,"");
		return uniqueSn;
    }
    
    public static void saveUniqueSn(Context context,String uniqueSn){
    	SharedPreferences sharedPreferences = context.getSharedPreferences("local", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString(SETTING_UNIQUESN, uniqueSn);
    	editor.commit();
    }
    
    /**
     * Blanks the name and password and clears the flag, but keeps the serial. Afterwards
     * getSetting returns "", "" and false.
     */
    public static void clearSetting(Context context){

        SharedPreferences sharedPreferences = context.getSharedPreferences("local", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString(SETTING_USERNAME, "");
    	editor.putString(SETTING_PWD, ""); 
    	editor.putBoolean(SETTING_ISHASLOAD, false);	
    	editor.commit();
    }
}
