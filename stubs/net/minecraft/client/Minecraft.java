// Stand-in des Spiel-Clients 1.8.9: die Felder und Methoden, die src/main aufruft, dazu was der
// Wirt (das Beispiel und die Tests) braucht, um einen Client zu starten und zu treiben.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.IInventory;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class Minecraft {

    private static Minecraft instanz;

    public File mcDataDir;
    public EntityPlayerSP thePlayer = new EntityPlayerSP();
    public WorldClient theWorld = new WorldClient();
    public GuiScreen currentScreen;
    public MovingObjectPosition objectMouseOver;
    public GameSettings gameSettings = new GameSettings();
    public FontRenderer fontRendererObj = new FontRenderer();

    public static Minecraft getMinecraft() {
        return instanz;
    }

    /** Schliesst den alten Bildschirm und richtet den neuen ein. */
    public void displayGuiScreen(GuiScreen neu) {
        if (currentScreen != null) currentScreen.onGuiClosed();
        currentScreen = neu;
        if (neu != null) {
            ScaledResolution aufloesung = new ScaledResolution(this);
            neu.setWorldAndResolution(this, aufloesung.getScaledWidth(), aufloesung.getScaledHeight());
        }
    }

    public Entity getRenderViewEntity() {
        return thePlayer;
    }

    // ---- Wirt ----

    /** Ein frischer Client mit leerer Welt, einem Spieler und einem leeren Ereignisbus. */
    public static Minecraft start(File mcDataDir) {
        MinecraftForge.EVENT_BUS = new EventBus();
        instanz = new Minecraft();
        instanz.mcDataDir = mcDataDir;
        return instanz;
    }

    /** Ein Client-Tick. */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Ein Druck auf die Taste mit diesem Code, fuer jede eingetragene Belegung darauf. */
    public void pressKey(int taste) {
        for (KeyBinding belegung : gameSettings.keyBindings) {
            if (belegung.getKeyCode() == taste) belegung.press();
        }
    }

    /** Rechtsklick auf einen Block; ist dort eine Truhe, geht sie auf. */
    public void rightClickBlock(BlockPos pos) {
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent(PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, pos));
        TileEntity te = theWorld.getTileEntity(pos);
        if (te instanceof IInventory) {
            thePlayer.openContainer = new ContainerChest((IInventory) te);
            displayGuiScreen(new GuiChest());
        }
    }

    /** Ein Bild: erst die Welt, dann das HUD, dann der offene Bildschirm. */
    public void render(float partialTicks) {
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partialTicks));
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Text(new ScaledResolution(this)));
        if (currentScreen != null) currentScreen.drawScreen(0, 0, partialTicks);
    }
}
