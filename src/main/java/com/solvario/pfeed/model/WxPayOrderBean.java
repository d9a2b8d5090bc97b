package com.solvario.pfeed.model;

import java.io.Serializable;

/**
 * A server-signed WeChat Pay order, copied field by field into the SDK's PayReq.
 */
public class WxPayOrderBean implements Serializable {
    public String appid, partnerid, prepayid, wxpackage, noncestr, timestamp, sign;
}
