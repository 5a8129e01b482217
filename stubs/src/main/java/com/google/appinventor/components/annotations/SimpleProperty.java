/* Stands in for App Inventor's runtime, which no registry serves: only what the extensions use. */
package com.google.appinventor.components.annotations;

public @interface SimpleProperty {
    PropertyCategory category() default PropertyCategory.BEHAVIOR;

    String description() default "";
}
