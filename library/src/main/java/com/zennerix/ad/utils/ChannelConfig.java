/*
 * Looks up ad network settings (app id, app key, position id, channel type) in an ad configuration
 * stored as JSON under "bxm_sdk_dispose" in ShareUtil. Every lookup re-reads and re-parses that
 * JSON through loadDispose, then walks the positions and their channel entries. Nothing is cached,
 * so a newly stored config takes effect on the next call. A lookup returns an empty string, or
 * channel type 1, when the config is absent, unparseable or holds no match. Any exception during
 * the walk is swallowed the same way.
 */
package com.zennerix.ad.utils;

import android.text.TextUtils;

import com.zennerix.ad.model.BxmAdPos;
import com.zennerix.ad.model.BxmDispose;
import com.google.gson.Gson;

public class ChannelConfig {

    //获取广告配置
    private static BxmDispose loadDispose() {
        // Returns null both when nothing is stored and when Gson cannot parse the text, so callers
        // cannot tell the two apart.
        try {
            String config = ShareUtil.getString("bxm_sdk_dispose");
            if (TextUtils.isEmpty(config)) {
                return null;
            }
            return new Gson().fromJson(config, BxmDispose.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scans every position in list order, ignoring position ids, and returns the first non-empty
     * appKey of a channel entry whose name equals channel. A matching entry with an empty key is
     * skipped and the search goes on.
     */
    private static String findAppKey(String channel) {
        try {
            BxmDispose dispose = loadDispose();
            if (dispose != null && dispose.getPositions() != null) {
                for (int i = 0; i < dispose.getPositions().size(); i++) {
                    BxmAdPos adPos = dispose.getPositions().get(i);
                    if (adPos != null) {
                        if (adPos.getChannels() != null && adPos.getChannels().size() > 0) {
                            for (int j = 0; j < adPos.getChannels().size(); j++) {
                                // A null channel argument makes channel.equals throw, which the
                                // catch below turns into an empty result.
                                if (!TextUtils.isEmpty(adPos.getChannels().get(j).getChannel())
                                        && channel.equals(adPos.getChannels().get(j).getChannel())) {
                                    if (!TextUtils.isEmpty(adPos.getChannels().get(j).getAppKey())) {
                                        return adPos.getChannels().get(j).getAppKey();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    //获取穿山甲广告位id
    public static String getCsjAppPosition(String adPosition) {
        return findAppPosition(adPosition, "csj_channel");
    }

    //获取mobvista广告位id
    public static String getMobvistaAppPosition(String adPosition) {
        return findAppPosition(adPosition, "mobvista_channel");
    }

    /**
     * Like findAppKey but only positions whose positionId equals adPosition are searched. If
     * several positions share that id they are tried in list order, and the first non-empty
     * appPosition of the matching channel is returned.
     */
    private static String findAppPosition(String adPosition, String channel) {
        try {
            BxmDispose dispose = loadDispose();
            if (dispose != null && dispose.getPositions() != null) {
                for (int i = 0; i < dispose.getPositions().size(); i++) {
                    BxmAdPos adPos = dispose.getPositions().get(i);
                    // A position with a null positionId throws here, and the catch returns an
                    // empty string even if a later position would have matched.
                    if (adPos != null && adPos.getPositionId().equals(adPosition)) {
                        if (adPos.getChannels() != null && adPos.getChannels().size() > 0) {
                            for (int j = 0; j < adPos.getChannels().size(); j++) {
                                if (!TextUtils.isEmpty(adPos.getChannels().get(j).getChannel())
                                        && channel.equals(adPos.getChannels().get(j).getChannel())) {
                                    if (!TextUtils.isEmpty(adPos.getChannels().get(j).getAppPosition())) {
                                        return adPos.getChannels().get(j).getAppPosition();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    //获取mobvista的appId
    public static String getMobvistaAppId() {
        return findAppId("mobvista_channel");
    }

    //获取穿山甲的appId
    public static String getCsjAppId() {
        return findAppId("csj_channel");
    }

    /**
     * Same scan as findAppKey across all positions, returning the first non-empty appId for the
     * channel name.
     */
    private static String findAppId(String channel) {
        try {
            BxmDispose dispose = loadDispose();
            if (dispose != null && dispose.getPositions() != null) {
                for (int i = 0; i < dispose.getPositions().size(); i++) {
                    BxmAdPos adPos = dispose.getPositions().get(i);
                    if (adPos != null) {
                        if (adPos.getChannels() != null && adPos.getChannels().size() > 0) {
                            for (int j = 0; j < adPos.getChannels().size(); j++) {
                                if (!TextUtils.isEmpty(adPos.getChannels().get(j).getChannel())
                                        && channel.equals(adPos.getChannels().get(j).getChannel())) {
                                    if (!TextUtils.isEmpty(adPos.getChannels().get(j).getAppId())) {
                                        return adPos.getChannels().get(j).getAppId();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return "";
        } catch (Exception e) {
            return "";
        }
    }

    //获取mobvista的appKey
    public static String getMobvistaAppKey() {
        return findAppKey("mobvista_channel");
    }

    //根据广告位id获取渠道类型
    public static int getChannelType(String adPosition) {
        // Only the first channel entry of each matching position counts. The loop does not stop on
        // a match, so if several positions share the id, the last one with a non-empty first
        // channel decides.
        String channel = "";
        try {
            BxmDispose dispose = loadDispose();
            if (dispose != null && dispose.getPositions() != null)
                for (int i = 0; i < dispose.getPositions().size(); i++) {
                    BxmAdPos adPos = dispose.getPositions().get(i);
                    if (adPos != null && adPos.getPositionId().equals(adPosition)) {
                        if (adPos.getChannels() != null && adPos.getChannels().size() > 0) {
                            if (!TextUtils.isEmpty(adPos.getChannels().get(0).getChannel())) {
                                channel = adPos.getChannels().get(0).getChannel();
                            }
                        }

                    }

                }
        } catch (Exception e) {

        }

        // Maps the channel name to a type code, for example a first channel of "gdt_channel" gives
        // 4. An unknown name, no match or an exception all leave channel empty or unmatched and
        // fall back to 1, the same code as bxm_channel.
        if (channel.equals("bxm_channel")) {
            return 1;
        } else if (channel.equals("csj_channel")) {
            return 2;
        } else if (channel.equals("mobvista_channel")) {
            return 3;
        } else if (channel.equals("gdt_channel")) {
            return 4;
        } else if (channel.equals("bd_channel")) {
            return 5;
        } else {
            return 1;
        }
    }
}
