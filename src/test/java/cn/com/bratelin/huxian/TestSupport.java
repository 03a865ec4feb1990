package cn.com.bratelin.huxian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import cn.com.bratelin.huxian.services.LocationService;
import cn.com.bratelin.huxian.user.Profile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.x;

import server.AppServer;

/** Shared set-up of the tests and the start: a fresh app state, the server, and the system's part. */
public class TestSupport {

    /** Points xUtils and Profile at this test's Application and empties the server. */
    public static AppServer reset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setStatic(x.Ext.class, "app", app);
        setStatic(Profile.class, "instance", null);
        AppServer server = AppServer.get();
        server.reset();
        return server;
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds; xUtils
     * posts its callbacks there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            return (T) Robolectric.buildActivity((Class<T>) type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity that the app starts and returns its intent; null: any kind. */
    public static Intent started(Class<? extends Activity> expected) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (expected != null && !started[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + started[0]);
        }
        return started[0];
    }

    /** Waits for the next activity that the app starts, and starts it as the system would. */
    public static <T extends Activity> T next(Class<T> expected) throws InterruptedException {
        return launch(started(expected));
    }

    /**
     * Plays the device's part for LocationService: the device is at latitude, longitude, the
     * Geocoder knows the address line (or nothing, when null); then starts the service that the
     * app asked for.
     */
    public static LocationService locate(double latitude, double longitude, String addressLine)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        List<Address> addresses = new ArrayList<>();
        if (addressLine != null) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, addressLine);
            address.setAdminArea("陕西省");
            address.setLocality("西安市");
            address.setSubLocality("鄠邑区");
            address.setThoroughfare("人民路");
            addresses.add(address);
        }
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(app).getNextStartedService()) != null);
        ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class, intent[0]).create();
        Field geocoder = LocationService.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(controller.get())).setFromLocation(addresses);
        LocationService service = controller.startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        return service;
    }

    /** A user the server knows, as if registered before. */
    public static Map<String, Object> user(AppServer server, String uid, String name, String telephone) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", name);
        user.put("telephone", telephone);
        user.put("email", "");
        user.put("area", "");
        user.put("photo", "");
        server.users.add(user);
        return user;
    }

    /** The text of the dialog shown last (TipsDialog, PromptDialog). */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    /** Clicks the latest dialog's button with that text. */
    public static void clickDialogButton(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
