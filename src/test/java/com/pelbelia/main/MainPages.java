package com.pelbelia.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (MainActivity) as a phone runs it: frames go by while the app waits for the stand-in
 * server, taps come a second apart, and the texts on screen can be read.
 */
final class MainPages {

    /**
     * Every start opened by open() is kept here until close() destroys it, so none stays alive
     * into a later test.
     */
    private static final List<ActivityController<MainActivity>> OPENED = new ArrayList<>();

    /** The start on the seed categories; returns once it has cached them. */
    static MainActivity start() {
        return start(null);
    }

    /**
     * The launch intent may be null. This returns only after the categories are cached.
     */
    static MainActivity start(Intent launch) {
        return open(launch).get();
    }

    /** The start on the seed categories, to be closed by close(). */
    static ActivityController<MainActivity> open(Intent launch) {
        seed("Home.getConfig");
        seed("Union.getO2OType");
        ActivityController<MainActivity> controller = launch(launch);
        OPENED.add(controller);
        return controller;
    }

    /** Once their replies are in, closes the starts: an open one answers a later test's log-in. */
    static void close() {
        Backend.settle();
        for (ActivityController<MainActivity> controller : OPENED) {
            // pause, stop and destroy, in that order, walk the start down its lifecycle as a phone
            // would.
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Runs the start on the replies stored now until it has cached the categories, and closes it. */
    static void fetchCategories() {
        ActivityController<MainActivity> controller = launch(null);
        Backend.settle();
        controller.pause().stop().destroy();
    }

    /** The start on a phone that has allowed the location, which the start asks for. */
    private static ActivityController<MainActivity> launch(Intent launch) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        fetched();
        return controller;
    }

    /** Waits until the start has cached the live and the merchant categories. */
    private static void fetched() {
        // Both must hold: the live types are no longer the empty "[]", and the merchant categories
        // are set.
        until(() -> !"[]".equals(AppTypeConfig.getLiveTypes()) && AppTypeConfig.getSerCats() != null);
    }

    /** Lets a few frames go by (layout, animations). */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Frames pass before each check, so layout and posted work run between checks.
     */
    static void until(BooleanSupplier done) {
        Backend.until(() -> {
            frames();
            return done.getAsBoolean();
        });
    }

    static void tap(View view) {
        // The clock moves first, so taps made back to back in a test land a second apart, not at
        // the same instant.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        frames();
    }

    /** The params of the latest request to the service (the stand-in keeps every test's). */
    static String last(String service) {
        List<String> asked = Backend.requests(service);
        // An empty string comes back when the service was never asked, so a contains() check fails
        // instead of throwing.
        return asked.isEmpty() ? "" : asked.get(asked.size() - 1);
    }

    /** Stores the seed reply of the service again, over what an earlier test stored. */
    static void seed(String service) {
        // The path is relative to the working directory. A missing or unreadable file fails the
        // test with IllegalStateException.
        try {
            Backend.start().put(service, new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/server/data", service + ".json")), java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps item i of a grid, a second after the last tap. */
    static void tapItem(android.widget.AdapterView<?> grid, int i) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // No item view and an id of 0 are passed, so the position alone picks the item.
        grid.performItemClick(null, i, 0);
        frames();
    }

    /** The activity the app started last, or null. */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * next() takes the intent off the queue, so calling next() and then started() reads two
     * different starts. This is null when nothing was started or the intent names only an action.
     */
    static String started(Activity activity) {
        Intent intent = next(activity);
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    static RecyclerView list(View root) {
        return ((CommonRefreshView) root.findViewById(R.id.refreshView)).getRecyclerView();
    }

    /** Row i of the list, scrolled into view and laid out. */
    static View row(RecyclerView rv, int i) {
        // scrollToPosition alone does not bind the row. Frames must pass before its holder exists.
        rv.scrollToPosition(i);
        until(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The texts of the visible text views under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. The order is depth first, in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
