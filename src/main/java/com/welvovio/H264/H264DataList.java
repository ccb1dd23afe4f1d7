package com.welvovio.H264;

// The buffers that the players (H264Stream) share and keep between streams.
public class H264DataList
{
	/**
	 * H264MainActivity makes one per activity and hands it to every StreamPlayer it creates.
	 */
	public H264LinkedList stream_data_list = new H264LinkedList();
	public H264LinkedList image_data_list = new H264LinkedList();
	public H264LinkedList audio_data_list = new H264LinkedList();
	public H264LinkedList video_rec_data_list = new H264LinkedList();
}
