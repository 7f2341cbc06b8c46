/*
 * Holds the parameters of a game-center login, built through Builder and later turned into the
 * JSON body of the login call by Gson, which by default names each JSON key after its field.
 * BxmLoadAd.loginGameCenter fills in user_id and appkey after building, and those two are the
 * fields with setters.
 */
package com.zennerix.ad.manager;

import com.zennerix.ad.interfaces.BxmGender;

public class BxmGameRequest {
    private String appkey;
    private String position_id;
    private String channel;
    private String user_id;
    private String headimgurl;
    private String nickname;
    /**
     * Numeric code from BxmGender.getGender: 1, 2 or 3 when set through the builder, 0 when gender
     * was never set.
     */
    private int gender;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getPosition_id() {
        return position_id;
    }

    public String getChannel() {
        return channel;
    }

    private BxmGameRequest(Builder builder) {
        appkey = builder.appkey;
        position_id = builder.position_id;
        headimgurl = builder.headimgurl;
        nickname = builder.nickname;
        channel = builder.channel;
        gender = builder.gender;
        user_id = builder.user_id;
    }

    public static class Builder {
        /**
         * Builder has no method for appkey; loginGameCenter overwrites it anyway with the key held
         * by BxmManager.
         */
        public String appkey;
        public String position_id;
        public String channel;
        public String headimgurl;
        public String nickname;
        public int gender;
        private String user_id;

        public Builder headimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
            return this;
        }

        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        /**
         * A null gender falls through to code 3, since getGender only matches MEN and WOMEN.
         */
        public Builder gender(BxmGender bxmGender) {
            this.gender = BxmGender.getGender(bxmGender);
            return this;
        }

        public Builder position_id(String position_id) {
            this.position_id = position_id;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder user_id(String user_id) {
            this.user_id = user_id;
            return this;
        }

        public BxmGameRequest build() {
            return new BxmGameRequest(this);
        }
    }
}
