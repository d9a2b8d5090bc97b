/*
 * HTTP verbs; NetHelper sends the constant's name as the request method.
 */
package com.solvario.pfeed.net;

public enum RequestMethod {
    GET, POST, PUT, DELETE
}
