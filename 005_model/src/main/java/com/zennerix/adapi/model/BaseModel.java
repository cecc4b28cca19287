package com.zennerix.adapi.model;

import java.io.Serializable;

/**
 * Serializable base of the models that the API hands out and takes in.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
