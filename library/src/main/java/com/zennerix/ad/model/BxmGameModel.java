package com.zennerix.ad.model;

import java.io.Serializable;

/**
 * Game center login reply: the page url and its activity id.
 */
public class BxmGameModel implements Serializable {

    private String url;
    private String activityId;

    public String getUrl() {
        return url;
    }

    public String getActivityId() {
        return activityId;
    }
}
