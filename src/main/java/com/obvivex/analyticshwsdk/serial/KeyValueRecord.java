/*
 * Packs a keyed record holding an app id, app key, record id, timestamp and an extras map, and
 * supplies a small binary map codec. encodeMap writes an entry count, then for each entry its UTF
 * key, a type marker and the value; decodeMap reads that layout back. size() counts extras through
 * toBytes(), which is the encodeMap form. The tag field is not serialised.
 */
package com.obvivex.analyticshwsdk.serial;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class KeyValueRecord implements Packable {

	public long recordId = -1;
	
	public String appId;
	public String appKey;
	public String tag;
	public long timestamp;
	public Map<String,Object> extras;
	
	@Override
	public void write(PacketWriter pack) throws IOException {
		pack.writeTag(5);
		pack.write(appId);
		pack.write(appKey);
		// recordId is narrowed to int here and in size(), so ids beyond the int range lose their
		// high bits.
		pack.write((int)recordId);
		pack.write(timestamp);
		pack.write(extras);
	}

	@Override
	public int size() {
		int size = PacketWriter.sizeOf(5);
		size += PacketWriter.sizeOf(appId);
		size += PacketWriter.sizeOf(appKey);
		size += PacketWriter.sizeOf((int)recordId);
		size += PacketWriter.sizeOf(timestamp);
		size += PacketWriter.sizeOf(toBytes());
		
		return size;
	}
	
	/**
	 * Returns null for null or empty input, an unknown type marker, or a stream that ends early; a
	 * partial map is never returned.
	 */
	public static Map<String,Object> decodeMap(byte[] bytes){
		if(bytes == null || bytes.length == 0)
			return null;
		
		Map<String,Object> map = new HashMap<String,Object>();
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		try{
			bis = new ByteArrayInputStream(bytes);
			dis = new DataInputStream(bis);
			int num = dis.readInt();
			for(int i=0;i<num;i++){
				String key = dis.readUTF();
				int valueType = dis.readInt();
				Object value = null;
				// Markers 66, 55 and 88 match encodeMap's double, long and string encodings.
				if(valueType == 66)
					value = dis.readDouble();
				else if(valueType == 55)
					value = dis.readLong();
				else if(valueType == 88)
					value = dis.readUTF();
				else{
					//说明出错了
					return null;
				}
				map.put(key, value);
			}
			return map;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(bis != null){
				try {
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(dis != null){
				try {
					dis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public static byte[] encodeMap(Map<String,Object> map){
		// A null or empty map yields null rather than a bare count, so toBytes() also returns null
		// when there are no extras.
		if(map == null || map.size() == 0)
			return null;
		
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		try{
			int size = map.size();
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			dos.writeInt(size);
			Iterator<Entry<String,Object>> iterator = map.entrySet().iterator();
			while(iterator.hasNext()){
				Entry<String,Object> entry = iterator.next();
				dos.writeUTF(entry.getKey());
				Object obj = entry.getValue();
				//支持string，long和double
				if(obj instanceof Number){
					if(obj instanceof Integer || obj instanceof Long){
						dos.writeInt(55);
						dos.writeLong(((Number)obj).longValue());
					}else{
						dos.writeInt(66);
						dos.writeDouble(((Number)obj).doubleValue());
					}
				}else if(obj instanceof String || obj == null){
					dos.writeInt(88);
					if(obj == null)
						obj = "";
					dos.writeUTF((String)obj);
				}else{
					//不支持的类型
					return null;
				}
			}
			
			return bos.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(bos != null){
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(dos != null){
				try {
					dos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public byte[] toBytes(){
		return encodeMap(extras);
	}
	
}
