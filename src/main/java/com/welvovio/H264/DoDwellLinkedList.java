/*
 * An ordered list of DoDwellData entries with adding and removing at either end, access by index,
 * and clearing. It stores the objects passed in, not copies, so later changes to an entry show up
 * in the list.
 */
package com.welvovio.H264;

import java.util.LinkedList;

public class DoDwellLinkedList
{
	LinkedList<DoDwellData> data_list = new LinkedList<DoDwellData>();

	public DoDwellLinkedList()
	{
	}

	public void add_first(DoDwellData cameralink_data)
	{    
		data_list.addFirst( cameralink_data );
	}

	public void add_last(DoDwellData cameralink_data)
	{
		data_list.addLast( cameralink_data );
	}

	public DoDwellData get(int n)
	{
		return data_list.get(n);
	}

	/**
	 * Later entries shift down by one index. An index outside 0 to length()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public void del(int n)
	{
		data_list.remove(n);
	}

	public void del_first()
	{
		data_list.removeFirst();
	}

	public void del_last()
	{
		data_list.removeLast();
	}

	public void move(int src_pos, int dst_pos)
	{
	}

	public int length()
	{
		return data_list.size();
	}

	public void del_all()
	{
		data_list.clear();
	}

	public void display()
	{
	}
}
