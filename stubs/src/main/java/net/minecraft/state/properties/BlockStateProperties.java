// Stand-in for Minecraft's net.minecraft.state.properties.BlockStateProperties: only what GravityMod calls.
package net.minecraft.state.properties;

import net.minecraft.state.BooleanProperty;
import net.minecraft.state.EnumProperty;

/**
 * Holds just eight of the game's block state properties.
 */
public class BlockStateProperties {
    /** UP. */
    public static final BooleanProperty field_208149_B = BooleanProperty.func_177716_a("up");
    /** DOWN. */
    public static final BooleanProperty field_208150_C = BooleanProperty.func_177716_a("down");
    /** NORTH. */
    public static final BooleanProperty field_208151_D = BooleanProperty.func_177716_a("north");
    /** EAST. */
    public static final BooleanProperty field_208152_E = BooleanProperty.func_177716_a("east");
    /** SOUTH. */
    public static final BooleanProperty field_208153_F = BooleanProperty.func_177716_a("south");
    /** WEST. */
    public static final BooleanProperty field_208154_G = BooleanProperty.func_177716_a("west");
    /** LIT. */
    public static final BooleanProperty field_208190_q = BooleanProperty.func_177716_a("lit");
    /** HALF. */
    public static final EnumProperty<Half> field_208164_Q = EnumProperty.func_177709_a("half", Half.class);
}
