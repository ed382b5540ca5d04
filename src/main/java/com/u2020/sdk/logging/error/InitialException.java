/*
 * Unchecked exception with a message. @Keep keeps the class through shrinking.
 */
package com.u2020.sdk.logging.error;

import android.support.annotation.Keep;

@Keep
public class InitialException extends RuntimeException{

    public InitialException(String message) {
        super(message);
    }
}
