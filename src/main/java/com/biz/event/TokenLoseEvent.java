package com.biz.event;

/**
 * Token 失效
 */
public class TokenLoseEvent {
}
