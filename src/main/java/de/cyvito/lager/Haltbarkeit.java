/*
 * Draws the held tool's remaining durability as "left / max", centred above the hotbar on each
 * text overlay pass and colored by the share left. After the held item type changes, its name
 * shows above the number for NAME_ZEIT milliseconds. When the share falls to ROT or below, it
 * sends one chat warning per display name, and it re-arms only once the share rises above GELB.
 */
package de.cyvito.lager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class Haltbarkeit {

    private static final double GELB = 0.25;
    private static final double ROT = 0.10;
    private static final long NAME_ZEIT = 3000;

    /**
     * Item type last seen in the hand. It is reset to null when nothing damageable is held, so the
     * name shows again when the tool is taken back up.
     */
    private Item letztes;
    private long gewechselt;
    /**
     * Display name already warned about; empty means no warning has been given.
     */
    private String gewarnt = "";

    @SubscribeEvent
    public void beiUeberlagerung(RenderGameOverlayEvent.Text ereignis) {
        Minecraft mc = Minecraft.getMinecraft();
        // Nothing is drawn while the debug screen is open.
        if (mc.thePlayer == null || mc.gameSettings.showDebugInfo) return;
        ItemStack stapel = mc.thePlayer.getHeldItem();
        if (stapel == null || !stapel.isItemStackDamageable()) {
            letztes = null;
            return;
        }
        int gesamt = stapel.getMaxDamage();
        if (gesamt <= 0) return;
        int uebrig = gesamt - stapel.getItemDamage();
        // Example: max 250 and damage 230 leave 20, a share of 0.08, which is red and at or below
        // ROT, so a warning fires.
        double anteil = Math.max(Math.min((double) uebrig / gesamt, 1.0), 0.0);

        // Compares Item types, so switching between two stacks of the same tool type does not
        // restart the name timer.
        if (letztes != stapel.getItem()) {
            letztes = stapel.getItem();
            gewechselt = System.currentTimeMillis();
        }

        ScaledResolution aufloesung = ereignis.resolution;
        int mitte = aufloesung.getScaledWidth() / 2;
        int oben = aufloesung.getScaledHeight() - 58;

        String zahl = farbe(anteil) + uebrig + " \u00A78/ " + gesamt;
        int breite = mc.fontRendererObj.getStringWidth(LagerMod.ohneFarben(zahl));
        mc.fontRendererObj.drawStringWithShadow(zahl, mitte - breite / 2, oben, 0xFFFFFF);

        // Nach dem Wechsel steht kurz das Werkzeug darueber, dann allein die Zahl.
        if (System.currentTimeMillis() - gewechselt < NAME_ZEIT) {
            String name = LagerMod.ohneFarben(stapel.getDisplayName());
            int nameBreite = mc.fontRendererObj.getStringWidth(name);
            mc.fontRendererObj.drawStringWithShadow("\u00A7f" + name, mitte - nameBreite / 2, oben - 11, 0xFFFFFF);
        }

        // Eine Warnung je Werkzeug, erst nach dem Reparieren oder Tauschen wieder.
        String name = stapel.getDisplayName();
        // Between ROT and GELB, gewarnt is kept, so a tool wavering near 10% does not warn again.
        if (anteil <= ROT) {
            if (!gewarnt.equals(name)) {
                gewarnt = name;
                LagerMod.sagen("\u00A7c" + LagerMod.ohneFarben(name) + " ist fast durch \u2014 nur noch " + uebrig + " Haltbarkeit.");
            }
        } else if (anteil > GELB) {
            gewarnt = "";
        }
    }

    private static String farbe(double anteil) {
        if (anteil <= ROT) return "\u00A7c";
        if (anteil <= GELB) return "\u00A7e";
        return "\u00A7a";
    }
}
