/*
 * Builds a screen that holds one of each extension. It prints every event they raise and the
 * values of their argument-free blocks, read by reflection.
 */
package example;

import android.os.Bundle;

import com.cyreza.TaifunBattery;
import com.cyreza.TaifunHeadset;
import com.elvelio.PhoneInfo;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import tk.elterix.hosts.Hosts;

/** A screen as App Inventor would make it: it creates the extensions and handles their events. */
public class ExampleScreen extends Form {
    private Component[] components;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so each extension is constructed on an activity that has
        // already been created.
        components = new Component[] {
                new TaifunBattery(this), new TaifunHeadset(this), new PhoneInfo(this), new Hosts(this)};
    }

    @Override
    public void dispatchEvent(Component component, String eventName, Object... args) {
        // The base Form's handler ignores events, so overriding it is what makes them visible;
        // each one prints as its class, event name and arguments.
        System.out.println("event " + component.getClass().getSimpleName() + "." + eventName + " "
                + Arrays.toString(args));
    }

    /** Reads every block of each extension that takes no argument and gives a value. */
    void printBlocks() throws ReflectiveOperationException {
        for (Component component : components) {
            Method[] blocks = component.getClass().getDeclaredMethods();
            // getDeclaredMethods has no fixed order, so sorting by name keeps the output the same
            // from run to run.
            Arrays.sort(blocks, (a, b) -> a.getName().compareTo(b.getName()));
            for (Method block : blocks) {
                // Only the class's own methods are seen, not inherited ones. The uppercase first
                // letter picks block names such as Level or Status.
                if (Modifier.isPublic(block.getModifiers()) && block.getParameterCount() == 0
                        && block.getReturnType() != void.class && Character.isUpperCase(block.getName().charAt(0))) {
                    System.out.println(component.getClass().getSimpleName() + "." + block.getName() + " = "
                            + block.invoke(component));
                }
            }
        }
    }
}
