// Stand-in des Spiels: worauf das Fadenkreuz zeigt; hier immer ein Block.
package net.minecraft.util;

public class MovingObjectPosition {

    public enum MovingObjectType { BLOCK }

    public MovingObjectType typeOfHit = MovingObjectType.BLOCK;
    private final BlockPos pos;

    public MovingObjectPosition(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
