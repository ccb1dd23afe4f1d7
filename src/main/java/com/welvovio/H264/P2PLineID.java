/*
 * Holds the per-line state of one P2P connection: login and camera credentials, status and channel
 * values, a pre-filled command buffer, and a parts table and buffer with their indexes. The class
 * only initialises these fields; other code reads and writes them directly.
 */
package com.welvovio.H264;

class P2PLineID
{
	int COMMAND_LIST_SIZE = 100;
	boolean profile_flag[] = new boolean[16];
	String loginID;
	String loginPW;
	String CamID = "";
	String txtCamID;
	String Username = "";
	String Password = "";
	int LineID = -1;
	String p2p_rec_date;
	String p2p_rec_time;
	boolean jpeg_profiles_init_flag = false;
	boolean jpeg_profiles_flag = false;
	boolean connect_flag = false;
	boolean disconnect_flag = false;
	int p2p_new_status;
	int p2p_now_status;
	int p2p_channel;
	int p2p_command_read_pointer;
	int p2p_command_write_pointer;
	int p2p_command_count;
	DataLinkedList p2p_command_buffer_list;
	boolean[] p2p_parts_table;
	int p2p_parts_num;
	int p2p_parts_idx;
	byte[] p2p_parts_buffer;
	int p2p_parts_buffer_size;
	int p2p_parts_buffer_idx;
	P2PPlayerInterface p2p_interface;
	int hd_mode;
	
	public P2PLineID()
	{
		for( int i = 0; i < 16; i++ ) {
			profile_flag[i] = false;
		}
		p2p_new_status = 0;
		p2p_now_status = 0;
		p2p_channel = 0;
		p2p_command_read_pointer = 0;
		p2p_command_write_pointer = 0;
		p2p_command_count = 0;
		p2p_command_buffer_list = new DataLinkedList();
		// Fills the list up front with COMMAND_LIST_SIZE (100) empty CommandData nodes, while the
		// read pointer, write pointer and count all start at 0.
		for( int i = 0; i < COMMAND_LIST_SIZE; i++ ) {
			CommandData data_node = new CommandData();
			p2p_command_buffer_list.add_last( data_node );
		}
		p2p_parts_table = null;
		p2p_parts_num = 0;
		p2p_parts_idx = 0;
		p2p_parts_buffer = null;
		p2p_parts_buffer_size = 0;
		p2p_parts_buffer_idx = 0;
		p2p_interface = null;
		hd_mode = 0;
	}
}
