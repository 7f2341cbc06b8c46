/*
 * Reads the JSON saved under a position id through ShareUtil and parses it into a BxmDeployModel.
 * Returns null when nothing is stored or the parse throws.
 */
package com.zennerix.ad.utils;

import android.text.TextUtils;

import com.zennerix.ad.model.BxmDeployModel;
import com.google.gson.Gson;

public class BxmAdDeployUtils {
    public static BxmDeployModel getDepoy(String posid){
        String json = ShareUtil.getString(posid);
        if(TextUtils.isEmpty(json)){
            return null;
        }
        try{
            return new Gson().fromJson(json,BxmDeployModel.class);
        }catch(Exception e){
            return null;
        }
    }
}
