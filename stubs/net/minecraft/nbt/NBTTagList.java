// Stand-in des Spiels: eine NBT-Liste; die Arbeit tut ListBinaryTag aus adventure-nbt.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.ListBinaryTag;

public class NBTTagList {

    ListBinaryTag liste = ListBinaryTag.empty();

    public void appendTag(NBTTagCompound eintrag) {
        liste = liste.add(eintrag.tag);
    }
}
