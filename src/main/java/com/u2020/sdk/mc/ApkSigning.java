package com.u2020.sdk.mc;

/**
 * Errors raised while reading the APK signing block.
 */
final class ApkSigning {

    private ApkSigning() {
    }

    /**
     * The APK has no signing block, or the block is malformed.
     */
    static class ApkSignatureException extends Exception {

        private static final long serialVersionUID = 1L;

        ApkSignatureException(String message) {
            super(message);
        }
    }
}
