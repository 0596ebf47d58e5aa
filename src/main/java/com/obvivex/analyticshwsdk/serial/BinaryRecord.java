/*
 * Serialises one event as a tag of 5 followed by the timestamp, version, event name, payload and
 * session id. size() adds the sizes of exactly those values, so a field added to write must also
 * be added there.
 */
package com.obvivex.analyticshwsdk.serial;

import java.io.IOException;

public class BinaryRecord implements Packable {

	/**
	 * -1 means no stored id yet. It is not serialised, and SessionRecord.updateEventIds skips
	 * records still at -1.
	 */
	public long recordId = -1;
	public long timestamp;
	public int version = 1;
	public String eventName;
	public String sessionId;
	public byte[] payload;

	@Override
	public void write(PacketWriter pack) throws IOException {
		pack.writeTag(5);
		pack.write(timestamp);
		pack.write(version);
		pack.write(eventName);
		pack.write(payload);
		pack.write(sessionId);
	}

	@Override
	public int size() {
		int size = PacketWriter.sizeOf(5);
		size += PacketWriter.sizeOf(timestamp);
		size += PacketWriter.sizeOf(version);
		size += PacketWriter.sizeOf(eventName);
		size += PacketWriter.sizeOf(payload);
		size += PacketWriter.sizeOf(sessionId);
		return size;
	}
	
}
