package com.lanbevel.bjser.entity;

import java.io.Serializable;

/** Common part of every server answer: success, or the error that the server gives instead of a result. */
public class BaseDataBean implements Serializable {
    private boolean success;
    /** Set only when success is false. */
    private ErrorBean error;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public ErrorBean getError() { return error; }
    public void setError(ErrorBean error) { this.error = error; }

    public static class ErrorBean implements Serializable {
        private int code;
        private String message;

        public int getCode() { return code; }
        public void setCode(int code) { this.code = code; }
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
    }
}
