/*
 * Reports device and display facts to App Inventor blocks, reading each one fresh on every call
 * rather than caching it. Screen values come from the context's display metrics, and memory comes
 * from ActivityManager. Device identity strings and the API level come from Build constants. Apart
 * from the container, form and context references captured in the constructor, the class keeps no
 * state. IsCompanionApp decides its answer from the runtime type of that form.
 */
package com.elvelio;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.ReplForm;

@DesignerComponent(
        version = PhoneInfo.VERSION,
        description = "Phone Info extension by Jane Doe",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "images/extension.png")
@SimpleObject(external = true)
public class PhoneInfo extends AndroidNonvisibleComponent implements Component {
    public static final int VERSION = 2;
    private static final String LOG_TAG = "Phone Info Extension";
    private static Activity activity;
    /**
     * Used by IsCompanionApp; it holds the same form that was passed to the superclass
     * constructor.
     */
    private final Form form;
    private Context context;
    private ComponentContainer container;


    public PhoneInfo(ComponentContainer container) {

        super(container.$form());
        this.container = container;
        this.form = container.$form();
        this.activity = container.$context();
        this.context = container.$context();
        Log.d(LOG_TAG, "PhoneInfo Extension Created");
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Get dpi")
    public int Dpi() {
        // Returns the density bucket the system assigns, such as 160 or 480, not a physically
        // measured dots-per-inch.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dpi = dm.densityDpi;
        return dpi;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Get height in pixels")
    public int HeightInPixels() {
        // Follows the current orientation, so height and width swap when the device rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        return height;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Get width in pixels")
    public int WidthInPixels() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Get Total RAM")
    public long TotalRAM() {
        // totalMem is in bytes. Dividing by 1048576 gives mebibytes.
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemory = memInfo.totalMem;
        return totalMemory;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Get Android Version")
    public int AndroidAPI() {
        // The platform API level as an integer, for example 26 on Android 8.0.
        int version = Build.VERSION.SDK_INT;
        return version;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Get Device Brand")
    public String DeviceBrand() {
        // Build constants are fixed for the device, so every call returns the same string.
        String brand = Build.BRAND;
        return brand;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Get Device Manufacturer")
    public String DeviceManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Get Device Model")
    public String DeviceModel() {
        String model = Build.MODEL;
        return model;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Get Device Product Name")
    public String DeviceProductName() {
        String productName = Build.PRODUCT;
        return productName;
    }

    @SimpleFunction(
            description = "Returns true if we are running in the emulator (supports android SDK emulator)")
    public boolean IsEmulator() {
        // A plain substring test on the product name. It is true only when "google_sdk" appears in
        // it, and any other product name returns false.
        return Build.PRODUCT.contains("google_sdk");
    }

    @SimpleFunction(
            description = "Returns true if we are running the companion app.")
    public boolean IsCompanionApp() {
        // The companion runs every screen as a ReplForm, however it is connected; every other form
        // type returns false.
        return form instanceof ReplForm;
    }

}
