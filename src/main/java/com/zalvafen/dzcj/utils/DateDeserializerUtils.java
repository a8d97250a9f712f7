/*
 * A Gson deserializer that turns a JSON number of milliseconds since the epoch into a Date.
 */
package com.zalvafen.dzcj.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 服务器的日期是毫秒时间戳
 */
public class DateDeserializerUtils implements JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// A non-primitive element such as a JSON object makes getAsJsonPrimitive throw instead of
		// returning a value.
		return new Date(json.getAsJsonPrimitive().getAsLong());
	}
}
