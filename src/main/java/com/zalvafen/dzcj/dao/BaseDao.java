package com.zalvafen.dzcj.dao;

/**
 * 数据库操作父类接口
 * 
 */
@SuppressWarnings("rawtypes")
public abstract class BaseDao implements TDao
{

}
