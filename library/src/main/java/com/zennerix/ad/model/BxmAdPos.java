package com.zennerix.ad.model;

import java.io.Serializable;
import java.util.List;

/**
 * One ad position of the stored config with the channels that serve it.
 */
public class BxmAdPos implements Serializable {

    private String positionId;
    private List<Channel> channels;

    public String getPositionId() {
        return positionId;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * One channel of a position, e.g. "bxm_channel", "csj_channel" or "mobvista_channel".
     */
    public static class Channel implements Serializable {

        private String channel;
        private String appId;
        private String appKey;
        private String appPosition;

        public String getChannel() {
            return channel;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppPosition() {
            return appPosition;
        }
    }
}
