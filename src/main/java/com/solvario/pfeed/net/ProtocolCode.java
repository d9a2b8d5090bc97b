/*
 * Gives Protocol callers the HTTP success code under another name.
 */
package com.solvario.pfeed.net;

public class ProtocolCode {
    public static final int SUCCESS = ResultCode.codeSuccess;
}
