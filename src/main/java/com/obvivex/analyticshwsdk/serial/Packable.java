package com.obvivex.analyticshwsdk.serial;

import java.io.IOException;

/**
 * A record that packs itself; size() must equal the number of bytes that write() gives.
 */
public interface Packable {

	void write(PacketWriter pack) throws IOException;

	int size();
}
