package com.welvaNex.mode.bean;

import java.io.Serializable;

/**
 * The server's envelope {"status":"200","message":"","result":...} and the parent of the beans.
 * result stays a fastjson JSONObject or JSONArray, whose toString() is the JSON text again.
 */
public class BaseModel implements Serializable {

    private String status;
    private String message;
    private Object result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
