/*
 * Lets the user enter or edit one P2P device entry (group name, camera name, camera ID, username,
 * password, division) and stores it in the shared preferences file named by PREF_INITINFO.
 * onCreate reads edit_mode from the launching intent, loads the stored values or their defaults
 * into the fields, and wires the back, save and division buttons to one listener. Saving reads the
 * fields back, writes them together with a return value of 2 for edit mode or 1 for input mode,
 * and finishes the activity; back finishes without saving.
 */
package com.welvovio.H264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvovio.jsonstr.STRINGFUN;
import com.welvovio.lilinviewer.R;

public class P2PManualInputActivity extends Activity {
	private final String TAG = "[P2PManualInput]";

	TextView title_playback;	// title_playback
	
	int ScreenWidth;
	int ScreenHeight;
	
	/**
	 * Set in onCreate from the raw display size; set_layout picks its branch from it.
	 */
	int configuration = 0;	// 0:landscape, 1:portrait
	
	ImageView	p2p_manual_image = null;
	TextView	GroupNameTextView;
	TextView	CamNameTextView;
	TextView	CamIDTextView;
	TextView	UsernameTextView;
	TextView	PasswordTextView;
	TextView	DivisionTextView;
	
	EditText	GroupNameEditText;
	EditText	CamNameEditText;
	EditText	CamIDEditText;
	EditText	UsernameEditText;
	EditText	PasswordEditText;
	
	Button		DivisionButton;
	
	Button 		back_button = null;
	Button     	done_button = null;
	
	String PREF_INITINFO = "LILIN_H264_INITINFO";

	int edit_mode = 0;
	/**
	 * Written to preferences as p2p_info_return_value: 1 after saving in input mode, 2 in edit
	 * mode; it stays 0 unless done runs.
	 */
	int P2P_return_value = 0;	
	
	//Device Information
	String P2P_GroupName;
	String P2P_CamName;
	String P2P_CamID;
	String P2P_Username;
	String P2P_Password;
	int	P2P_Division;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Full screen
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.p2p_manual_input);
		
		//Get MODE
		Bundle bundle = this.getIntent().getExtras();
		// getInt returns 0 when the extra is absent, which selects input mode.
		edit_mode = bundle.getInt("edit_mode");
	
		//Get Preference Value
		load_login_info();
		
		// Get the screen size
		Point size = new Point();
		this.getWindowManager().getDefaultDisplay().getSize( size );		
		ScreenWidth = size.x;
		ScreenHeight = size.y;
		
		// Swaps the two values so ScreenWidth always holds the longer side and ScreenHeight the
		// shorter, whatever the current orientation.
		if( size.y > size.x ) {
			ScreenWidth = size.y;
			ScreenHeight = size.x;
		}
		
		back_button = (Button)findViewById(R.id.button_back);
		back_button.setOnClickListener(new button_listener());
		
		done_button = (Button)findViewById(R.id.button_save);
		done_button.setOnClickListener(new button_listener());
		
		title_playback = (TextView)findViewById(R.id.title_playback);
		p2p_manual_image = (ImageView) findViewById(R.id.p2p_manual_image);
		load_image( p2p_manual_image, R.drawable.p2p_manual );
		// Load TextView resource
		GroupNameTextView = (TextView) findViewById( R.id.GroupNameTextView );
		CamNameTextView = (TextView) findViewById( R.id.CamNameTextView );
		CamIDTextView = (TextView) findViewById( R.id.CamIDTextView );
		UsernameTextView = (TextView) findViewById( R.id.UsernameTextView );
		PasswordTextView = (TextView) findViewById( R.id.PasswordTextView );
		DivisionTextView = (TextView) findViewById( R.id.DivisionTextView );
		
		// Load EditText resource
		GroupNameEditText = (EditText) findViewById( R.id.GroupNameEditText );
		CamNameEditText = (EditText) findViewById( R.id.CamNameEditText );
		CamIDEditText = (EditText) findViewById( R.id.CamIDEditText );
		UsernameEditText = (EditText) findViewById( R.id.UsernameEditText );
		PasswordEditText = (EditText) findViewById( R.id.PasswordEditText );
		
		// Load Button Resource
		DivisionButton = (Button)findViewById( R.id.DivisionButton );
		DivisionButton.setOnClickListener( new button_listener() );
        
		// The fields show what load_login_info placed in the P2P_ variables, or its defaults when
		// nothing was saved.
		GroupNameEditText.setText(P2P_GroupName);
		CamNameEditText.setText(P2P_CamName);
		CamIDEditText.setText(P2P_CamID);
		UsernameEditText.setText(P2P_Username);
		PasswordEditText.setText(P2P_Password);
		DivisionButton.setText(Integer.toString(P2P_Division));
		
		// Orientation is judged from the unswapped size, so a display taller than it is wide
		// counts as portrait.
		if( size.y > size.x ){	// portrait mode
			configuration = 1;
		}
		else{	// landscape mode			
			configuration = 0;
		}

	}
	
	/**
	 * Sizes the manual image as a square and centres it horizontally. Landscape, e.g. 1920x1080:
	 * side 1080/4 = 270, left (1920-270)/2 = 825, top 1080*5/1080+60 = 65. Portrait uses the
	 * shorter side as the width, e.g. 1080 wide and 1920 tall: side 270, left 405, top
	 * (1920-540)/6 = 230.
	 */
	void set_layout()
	{		
	    int icon_img_size;
	    int icon_img_x;
	    int icon_img_y;
	    
		if( configuration == 0 )
		{			
		    int screen_width = ScreenWidth;
		    int screen_height = ScreenHeight;
		    int screen_src_height = 1080;		    
		    
		    icon_img_size = screen_height / 4;		    
		    icon_img_x = (screen_width - icon_img_size) / 2 ;

		    icon_img_y = screen_height * 5/ screen_src_height + 60;

		    RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams)p2p_manual_image.getLayoutParams();
		    laParams.width = icon_img_size;
		    laParams.height = icon_img_size;
		    laParams.leftMargin = icon_img_x;
		    laParams.topMargin = icon_img_y;
		    p2p_manual_image.setLayoutParams( laParams );
		}
		else
		{			
		    int screen_width = ScreenHeight;
		    int screen_height = ScreenWidth;    
		    
		    icon_img_size = screen_width / 4;		    
		    icon_img_x = (screen_width - icon_img_size) / 2 ;
		    icon_img_y = (screen_height - (2 * icon_img_size)) / 6;

		    RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams)p2p_manual_image.getLayoutParams();
		    laParams.width = icon_img_size;
		    laParams.height = icon_img_size;
		    laParams.leftMargin = icon_img_x;
		    laParams.topMargin = icon_img_y;
		    p2p_manual_image.setLayoutParams( laParams );
		}
	}	

	/**
	 * key_esc always runs after the values are committed, so saving closes the activity.
	 */
	void done(){		
		if( edit_mode == 1 ) { //at Edit mode
			P2P_return_value = 2;
		}
		else { //at Input mode
			P2P_return_value = 1;
		}
		
	 	P2P_GroupName = GroupNameEditText.getText().toString();
	 	P2P_CamName = CamNameEditText.getText().toString();
	 	P2P_CamID = CamIDEditText.getText().toString();
	 	P2P_Username = UsernameEditText.getText().toString();
	 	P2P_Password = PasswordEditText.getText().toString();
	 	// Integer.valueOf throws if the button text is not a whole number, so the button must only
	 	// show numeric entries, as onCreate and the division dialog set it.
	 	P2P_Division = Integer.valueOf( DivisionButton.getText().toString() );
	 	save_login_info(P2P_GroupName, P2P_CamName, P2P_CamID, P2P_Username, P2P_Password, P2P_Division, P2P_return_value);
	 	
	 	key_esc();
	}
	
    private class button_listener implements OnClickListener {
    	@Override
    	public void onClick(View v)
    	{
        	switch( v.getId() ) {
        		
        		case R.id.button_back:
        			key_esc();
        			break;
        			
        		case R.id.button_save:
        			done();
        			break;
        			
				case R.id.DivisionButton:
					onShowDivision_Dialog();
					break;
        	}
    	}
    }
    
    // show Division Dialog
	public void onShowDivision_Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int number = 0;
		
		// Maps the current division to its list position so the dialog opens with it checked;
		// values other than 4, 6, 12 or 16 leave position 0.
		switch (Integer.valueOf(DivisionButton.getText().toString())) {
		case 4:
			number = 0;
			break;
		case 6:
			number = 1;
			break;
		case 12:
			number = 2;
			break;
		case 16:
			number = 3;
			break;
		}

		builder.setSingleChoiceItems(R.array.select_p2pnumber, number,	new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) 
			{
				// Unless getjpgChannel returns 1001, a choice whose index is above that value is
				// pulled back to the value minus one, or to 0 when the value is 0. For example,
				// with 2, picking index 3 gives index 1.
				if( STRINGFUN.GetInstance().getjpgChannel() != 1001 && which > STRINGFUN.GetInstance().getjpgChannel() )
				{
					if( STRINGFUN.GetInstance().getjpgChannel() != 0 )
						which = STRINGFUN.GetInstance().getjpgChannel() - 1;
					else
						which = 0;
				}
				// The chosen entry's text becomes the button label, which done later parses as the
				// division number.
				String[] items = getResources().getStringArray(R.array.select_p2pnumber);
				DivisionButton.setText(items[which]);
				dialog.cancel();
			}
		});
		AlertDialog ad = builder.create();
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.show();
	}
	
	void key_esc()
	{
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);		
		int orientation = newConfig.orientation;
	}
	
	void load_image( ImageView image, int resource_id )
	{
		// Decodes the resource into a new bitmap and sets it as the view background, which
		// free_image expects to be a BitmapDrawable.
		Bitmap bm = BitmapFactory.decodeResource( getResources(), resource_id);
		BitmapDrawable bd = new BitmapDrawable( getResources(), bm );
		image.setBackground( bd );
	}
	
	void free_image( ImageView image )
	{
		// Clearing the background and the drawable callback before recycle keeps the view from
		// drawing a recycled bitmap and the drawable from invalidating the view.
		BitmapDrawable bd = (BitmapDrawable)image.getBackground();
		image.setBackgroundResource( 0 );
		bd.setCallback(null);
		bd.getBitmap().recycle();
	}
	
    //Load P2P login info
    public void load_login_info() 
    {
    	// Mode 0 is MODE_PRIVATE; each key falls back to a default when nothing has been saved,
    	// e.g. division 16 and an empty camera ID.
    	SharedPreferences settings = getSharedPreferences(PREF_INITINFO, 0);
    	P2P_GroupName = settings.getString("p2p_info_group_name", "P2P Group");
    	P2P_CamName = settings.getString("p2p_info_cam_name", "P2P Camera");
    	P2P_CamID = settings.getString("p2p_info_camid", "");
    	P2P_Username = settings.getString("p2p_info_username", "admin");
    	P2P_Password = settings.getString("p2p_info_password", "1111");
    	P2P_Division = settings.getInt("p2p_info_play_division", 16);
    }
    
	//Save P2P login info
	private void save_login_info( String group_name, String cam_name, String camid, String username, String password, int division, int return_value ) {
		// Uses the same keys load_login_info reads, plus the return value; commit writes
		// synchronously before the activity finishes.
		SharedPreferences uiState = getSharedPreferences(PREF_INITINFO, 0);
		SharedPreferences.Editor editor = uiState.edit();

	    editor.putString("p2p_info_group_name", group_name);
	    editor.putString("p2p_info_cam_name", cam_name);
	    editor.putString("p2p_info_camid", camid);
	    editor.putString("p2p_info_username", username);
	    editor.putString("p2p_info_password", password);
	    editor.putInt("p2p_info_play_division", division);
	    editor.putInt("p2p_info_return_value", return_value);	    
	    editor.commit();
	}
}
