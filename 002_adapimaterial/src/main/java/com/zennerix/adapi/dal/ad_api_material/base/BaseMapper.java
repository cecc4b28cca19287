package com.zennerix.adapi.dal.ad_api_material.base;

/**
 * Row-by-primary-key statements shared by the mappers that extend it; each statement lives in the
 * namespace of the extending mapper.
 */
public interface BaseMapper<T> {

    T selectByPrimaryKey(Long id);

    int insertSelective(T record);

    int updateByPrimaryKeySelective(T record);

    int updateByPrimaryKey(T record);
}
