/*
 * Holds the game-center login payload that BxmLoadAd.loginGameCenter serializes with Gson. Callers
 * fill it through Builder, and the login then overwrites appkey and user_id through the setters
 * before sending.
 */
package com.zennerix.ad.manager;

import com.zennerix.ad.interfaces.BxmGender;

public class BxmGameRequest {

    /**
     * With default Gson these private field names become the JSON keys, so renaming one changes
     * what the server receives.
     */
    private String headimgurl;
    private String nickname;
    /**
     * Holds the int from BxmGender.getGender; it stays 0 when the builder's gender method is never
     * called.
     */
    private int gender;
    private String appkey;
    private String position_id;
    private String channel;
    private String user_id;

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

    /**
     * user_id has no builder counterpart and stays null here until setUser_id.
     */
    private BxmGameRequest(Builder builder) {
        appkey = builder.appkey;
        position_id = builder.positionId;
        headimgurl = builder.headimgurl;
        nickname = builder.nickname;
        channel = builder.channel;
        gender = builder.gender;

    }

    public static class Builder {
        public String headimgurl;
        public String nickname;
        public int gender;
        public String positionId;
        /**
         * appkey has no builder method and can only be set through this public field;
         * loginGameCenter replaces it with the manager's key anyway.
         */
        public String appkey;
        public String channel;


        public Builder headimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
            return this;
        }

        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder gender(BxmGender gender) {
            this.gender = BxmGender.getGender(gender);
            return this;
        }

        public Builder position_id(String positionId) {
            this.positionId = positionId;
            return this;
        }


        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public BxmGameRequest build() {
            return new BxmGameRequest(this);
        }
    }


}
