/*
 * Groups event records and keyed records under one session with a name, start and end times, level
 * and state. write emits a tag of 7 and the scalar fields, then each list as a count followed by
 * its items, and finally state. size() adds the same parts in a different order, which does not
 * change the sum. Both methods replace null lists with empty ones, so calling them changes the
 * record. updateEventIds and updateSessionIds rebuild comma-separated id strings from the items.
 */
package com.obvivex.analyticshwsdk.serial;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SessionRecord implements Packable {

	public long recordId = -1;
	
	public String name;
	public long startTime;
	public long endTime;
	public int level;
	public int state;
	
	public List<Packable> eventItems;
	public List<Packable> sessionItems;
	
	public String eventIds;
	public String sessionIds;
	public long userId;
	
	@Override
	public void write(PacketWriter pack) throws IOException {
		pack.writeTag(7);
		pack.write(name);
		pack.write(startTime);
		pack.write(level);
		pack.write(endTime);
		// An empty list still writes a count of 0, so the layout always holds both counts.
		if(eventItems == null){
			eventItems = new ArrayList<Packable>();
		}
		pack.writeTag(eventItems.size());
		for(Packable item : eventItems){
			pack.write(item);
		}
		
		if(sessionItems == null){
			sessionItems = new ArrayList<Packable>();
		}
		pack.writeTag(sessionItems.size());
		for(Packable item : sessionItems){
			pack.write(item);
		}
		pack.write(state);
	}

	/**
	 * True when both lists are null or empty; unlike write, it never creates lists.
	 */
	public boolean isEmpty(){
		if(eventItems != null && eventItems.size() > 0){
			return false;
		}
		if(sessionItems != null && sessionItems.size() > 0){
			return false;
		}
		return true;
	}
	
	//更新eventIds
	public void updateEventIds(){
		if(eventItems == null || eventItems.size() == 0){
			eventIds = "";
			return;
		}
		// Every item must be a BinaryRecord, or the cast throws. Items with recordId -1 are
		// skipped: ids 3, -1 and 7 build ",3,7", and the leading comma is cut to give "3,7". If
		// every id is -1, the result is "".
		String ids = "";
		for(Packable item : eventItems){
			long id = ((BinaryRecord)item).recordId;
			if(id == -1)
				continue;
			ids += "," + id;
		}
		if(ids.length() == 0){
			eventIds = "";
			return;
		}
		eventIds = ids.substring(1);
	}
	
	@Override
	public int size() {
		int size = PacketWriter.sizeOf(7);
		size += PacketWriter.sizeOf(name);
		size += PacketWriter.sizeOf(startTime);
		size += PacketWriter.sizeOf(level);
		size += PacketWriter.sizeOf(endTime);
		size += PacketWriter.sizeOf(state);
		//eventItems
		if(eventItems == null){
			eventItems = new ArrayList<Packable>();
		}
		size += PacketWriter.sizeOf(eventItems.size());
		for(Packable item : eventItems){
			size += item.size();
		}
		//sessionItems
		if(sessionItems == null){
			sessionItems = new ArrayList<Packable>();
		}
		size += PacketWriter.sizeOf(sessionItems.size());
		for(Packable item : sessionItems){
			size += item.size();
		}
		return size;
	}
	
	//更新sessionIds
	public void updateSessionIds(){
		if(sessionItems == null || sessionItems.size() == 0){
			sessionIds = "";
			return;
		}
		// The same rule as updateEventIds, applied to sessionItems, which must all be
		// KeyValueRecord instances.
		String ids = "";
		for(Packable item : sessionItems){
			long id = ((KeyValueRecord)item).recordId;
			if(id == -1)
				continue;
			ids += "," + id;
		}
		if(ids.length() == 0){
			sessionIds = "";
			return;
		}
		sessionIds = ids.substring(1);
	}
	
}
