// Stand-in for Minecraft's net.minecraft.item.BlockItem: only what GravityMod calls.
package net.minecraft.item;

import net.minecraft.block.Block;

public class BlockItem extends Item {
    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
    }
}
