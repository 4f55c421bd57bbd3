package com.pelbelia.main;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pelbelia.common.http.HttpClient;
import com.pelbelia.stub.StubServer;
import com.pelbelia.video.event.OkHttpHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server in-process, with the host setting pointing at it, and a wait for replies.
 */
public final class Backend {

    /**
     * One server for the whole JVM, started lazily and reused. Stored replies carry over into
     * later tests unless a test stores a new one.
     */
    private static StubServer server;

    public static StubServer start() {
        if (server == null) {
            try {
                // Port 0 is passed in, and the real port is read back from port() for the host
                // setting.
                server = new StubServer(0, new File("stubs/server/data"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // reply() and requests() both go through start(), so storing a reply before opening a
            // screen also sets the host.
            System.setProperty("pelbelia.host", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Stores the reply {"ret":200,"data":{"code":code,"msg":msg,"info":info}} for the service. */
    public static void reply(String service, int code, String msg, String info) {
        // msg goes between quotes unchanged and info is pasted in as raw JSON, so callers must
        // pass text that keeps the JSON valid.
        start().put(service, "{\"ret\":200,\"data\":{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"info\":" + info + "}}");
    }

    public static List<String> requests(String service) {
        return start().requests(service);
    }

    /** Waits for more than `before` requests to the service and for their replies; the latest's params. */
    public static String next(String service, int before) {
        until(() -> requests(service).size() > before);
        settle();
        return MainPages.last(service);
    }

    /** Waits until the app's latest start opens the screen, and takes it. */
    public static Intent started(Class<?> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        // The start is only peeked while waiting, so a start for some other screen is not
        // consumed. Only the matching start is taken.
        until(() -> app.peekNextStartedActivity() != null && name.equals(app.peekNextStartedActivity().getComponent()));
        return app.getNextStartedActivity();
    }

    /** Waits until no request of the app is on its way and every reply has been handled. */
    public static void settle() {
        // Both app clients must have no running or queued calls and the main looper must be idle.
        // The clients are read by field name, so renaming a field breaks this.
        until(() -> calls(HttpClient.class, "CLIENT") + calls(OkHttpHelper.class, "sClient") == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static int calls(Class<?> owner, String client) {
        try {
            Field field = owner.getDeclaredField(client);
            field.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) field.get(null)).dispatcher();
            return calls.runningCallsCount() + calls.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void until(BooleanSupplier done) {
        // Wall-clock deadline. Each pass drains the main looper, then sleeps 10 ms so network
        // threads can deliver their replies.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
