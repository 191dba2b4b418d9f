// Stand-in des Spiels: schreibt ein Compound ungepackt, die Wurzel mit leerem Namen; die Arbeit
// tut BinaryTagIO aus adventure-nbt.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

import net.kyori.adventure.nbt.BinaryTagIO;

public class CompressedStreamTools {

    public static void write(NBTTagCompound tag, DataOutput aus) throws IOException {
        BinaryTagIO.writer().write(tag.tag, aus);
    }
}
