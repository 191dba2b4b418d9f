// Stand-in von Forge: ein Ereignisbus, der jedem @SubscribeEvent-Empfaenger das Ereignis gibt,
// dessen einer Parameter es annimmt.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private final List<Object> abonnenten = new ArrayList<Object>();

    /** Jeder Empfaenger steht nur einmal im Bus. */
    public void register(Object ziel) {
        for (Object o : abonnenten) if (o == ziel) return;
        abonnenten.add(ziel);
    }

    /**
     * Handlers run in registration order, with no priorities or cancelling, and nothing is
     * returned, whereas Forge's bus orders handlers by priority and returns whether the event was
     * cancelled.
     */
    public void post(Object ereignis) {
        for (Object ziel : new ArrayList<Object>(abonnenten)) {
            for (Method m : ziel.getClass().getMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class) || m.getParameterTypes().length != 1
                        || !m.getParameterTypes()[0].isInstance(ereignis)) continue;
                try {
                    m.invoke(ziel, ereignis);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                    if (e.getCause() instanceof Error) throw (Error) e.getCause();
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
