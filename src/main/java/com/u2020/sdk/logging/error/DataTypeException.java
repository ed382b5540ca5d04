/*
 * Unchecked exception carrying a message. @Keep keeps it through code shrinking.
 */
package com.u2020.sdk.logging.error;

import android.support.annotation.Keep;

@Keep
public class DataTypeException extends RuntimeException {
    public DataTypeException(String message) {
        super(message);
    }
}
