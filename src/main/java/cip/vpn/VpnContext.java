/*
 * Carries the index and the owning Vpn that VpnLoginFactory.createView reads to build a VpnPanel.
 */
package cip.vpn;

public class VpnContext {
	String name;
	int index;
	Vpn owner;
	final Vpn vpn;
	
	VpnContext(Vpn vpn, int index, Vpn owner) {
		this.vpn = vpn;
		name = "vpn";
		this.index = index;
		this.owner = owner;
	}
	
	int getIndex() {
		return index;
	}
	
	Vpn getOwner() {
		return owner;
	}
}
