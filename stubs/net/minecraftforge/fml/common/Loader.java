// Stand-in von Forge, Seite des Wirts: findet die Mods wie Forge an ihrer @Mod-Annotation, legt
// sie an und ruft ihre @Mod.EventHandler-Methoden mit dem Initialisierungsereignis auf.
package net.minecraftforge.fml.common;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.fml.common.event.FMLInitializationEvent;

public class Loader {

    /** Durchsucht jeden Ordner des Klassenpfads und gibt die geladenen Mods zurueck. */
    public static List<Object> loadMods() throws Exception {
        List<Object> mods = new ArrayList<Object>();
        ClassLoader lader = Loader.class.getClassLoader();
        for (URL wurzel : Collections.list(lader.getResources(""))) {
            if (!"file".equals(wurzel.getProtocol())) continue;
            List<String> namen = new ArrayList<String>();
            klassenSammeln(new File(wurzel.toURI()), "", namen);
            for (String name : namen) {
                Class<?> klasse = Class.forName(name, false, lader);
                if (!klasse.isAnnotationPresent(Mod.class)) continue;
                Object mod = klasse.newInstance();
                for (Method m : klasse.getMethods()) {
                    // Only handlers taking the init event run, each right after its own mod is
                    // created, whereas Forge first builds every mod and then sends pre-init, init
                    // and post-init in separate rounds.
                    if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes().length == 1
                            && m.getParameterTypes()[0] == FMLInitializationEvent.class) {
                        m.invoke(mod, new FMLInitializationEvent());
                    }
                }
                mods.add(mod);
            }
        }
        return mods;
    }

    private static void klassenSammeln(File ordner, String paket, List<String> namen) {
        File[] dateien = ordner.listFiles();
        if (dateien == null) return;
        for (File f : dateien) {
            if (f.isDirectory()) klassenSammeln(f, paket + f.getName() + ".", namen);
            else if (f.getName().endsWith(".class"))
                namen.add(paket + f.getName().substring(0, f.getName().length() - 6));
        }
    }
}
