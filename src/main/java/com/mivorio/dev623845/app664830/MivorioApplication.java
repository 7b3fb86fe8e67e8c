/*
 * Keeps the running Application in a static field set in onCreate, so helpers without a context
 * can reach it; getInstance returns null until onCreate has run.
 */
package com.mivorio.dev623845.app664830;

import android.app.Application;

/**
 * The application, reachable from code that has no context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    /**
     * @return The running application.
     */
    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
