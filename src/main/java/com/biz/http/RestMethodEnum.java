/*
 * Request kinds a caller can choose, with POST_FORM as a second POST variant.
 */
package com.biz.http;

public enum RestMethodEnum {
    POST,
    GET,
    POST_FORM,
    PUT,
}
