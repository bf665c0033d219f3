// Stand-in for the host's interface (authlib's session service).
package com.mojang.authlib.minecraft;

public interface MinecraftSessionService {
}
