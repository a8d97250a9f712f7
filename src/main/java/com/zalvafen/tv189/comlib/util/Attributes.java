/*
 * Typed lookup over a String-to-Object map. It is backed by a TreeMap when no map is given and
 * otherwise by the passed map itself, so outside changes to that map are seen here. The typed
 * getters never convert between types: a value stored as another class counts as absent.
 */
package com.zalvafen.tv189.comlib.util;

import java.util.Map;
import java.util.TreeMap;

public final class Attributes
{
	private Map<String, Object> mMap;
	
	public Attributes()
	{
		this(null);
	}
	
	public Attributes(Map<String, Object> map)
	{
		mMap = map;
		if(mMap == null)
		{
			mMap = new TreeMap<String, Object>();
		}
	}
	
	public void add(String key, Object value)
	{
		mMap.put(key, value);
	}
	
	public Object remove(String key)
	{
		return mMap.remove(key);
	}
	
	public Object get(String key)
	{
		return mMap.get(key);
	}
	
	public <T> T get(String key, Class<T> classType)
	{
		T t = null;
		try
		{
			// Class.cast returns null for a null value and throws for a wrong type, and the catch
			// turns the latter into null too.
			t = classType.cast(get(key));
		} catch (ClassCastException e)
		{
		}
		return t;
	}
	
	public int getInt(String key, int defValue)
	{
		try
		{
			// A missing or wrong-typed value makes get return null, and unboxing it throws
			// NullPointerException, which keeps the default. For example, getInt("n", 7) returns 3
			// when an Integer 3 is stored and 7 when a Long 3L is stored.
			defValue = get(key, Integer.class);
		} catch (NullPointerException e)
		{
		}
		return defValue;
	}
	
	public short getShort(String key, short defValue)
	{
		try
		{
			defValue = get(key, Short.class);
		} catch (NullPointerException e)
		{
		}
		return defValue;
	}
	
	public long getLong(String key, long defValue)
	{
		try
		{
			defValue = get(key, Long.class);
		} catch (NullPointerException e)
		{
		}
		return defValue;
	}
	
	public char getChar(String key, char defValue)
	{
		try
		{
			defValue = get(key, Character.class);
		} catch (NullPointerException e)
		{
		}
		return defValue;
	}
	
	public byte getByte(String key, byte defValue)
	{
		try
		{
			defValue = get(key, Byte.class);
		} catch (NullPointerException e)
		{
		}
		return defValue;
	}
	
	public float getFloat(String key, float defValue)
	{
		try
		{
			defValue = get(key, Float.class);
		} catch (NullPointerException e)
		{
		}
		return defValue;
	}
	
	public double getDouble(String key, double defValue)
	{
		try
		{
			defValue = get(key, Double.class);
		} catch (NullPointerException e)
		{
		}
		return defValue;
	}
	
	public boolean getBoolean(String key, boolean defValue)
	{
		try
		{
			defValue = get(key, Boolean.class);
		} catch (NullPointerException e)
		{
		}
		return defValue;
	}
	
	public String getString(String key)
	{
		return get(key, String.class);
	}
}
