/*
 * Serializes records into one binary stream. Each Packable writes its own fields through the write
 * overloads. The static sizeOf methods give the same byte counts without writing, so a record's
 * size() can be summed from them.
 */
package com.obvivex.analyticshwsdk.serial;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Big-endian, as DataOutputStream writes: int 4 bytes, long and double 8; a byte array is an int
 * length and the bytes, null being the length -1 alone; a String is its UTF-8 bytes.
 */
public class PacketWriter {

	private DataOutputStream dos;

	public PacketWriter(OutputStream out) {
		dos = new DataOutputStream(out);
	}

	public void writeTag(int tag) throws IOException {
		dos.writeInt(tag);
	}

	public void write(int value) throws IOException {
		dos.writeInt(value);
	}

	public void write(long value) throws IOException {
		dos.writeLong(value);
	}

	public void write(double value) throws IOException {
		dos.writeDouble(value);
	}

	public void write(byte[] bytes) throws IOException {
		if(bytes == null){
			dos.writeInt(-1);
			return;
		}
		dos.writeInt(bytes.length);
		dos.write(bytes);
	}

	public void write(String value) throws IOException {
		write(toBytes(value));
	}

	/**
	 * Goes through KeyValueRecord.encodeMap, so a null or empty map is written as the null length
	 * marker alone.
	 */
	public void write(Map<String,Object> map) throws IOException {
		write(KeyValueRecord.encodeMap(map));
	}

	public void write(Packable item) throws IOException {
		item.write(this);
	}

	public static int sizeOf(int value) {
		return 4;
	}

	public static int sizeOf(long value) {
		return 8;
	}

	public static int sizeOf(double value) {
		return 8;
	}

	/**
	 * Counts UTF-8 bytes, not chars: "séssion" has 7 chars but 8 bytes, so this gives 4 + 8 = 12.
	 */
	public static int sizeOf(String value) {
		return sizeOf(toBytes(value));
	}

	public static int sizeOf(byte[] bytes) {
		return bytes == null ? 4 : 4 + bytes.length;
	}

	private static byte[] toBytes(String value) {
		return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
	}
}
