package com.pelbelia.main;

import android.os.Looper;

import com.pelbelia.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server in-process, with the host setting pointing at it, and a wait for replies.
 */
public final class Backend {

    private static StubServer server;

    public static StubServer start() {
        if (server == null) {
            try {
                server = new StubServer(0, new File("stubs/server/data"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("pelbelia.host", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Stores the reply {"ret":200,"data":{"code":code,"msg":msg,"info":info}} for the service. */
    public static void reply(String service, int code, String msg, String info) {
        start().put(service, "{\"ret\":200,\"data\":{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"info\":" + info + "}}");
    }

    public static List<String> requests(String service) {
        return start().requests(service);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void until(BooleanSupplier done) {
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
