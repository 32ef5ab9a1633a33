/*
 * Gathers what a socket request needs: the target URL, a controller object, the callback that
 * receives an APIResponseDTO, an optional timeout and request id, and whether a dialog is shown.
 */
package com.BELNORIX.base.DTOs;

import com.BELNORIX.base.Helpers.CustomCallable;

//TNL_SocketRequestDTO data model
public class TNL_SocketRequestDTO {

   /**
    * These fields are package-private, so code in com.BELNORIX.base.DTOs can read them without the
    * accessors.
    */
   String apiUrl;
   Object controller;
   CustomCallable<Void, APIResponseDTO> callback;
   /**
    * Timeout and id are boxed Integers, so an unset value is null rather than 0; unboxing one into
    * an int while null throws NullPointerException.
    */
   Integer requestTimeout;
   Integer requestId;
   /**
    * Unlike the Integer fields, this defaults to false when never set.
    */
   boolean isDialogShow;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public boolean isDialogShow() {
        return isDialogShow;
    }

    public void setDialogShow(boolean dialogShow) {
        isDialogShow = dialogShow;
    }

    public Object getController() {
        return controller;
    }

    public void setController(Object controller) {
        this.controller = controller;
    }

    public CustomCallable<Void, APIResponseDTO> getCallback() {
        return callback;
    }

    public void setCallback(CustomCallable<Void, APIResponseDTO> callback) {
        this.callback = callback;
    }

    public Integer getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(Integer requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }
}
