// Stand-in for Fabric API's packet sender handed to connection events; nothing is sent.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
    void sendPacket(Object packet);
}
