// Stand-in for Forge Mod Loader (FML) 1.7.10: EventBus, only the members this project calls.
package cpw.mods.fml.common.eventhandler;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain event bus: register() collects the public @SubscribeEvent methods taking one Event subtype;
 * post() calls every handler whose parameter type accepts the event, by priority, then in
 * registration order. Handlers marked @SideOnly(CLIENT) are left out while the side is SERVER
 * (a dedicated server strips them). Handler exceptions propagate.
 */
public class EventBus {

    private static final class Listener {
        final Object target;
        final Method method;
        final Class<?> eventType;
        final EventPriority priority;
        final boolean receiveCanceled;
        final long order;

        Listener(Object target, Method method, SubscribeEvent sub, long order) {
            this.target = target;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            this.priority = sub.priority();
            this.receiveCanceled = sub.receiveCanceled();
            this.order = order;
        }
    }

    private final Map<Object, List<Listener>> byTarget = new IdentityHashMap<Object, List<Listener>>();
    private volatile List<Listener> listeners = Collections.emptyList();
    private long counter;

    public EventBus() {
    }

    public synchronized void register(Object target) {
        if (target == null || byTarget.containsKey(target)) return;
        Side side = FMLCommonHandler.instance().getSide();
        // Client-only classes are skipped by the physical side read when register runs; FML
        // instead strips such code as classes load on a dedicated server.
        if (side == Side.SERVER && isClientOnly(target.getClass())) return;
        List<Listener> own = new ArrayList<Listener>();
        for (Method m : target.getClass().getMethods()) {
            SubscribeEvent sub = findSubscribe(target.getClass(), m);
            if (sub == null) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                        + params.length + " arguments.  Event handler methods must require a single argument.");
            }
            SideOnly only = m.getAnnotation(SideOnly.class);
            if (only != null && only.value() != side) continue;
            m.setAccessible(true);
            own.add(new Listener(target, m, sub, counter++));
        }
        byTarget.put(target, own);
        rebuild();
    }

    public synchronized void unregister(Object target) {
        if (byTarget.remove(target) != null) rebuild();
    }

    /** Returns true if the event is cancelable and was canceled. */
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.eventType.isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            try {
                l.method.invoke(l.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    private void rebuild() {
        List<Listener> all = new ArrayList<Listener>();
        for (List<Listener> own : byTarget.values()) all.addAll(own);
        Collections.sort(all, new Comparator<Listener>() {
            @Override
            public int compare(Listener a, Listener b) {
                int c = a.priority.compareTo(b.priority);
                return c != 0 ? c : Long.compare(a.order, b.order);
            }
        });
        listeners = all;
    }

    private static boolean isClientOnly(Class<?> c) {
        for (; c != null; c = c.getEnclosingClass()) {
            SideOnly only = c.getAnnotation(SideOnly.class);
            if (only != null && only.value() == Side.CLIENT) return true;
        }
        return false;
    }

    /** The annotation may sit on the method itself or on the method it overrides. */
    private static SubscribeEvent findSubscribe(Class<?> type, Method m) {
        SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
        if (sub != null) return sub;
        // Only superclasses are searched, so an annotation on an interface method is not found
        // here, unlike FML, which also checks the interfaces of the target's class.
        for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
            try {
                Method sm = c.getDeclaredMethod(m.getName(), m.getParameterTypes());
                sub = sm.getAnnotation(SubscribeEvent.class);
                if (sub != null) return sub;
            } catch (NoSuchMethodException ignored) {
                // not declared here
            }
        }
        return null;
    }
}
