/* Stands in for App Inventor's runtime, which no registry serves: only what the extensions use. */
package com.google.appinventor.components.runtime;

/** The companion's screen. */
public class ReplForm extends Form {
    /** The boolean extra of the starting Intent that asks for a direct connection. */
    public static final String DIRECT_EXTRA = "direct";

    public boolean isDirect() {
        return getIntent().getBooleanExtra(DIRECT_EXTRA, false);
    }
}
