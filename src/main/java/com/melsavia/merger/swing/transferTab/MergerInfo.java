package com.melsavia.merger.swing.transferTab;

import java.net.InetAddress;
import java.util.Objects;

/**
 * A merger that answered the discovery broadcast: its address and the name it replied with. Two
 * infos are equal when both the address and the name are, so a repeated reply finds its entry.
 */
public class MergerInfo {

    public final InetAddress inetAddress;

    public final String name;

    public MergerInfo(InetAddress inetAddress, String name) {
        this.inetAddress = inetAddress;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MergerInfo)) {
            return false;
        }
        MergerInfo other = (MergerInfo) obj;
        return inetAddress.equals(other.inetAddress) && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(inetAddress, name);
    }

    /**
     * Shown in the Transfer tab's list, for example "Merger (192.168.1.200)".
     */
    @Override
    public String toString() {
        return name + " (" + inetAddress.getHostAddress() + ")";
    }
}
