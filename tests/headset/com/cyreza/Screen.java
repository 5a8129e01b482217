package com.cyreza;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A screen as App Inventor makes one, whose handlers note each event with its values. */
public class Screen extends Form {
    /**
     * Holds each event as its name and argument list, such as Changed[plugged].
     */
    final List<String> events = new ArrayList<>();

    @Override
    public void dispatchEvent(Component component, String eventName, Object... args) {
        events.add(eventName + Arrays.toString(args));
    }
}
