// Stand-in for the client's options: only the player list key.
package net.minecraft.client;

public class Options {
    /** Tab, as in the game. */
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", 258);
}
