/*
 * Holds one response payload and a success flag that starts true; setting an error code or an
 * error message turns it false for good. Setters return this for chaining. BaseCardItem isn't
 * Serializable, so a read-back copy has card type -1 again.
 */
package com.quavodor.chat.application.model.data;

import java.io.Serializable;

public class AppData extends BaseCardItem implements Serializable{
    private Object data;
    private boolean succeeded = true;
    private int errorCode;
    private String errorMessage;

    public Object getData() {
        return data;
    }

    public AppData setData(Object data) {
        this.data = data;
        return this;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public AppData setErrorCode(int errorCode) {
        this.succeeded = false;
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public AppData setErrorMessage(String errorMessage) {
        this.succeeded = false;
        this.errorMessage = errorMessage;
        return this;
    }
}
