/*
 * Turns the GET builder's url, tag, params, headers and id into a HEAD request through
 * OtherRequest.
 */
package com.zennerix.ad.okhttp.builder;

import com.zennerix.ad.okhttp.request.OtherRequest;
import com.zennerix.ad.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
