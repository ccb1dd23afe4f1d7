/*
 * Wraps a LinkedList of P2PLineID with index-based access and removal.
 */
package com.welvovio.H264;

import java.util.LinkedList;

public class LineIDLinkedList {
	LinkedList<P2PLineID> data_list = new LinkedList<P2PLineID>();

	public void add_first(P2PLineID data) {
		data_list.addFirst(data);
	}
	public void add_last(P2PLineID data) {
		data_list.addLast(data);
	}
	
	/**
	 * An index outside 0 to length()-1 throws IndexOutOfBoundsException, as del and remove_index
	 * do.
	 */
	public P2PLineID get(int value) {
		return data_list.get(value);
	}

	public void del(int value) {
		data_list.remove(value);
	}	
	public void del_first() {
		data_list.removeFirst();
	}
	public void del_last() {
		data_list.removeLast();
	}
	public void del_all() {
		data_list.clear();
	}
	
	public int length() {
		return data_list.size();
	}
	public void remove_index(int index) {
		data_list.remove(index);
	}
}
