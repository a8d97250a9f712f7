package com.zalvafen.dzcj.dao;

/**
 * 数据库操作接口，T 为表对应的类
 */
public interface TDao<T> {
}
