package com.welvovio.lilinviewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.command.BaseCommand;

public class FragmentLive extends Fragment implements
            P2PPlayerInterface,
            H264Interface
{ 
    H264SysFeature[] cam_sys_feature;
	int preset_channel;
    TextView preset_textview;
	public P2PServer p2p_server;
    String P2P_CamID;
	int iAutoStatus;
    int hd_mode;
    int NAV_PTZ_SPEED;
	
    void ptz_stop()
    {                    
        int icgicommandtmp;

        if(ctl_ipcam_devicetype_flag)
        {
            if(ctl_autofocus_enable_flag && !ctl_speeddome_enable_flag)
                icgicommandtmp = 26;
            else
                icgicommandtmp = 10;

            SendCGICommand(
                sWE_Url[oneflag], 
                sWE_Port[oneflag], 
                sWE_User[oneflag], 
                sWE_Pass[oneflag],
                Integer.valueOf(sD_type[oneflag]),
                icgicommandtmp
                );	  
        }	
        else if(ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag)
        {
            icgicommandtmp = 11;
        
            SendCGINVRCommand(
                sWE_Url[oneflag], 
                sWE_Port[oneflag], 
                sWE_User[oneflag], 
                sWE_Pass[oneflag],
                Integer.valueOf(sD_stream[oneflag])+1,
                Integer.valueOf(sD_type[oneflag]),
                icgicommandtmp
                );	     	

        }
        else if(ctl_cmx_devicetype_flag)
        {
            icgicommandtmp = 0;

            SendCGICMXCommand(sWE_Url[oneflag], 
                sWE_Port[oneflag], 
                sWE_User[oneflag],
                sWE_Pass[oneflag],
                Integer.valueOf(sD_stream[oneflag]),
                icgicommandtmp,
                1000);                                    
        }
    }
	
    void p2p_preset_thread_func()
    {	
    	String command;
        int iStream_channel = Integer.parseInt(stream_channel);
        
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = String.format("%s%s%d", p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE, p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET, preset_channel);
        else
            command = String.format("%s%d", p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET, preset_channel);
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);
    
    }
                      
    void p2p_p1_thread_func()
    {
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET1;  
        else  
            command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET1;
        
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);

    }       
    
    void p2p_p2_thread_func()
    {
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET2;
        else
            command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET2;
        
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);

    }   
    
    void p2p_p3_thread_func()
    {    
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET3;
        else
        command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET3;
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);

    }   
    
    void p2p_p4_thread_func()
    {   
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET4;
        else
            command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET4;
        
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);
        
    }   
    
    void p2p_auto_thread_func()
    {
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
        {
            if(iAutoStatus==0)
            {       
                    iAutoStatus = 1;
                    command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_ENABLE;
            }
            else
            {
                    iAutoStatus = 0;                
                    command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_DISABLE;
            }    
        }
        else
        {
            if(iAutoStatus==0)
            {      
                    iAutoStatus = 1;          
                    command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_ENABLE;
            }
            else
            {
                    iAutoStatus = 0;                
                    command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_DISABLE;
            }    
        }
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);

    } 
    
    void p2p_unlock_thread_func()
    {
        int iStream_channel = Integer.parseInt(stream_channel);
        String cgi = BaseCommand.CGI_PTZ[14].substring(1);
        String method = "get";
        String auth = "basic";
        String command = NvrSendCgiForwardRequest(stream_channel, method, auth, cgi);
        p2p_server.P2P_send_io_command(this, P2P_CamID, command, iStream_channel);

    }
        
    void p2p_lock_thread_func()
    {
        int iStream_channel = Integer.parseInt(stream_channel);
        String cgi = BaseCommand.CGI_PTZ[17].substring(1);
        String method = "get";
        String auth = "basic";
        String command = NvrSendCgiForwardRequest(stream_channel, method, auth, cgi);
        p2p_server.P2P_send_io_command(this, P2P_CamID, command, iStream_channel);

    } 	
    
    void p2p_autofocus_thread_func()
    {
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOFOCUS;
        else
            command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOFOCUS;
        
        p2p_server.P2P_send_io_command(this, P2P_CamID, command, iStream_channel);

    }                   
    
    void p2p_panaromic_thread_func()
    {    
        String command;

        // cycles through the panoramic modes; any other mode starts over with 3W
        switch(panaromic_mode){
            default: 
                command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_3W_127;
                p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, Integer.parseInt(stream_channel));
                panaromic_button.setBackgroundResource(R.drawable.panaromic_3w_127);
                panaromic_mode=1;
                break;
            case 1: 
                command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_5W_126;
                p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, Integer.parseInt(stream_channel));
                panaromic_button.setBackgroundResource(R.drawable.panaromic_5w_126);
                panaromic_mode=2;
                break;
            case 2: 
                command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_4W_125;
                p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, Integer.parseInt(stream_channel));
                panaromic_button.setBackgroundResource(R.drawable.panaromic_4w_125);
                panaromic_mode=3;
                break;
            case 3: 
                command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_2W_128;
                p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, Integer.parseInt(stream_channel));
                panaromic_button.setBackgroundResource(R.drawable.panaromic_2w_128);
                panaromic_mode=0;
                break;
        }
    }                   
    
    String stream_url;
    String stream_channel;
    int group_idx;
    int panaromic_mode;
    
    Button speaker_button;
    Button mic_button;
	Button lock_button;
	Button unlock_button;
    Button autofocus_button;
    Button capture_button;
    Button video_rec_button;
    Button panaromic_button;        
    Button p1_button;
    Button p2_button;
    Button p3_button;
    Button p4_button;
    Button p5_button;
    Button auto_button;
    Button p6_button;
    Button p7_button;
    Button p8_button;
    Button p9_button;
    Button p0_button;
    Button preset_button;
    Button clr_button;
    ImageView mic_image;

    boolean ctl_autofocus_enable_flag;
    boolean ctl_nvr_devicetype_flag;
    boolean ctl_dvr_devicetype_flag;
    boolean ctl_cmx_devicetype_flag;
    boolean ctl_ipcam_devicetype_flag;
    boolean ctl_speeddome_enable_flag;

    boolean group_shift_flag;
    
    int add_camera_return_value;
    int add_camera_group_idx;
    
    private int oneflag;
    private String[] sWE_Url;
    private String[] sWE_Port;
    private String[] sWE_User;
    private String[] sWE_Pass;
    private String[] sD_type;
    private String[] sD_stream;

    public void disable_menu_button()
    {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        if(size.y < size.x)
            MainActivity.GetInstance().Set_Menu_Visibility(View.GONE);

        speaker_button.setVisibility(View.INVISIBLE);
        mic_button.setVisibility(View.INVISIBLE);
        mic_image.setVisibility(View.INVISIBLE);
        lock_button.setVisibility(View.INVISIBLE);
        unlock_button.setVisibility(View.INVISIBLE);
        autofocus_button.setVisibility(View.INVISIBLE);
        capture_button.setVisibility(View.INVISIBLE);
        video_rec_button.setVisibility(View.INVISIBLE);
        panaromic_button.setVisibility(View.INVISIBLE);
        p1_button.setVisibility(View.INVISIBLE);
        p2_button.setVisibility(View.INVISIBLE);
        p3_button.setVisibility(View.INVISIBLE);
        p4_button.setVisibility(View.INVISIBLE);
        p5_button.setVisibility(View.INVISIBLE);
        p6_button.setVisibility(View.INVISIBLE);
        p7_button.setVisibility(View.INVISIBLE);
        p8_button.setVisibility(View.INVISIBLE);
        p9_button.setVisibility(View.INVISIBLE);
        p0_button.setVisibility(View.INVISIBLE);                               
        preset_textview.setVisibility(View.INVISIBLE);
        preset_button.setVisibility(View.INVISIBLE);
        auto_button.setVisibility(View.INVISIBLE);
        clr_button.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch(requestCode)
        {
            case 1:
                load_add_camera_return_value();
                if(add_camera_return_value == -1)
                {
                    String no_empty_channel = getResources().getString(R.string.f1_no_empty_channel);
                    show_dialog_msg(no_empty_channel);
                    add_camera_return_value = 0;
                    save_add_camera_return_value();
                }
                if(add_camera_group_idx != group_idx)
                {
                    group_idx = add_camera_group_idx;
                    group_shift_flag = true;
                    show_group(group_idx);    
                }  
                break;
            default:
                break;
        }
    }     
        
    void show_dialog_msg(String msg)
    {
        AlertDialog dialog = new AlertDialog.Builder(GetInstance().getActivity()).create();  
        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", 
                new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                    	    // click OK
                        }
                });
        dialog.show(); 
        
    }  
        
    void ptz_command(int id)
    {
        int icgicommandtmp;

        switch(id) {                                      
            case R.id.btn_webview_up:
                if(ctl_ipcam_devicetype_flag)
                {
                    icgicommandtmp = 6;

                    SendCGICommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );	  
                }        
                else if(ctl_dvr_devicetype_flag)
                {
                    icgicommandtmp = 22;
                    SendCGINVRCommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag])+1,
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );     
                }
                else if(ctl_nvr_devicetype_flag)
                {
                    icgicommandtmp = 7;
                    SendCGINVRCommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag])+1,
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );     
                }    
                else if(ctl_cmx_devicetype_flag)
                {
                    icgicommandtmp = 1;
                    SendCGICMXCommand(sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag],
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag]),
                        icgicommandtmp,
                        (1000 + NAV_PTZ_SPEED));                                    
                }                     
                break;       
            case R.id.btn_webview_left:
                if(ctl_ipcam_devicetype_flag)
                {
                    icgicommandtmp = 8;

                    SendCGICommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );	  
                }
                else if(ctl_dvr_devicetype_flag) 
                {                       
                    icgicommandtmp = 24;

                    Log.d("FragmentLive","======================onTouch LEFT abc icgicommandtmp "+icgicommandtmp);                            

                    SendCGINVRCommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag])+1,
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );     
                     
                }
                else if(ctl_nvr_devicetype_flag) 
                {                       
                    icgicommandtmp = 9;

                    SendCGINVRCommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag])+1,
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );     
                     
                }
                else if(ctl_cmx_devicetype_flag)
                {
                    icgicommandtmp = 7;
                    SendCGICMXCommand(sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag],
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag]),
                        icgicommandtmp,
                        (1000 + NAV_PTZ_SPEED));                                    
                }                     
            break;
        case R.id.btn_webview_right:
        	if(ctl_ipcam_devicetype_flag) 
            {                       
                 icgicommandtmp = 9;

                SendCGICommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );
                        
            }
            else if(ctl_dvr_devicetype_flag) 
            {
                Log.d("FragmentLive","======================onTouch RIGHT 2");
                
                icgicommandtmp = 25;
 
                CGIDirection(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );     
		         
            }
            else if(ctl_nvr_devicetype_flag) 
            {
                Log.d("FragmentLive","======================onTouch RIGHT 2");

                icgicommandtmp = 10;

                SendCGINVRCommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );     
		         
            }
            else if(ctl_cmx_devicetype_flag)                       
            {
                icgicommandtmp = 8;
                SendCGICMXCommand(sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag],
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag]),
                    icgicommandtmp,
                    (1000 + NAV_PTZ_SPEED));                                    
            }                     
            break;
        case R.id.btn_webview_zoomin:
            if(ctl_ipcam_devicetype_flag) 
            {                      
                icgicommandtmp = 11;

                if(!ctl_speeddome_enable_flag)
                    icgicommandtmp = 24;

                SendCGICommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );	  
            }
            else if(ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag)
            {
                icgicommandtmp = 12;

                SendCGINVRCommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );	     	

            }
            else if(ctl_cmx_devicetype_flag)                       
            {
                icgicommandtmp = 11;
                SendCGICMXCommand(sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag],
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag]),
                    icgicommandtmp,
                    (1000 + NAV_PTZ_SPEED));                                    
            }                     
            break;
        case R.id.btn_webview_down:
        	if(ctl_ipcam_devicetype_flag) 
            {                       
                icgicommandtmp = 7;

                SendCGICommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );
                        
            }
            else  if(ctl_dvr_devicetype_flag)
            {
                icgicommandtmp = 23;
                SendCGINVRCommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );     
            }
            else if(ctl_nvr_devicetype_flag)
            {
                icgicommandtmp = 8;
                 
                SendCGINVRCommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );     
            }
            else if(ctl_cmx_devicetype_flag)                       
            {
                icgicommandtmp = 4;
                SendCGICMXCommand(sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag],
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag]),
                    icgicommandtmp,
                    (1000 + NAV_PTZ_SPEED));                                    
            }                     
            break;
        case R.id.btn_webview_zoomout:
        	if(ctl_ipcam_devicetype_flag) 
            {                       
                Log.d("FragmentLive","======================onTouch ZoomOut B");
                
                
                icgicommandtmp = 12;
        
                if(!ctl_speeddome_enable_flag)
                    icgicommandtmp = 25;
    
                Log.d("FragmentLive","======================onTouch ZoomOut C");
                
                SendCGICommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );	  
            }
            else if(ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag)
            {
                icgicommandtmp = 13;
                SendCGINVRCommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );	     	

            }
            else if(ctl_cmx_devicetype_flag)                       
            {
                icgicommandtmp = 12;
                SendCGICMXCommand(sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag],
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag]),
                    icgicommandtmp,
                    (1000 + NAV_PTZ_SPEED));                                    
            }             
        default:
        break;
        }	                
    }
    void p2p_restart()
    {
        p2p_server.P2P_play_h264(FragmentLive.this, stream_url, Integer.parseInt(stream_channel), hd_mode);
    }
}
