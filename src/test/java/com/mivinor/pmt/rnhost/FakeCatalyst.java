/*
 * install clears the shared records and builds a ReactApplicationContext on a proxy
 * CatalystInstance. It then hands that context to ShadowReactInstanceManager, whose
 * getCurrentReactContext returns it. Every interface here is a java.lang.reflect.Proxy made by
 * proxy, which answers Object's methods itself and passes the rest to a per-interface handler. The
 * static lists outlive a test and are cleared only by install.
 */
package com.mivinor.pmt.rnhost;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.deviceinfo.DeviceInfoModule;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * The host's part of React Native on the test side: a CatalystInstance with no JS engine. Calls into
 * JS modules are recorded in {@link #jsCalls}; the UI, native-modules and JS queues are the main looper.
 */
public final class FakeCatalyst {
    /** Calls into JS, as "Module.method" with their arguments, in order. */
    public static final List<JsCall> jsCalls = new ArrayList<>();
    /** Native modules that getNativeModule answers, by class. */
    public static final Map<Class<?>, NativeModule> nativeModules = new HashMap<>();

    public static final class JsCall {
        public final String name;
        public final Object[] args;

        JsCall(String name, Object[] args) {
            this.name = name;
            // A proxy receives null args for a no-argument method; an empty array keeps toString
            // and readers of args from meeting null.
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public String toString() {
            return name + Arrays.toString(args);
        }
    }

    private FakeCatalyst() {}

    /** A context initialised with the fake instance, made current for the app's ReactInstanceManager. */
    public static ReactApplicationContext install(Context app) {
        // Both lists are static, so records from an earlier test are dropped here.
        jsCalls.clear();
        nativeModules.clear();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // The instance must be in place before DeviceInfoModule is built on this context.
        context.initializeWithInstance(newInstance());
        nativeModules.put(DeviceInfoModule.class, new DeviceInfoModule(context));
        ShadowReactInstanceManager.context = context;
        return context;
    }

    /** The calls made so far to one JS method, e.g. "AppRegistry.runApplication". */
    public static List<Object[]> calls(String name) {
        List<Object[]> found = new ArrayList<>();
        for (JsCall c : jsCalls) if (c.name.equals(name)) found.add(c.args);
        return found;
    }

    private static CatalystInstance newInstance() {
        MessageQueueThread queue = proxy(MessageQueueThread.class, (m, args) -> {
            switch (m.getName()) {
                case "runOnQueue":
                    // Work runs later, when the main looper is idled, not at once.
                    return new Handler(Looper.getMainLooper()).post((Runnable) args[0]);
                case "callOnQueue":
                    // The returned future completes only when the main looper runs the posted
                    // task.
                    FutureTask<?> task = new FutureTask<>((java.util.concurrent.Callable<?>) args[0]);
                    new Handler(Looper.getMainLooper()).post(task);
                    return task;
                case "isOnThread":
                    return Looper.myLooper() == Looper.getMainLooper();
                default:
                    return null;
            }
        });
        // Every method returns the same queue, so the UI, native-modules and JS queues are all the
        // main looper.
        ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (m, args) -> queue);
        return proxy(CatalystInstance.class, (m, args) -> {
            switch (m.getName()) {
                case "getReactQueueConfiguration":
                    return queues;
                case "getJSModule":
                    Class<?> module = (Class<?>) args[0];
                    // Each call returns a new proxy that records "SimpleName.method" with its
                    // arguments and returns null, so JS modules answer nothing.
                    return proxy(module, (jsMethod, jsArgs) -> {
                        jsCalls.add(new JsCall(module.getSimpleName() + "." + jsMethod.getName(), jsArgs));
                        return null;
                    });
                case "getNativeModule":
                    // Only lookups by class are answered; lookups by any other key give null.
                    return args[0] instanceof Class ? nativeModules.get(args[0]) : null;
                case "hasNativeModule":
                    return nativeModules.containsKey(args[0]);
                case "getNativeModules":
                    return nativeModules.values();
                // Script loads are recorded as "Catalyst.loadScriptFromAssets" or
                // "Catalyst.loadScriptFromFile" and do nothing else.
                case "loadScriptFromAssets":
                case "loadScriptFromFile":
                    jsCalls.add(new JsCall("Catalyst." + m.getName(), args));
                    return null;
                default:
                    // Gives false or a zero where a primitive is expected, since a proxy returning
                    // null for a primitive return type throws.
                    return defaultValue(m.getReturnType());
            }
        });
    }

    private interface Handler2 {
        Object call(Method m, Object[] args) throws Throwable;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler2 handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            // Object's methods never reach the handler: equals is identity, hashCode the identity
            // hash, and any other (toString) gives "Type(fake)".
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals":
                        return p == args[0];
                    case "hashCode":
                        return System.identityHashCode(p);
                    default:
                        return type.getSimpleName() + "(fake)";
                }
            }
            return handler.call(m, args);
        });
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class || type == long.class || type == short.class || type == byte.class) return 0;
        if (type == double.class || type == float.class) return 0.0;
        return null;
    }
}
