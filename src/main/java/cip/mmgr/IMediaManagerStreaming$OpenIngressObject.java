package cip.mmgr;

public final class IMediaManagerStreaming$OpenIngressObject {
	int [] ports;

	IMediaManagerStreaming$OpenIngressObject(int[] ports){
		// The array is copied so later writes to the listener's array do not change the reply. A
		// null array throws NullPointerException.
		this.ports = new int [ports.length];
		System.arraycopy(ports,0,this.ports,0,ports.length);
	}
}
