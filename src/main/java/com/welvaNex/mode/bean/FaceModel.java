package com.welvaNex.mode.bean;

/**
 * A face found on a card's photos; bind tells whether it is bound to the card.
 */
public class FaceModel extends BaseModel {
    private String _id;
    private String url;
    private boolean bind;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

}
