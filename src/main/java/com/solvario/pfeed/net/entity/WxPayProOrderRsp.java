/*
 * Serializable holder wrapping a single WxPayOrderBean under pay_request.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.WxPayOrderBean;

import java.io.Serializable;

public class WxPayProOrderRsp implements Serializable {
    public WxPayOrderBean pay_request;
}
