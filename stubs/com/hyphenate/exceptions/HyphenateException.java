/*
 * Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.exceptions.HyphenateException): an IM
 * error with its error code (the stand-in raises none).
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public int getErrorCode() {
        return 0;
    }
}
