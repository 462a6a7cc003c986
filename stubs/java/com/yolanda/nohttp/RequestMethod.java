/*
 * Stand-in for NoHttp 1.0.x (see NoHttp.java): the request methods this app uses.
 */
package com.yolanda.nohttp;

public enum RequestMethod {
	GET, POST
}
