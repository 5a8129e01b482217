/* Stands in for App Inventor's runtime, which no registry serves: only what the extensions use. */
package com.google.appinventor.components.runtime;

/** The companion's screen. */
public class ReplForm extends Form {
}
