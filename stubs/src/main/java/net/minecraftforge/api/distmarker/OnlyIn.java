// Stand-in for Forge's net.minecraftforge.api.distmarker.OnlyIn: only what GravityMod calls.
package net.minecraftforge.api.distmarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks code present only on one dist; nothing is stripped here, since the host is a client. */
@Retention(RetentionPolicy.CLASS)
public @interface OnlyIn {
    Dist value();
}
