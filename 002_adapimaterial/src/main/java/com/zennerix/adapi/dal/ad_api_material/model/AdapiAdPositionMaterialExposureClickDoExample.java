package com.zennerix.adapi.dal.ad_api_material.model;

/**
 * Query criteria of the generated selectByExample family; callers pass null, meaning every row.
 */
public class AdapiAdPositionMaterialExposureClickDoExample {
}
