package com.dordeno.mobile.platform.ucenter.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Reply of the bind call; only success, code and message are read.
 */
public class BindResponse extends BaseResponse {
}
