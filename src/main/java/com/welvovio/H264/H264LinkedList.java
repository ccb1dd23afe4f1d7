/*
 * Thin wrapper over a LinkedList of H264Data nodes; reset_flag empties every node but keeps them
 * for reuse.
 */
package com.welvovio.H264;

import java.util.LinkedList;

public class H264LinkedList
{
    LinkedList<H264Data> data_list = new LinkedList<H264Data>();

    public H264LinkedList()
    {
    }

    public void add_last(H264Data data)
    {
        data_list.addLast(data);
    }

    public H264Data get(int n)
    {
        // Throws IndexOutOfBoundsException when n is outside 0 to length() - 1.
        return data_list.get(n);
    }

    public void del_first()
    {
        // Throws NoSuchElementException on an empty list, so check length() first.
        data_list.removeFirst();
    }

    public void del_all()
    {
    	data_list.clear();
    }

    public int length()
    {
        return data_list.size();
    }

    public void reset_flag()
    {
    	int len = data_list.size();
        for (int i=0; i<len; i++)
        {
            data_list.get(i).reset_flag();
        }
    }
}
