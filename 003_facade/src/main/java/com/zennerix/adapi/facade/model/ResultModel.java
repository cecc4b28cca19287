package com.zennerix.adapi.facade.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Answer of every route: successed is true unless an error was set, with its code and description.
 */
@Data
public class ResultModel<T> implements Serializable {

    private boolean successed = true;

    private String errorCode;

    private String errorDesc;

    private T returnValue;
}
