// Stand-in for the host's class (authlib's player profile).
package com.mojang.authlib;

public class GameProfile {
}
