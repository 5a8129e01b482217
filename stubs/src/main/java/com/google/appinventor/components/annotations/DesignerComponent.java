/* Stands in for App Inventor's runtime, which no registry serves: only what the extensions use. */
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.common.ComponentCategory;

public @interface DesignerComponent {
    int version();

    String description() default "";

    ComponentCategory category();

    boolean nonVisible() default false;

    String iconName() default "";

    String helpUrl() default "";
}
