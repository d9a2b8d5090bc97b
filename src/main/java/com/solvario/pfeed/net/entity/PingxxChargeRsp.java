/*
 * Keeps pingpp_charge as a raw Gson JsonObject rather than a typed bean.
 */
package com.solvario.pfeed.net.entity;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class PingxxChargeRsp implements Serializable {

    public JsonObject pingpp_charge;

}
