/*
 * Wraps a LinkedList of CommandData entries. Callers can add at either end, read or remove by
 * index, clear the list, and reset the progress of every entry with reset_flag.
 */
package com.welvovio.H264;

import java.util.LinkedList;

public class DataLinkedList 
{
    LinkedList<CommandData> data_list = new LinkedList<CommandData>();

    public DataLinkedList()
    {
    }

    public void add_first(CommandData data)
    {
        data_list.addFirst(data);
    }

    public void add_last(CommandData data)
    {
        data_list.addLast(data);
    }

    /**
     * n must be between 0 and length()-1, or LinkedList throws IndexOutOfBoundsException.
     */
    public CommandData get(int n)
    {
        return data_list.get(n);
    }

	public void del(int n)
    {
        data_list.remove(n);
    }

    /**
     * On an empty list this throws NoSuchElementException, so check length() first.
     */
    public void del_first()
    {
        data_list.removeFirst();
    }

    public void del_last()
    {
        data_list.removeLast();
    }

    public void del_all()
    {
    	data_list.clear();
    }

    public int length()
    {
        return data_list.size();
    }

    public void move(int a, int b)
    {
    }

    public void display()
    {
    }

    public void reset_flag()
    {
    	int len = data_list.size();
        // On a LinkedList, each get(i) walks the list, so this loop's cost grows with the square
        // of the list length.
        for (int i=0; i<len; i++)
        {
            data_list.get(i).reset_flag();
        }
    }
}
