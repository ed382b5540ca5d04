/*
 * Lets callers force a collection through runGc. DEFAULT asks the runtime to collect, waits 100
 * ms, then runs pending finalizers, logging any failure.
 */
package com.u2020.sdk.logging.util;

public interface GcTrigger {

    GcTrigger DEFAULT = new GcTrigger() {
        @Override
        public void runGc() {
            collectGarbage();
        }

        private void collectGarbage() {
            try {
                Runtime.getRuntime().gc();
                Thread.sleep(100);
                System.runFinalization();
            } catch (Throwable e) {
                SdkLog.debug("GcTrigger", e);
            }
        }
    };

    void runGc();
}
