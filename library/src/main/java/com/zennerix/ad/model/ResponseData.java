package com.zennerix.ad.model;

import java.io.Serializable;

/**
 * Server reply envelope: {"successed":true,"returnValue":...,"errorDesc":"..."}. Gson fills the
 * fields by name; there are no setters.
 */
public class ResponseData<T> implements Serializable {

    private boolean successed;
    private T returnValue;
    private String errorDesc;

    public boolean isSuccessed() {
        return successed;
    }

    public T getReturnValue() {
        return returnValue;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
