// Stand-in des Spiels: eine Chatzeile.
package net.minecraft.util;

public class ChatComponentText {

    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    /**
     * Gives only this text, while Minecraft's version also appends the text of any sibling
     * components.
     */
    public String getUnformattedText() {
        return text;
    }
}
