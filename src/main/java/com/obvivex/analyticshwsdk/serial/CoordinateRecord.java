/*
 * Serialises a latitude and longitude pair after a tag of 2, and size() sums the same three
 * values; both coordinates default to 0.0 when unset.
 */
package com.obvivex.analyticshwsdk.serial;

import java.io.IOException;

public class CoordinateRecord implements Packable {

	public double latitude = 0.0;
	public double longitude = 0.0;
	
	@Override
	public void write(PacketWriter pack) throws IOException {
		pack.writeTag(2);
		pack.write(latitude);
		pack.write(longitude);
	}

	@Override
	public int size() {
		int size = PacketWriter.sizeOf(2);
		size += PacketWriter.sizeOf(latitude);
		size += PacketWriter.sizeOf(longitude);
		return size;
	}

}
