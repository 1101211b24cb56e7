package com.dordeno.mobile.platform.iap.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * The user's VIP records: whether each is in force and when it ends (ms).
 */
public class VipQueryResp extends BaseResponse {
    public List<Data> data;

    public static class Data {
        public boolean valid;
        public long endTime;
    }
}
