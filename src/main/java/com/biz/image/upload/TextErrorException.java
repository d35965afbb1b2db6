/*
 * Unchecked error whose message is text meant for the user, e.g. a server's failure msg.
 */
package com.biz.image.upload;

public class TextErrorException extends RuntimeException {

    public TextErrorException(String message) {
        super(message);
    }
}
