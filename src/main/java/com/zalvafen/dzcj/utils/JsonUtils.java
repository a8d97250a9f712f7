/*
 * Turns a JSON string into an instance of the given class with Gson.
 */
package com.zalvafen.dzcj.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class JsonUtils {
    private static Gson mGson = new Gson();


    public static Object parseJson(String json,Class<?> clazz)throws Exception{

    	GsonBuilder builder = new GsonBuilder();

    	// A new Gson is built on each call so that Date fields go through DateDeserializerUtils;
    	// Gson errors propagate to the caller.
    	Gson gson = builder.registerTypeAdapter(Date.class, new DateDeserializerUtils())
    			.setDateFormat(java.text.DateFormat.LONG).create();

	    return gson.fromJson(json, clazz);
    }

}
