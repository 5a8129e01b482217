/* Stands in for App Inventor's runtime, which no registry serves: only what the extensions use. */
package com.google.appinventor.components.runtime;

import android.app.Activity;

public interface ComponentContainer {
    Form $form();

    Activity $context();
}
