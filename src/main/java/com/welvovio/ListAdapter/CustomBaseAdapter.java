/*
 * Backs an editable list of groups, where each row shows a group's name and division count and has
 * edit and delete controls. Groups of type 1 also get a marker image. Deleting a group calls the
 * database helper, removes the group's snapshot files and drops the row. The row stays if it is
 * the last one or if it is the group now shown in live view. Editing a type-1 group saves its
 * first camera's login values to preferences and opens the manual-input activity in edit mode.
 * Other groups are renamed and re-divided in place through a dialog.
 */
package com.welvovio.ListAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvovio.H264.P2PManualInputActivity;
import com.welvovio.command.BaseCommand;
import com.welvovio.lilinviewer.FragmentGroup;
import com.welvovio.lilinviewer.FragmentLive;
import com.welvovio.lilinviewer.MainActivity;
import com.welvovio.lilinviewer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomBaseAdapter extends BaseAdapter {

	private final String TAG = "[CustomBaseAdapter]";
	
	Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, so removals and edits made
	 * here change that same list object.
	 */
	List<RowItem> rowItems = new ArrayList<RowItem>();

	/**
	 * Filled by the type-1 edit handler just before they are passed to save_login_info.
	 */
	String P2P_GroupName, P2P_CamName, P2P_CamID, P2P_Username, P2P_Password;
	String PREF_INITINFO = "LILIN_H264_INITINFO";
	/**
	 * P2P_return_value is reset to 0 on each type-1 edit before it is saved.
	 */
	int P2P_Division, P2P_return_value = 0;
	
	/**
	 * These hold the most recent edit dialog so its nested listeners can reach its views. Each new
	 * edit overwrites them.
	 */
	Dialog dialog;
	private EditText edt_editdialog_name;
	private Button btn_editdialog_division;

	// Does nothing; only closes the "group cannot be deleted" dialog
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which)
			{
				default:
					break;
			}
		}
	};

	/**
	 * The context must be an Activity, because HideSoftKeyBoard casts it to one.
	 */
	public CustomBaseAdapter(Context context, List<RowItem> items) {
		this.context = context;
		this.rowItems = items;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView. The listeners capture position,
	 * so they act on whatever item sits at that index when clicked.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v;
		LayoutInflater mInflater;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = mInflater.inflate(R.layout.db_grouping_listitem_edit, null);
        
        TextView tv_name = (TextView)v.findViewById(R.id.tv_group2_name);
 	    TextView tv_division = (TextView)v.findViewById(R.id.tv_group2_division);
 	    
 	    final ImageButton btn_delete50 = (ImageButton) v.findViewById(R.id.btn_group2_deleteicon50);
 	    final ImageView image = (ImageView) v.findViewById(R.id.image_group_grouptype);
 	    
 	    final Button btn_move = (Button) v.findViewById(R.id.btn_group2_move);
 	    final Button btn_edit = (Button) v.findViewById(R.id.btn_group2_edit2);
		final Button btn_delete = (Button) v.findViewById(R.id.btn_group2_deletebtn);
		
		// Language flag values 0 to 4 choose the delete label. Any other value keeps the layout's
		// own text and size.
		switch(BaseCommand.ilanguageflag)
		{
			case 0:
				btn_delete.setText(context.getResources().getString(R.string.F2_btn_DeleteUS));
				btn_delete.setTextSize(12);
				break;
				
			case 1:
				btn_delete.setText(context.getResources().getString(R.string.F2_btn_DeleteTW));
				btn_delete.setTextSize(12);
				break;
				
			case 2:
				btn_delete.setText(context.getResources().getString(R.string.F2_btn_DeleteFR));
				btn_delete.setTextSize(12);
				break;
				
			case 3:
				btn_delete.setText(context.getResources().getString(R.string.F2_btn_DeleteES));
				btn_delete.setTextSize(12);
				break;
			case 4:
				btn_delete.setText(context.getResources().getString(R.string.F2_btn_DeleteIT));
				btn_delete.setTextSize(12);
				break;
		}
		
		
		RowItem rowItem = (RowItem) getItem(position);
		
		tv_name.setText(rowItem.getName());
		tv_division.setText("" + rowItem.getDivision());

		// Starting state: move is hidden but keeps its space, edit is shown, and delete is removed
		// until the small delete icon is tapped.
		btn_move.setVisibility(View.INVISIBLE);
		btn_edit.setVisibility(View.VISIBLE);
		btn_delete.setVisibility(View.GONE);
		
		if(rowItem.getGroupType() == 1)
		{
			image.setVisibility(View.VISIBLE);
		}
		else
		{
			image.setVisibility(View.INVISIBLE);
		}
		
		// Tapping the icon only swaps move and edit for the full delete button. No data changes
		// until that button is pressed.
		btn_delete50.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btn_move.setVisibility(View.GONE);
				btn_edit.setVisibility(View.GONE);
				btn_delete.setVisibility(View.VISIBLE);
				
				String temp = "getTitle: "+rowItems.get(position).getTitle()+" , getName: "+rowItems.get(position).getName()+" ,getItemInfo: "+rowItems.get(position).getItemInfo()+" , getDivision: "+rowItems.get(position).getDivision();
			}
		});
		

		btn_delete.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String temp = "getTitle: "+rowItems.get(position).getTitle()+" , getName: "+rowItems.get(position).getName()+" ,getItemInfo: "+rowItems.get(position).getItemInfo()+" , getDivision: "+rowItems.get(position).getDivision()
								+" ; "+rowItems.get(position).getIDGP(); 
				
				String s_GroupName = rowItems.get(position).getName();
				int i_GroupDivision = rowItems.get(position).getDivision();
				// Name, division and IDGP are read up front and used for the database call, the
				// live-view check and the snapshot paths. Group type picks code 101 for type 1 or
				// 100 otherwise, passed with IDGP and division as strings.
				int i_GroupIDGP = rowItems.get(position).getIDGP();
				
				
				// Delete Group
				
				if(rowItems.get(position).getGroupType() == 1)
				{
					MainActivity.GetInstance().dbHelper.fetchArray_GroupNumber(101, Integer.toString(i_GroupIDGP), Integer.toString(i_GroupDivision));
				}
				else
				{
					MainActivity.GetInstance().dbHelper.fetchArray_GroupNumber(100, Integer.toString(i_GroupIDGP), Integer.toString(i_GroupDivision));
				}
				
				// Check GP is LiveView
				SharedPreferences settings = context.getSharedPreferences("IPcam_Input", Activity.MODE_PRIVATE);
				
				String SEQUENCEID = settings.getString("GROUP_SEQUENCEID", "1");
				settings.getInt("GROUP_CH_SELECT", 0);

				try{
					Integer.parseInt(SEQUENCEID);
					
				}catch(NumberFormatException e){
				}
				
				settings.getString("GROUP_GROUPCAMNUMBER", "1");
		 		
				// If the live fragment's current group slot holds a sequence ID, that ID is parsed
				// and compared with this group's IDGP. A match shows the cannot-delete dialog and
				// changes nothing else. A null slot means no comparison is made and the delete
				// continues.
				if(BaseCommand.GROUP_SEQUENCEID[FragmentLive.GetInstance().get_group_idx()] != null)
				{
					if(Integer.parseInt(BaseCommand.GROUP_SEQUENCEID[FragmentLive.GetInstance().get_group_idx()]) == i_GroupIDGP)
					{
						groupNotDelete(context, context.getResources().getString(R.string.popmessage_group_notdelete), context.getResources().getString(R.string.popmessage_group_back), listener);
					}
					else
					{
						// Snapshot files are named <SAVE_SNAPSHOT_PATH>/<name>_cam_<i> for i from
						// 0 to division minus 1. For example, group "Lobby" with division 4 clears
						// Lobby_cam_0 through Lobby_cam_3.
						for(int i=0; i<i_GroupDivision; i++)
						{
				   			String snappath_group = BaseCommand.SAVE_SNAPSHOT_PATH + "/" + s_GroupName + "_" + "cam" + "_" + i;
				   			CameraSet_ClearExistSnap(snappath_group);
						}
						
						// The count comes from FragmentGroup.edit_adapter, not from this adapter.
						// With one row or fewer, a notice dialog is shown instead of removing the
						// row. The database call and snapshot deletion above have already run by
						// this point.
						if(FragmentGroup.edit_adapter.getCount() <= 1)
						{
							GroupCheckdialog(context.getResources().getString(R.string.F2_btn_check_info));
						}
						else
						{
							rowItems.remove(position);							
						}
	
						notifyDataSetChanged();
					}
				}
				else
				{
					// Same steps as the non-live branch above, taken when no live group ID is
					// stored.
					for(int i=0; i<i_GroupDivision; i++)
					{
			   			String snappath_group = BaseCommand.SAVE_SNAPSHOT_PATH + "/" + s_GroupName + "_" + "cam" + "_" + i;
			   			CameraSet_ClearExistSnap(snappath_group);
					}
					
					if(FragmentGroup.edit_adapter.getCount() <= 1)
					{
						GroupCheckdialog(context.getResources().getString(R.string.F2_btn_check_info));
					}
					else
					{
						rowItems.remove(position);							
					}

					notifyDataSetChanged();
				}
			}
		});
		
		btn_edit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(rowItems.get(position).getGroupType() == 1)
				{
					P2P_return_value = 0;
					P2P_GroupName = rowItems.get(position).getName();
					P2P_Division =  rowItems.get(position).getDivision();
					int idgp = rowItems.get(position).getIDGP();
					
					// The preference reads below use the first slot of each IPCAMVIEW edit key
					// array, after the helper has been called with this group's IDGP and division.
					MainActivity.GetInstance().dbHelper.fetchArray_GroupEditList(Integer.toString(idgp), Integer.toString(P2P_Division));
					
					SharedPreferences fPref = (SharedPreferences) MainActivity.GetInstance().getSharedPreferences("IPcam_Input",Activity.MODE_PRIVATE);
					
					// When a key is missing, the default shown is used for name, user and
					// password, and an empty string for the camera ID.
					P2P_CamName = fPref.getString(BaseCommand.IPCAMVIEW_CAMERNAMEedit[0], "P2P Camera");
					P2P_CamID = fPref.getString(BaseCommand.IPCAMVIEW__URLedit[0], "");
					P2P_Username = fPref.getString(BaseCommand.IPCAMVIEW_USERedit[0], "admin");
					P2P_Password = fPref.getString(BaseCommand.IPCAMVIEW_PASSedit[0], "1111");
					
					// The values are committed synchronously, so they are written before the
					// activity starts.
					save_login_info(P2P_GroupName, P2P_CamName, P2P_CamID, P2P_Username, P2P_Password, P2P_Division, P2P_return_value, idgp);
						
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.setClass(context, P2PManualInputActivity.class);
					
					int edit_mode = 1;
					
					Bundle bundle = new Bundle();
					// edit_mode 1 is passed in the bundle so the started activity gets it.
					bundle.putInt("edit_mode", edit_mode);
					intent.putExtras(bundle);
					
					context.startActivity(intent);
				}
				else
				{
					// Non-type-1 groups are edited in a custom dialog, seeded from the row's
					// current name and division.
					dialog = new Dialog(context, R.style.DialogNotTitle);
					dialog.setContentView(R.layout.dialog_editgroup);
			
					edt_editdialog_name = (EditText)dialog.findViewById(R.id.edt_editdialog_name);
					edt_editdialog_name.setText(rowItems.get(position).getName());
					
					Button btn_newdialog_cancel = (Button)dialog.findViewById(R.id.btn_editdialog_cancel);
					btn_newdialog_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							dialog.dismiss();
							HideSoftKeyBoard();
						}
					});
	
					btn_editdialog_division = (Button)dialog.findViewById(R.id.btn_editdialog_division);
					btn_editdialog_division.setText("" + rowItems.get(position).getDivision());
					btn_editdialog_division.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Maps the current division to its index in select_dvrnumber: 1→0,
							// 4→1, 6→2, 12→3, 16→4. Any other value leaves index 0 preselected.
							int dialog_dvrnumber = 0;
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							
							switch(Integer.valueOf(btn_editdialog_division.getText().toString()))
							{
								case 1:
									dialog_dvrnumber = 0;
									break;
									
								case 4:
									dialog_dvrnumber = 1;
									break;
									
								case 6:
									dialog_dvrnumber = 2;
									break;
									
								case 12:
									dialog_dvrnumber = 3;
									break;
									
								case 16:
									dialog_dvrnumber = 4;
									break;
							}
					
							// Picking an entry copies that array text onto the button. Done later
							// parses it with Integer.valueOf, so every entry must be an integer
							// string.
							builder.setSingleChoiceItems(R.array.select_dvrnumber, dialog_dvrnumber, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String[] items = context.getResources().getStringArray(R.array.select_dvrnumber);
									btn_editdialog_division.setText(items[which]);
									dialog.cancel();
								}
							});
							AlertDialog ad = builder.create();
							ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
							ad.show();
						}
					});

					Button btn_editdialog_done = (Button)dialog.findViewById(R.id.btn_editdialog_done);
					btn_editdialog_done.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							// Done only updates the RowItem held in the list and refreshes the
							// view. This handler makes no database or preference call.
							String tmp_name = edt_editdialog_name.getText().toString();
							String tmp_division =  btn_editdialog_division.getText().toString();
	
							rowItems.get(position).setName(tmp_name);
							rowItems.get(position).setDivision(Integer.valueOf(tmp_division));
	
							notifyDataSetChanged();
								
							dialog.dismiss();
							HideSoftKeyBoard();
						}
					});
		
					dialog.show();
				}
			}
		});

					
		return v;
	}

	/**
	 * Builds an alert whose title is popmessage, with a single button labelled close. The passed
	 * listener does nothing, so the button only dismisses.
	 */
	private void groupNotDelete(Context mContext, String popmessage,String close, DialogInterface.OnClickListener listener) {

		AlertDialog quit = new AlertDialog.Builder(mContext).create();

		quit.setTitle(popmessage);

		quit.setButton(close,listener);
		
		quit.show();
	}	
	
	
	public int getCount() {
		return rowItems.size();
	}

	public Object getItem(int position) {
		return rowItems.get(position);
	}

	/**
	 * indexOf returns the first equal element, so the id matches position unless an equal item
	 * appears earlier in the list.
	 */
	public long getItemId(int position) {
		return rowItems.indexOf(getItem(position));
	}
	
	/**
	 * A public way for callers to force the list to redraw after changing rowItems themselves.
	 */
	public void updata()
	{
		this.notifyDataSetChanged();
	}
	
	/**
	 * Throws ClassCastException if the context is not an Activity. Does nothing when no view has
	 * focus.
	 */
	public void HideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		View focus = ((Activity)this.context).getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Removes the file only if it exists. The result of delete is ignored, so a failed removal
	 * goes unreported.
	 */
	public static void CameraSet_ClearExistSnap(String snappath){
		File file = new File(snappath);
		if(file.exists()){
			file.delete();
		}
	}
	
	/**
	 * The dialog cannot be cancelled by back or outside touches. Only its single button closes it.
	 */
	public void GroupCheckdialog(String dialogTitle){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
		dialog.setTitle(dialogTitle);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setCancelable(false);

		dialog.setPositiveButton(context.getResources().getString(R.string.F2_btn_check_ok),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * All eight values go through one editor and are written with commit, which blocks until they
	 * are stored.
	 */
	private void save_login_info(String group_name, String cam_name, String camid, String username, String password, int division, int return_value, int idgp) {			
		
		SharedPreferences uiState = MainActivity.GetInstance().getSharedPreferences(PREF_INITINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = uiState.edit();
		
		editor.putString("p2p_info_group_name", group_name);
		editor.putString("p2p_info_cam_name", cam_name);
		editor.putString("p2p_info_camid", camid);
		editor.putString("p2p_info_username", username);
		editor.putString("p2p_info_password", password);
		editor.putInt("p2p_info_play_division", division);
		editor.putInt("p2p_info_return_value", return_value);
		editor.putInt("p2p_info_idgp", idgp);
		
		editor.commit();
	}
	
}
