package com.welvovio.H264;

import java.io.UnsupportedEncodingException;

// Handling of incoming protocol string responses: multi-part command reassembly, command retries,
// and dispatch of parsed device, backup, file list, alarm and feature data to callbacks.
public class P2PServer {

    //value
    CommandData[] CamID_list;
    int COMMAND_LIST_SIZE;

    int p2p_cmd_id;
    byte[] p2p_playback_filelist;

    //play back
    H264RecList rec_list;

    //alarm
    H264NvrAlarmData p2p_alarm_data;

    int get_nvr_alarmsetting_channel;

    //flag
    boolean server_command_flag;

    boolean backup_command_flag;
    boolean filelist_command_flag;

    boolean set_alarmsetting_command_flag;

    boolean get_alarmsetting_command_flag;


    public int JRecvProtocolStringCommand(int lineId, int cmd_type, String peerId, String cmd_msg)
    {
        String nstr = cmd_msg;
        String id_str = peerId;

        if(nstr == null)
            return 0;
        if(id_str == null)
            return 0;

        int lineID = lineId;

        if(nstr.contains("Response=OK"))
        {
            //成功
        }

        boolean parts_flag = false;

        //多命令
        if(nstr.contains("GetCommandPart"))
        {
            //取得命令的一段

            P2PLineID lineID_node = get_lind_id(lineID);
            if( lineID_node != null)
            {
                //收到回應(多命令)
                byte[] ptr = nstr.getBytes();
                int str_len = nstr.length();
                byte str[] = "GetCommandPart".getBytes();
                int len2 = str.length;
                int index = find(ptr, 0, str_len, str, len2);

                byte Response_OK[] = "Response=OK".getBytes();
                int len3 = Response_OK.length;
                int index3 = find(ptr, 0, str_len, Response_OK, len3);

                int device_number = -1;
                int target_str_len = 7;
                byte target_str[] = "TARGET=".getBytes();
                int target_str_index = find(ptr, 0, str_len, target_str, target_str_len);
                if(target_str_index != -1 && target_str_index < str_len)
                {
                    //"TARGET="
                    int key_str_len = 1;
                    byte key_str[] = " ".getBytes();
                    int key_str_index = find(ptr, target_str_index, str_len, key_str, key_str_len);
                    if(key_str_index > target_str_len)
                        device_number = byteToInt(ptr, target_str_index + target_str_len, key_str_index - target_str_len);
                }

                int CmdID_str_len = 6;
                byte CmdID_str[] = "CmdID=".getBytes();
                int CmdID_str_index = find(ptr, 0, str_len, CmdID_str, CmdID_str_len);

                int ContentLength_str_len = 14;
                byte ContentLength_str[] = "ContentLength=".getBytes();
                int ContentLength_str_index = find(ptr, 0, str_len, ContentLength_str, ContentLength_str_len);
                int buffer_offset = 0;
                int buffer_offset2=0;
                if(CmdID_str_index != -1)
                {
                    int CRLF_str_len = 2;
                    byte CRLF_str[] = new byte[2];
                    CRLF_str[0] = '\r';
                    CRLF_str[1] = '\n';

                    int CRLF_str_index = find(ptr, CmdID_str_index, str_len, CRLF_str, CRLF_str_len);

                    buffer_offset = CRLF_str_index + CRLF_str_len - CmdID_str_len;

                    if(CRLF_str_index != -1 && CmdID_str_index + CRLF_str_index + CRLF_str_len + 1 < ptr.length &&
                       ptr[CmdID_str_index + CRLF_str_index + CRLF_str_len] == '\r' && ptr[CmdID_str_index + CRLF_str_index + CRLF_str_len + 1] == '\n')
                        buffer_offset = buffer_offset + 2;    //"\r\n\r\n"
                }

                if(ContentLength_str_index != -1)
                {
                    int CRLF_str_len = 2;
                    byte CRLF_str[] = new byte[2];
                    CRLF_str[0] = '\r';
                    CRLF_str[1] = '\n';

                    int CRLF_str_index = find(ptr, ContentLength_str_index, str_len, CRLF_str, CRLF_str_len);

                    buffer_offset = CRLF_str_index + CRLF_str_len - ContentLength_str_len;

                    if(CRLF_str_index != -1 && ContentLength_str_index + CRLF_str_index + CRLF_str_len + 1 < ptr.length &&
                       ptr[ContentLength_str_index + CRLF_str_index + CRLF_str_len] == '\r' && ptr[ContentLength_str_index + CRLF_str_index + CRLF_str_len + 1] == '\n')
                        buffer_offset = buffer_offset + 2;    //"\r\n\r\n"
                }

				for(int i=1;i<7;i=i+2)
				{
					if(str_len - i - 1 >= 0 && str_len - i < ptr.length && ptr[str_len - i] == '\n' && ptr[str_len - i - 1] == '\r')
                   buffer_offset2 =  buffer_offset2 + 2;    //"\r\n\r\n"

				}



                    if(index3 > index + len2 && lineID_node.p2p_parts_table != null &&
                       lineID_node.p2p_parts_idx >= 0 && lineID_node.p2p_parts_idx < lineID_node.p2p_parts_table.length)
                    {
                        int num = byteToInt(ptr, index + len2, index3 - (index + len2));
                        if(num == lineID_node.p2p_parts_idx && !lineID_node.p2p_parts_table[lineID_node.p2p_parts_idx])
                        {
                            lineID_node.p2p_parts_table[lineID_node.p2p_parts_idx] = true;
                            int buff_len;
                            int buff_src;
                            if(lineID_node.p2p_parts_idx == 0)
                            {
                                buff_src = CmdID_str_index;
                                buff_len = str_len - buffer_offset2 - CmdID_str_index ;
                            }
                            else
                            {
                                buff_src = ContentLength_str_index + ContentLength_str_len + buffer_offset;
                                buff_len = str_len - buffer_offset2 - (ContentLength_str_index + ContentLength_str_len + buffer_offset);
                            }

                            if(buff_len >= 0 && buff_len <= lineID_node.p2p_parts_buffer_size - lineID_node.p2p_parts_buffer_idx &&
                               lineID_node.p2p_parts_buffer != null && buff_src >= 0 && buff_src + buff_len <= ptr.length)
                            {
                                System.arraycopy(ptr,buff_src,lineID_node.p2p_parts_buffer,lineID_node.p2p_parts_buffer_idx,buff_len);

                                lineID_node.p2p_parts_buffer_idx = lineID_node.p2p_parts_buffer_idx + buff_len;
                            }

                            if(lineID_node.p2p_parts_idx + 1 < lineID_node.p2p_parts_num)
                            {
                                //未收完,繼續
                                lineID_node.p2p_parts_idx = lineID_node.p2p_parts_idx + 1;
                                int idx = get_CmdID(nstr);
                                if(idx >= 0 && idx < COMMAND_LIST_SIZE)
                                {
                                    CommandData data_node = CamID_list[idx];
                                    P2P_get_response_part(data_node.p2p_interface, data_node.CamID, lineID_node.p2p_parts_idx,device_number);
                                }
                                return 0;
                            }
                            else
                            {
                                //收完未處理
                                if(lineID_node.p2p_parts_buffer != null && lineID_node.p2p_parts_buffer_idx < lineID_node.p2p_parts_buffer_size)
                                {
                                    lineID_node.p2p_parts_buffer[lineID_node.p2p_parts_buffer_idx] = 0;

                                    try {
                                        nstr = new String(lineID_node.p2p_parts_buffer,0,lineID_node.p2p_parts_buffer_idx,"UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    //重設解做下一次收發回應
                                    if(lineID_node.p2p_parts_buffer != null)
                                        lineID_node.p2p_parts_buffer = null;
                                    if(lineID_node.p2p_parts_table != null)
                                        lineID_node.p2p_parts_table = null;
                                    lineID_node.p2p_parts_buffer_size = 0;
                                    lineID_node.p2p_parts_buffer_idx = 0;
                                }
                            }
                        }
                        else
                        {
                            //再次取得目前這一段
                            int idx = get_CmdID(nstr);
                            if(idx >= 0 && idx < COMMAND_LIST_SIZE)
                            {
                                CommandData data_node = CamID_list[idx];
                                P2P_get_response_part(data_node.p2p_interface, data_node.CamID, lineID_node.p2p_parts_idx,device_number);
                            }
                            return 0;
                        }
                    }
          }
        }

        if(!parts_flag)
        {
            //回應屬性資料
            if(nstr.contains("SetMediaSessionProfilesResponse=OK"))  //回應(設定)屬性資料
            {
                if(nstr.contains("JPEGProfile"))   //single profile
                {
                    //播放 jpeg profile
                    P2PLineID lineID_node = get_lind_id(lineID);
                    if( lineID_node != null)
                    {
                        p2p_cmd_id = get_cmd_id();
                        String cmd = String.format("PlayMediaSession ID=%010d\r\n\r\n\r\n", p2p_cmd_id);
                        //加入命令
                        add_command(lineID_node.p2p_interface, 7, lineID_node.LineID, lineID_node.CamID, cmd, p2p_cmd_id);
                    }
                }
                else if(nstr.contains("H264Profile"))
                {
                    P2PLineID lineID_node = get_lind_id(lineID);
                    if( lineID_node != null) {

                        //播放 h264 profile
                        p2p_cmd_id = get_cmd_id();
                        String cmd = String.format("PlayMediaSession ID=%010d\r\n\r\n\r\n", p2p_cmd_id);
                        //加入命令
                        add_command(lineID_node.p2p_interface, 7, lineID_node.LineID, lineID_node.CamID, cmd, p2p_cmd_id);

                    }
                }
            }
            else if(nstr.contains("GetJPEGProfilesResponse=OK"))
            {
                P2PLineID lineID_node = get_lind_id(lineID);
                if( lineID_node != null)
                {
                    int count = 0;
                    for(int i=0; i< 16; i++)
                    {
                        String profile = String.format("JPEGProfile%d=Single", i + 1);
                        //支援 jpeg
                        if(nstr.contains(profile))
                        {
                            //支援
                            lineID_node.profile_flag[i] = true;
                            count = count + 1;
                        }
                        else
                        {
                            lineID_node.profile_flag[i] = false;
                        }
                    }
                    lineID_node.jpeg_profiles_flag = true;
                    lineID_node.p2p_interface.p2p_jpeg_profiles_callback();
                }
            }

            else if(nstr.contains("StopMediaSessionResponse=OK")) //回應關閉影像
            {
                //不處理
            }
            else if(nstr.contains("SetHttpCommandResponse"))
            {
                if(nstr.contains("SetHttpCommandResponse=OK")) {
                    //回應成功
                    if(nstr.contains("Device name=")){
                        int id = get_CmdID(nstr);
                        if(id >= 0 && id < COMMAND_LIST_SIZE)
                        {
                            CommandData data_node = CamID_list[id];
                            server_command_flag = false;
                            H264SysFeature sys_feature = ReadServer(nstr.getBytes());
                            //callback
                            data_node.p2p_interface.p2p_server_callback( data_node.CamID, sys_feature);
                        }
                    }
                 else if(nstr.contains("<RecDayLIST>")){
                        int id = get_CmdID(nstr);
                        if(id >= 0 && id < COMMAND_LIST_SIZE)
                        {
                            CommandData data_node = CamID_list[id];
                            backup_command_flag = false;
                            H264BackupData backup_data = ReadBackup(nstr.getBytes());
                            data_node.p2p_interface.p2p_backup_callback(backup_data);
                        }
                    }
                   else if(nstr.contains("<RecMinuteLIST>"))
                    {
                        int id = get_CmdID(nstr);
                        if(id >= 0 && id < COMMAND_LIST_SIZE)
                        {
                            CommandData data_node = CamID_list[id];
                            filelist_command_flag = false;
                             rec_list = ReadNvrFilelistShortFormat(nstr.getBytes());
                            //Set playback file list
                            p2p_playback_filelist = rec_list.rec_minute_list;
                           //callback
                            data_node.p2p_interface.p2p_filelist_callback(rec_list);
                          }
                    }
                   else if(nstr.contains("<alarmsetting>")) {
                        int id = get_CmdID(nstr);
                        if(id >= 0 && id < COMMAND_LIST_SIZE)
                        {
                            CommandData data_node = CamID_list[id];
                        	set_alarmsetting_command_flag=false;
                        	if(get_alarmsetting_command_flag)
                        	{
                        		get_alarmsetting_command_flag=false;
                                p2p_alarm_data = ReadNvrAlarmsetting(nstr.getBytes(), get_nvr_alarmsetting_channel);
                                //callback
                                data_node.p2p_interface.p2p_read_alarmsetting_callback(p2p_alarm_data);
                            }
                        }
                    }
                   else if(nstr.contains("count")) {
                        String str = "";
                        int start = nstr.indexOf("{");
                        int end = nstr.lastIndexOf("}");
                        if(end > start) {
                            if(end+1 <= nstr.length())
                                str = nstr.substring(start, end + 1);
                            else
                                str = nstr.substring(start, end);
                        }

                        if(str.length()>0)
                            AddAlarm(str);

                        int id = get_CmdID(nstr);
                        if(id >= 0 && id < COMMAND_LIST_SIZE)
                        {
                            CommandData data_node = CamID_list[id];
                            //callback
                            data_node.p2p_interface.p2p_alarm_callback();
                        }
                    }
                   else if(nstr.contains("<camdismode>")) {
                        if(nstr.contains("<Feature>"))
                        {
                            int id = get_CmdID(nstr);
                            if(id >= 0 && id < COMMAND_LIST_SIZE)
                            {
                                CommandData data_node = CamID_list[id];

                                H264SysFeature[] cam_sys_feature = ReadFeature(nstr.getBytes());
                                //callback
                                data_node.p2p_interface.p2p_getfeaturet_callback(cam_sys_feature);
                            }
                        }
                        else
                        {
                            int id = get_CmdID(nstr);
                            if(id >= 0 && id < COMMAND_LIST_SIZE)
                            {
                                CommandData data_node = CamID_list[id];
                                 //取得多攝影機設定資訊
                                H264CamSetting[] cam_setting = ReadCameraSetting(nstr.getBytes());
                                //callback
                                data_node.p2p_interface.p2p_get_camera_setting_callback(cam_setting);
                            }
                        }
                    }
                   else if(nstr.contains("Parts=")) {
                        int index = 0;
                        int index2 = 0;

                        int device_number = 0;

                        if(backup_command_flag)
                        {
                            backup_command_flag = false;
                        }
                        if(filelist_command_flag)
                        {
                            filelist_command_flag = false;
                        }

                        P2PLineID lineID_node = get_lind_id(lineID);
                        if( lineID_node != null) {
                            //收到回應
                            if(lineID_node.p2p_parts_table == null)
                            {
                                byte[] ptr = nstr.getBytes();
                                int Cmdlen = nstr.length();
                                byte str[] = "CmdID=".getBytes();
                                int len2 = str.length;
                                int index3 = find(ptr, 0, Cmdlen, str, len2);

                                int integer_len = 0;
                                int integer = 0;
                                while(( (index3 + len2 + integer) < Cmdlen ) &&
                                      ( (index3 + len2 + integer) < index3 + len2 + 10 ) &&
                                      ( (ptr[index3 + len2 + integer]) <= '9' ) && ( (ptr[index3 + len2 + integer]) >= '0' ) )
                                {
                                    integer = integer + 1;
                                    integer_len = integer_len + 1;
                                }


                                if(integer_len > 0)
                                    device_number = byteToInt(ptr, index3 + len2, integer_len);
                                str="Parts=".getBytes();
                                len2 = str.length;
                                index = find(ptr, 0, Cmdlen, str, len2);

                                int num_len = 0;
                                int num = 0;
                                integer = 0;
                                while((index + len2 + integer < Cmdlen) && (index + len2 + integer < index + len2 + 3) && ((ptr[index + len2 + integer]) <= '9') && ((ptr[index + len2 + integer]) >= '0'))
                                {
                                    integer = integer + 1;
                                    num_len = num_len + 1;
                                }

                                if(num_len > 0)
                                    num = byteToInt(ptr, index + len2, num_len);

                                str="ContentLength=".getBytes();
                                len2 = str.length;
                                index2 = find(ptr, 0, Cmdlen, str, len2);

                                num_len = 0;
                                int num2 = 0;
                                integer = 0;
                                while((index2 + len2 + integer < Cmdlen) && (index2 + len2 + integer < index2 + len2 + 6) && ((ptr[index2 + len2 + integer]) <= '9') && ((ptr[index2 + len2 + integer]) >= '0'))
                                {
                                    integer = integer + 1;
                                    num_len = num_len + 1;
                                }

                                if(num_len > 0)
                                	num2 = byteToInt(ptr, index2 + len2, num_len);
                                if(lineID_node.p2p_parts_buffer_size < num2 && num2 < 100000)
                                {
                                    lineID_node.p2p_parts_buffer_size = num2 + 1024;

                                    if(lineID_node.p2p_parts_buffer != null)
                                    {
                                        lineID_node.p2p_parts_buffer = null;
                                    }
                                    lineID_node.p2p_parts_buffer = new byte[lineID_node.p2p_parts_buffer_size];
                                }
                                lineID_node.p2p_parts_buffer_idx = 0;

                                if(backup_command_flag)
                                {
                                    if(num > 0)
                                        num = 1;
                                    backup_command_flag = false;
                                }
                                if(filelist_command_flag)
                                {
                                    filelist_command_flag = false;
                                }
                                if(num > 0 && num < 256 )
                                {
                                    lineID_node.p2p_parts_num = num;
                                    lineID_node.p2p_parts_idx = 0;

                                    if(lineID_node.p2p_parts_table != null)
                                    {
                                        lineID_node.p2p_parts_table = null;
                                    }
                                    lineID_node.p2p_parts_table = new boolean[num];

                                    for(integer=0; integer<num; integer++)
                                    {
                                        lineID_node.p2p_parts_table[integer]= false;
                                    }

                                    int idx = get_CmdID(nstr);
                                    if(idx >= 0 && idx < COMMAND_LIST_SIZE)
                                    {
                                        //取得多命令回應資料
                                        CommandData data_node = CamID_list[idx];
                                        P2P_get_response_part(data_node.p2p_interface, data_node.CamID, lineID_node.p2p_parts_idx, device_number);
                                    }
                                }
                            }
                            else
                            {
                                //再次收寫入
                                int id = get_CmdID(nstr);
                                if(id >= 0 && id < COMMAND_LIST_SIZE)
                                {
                                    CommandData data_node = CamID_list[id];
                                    P2P_get_response_part(data_node.p2p_interface, data_node.CamID, lineID_node.p2p_parts_idx,device_number);
                                }
                             }

                        }
                    }
                }
                else
                {
                    //回應錯誤
                    //取得回應錯誤
                    int idx = get_CmdID(nstr);
                    if(idx >= 0 && idx < COMMAND_LIST_SIZE)
                    {
                        CommandData data_node = CamID_list[idx];
                        if(data_node != null)
                        {
                            data_node.count = data_node.count + 1;
                            if(data_node.count < 3)
                            {
                                p2p_cmd_id = get_cmd_id();

                                //添加命令
                                add_command(data_node.p2p_interface,data_node.command_id, data_node.LineID, data_node.CamID, data_node.command, p2p_cmd_id, data_node.count);
                            }
                        }
                    }
                }
            }

            else if(nstr.contains("<RecDayLIST>")) //回應備份list
            {
                int id = get_CmdID(nstr);
                if(id >= 0 && id < COMMAND_LIST_SIZE)
                {
                    //取得資料
                    CommandData data_node = CamID_list[id];
                    backup_command_flag = false;

                    //取得回應備份list
                    H264BackupData backup_data = ReadBackup(nstr.getBytes());

                    //callback
                    data_node.p2p_interface.p2p_backup_callback(backup_data);
                }
            }
            else if(nstr.contains("<RecMinuteLIST>")) //回應檔案list
            {
                int id = get_CmdID(nstr);
                if(id >= 0 && id < COMMAND_LIST_SIZE)
                {
                    //取得資料
                    CommandData data_node = CamID_list[id];
                    filelist_command_flag = false;

                    //取得回應檔案list( NvrFilelistShortFormat)
                    rec_list = ReadNvrFilelistShortFormat(nstr.getBytes());
                    //Set playback file list
                    p2p_playback_filelist = rec_list.rec_minute_list;
                    //callback
                    data_node.p2p_interface.p2p_filelist_callback(rec_list);
                }
            }
            else if(nstr.contains("<alarmsetting>")) {
                int id = get_CmdID(nstr);
                if(id >= 0 && id < COMMAND_LIST_SIZE)
                {
                    CommandData data_node = CamID_list[id];
                	set_alarmsetting_command_flag=false;
                	
                	if(get_alarmsetting_command_flag)
                	{
                		get_alarmsetting_command_flag=false;
                        p2p_alarm_data = ReadNvrAlarmsetting(nstr.getBytes(), get_nvr_alarmsetting_channel);
                        //callback
                        data_node.p2p_interface.p2p_read_alarmsetting_callback(p2p_alarm_data);
                	}
                }
            }
            else if(nstr.contains("count")) {
                String str = "";
                int start = nstr.indexOf("{");
                int end = nstr.lastIndexOf("}");
                if(end > start) {
                    if(end+1 <= nstr.length())
                        str = nstr.substring(start, end+1);
                    else
                        str = nstr.substring(start, end);
                }

                if(str.length()>0)
                    AddAlarm(str);

                int id = get_CmdID(nstr);
                if(id >= 0 && id < COMMAND_LIST_SIZE)
                {

                    CommandData data_node = CamID_list[id];
                    //callback
                    data_node.p2p_interface.p2p_alarm_callback();
                }
            }
            else if(nstr.contains("<camdismode>")) {
                if(nstr.contains("<Feature>"))
                {
                    int id = get_CmdID(nstr);
                    if(id >= 0 && id < COMMAND_LIST_SIZE)
                    {
                        CommandData data_node = CamID_list[id];

                        H264SysFeature[] cam_sys_feature = ReadFeature(nstr.getBytes());


                        //callback
                        data_node.p2p_interface.p2p_getfeaturet_callback(cam_sys_feature);
                    }
                }
                else
                {
                    int id = get_CmdID(nstr);
                    if(id >= 0 && id < COMMAND_LIST_SIZE)
                    {
                        CommandData data_node = CamID_list[id];

                        //取得多攝影機設定資訊
                        H264CamSetting[] cam_setting = ReadCameraSetting(nstr.getBytes());

                        //callback
                        data_node.p2p_interface.p2p_get_camera_setting_callback(cam_setting);
                    }
                }
            }
            else if(nstr.contains("PlayMediaSessionResponse=OK")) //回應影像播放
            {
                //不處理
            }
            else if(nstr.contains("GetCommandResponse=Failed"))
            {
                //不處理
            }

        }
        return 0;
    }
}
