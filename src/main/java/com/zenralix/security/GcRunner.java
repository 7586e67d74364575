/*
 * A Runnable whose run asks the Java runtime to perform garbage collection.
 */
package com.zenralix.security;

final class GcRunner implements Runnable {
    final LBEApplication application;

    GcRunner(LBEApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        Runtime.getRuntime().gc();
    }
}
