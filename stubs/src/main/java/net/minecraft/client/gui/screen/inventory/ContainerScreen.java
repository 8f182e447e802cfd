// Stand-in for Minecraft's net.minecraft.client.gui.screen.inventory.ContainerScreen: only what GravityMod calls.
package net.minecraft.client.gui.screen.inventory;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.InputMappings;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.util.text.ITextComponent;

/**
 * A screen over a container: a panel of xSize by ySize centred on the screen at guiLeft, guiTop.
 * The inventory key closes it as well as Escape. It does not pause the game.
 */
public abstract class ContainerScreen<T extends Container> extends Screen {
    /** xSize */
    protected int field_146999_f = 176;
    /** ySize */
    protected int field_147000_g = 166;
    /** container */
    protected final T field_147002_h;
    /** playerInventory */
    protected final PlayerInventory field_213127_e;
    /** guiLeft */
    protected int field_147003_i;
    /** guiTop */
    protected int field_147009_r;

    public ContainerScreen(T container, PlayerInventory playerInventory, ITextComponent title) {
        super(title);
        this.field_147002_h = container;
        this.field_213127_e = playerInventory;
    }

    /** getContainer */
    public T func_212873_a_() {
        return this.field_147002_h;
    }

    @Override
    protected void func_231160_c_() {
        super.func_231160_c_();
        this.field_147003_i = (this.field_230708_k_ - this.field_146999_f) / 2;
        this.field_147009_r = (this.field_230709_l_ - this.field_147000_g) / 2;
    }

    /** render: background layer, then the widgets, then the foreground layer. */
    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        this.func_230450_a_(matrixStack, partialTicks, mouseX, mouseY);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        this.func_230451_b_(matrixStack, mouseX, mouseY);
    }

    /** drawGuiContainerBackgroundLayer */
    protected abstract void func_230450_a_(MatrixStack matrixStack, float partialTicks, int mouseX, int mouseY);

    /** drawGuiContainerForegroundLayer: the titles; drawn as nothing. */
    protected void func_230451_b_(MatrixStack matrixStack, int mouseX, int mouseY) {
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (super.func_231046_a_(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (this.field_230706_i_.field_71474_y.field_151445_Q.isActiveAndMatches(InputMappings.func_197954_a(keyCode, scanCode))) {
            this.func_231175_as__();
            return true;
        }
        return false;
    }

    @Override
    public boolean func_231178_ax__() {
        return false;
    }
}
