/*
 * Mutable settings that StoreFactory fills with a context, file name and version before
 * DatabaseHelper reads them; version defaults to 1, the same value the helper uses for a null
 * config.
 */
package com.u2020.sdk.logging.cache;

import android.content.Context;

class DatabaseConfig {
    private Context context;
    private String name;
    private int version = 1;
    private String directory;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

}
