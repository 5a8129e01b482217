/* Stands in for App Inventor's runtime, which no registry serves: only what the extensions use. */
package com.google.appinventor.components.runtime;

/** A component without a view; it keeps the screen it was made with. */
public abstract class AndroidNonvisibleComponent implements Component {
    protected final Form form;

    protected AndroidNonvisibleComponent(Form form) {
        this.form = form;
    }
}
