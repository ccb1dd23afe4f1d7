/*
 * A mutable record for one queued command. It holds the command's ID, line, text and P2P
 * interface, plus progress fields: flag for whether it has run, the current step and a count.
 * reset_flag clears the progress so the command can run again. set copies another command into
 * this one.
 */
package com.welvovio.H264;

class CommandData
{
    int command_id = 0;                 // command ID;
    int LineID;
    String command = "";
    boolean flag = false;               //是否執行過
    int step = 0;                       //目前的動作執行順序
    P2PPlayerInterface p2p_interface;
    int count = 0;

    String CamID = "";
    int p2p_cmd_id = 0;                             //P2P command ID

    public CommandData()
    {
        flag = false;
        step = 0;
        command_id = 0;
        command = "";
        count = 0;
        CamID = "";
        p2p_cmd_id = 0;
    }

    /**
     * Clears the progress fields and also CamID and p2p_cmd_id. It keeps command_id, LineID,
     * command and p2p_interface, so the same command replays from step 0.
     */
    public void reset_flag()
    {
        flag = false;
        step = 0;
        count = 0;
        CamID = "";
        p2p_cmd_id = 0;
    }

    /**
     * Copies every field. CamID gets a new String, while p2p_interface stays shared with src.
     * src.CamID must not be null, or new String throws an exception.
     */
    public void set(CommandData src)
    {
        this.command_id = src.command_id;
        this.step = src.step;
        this.LineID = src.LineID;
        this.command = src.command;
        this.flag = src.flag;
        this.count = src.count;
        this.CamID = new String(src.CamID);
        this.p2p_interface = src.p2p_interface;
        this.p2p_cmd_id = src.p2p_cmd_id;
    }
}
