// Stand-in des Spiels: ein NBT-Compound; die Arbeit tut CompoundBinaryTag aus adventure-nbt.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.CompoundBinaryTag;

public class NBTTagCompound {

    CompoundBinaryTag tag = CompoundBinaryTag.empty();

    public void setInteger(String name, int wert) {
        tag = tag.putInt(name, wert);
    }

    public void setShort(String name, short wert) {
        tag = tag.putShort(name, wert);
    }

    public void setString(String name, String wert) {
        tag = tag.putString(name, wert);
    }

    public void setByteArray(String name, byte[] wert) {
        tag = tag.putByteArray(name, wert);
    }

    /**
     * Only a list can be nested here, whereas the game's setTag takes any tag type.
     */
    public void setTag(String name, NBTTagList liste) {
        tag = tag.put(name, liste.liste);
    }
}
