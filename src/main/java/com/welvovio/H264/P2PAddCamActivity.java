/*
 * Runs a four-page wizard for adding a device. Page 0 chooses between a P2P device and an ordinary
 * camera, page 1 chooses QR-code or manual entry, and pages 2 and 3 show instructions for those
 * two paths with left and right arrow buttons. The field add_step holds the current page, and
 * display() turns it into view visibility. The touch and click listeners change add_step, loading
 * the bitmaps the new page needs and recycling those of the old one through load_button/load_image
 * and free_button/free_image. The right arrow starts the QR scanner or the manual input screen;
 * onActivityResult brings the user back to page 1, passing data through a SharedPreferences file
 * with save_login_info and load_login_info. set_layout places every view from the screen size
 * against a 1920x1080 reference, and runs again on orientation change.
 */
package com.welvovio.H264;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvovio.lilinviewer.FragmentGroup;
import com.welvovio.lilinviewer.R;
import com.zxing.activity.CaptureActivity;

import java.io.InputStream;

public class P2PAddCamActivity extends Activity
{
	private final String      TAG = "[P2PAddCamActivity]";
	
    /**
     * Name of the SharedPreferences file that save_login_info writes and load_login_info reads, so
     * both must keep using the same name and keys.
     */
    String PREF_INITINFO = "LILIN_H264_INITINFO";
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * returning manual input screen from a returning QR scan.
     */
    private static final int P2P_MANUAL_INPUT_FUNC = 1;
    private static final int P2P_QRCODE_INPUT_FUNC = 2;
    
	Button back_button = null;
    /**
     * Set in onCreate to the longer and shorter side of the display whatever the orientation, so
     * ScreenWidth is always the landscape width; set_layout swaps them back for portrait.
     */
    int   ScreenWidth;
    int   ScreenHeight;
    /**
     * 0 selects the landscape branch of set_layout and 1 the portrait branch; onCreate picks it
     * from the display size and onConfigurationChanged from the reported orientation.
     */
    int   configuration = 0;
    /**
     * Current wizard page, 0 to 3. Besides choosing what display() shows, it tells the back, arrow
     * and result handlers which bitmaps are currently loaded and must be recycled.
     */
    int   add_step = 0;
    /**
     * Reloaded from preferences after the manual input screen returns; a value of 1 makes
     * onActivityResult leave the wizard, any other value keeps it on page 1.
     */
    int   P2P_return_value = 0;
    Context ctx;
    /**
     * The stream, option, bitmap and ratio fields here are used only inside decoderResId, which
     * keeps its working state in them rather than in locals.
     */
    InputStream inputStream; 
    Bitmap tmp_bitmap;
    BitmapFactory.Options decodeOptions;
    BitmapFactory.Options sampleOptions;
    int yRatio ,xRatio,scale;
    
    TextView title_playback;
    Button add_p2p_button;
    Button add_cam_button;
    TextView add_p2p_textview;
    TextView add_cam_textview;
    
    Button   p2p_qrcode_button;
    Button   p2p_manual_button;
    TextView p2p_qrcode_textview;
    TextView p2p_manual_textview;
    ImageView p2p_qrcode_image;
    ImageView p2p_manual_image;
    TextView  p2p_qrcode_info_textview;
    TextView  p2p_manual_info_textview;
    ImageView qrcode_info_image;
    ImageView manual_info_image;
    Button    page_left_button;
    Button    page_right_button;
    ImageView page_left_image;
    ImageView page_right_image;

    
    /**
     * Filled by load_login_info, and only when the stored return value is nonzero; otherwise they
     * keep what they held before, null on a fresh activity.
     */
    String P2P_GroupName;
    String P2P_CamName;
    String P2P_CamID;
    String P2P_Username;
    String P2P_Password;
    int    P2P_Division;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The title must be removed before setContentView; fullscreen makes the whole display size
        // measured below available to set_layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.p2p_add_cam);
        
        ctx = this;

        //get screen setting
        Point point = new Point();
        // Size in pixels of the current display, compared below to tell portrait from landscape.
        getWindowManager().getDefaultDisplay().getSize(point);
        
        ScreenWidth  = point.x;
        ScreenHeight = point.y;
    	
        //portrait/landscape mode
        if(point.y > point.x)
        {
        	ScreenWidth  = point.y;
        	ScreenHeight = point.x;
        }

        back_button = (Button) findViewById(R.id.button_back);
        // The back button and the two arrows react to clicks, while the four tile buttons get a
        // touch listener so they can show a pressed image on ACTION_DOWN and act on ACTION_UP.
        back_button.setOnClickListener(new button_listener());
        title_playback = (TextView) findViewById(R.id.title_playback);
        add_p2p_button = (Button) findViewById(R.id.add_p2p_button);
        add_p2p_button.setOnTouchListener(new TouchListener());
        add_cam_button = (Button) findViewById(R.id.add_cam_button);
        add_cam_button.setOnTouchListener(new TouchListener());
        add_p2p_textview = (TextView) findViewById(R.id.add_p2p_textview);
        add_cam_textview = (TextView) findViewById(R.id.add_cam_textview);
        
        add_p2p_textview.setText(getString(R.string.F2_btn_tv_add_p2p));
    	add_cam_textview.setText(getString(R.string.F2_btn_tv_add_cam));
    	
    	p2p_qrcode_button = (Button) findViewById(R.id.p2p_qrcode_button);
        p2p_qrcode_button.setOnTouchListener(new TouchListener());
        p2p_manual_button = (Button) findViewById(R.id.p2p_manual_button);
        p2p_manual_button.setOnTouchListener(new TouchListener());
        p2p_qrcode_textview = (TextView) findViewById(R.id.p2p_qrcode_textview);
        p2p_manual_textview = (TextView) findViewById(R.id.p2p_manual_textview);
        
        p2p_qrcode_textview.setText(getString(R.string.F2_btn_tv_p2p_qrcode));
        p2p_manual_textview.setText(getString(R.string.F2_btn_tv_p2p_manual));
        
        p2p_qrcode_image = (ImageView) findViewById(R.id.p2p_qrcode_image);
        p2p_qrcode_info_textview = (TextView) findViewById(R.id.p2p_qrcode_info_textview);
        p2p_qrcode_info_textview.setText(getString(R.string.F2_btn_tv_qrcode_info));
        qrcode_info_image = (ImageView) findViewById(R.id.qrcode_info_image);
        
        p2p_manual_image = (ImageView) findViewById(R.id.p2p_manual_image);
        p2p_manual_info_textview = (TextView) findViewById(R.id.p2p_manual_info_textview);
        p2p_manual_info_textview.setText(getString(R.string.F2_btn_tv_manual_info));
        manual_info_image = (ImageView) findViewById(R.id.manual_info_image);
        
        page_left_button = (Button) findViewById(R.id.page_left_button);
        page_left_button.setOnClickListener(new button_listener());
        page_right_button = (Button) findViewById(R.id.page_right_button);
        page_right_button.setOnClickListener(new button_listener());
        page_left_image = (ImageView) findViewById(R.id.page_left_image);
        page_right_image = (ImageView) findViewById(R.id.page_right_image);
        
        // Only the page 0 tiles receive bitmaps here; page 1 buttons and instruction images are
        // loaded when their page is entered, because free_button and free_image need a
        // BitmapDrawable background to recycle.
        load_button(add_p2p_button, R.drawable.add_p2p);
        load_button(add_cam_button, R.drawable.add_cam);

    	//portrait/landscape mode
        if(point.y > point.x)
        	configuration = 1;
        else
        	configuration = 0;
        
        // Start on page 0, add_step still holding its initial value.
        display(add_step);
        
        //set screen layout
        set_layout();

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
    /**
     * Both request codes end on page 1 with its two buttons reloaded. A returning manual input
     * screen first frees whichever instruction page is still open; a returning scan frees page 2
     * whatever the result code.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	switch(requestCode)
    	{
			case P2P_MANUAL_INPUT_FUNC:
				
		    	// When the manual screen was opened from the QR path, the scan handler below has
		    	// already freed page 2 and set add_step to 1, so neither case matches and nothing
		    	// is recycled twice; from the manual path add_step is 3 and page 3 is freed.
		    	switch(add_step)
		    	{
		    		case 2:
		    			free_image(p2p_qrcode_image);
		    			free_image(qrcode_info_image);
		    			free_image(page_left_image);
		    			free_image(page_right_image);
		    			free_button(page_left_button);
		    			free_button(page_right_button);
		    			break;
		    		case 3:
		    			free_image(p2p_manual_image);
		    			free_image(manual_info_image);
		    			free_image(page_left_image);
		    			free_image(page_right_image);
		    			free_button(page_left_button);
		    			free_button(page_right_button);
		    			break;
		    	}

		    	load_button(p2p_qrcode_button, R.drawable.p2p_qrcode);
		    	load_button(p2p_manual_button, R.drawable.p2p_manual);
				
		    	add_step = 1;
		    	display(add_step);
				// load login info
				load_login_info();
				
				// Only 1 leaves the wizard, after setting add_group_mode to 2 on the FragmentGroup
				// instance; 0 or any other value keeps the user on page 1.
				switch(P2P_return_value)
				{
					case 1:
						FragmentGroup.GetInstance().add_group_mode = 2;
						key_esc();
						break;
				}
				break;
				
			case P2P_QRCODE_INPUT_FUNC:
				
				// Page 2 is torn down before the result is checked, so a cancelled or failed scan
				// simply returns to page 1.
				free_image(p2p_qrcode_image);
				free_image(qrcode_info_image);
				free_image(page_left_image);
				free_image(page_right_image);
				free_button(page_left_button);
				free_button(page_right_button);
		    	load_button(p2p_qrcode_button, R.drawable.p2p_qrcode);
		    	load_button(p2p_manual_button, R.drawable.p2p_manual);
				add_step = 1;
				display(add_step);
				
				// On success the "result" extra from the scanner becomes the camera ID, stored
				// with default group and camera names, user, password and division 16; the manual
				// input screen then opens in add mode, and its result comes back through the
				// manual request code above.
				if(resultCode == RESULT_OK)
	            {
					Bundle bundle = data.getExtras();
	                String scanResult = bundle.getString("result"); 
	                
	                // Stored as 0 so load_login_info sees a nonzero value on return only if one is
	                // written after this point.
	                P2P_return_value = 0; 
	            	save_login_info("P2P Group", "P2P Camera",  scanResult, "admin", "1111", 16, P2P_return_value);
	            	
	            	// call P2PManualInputActivity in add mode
	            	Intent intent = new Intent();
					// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from being called on this
					// activity for a switch it starts itself.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	            	intent.setClass(this, P2PManualInputActivity.class);
	        		int edit_mode = 0; //add mode
	        		Bundle extras = new Bundle();
	        		extras.putInt("edit_mode", edit_mode);
	        		intent.putExtras(extras);
	        		startActivityForResult(intent, P2P_MANUAL_INPUT_FUNC);
	            }

				break;
			default:
				break;
    	}

    }
	
    /**
     * Decodes the drawable resource at full size and installs it as the button background. On
     * OutOfMemoryError it only requests garbage collection and the previous background stays in
     * place, so the next free_button recycles that older bitmap.
     */
    void load_button(Button button, int id)
    {
		try
		{
			BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), id));
	    	button.setBackground(bd);
		}
		catch(OutOfMemoryError e)
		{
			System.gc();
		}  
    }
    
    /**
     * Recycles a bitmap placed by load_button. The background is cleared before recycling so the
     * view cannot draw a recycled bitmap, and the drawable's callback is cleared so it no longer
     * refers to the view. Afterwards the button has no background, so a second call before another
     * load_button fails on the null drawable.
     */
    void free_button(Button button)
    {
		BitmapDrawable bd = (BitmapDrawable)button.getBackground();
		button.setBackgroundResource(0);
		bd.setCallback(null);
		bd.getBitmap().recycle();
    }
    
    /**
     * Same as load_button, for an ImageView background.
     */
    void load_image(ImageView image, int id)
    {
		try
		{
	    	BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), id));
	    	image.setBackground(bd);
		}
		catch(OutOfMemoryError e)
		{
			System.gc();
		} 
    }
    
    /**
     * Counterpart of free_button for ImageView backgrounds, with the same order of steps and the
     * same need for a preceding load_image.
     */
    void free_image(ImageView image)
    {
		BitmapDrawable bd = (BitmapDrawable)image.getBackground();
		image.setBackgroundResource(0);
		bd.setCallback(null);
		bd.getBitmap().recycle();
    }
	
	/**
	 * Sets pixel sizes and margins for every view in one of two branches. The page 0 and page 1
	 * buttons share positions, as do the QR and manual views, since display() never shows both
	 * sets at once. Values scale a reference design: 1920x1080 in landscape, 1080x1920 in
	 * portrait.
	 */
	void set_layout()
	{
		int icon_width;
		int laParams_width;
		int laParams_height;
		int laParams_x;
		int laParams_y;
		int shift_icon_width;
		int blank_y;
		int font_size;

		int screen_width;
		int screen_height;
		int screen_src_width;
		int screen_src_height;
		
		// Landscape, tiles scaled by height: a 1920x1080 display gives 360-pixel tiles at left
		// 780, the first at top 5 and the second at 485, since shift is 360 + (1080 - 720) / 3 =
		// 480, with font_size 42.
		if(configuration == 0)
		{
			screen_width = ScreenWidth;
			screen_src_width = 1920;
			screen_height = ScreenHeight;
			screen_src_height = 1080;

			/* button */
			icon_width = screen_height / 3;
			laParams_x = (screen_width - icon_width) / 2;
			// Multiplying before dividing keeps the reference 5-pixel gap from truncating to zero
			// in integer arithmetic.
			laParams_y = screen_height * 5 / screen_src_height;
			shift_icon_width = icon_width + (screen_height - icon_width * 2) / 3;
			font_size = screen_height * 42 / screen_src_height;
			
			RelativeLayout.LayoutParams laParams_add_p2p_button = (RelativeLayout.LayoutParams)add_p2p_button.getLayoutParams();
			laParams_add_p2p_button.width = icon_width;
			laParams_add_p2p_button.height = icon_width;
			laParams_add_p2p_button.leftMargin = laParams_x;
			laParams_add_p2p_button.topMargin = laParams_y;
			add_p2p_button.setLayoutParams(laParams_add_p2p_button);
			//set text
			RelativeLayout.LayoutParams laParams_add_p2p_textview = (RelativeLayout.LayoutParams)add_p2p_textview.getLayoutParams();
			// Captions span the middle three quarters of the width, start one eighth in, sit
			// directly under their tile and are three font_size lines tall.
			laParams_add_p2p_textview.width = screen_width * 3 / 4;
			laParams_add_p2p_textview.height = font_size * 3;
			laParams_add_p2p_textview.leftMargin = screen_width / 8;
			laParams_add_p2p_textview.topMargin = laParams_y + icon_width;
			add_p2p_textview.setLayoutParams(laParams_add_p2p_textview);
						
			RelativeLayout.LayoutParams laParams_p2p_qrcode_button = (RelativeLayout.LayoutParams)p2p_qrcode_button.getLayoutParams();
			laParams_p2p_qrcode_button.width = icon_width;
			laParams_p2p_qrcode_button.height = icon_width;
			laParams_p2p_qrcode_button.leftMargin = laParams_x;
			laParams_p2p_qrcode_button.topMargin = laParams_y;
			p2p_qrcode_button.setLayoutParams(laParams_p2p_qrcode_button);
			//set text
			RelativeLayout.LayoutParams laParams_p2p_qrcode_textview = (RelativeLayout.LayoutParams)p2p_qrcode_textview.getLayoutParams();
			laParams_p2p_qrcode_textview.width = screen_width * 3 / 4;
			laParams_p2p_qrcode_textview.height = font_size * 3;
			laParams_p2p_qrcode_textview.leftMargin = screen_width / 8;
			laParams_p2p_qrcode_textview.topMargin = laParams_y + icon_width;
			p2p_qrcode_textview.setLayoutParams(laParams_p2p_qrcode_textview);
			
			/* button */
			laParams_y += shift_icon_width;
			RelativeLayout.LayoutParams laParams_add_cam_button = (RelativeLayout.LayoutParams)add_cam_button.getLayoutParams();
			laParams_add_cam_button.width = icon_width;
			laParams_add_cam_button.height = icon_width;
			laParams_add_cam_button.leftMargin = laParams_x;
			laParams_add_cam_button.topMargin = laParams_y;
			add_cam_button.setLayoutParams(laParams_add_cam_button);
			//set text
			RelativeLayout.LayoutParams laParams_add_cam_textview = (RelativeLayout.LayoutParams)add_cam_textview.getLayoutParams();
			laParams_add_cam_textview.width = screen_width * 3 / 4;
			laParams_add_cam_textview.height = font_size * 3;
			laParams_add_cam_textview.leftMargin = screen_width / 8;
			laParams_add_cam_textview.topMargin = laParams_y + icon_width;
			add_cam_textview.setLayoutParams(laParams_add_cam_textview);
			
			RelativeLayout.LayoutParams laParams_p2p_manual_button = (RelativeLayout.LayoutParams)p2p_manual_button.getLayoutParams();
			laParams_p2p_manual_button.width = icon_width;
			laParams_p2p_manual_button.height = icon_width;
			laParams_p2p_manual_button.leftMargin = laParams_x;
			laParams_p2p_manual_button.topMargin = laParams_y;
			p2p_manual_button.setLayoutParams(laParams_p2p_manual_button);
			//set text
			RelativeLayout.LayoutParams laParams_p2p_manual_textview = (RelativeLayout.LayoutParams)p2p_manual_textview.getLayoutParams();
			laParams_p2p_manual_textview.width = screen_width * 3 / 4;
			laParams_p2p_manual_textview.height = font_size * 3;
			laParams_p2p_manual_textview.leftMargin = screen_width / 8;
			laParams_p2p_manual_textview.topMargin = laParams_y + icon_width;
			p2p_manual_textview.setLayoutParams(laParams_p2p_manual_textview);
					
			/* page left */
			laParams_y = screen_height * 106 / 128;
			laParams_width = screen_height * 104 / screen_src_height;
			laParams_height = screen_height * 60 / screen_src_height;
			laParams_x = screen_width / 10;

			RelativeLayout.LayoutParams laParams_page_left_image = (RelativeLayout.LayoutParams)page_left_image.getLayoutParams();
			laParams_page_left_image.width = laParams_width;
			laParams_page_left_image.height = laParams_height;
			laParams_page_left_image.leftMargin = laParams_x;
			laParams_page_left_image.topMargin = laParams_y;
			page_left_image.setLayoutParams(laParams_page_left_image);
			
			RelativeLayout.LayoutParams laParams_page_left_button = (RelativeLayout.LayoutParams)page_left_button.getLayoutParams();
			laParams_page_left_button.width = laParams_width * 4;
			laParams_page_left_button.height = laParams_height * 4;
			laParams_page_left_button.leftMargin = 0;
			laParams_page_left_button.topMargin = laParams_y - laParams_width;
			page_left_button.setLayoutParams(laParams_page_left_button);
			
			/* page right */
			laParams_width = screen_height * 104 / screen_src_height;
			laParams_height = screen_height * 60 / screen_src_height;
			// Mirror of the left arrow: on a 1920-pixel width its left margin is 1920 - 192 - 104
			// = 1624, and its button hugs the right edge at 1504.
			laParams_x = screen_width - (screen_width / 10) - laParams_width;
					
			RelativeLayout.LayoutParams laParams_page_right_image = (RelativeLayout.LayoutParams)page_right_image.getLayoutParams();
			laParams_page_right_image.width = laParams_width;
			laParams_page_right_image.height = laParams_height;
			laParams_page_right_image.leftMargin = laParams_x;
			laParams_page_right_image.topMargin = laParams_y;
			page_right_image.setLayoutParams(laParams_page_right_image);
			
			RelativeLayout.LayoutParams laParams_page_right_button = (RelativeLayout.LayoutParams)page_right_button.getLayoutParams();
			laParams_page_right_button.width = laParams_width * 4;
			laParams_page_right_button.height = laParams_height * 4;
			laParams_page_right_button.leftMargin = screen_width - laParams_width * 4;
			laParams_page_right_button.topMargin = laParams_y - laParams_width;
			page_right_button.setLayoutParams(laParams_page_right_button);

			
			/* qrcode/manual */
			icon_width = screen_height / 4;
			laParams_x = (screen_width - icon_width) / 2;
			shift_icon_width = icon_width + (screen_height - icon_width * 2) / 4;
			laParams_y = screen_height * 5 / screen_src_height;
			
			RelativeLayout.LayoutParams laParams_p2p_qrcode_image = (RelativeLayout.LayoutParams)p2p_qrcode_image.getLayoutParams();
			laParams_p2p_qrcode_image.width = icon_width;
			laParams_p2p_qrcode_image.height = icon_width;
			laParams_p2p_qrcode_image.leftMargin = laParams_x;
			laParams_p2p_qrcode_image.topMargin = laParams_y;
			p2p_qrcode_image.setLayoutParams(laParams_p2p_qrcode_image);
			        
			/* manual */
			RelativeLayout.LayoutParams laParams_p2p_manual_image = (RelativeLayout.LayoutParams)p2p_manual_image.getLayoutParams();
			laParams_p2p_manual_image.width = icon_width;
			laParams_p2p_manual_image.height = icon_width;
			laParams_p2p_manual_image.leftMargin = laParams_x;
			laParams_p2p_manual_image.topMargin = laParams_y;
			p2p_manual_image.setLayoutParams(laParams_p2p_manual_image);

			/* text */
			laParams_y = laParams_y + icon_width + screen_height * 10 / screen_src_height;
			
			/* qrcode */
			RelativeLayout.LayoutParams laParams_p2p_qrcode_info_textview = (RelativeLayout.LayoutParams)p2p_qrcode_info_textview.getLayoutParams();
			laParams_p2p_qrcode_info_textview.width = screen_width * 640 / screen_src_width;
			laParams_p2p_qrcode_info_textview.height = font_size * 4;
			laParams_p2p_qrcode_info_textview.leftMargin = (screen_width - laParams_p2p_qrcode_info_textview.width) / 2;
			laParams_p2p_qrcode_info_textview.topMargin = laParams_y;
			p2p_qrcode_info_textview.setLayoutParams(laParams_p2p_qrcode_info_textview);
			
			/* manual */
			RelativeLayout.LayoutParams laParams_p2p_manual_info_textview = (RelativeLayout.LayoutParams)p2p_manual_info_textview.getLayoutParams();
			laParams_p2p_manual_info_textview.width = screen_width * 640 / screen_src_width;
			laParams_p2p_manual_info_textview.height = font_size * 4;
			laParams_p2p_manual_info_textview.leftMargin = (screen_width - laParams_p2p_manual_info_textview.width) / 2;
			laParams_p2p_manual_info_textview.topMargin = laParams_y;
			p2p_manual_info_textview.setLayoutParams(laParams_p2p_manual_info_textview);
			
			/* image */
			blank_y = (screen_height - icon_width * 2) / 4;
			laParams_y = laParams_y + blank_y;
			
			/* qrcode */
			RelativeLayout.LayoutParams laParams_qrcode_info_image = (RelativeLayout.LayoutParams)qrcode_info_image.getLayoutParams();
			laParams_qrcode_info_image.width = screen_height * 347 / screen_src_height;
			laParams_qrcode_info_image.height = screen_height * 373 / screen_src_height;
			laParams_qrcode_info_image.leftMargin = (screen_width - laParams_qrcode_info_image.width) / 2;
			laParams_qrcode_info_image.topMargin = laParams_y + screen_height * 100 / screen_src_height;
			qrcode_info_image.setLayoutParams(laParams_qrcode_info_image);
			
			/* manual */
			RelativeLayout.LayoutParams laParams_manual_info_image = (RelativeLayout.LayoutParams)manual_info_image.getLayoutParams();
			laParams_manual_info_image.width = screen_height * 400 / screen_src_height;
			laParams_manual_info_image.height = screen_height * 370 / screen_src_height;
			laParams_manual_info_image.leftMargin = (screen_width - laParams_manual_info_image.width) / 2;
			laParams_manual_info_image.topMargin = laParams_y + screen_height * 100 / screen_src_height;
			manual_info_image.setLayoutParams(laParams_manual_info_image);
		}
		else
		{
			// Portrait: a 1080x1920 display keeps 360-pixel tiles at left 360, but the first
			// starts a third of the spare height down, (1920 - 720) / 3 = 400, and the second at
			// 400 + 760 = 1160.
			screen_width = ScreenHeight;
			screen_src_width = 1080;
			screen_height = ScreenWidth;
			screen_src_height = 1920;
			
			/* button */
			icon_width = screen_width / 3;
			laParams_x = (screen_width - icon_width) / 2;
			laParams_y = (screen_height - icon_width * 2) / 3;
			shift_icon_width = icon_width + (screen_height - icon_width * 2) / 3;
			font_size = screen_width * 42 / screen_src_width;
			
			RelativeLayout.LayoutParams laParams_add_p2p_button = (RelativeLayout.LayoutParams)add_p2p_button.getLayoutParams();
			laParams_add_p2p_button.width = icon_width;
			laParams_add_p2p_button.height = icon_width;
			laParams_add_p2p_button.leftMargin = laParams_x;
			laParams_add_p2p_button.topMargin = laParams_y;
			add_p2p_button.setLayoutParams(laParams_add_p2p_button);
			//set text
			RelativeLayout.LayoutParams laParams_add_p2p_textview = (RelativeLayout.LayoutParams)add_p2p_textview.getLayoutParams();
			// Captions are wider here, seven eighths of the width starting one sixteenth in, and
			// four lines tall.
			laParams_add_p2p_textview.width = screen_width * 7 / 8;
			laParams_add_p2p_textview.height = font_size * 4;
			laParams_add_p2p_textview.leftMargin = screen_width / 16;
			laParams_add_p2p_textview.topMargin = laParams_y + icon_width;
			add_p2p_textview.setLayoutParams(laParams_add_p2p_textview);
						
			RelativeLayout.LayoutParams laParams_p2p_qrcode_button = (RelativeLayout.LayoutParams)p2p_qrcode_button.getLayoutParams();
			laParams_p2p_qrcode_button.width = icon_width;
			laParams_p2p_qrcode_button.height = icon_width;
			laParams_p2p_qrcode_button.leftMargin = laParams_x;
			laParams_p2p_qrcode_button.topMargin = laParams_y;
			p2p_qrcode_button.setLayoutParams(laParams_p2p_qrcode_button);
			//set text
			RelativeLayout.LayoutParams laParams_p2p_qrcode_textview = (RelativeLayout.LayoutParams)p2p_qrcode_textview.getLayoutParams();
			laParams_p2p_qrcode_textview.width = screen_width * 7 / 8;
			laParams_p2p_qrcode_textview.height = font_size * 4;
			laParams_p2p_qrcode_textview.leftMargin = screen_width / 16;
			laParams_p2p_qrcode_textview.topMargin = laParams_y + icon_width;
			p2p_qrcode_textview.setLayoutParams(laParams_p2p_qrcode_textview);
			
			/* button */
			laParams_y += shift_icon_width;
			RelativeLayout.LayoutParams laParams_add_cam_button = (RelativeLayout.LayoutParams)add_cam_button.getLayoutParams();
			laParams_add_cam_button.width = icon_width;
			laParams_add_cam_button.height = icon_width;
			laParams_add_cam_button.leftMargin = laParams_x;
			laParams_add_cam_button.topMargin = laParams_y;
			add_cam_button.setLayoutParams(laParams_add_cam_button);
			//set text
			RelativeLayout.LayoutParams laParams_add_cam_textview = (RelativeLayout.LayoutParams)add_cam_textview.getLayoutParams();
			laParams_add_cam_textview.width = screen_width * 7 / 8;
			laParams_add_cam_textview.height = font_size * 4;
			laParams_add_cam_textview.leftMargin = screen_width / 16;
			laParams_add_cam_textview.topMargin = laParams_y + icon_width;
			add_cam_textview.setLayoutParams(laParams_add_cam_textview);
			
			RelativeLayout.LayoutParams laParams_p2p_manual_button = (RelativeLayout.LayoutParams)p2p_manual_button.getLayoutParams();
			laParams_p2p_manual_button.width = icon_width;
			laParams_p2p_manual_button.height = icon_width;
			laParams_p2p_manual_button.leftMargin = laParams_x;
			laParams_p2p_manual_button.topMargin = laParams_y;
			p2p_manual_button.setLayoutParams(laParams_p2p_manual_button);
			//set text
			RelativeLayout.LayoutParams laParams_p2p_manual_textview = (RelativeLayout.LayoutParams)p2p_manual_textview.getLayoutParams();
			laParams_p2p_manual_textview.width = screen_width * 7 / 8;
			laParams_p2p_manual_textview.height = font_size * 4;
			laParams_p2p_manual_textview.leftMargin = screen_width / 16;
			laParams_p2p_manual_textview.topMargin = laParams_y + icon_width;
			p2p_manual_textview.setLayoutParams(laParams_p2p_manual_textview);
					
			/* page left */
			laParams_y = screen_height * 106 / 128;
			laParams_width = screen_height * 104 / screen_src_height;
			laParams_height = screen_height * 60 / screen_src_height;
			laParams_x = screen_width / 10;

			RelativeLayout.LayoutParams laParams_page_left_image = (RelativeLayout.LayoutParams)page_left_image.getLayoutParams();
			laParams_page_left_image.width = laParams_width;
			laParams_page_left_image.height = laParams_height;
			laParams_page_left_image.leftMargin = laParams_x;
			laParams_page_left_image.topMargin = laParams_y;
			page_left_image.setLayoutParams(laParams_page_left_image);
			
			RelativeLayout.LayoutParams laParams_page_left_button = (RelativeLayout.LayoutParams)page_left_button.getLayoutParams();
			laParams_page_left_button.width = laParams_width * 4;
			laParams_page_left_button.height = laParams_height * 4;
			laParams_page_left_button.leftMargin = 0;
			laParams_page_left_button.topMargin = laParams_y - laParams_width;
			page_left_button.setLayoutParams(laParams_page_left_button);
			
			/* page right */
			laParams_width = screen_height * 104 / screen_src_height;
			laParams_height = screen_height * 60 / screen_src_height;
			laParams_x = screen_width - (screen_width / 10) - laParams_width;
					
			RelativeLayout.LayoutParams laParams_page_right_image = (RelativeLayout.LayoutParams)page_right_image.getLayoutParams();
			laParams_page_right_image.width = laParams_width;
			laParams_page_right_image.height = laParams_height;
			laParams_page_right_image.leftMargin = laParams_x;
			laParams_page_right_image.topMargin = laParams_y;
			page_right_image.setLayoutParams(laParams_page_right_image);
			
			RelativeLayout.LayoutParams laParams_page_right_button = (RelativeLayout.LayoutParams)page_right_button.getLayoutParams();
			laParams_page_right_button.width = laParams_width * 4;
			laParams_page_right_button.height = laParams_height * 4;
			laParams_page_right_button.leftMargin = screen_width - laParams_width * 4;
			laParams_page_right_button.topMargin = laParams_y - laParams_width;
			page_right_button.setLayoutParams(laParams_page_right_button);

			
			/* qrcode/manual */
			icon_width = screen_width / 4;
			laParams_x = (screen_width - icon_width) / 2;
			shift_icon_width = icon_width + (screen_height - icon_width * 2) / 4;
			laParams_y = (screen_height - icon_width * 2) / 3;
			
			RelativeLayout.LayoutParams laParams_p2p_qrcode_image = (RelativeLayout.LayoutParams)p2p_qrcode_image.getLayoutParams();
			laParams_p2p_qrcode_image.width = icon_width;
			laParams_p2p_qrcode_image.height = icon_width;
			laParams_p2p_qrcode_image.leftMargin = laParams_x;
			laParams_p2p_qrcode_image.topMargin = laParams_y;
			p2p_qrcode_image.setLayoutParams(laParams_p2p_qrcode_image);
			 
			/* manual */
			RelativeLayout.LayoutParams laParams_p2p_manual_image = (RelativeLayout.LayoutParams)p2p_manual_image.getLayoutParams();
			laParams_p2p_manual_image.width = icon_width;
			laParams_p2p_manual_image.height = icon_width;
			laParams_p2p_manual_image.leftMargin = laParams_x;
			laParams_p2p_manual_image.topMargin = laParams_y;
			p2p_manual_image.setLayoutParams(laParams_p2p_manual_image);

			/* text */
			laParams_y = laParams_y + icon_width + screen_height * 50 / screen_src_height;
			
			/* qrcode */
			RelativeLayout.LayoutParams laParams_p2p_qrcode_info_textview = (RelativeLayout.LayoutParams)p2p_qrcode_info_textview.getLayoutParams();
			laParams_p2p_qrcode_info_textview.width = screen_width * 640 / screen_src_width;
			laParams_p2p_qrcode_info_textview.height = font_size * 4;
			laParams_p2p_qrcode_info_textview.leftMargin = (screen_width - laParams_p2p_qrcode_info_textview.width) / 2;
			laParams_p2p_qrcode_info_textview.topMargin = laParams_y;
			p2p_qrcode_info_textview.setLayoutParams(laParams_p2p_qrcode_info_textview);
			
			/* manual */
			RelativeLayout.LayoutParams laParams_p2p_manual_info_textview = (RelativeLayout.LayoutParams)p2p_manual_info_textview.getLayoutParams();
			laParams_p2p_manual_info_textview.width = screen_width * 640 / screen_src_width;
			laParams_p2p_manual_info_textview.height = font_size * 4;
			laParams_p2p_manual_info_textview.leftMargin = (screen_width - laParams_p2p_manual_info_textview.width) / 2;
			laParams_p2p_manual_info_textview.topMargin = laParams_y;
			p2p_manual_info_textview.setLayoutParams(laParams_p2p_manual_info_textview);
			
			/* image */
			blank_y = (screen_height - icon_width * 2) / 4;
			laParams_y = laParams_y + blank_y;
			
			/* qrcode */
			RelativeLayout.LayoutParams laParams_qrcode_info_image = (RelativeLayout.LayoutParams)qrcode_info_image.getLayoutParams();
			// Illustration sizes here scale against the 1080 reference width, unlike the landscape
			// branch, which scales them by height.
			laParams_qrcode_info_image.width = screen_width * 347 / screen_src_width;
			laParams_qrcode_info_image.height = screen_width * 373 / screen_src_width;
			laParams_qrcode_info_image.leftMargin = (screen_width - laParams_qrcode_info_image.width) / 2;
			laParams_qrcode_info_image.topMargin = laParams_y;
			qrcode_info_image.setLayoutParams(laParams_qrcode_info_image);
			
			/* manual */
			RelativeLayout.LayoutParams laParams_manual_info_image = (RelativeLayout.LayoutParams)manual_info_image.getLayoutParams();
			laParams_manual_info_image.width = screen_width * 400 / screen_src_width;
			laParams_manual_info_image.height = screen_width * 370 / screen_src_width;
			laParams_manual_info_image.leftMargin = (screen_width - laParams_manual_info_image.width) / 2;
			laParams_manual_info_image.topMargin = laParams_y;
			manual_info_image.setLayoutParams(laParams_manual_info_image);
		}	
	}
	
	/**
	 * Callers leaving after a choice set FragmentGroup's add_group_mode first: 1 from the camera
	 * tile, 2 after the manual screen returns 1; the back button on page 0 sets nothing.
	 */
	void key_esc()
	{
		//go back
		finish();
	}
	
	/**
	 * Each case sets all twenty views explicitly, so the result does not depend on the previous
	 * page; -1 hides everything, and a value outside -1 to 3 changes nothing.
	 */
	void display(int step)
	{
		switch(step)
		{
			case -1: //clear all
				p2p_qrcode_button.setVisibility(View.INVISIBLE);
				p2p_manual_button.setVisibility(View.INVISIBLE);
				p2p_qrcode_textview.setVisibility(View.INVISIBLE);
				p2p_manual_textview.setVisibility(View.INVISIBLE);
				add_p2p_button.setVisibility(View.INVISIBLE);
				add_cam_button.setVisibility(View.INVISIBLE);
				add_p2p_textview.setVisibility(View.INVISIBLE);
				add_cam_textview.setVisibility(View.INVISIBLE);
				p2p_qrcode_image.setVisibility(View.INVISIBLE);
				p2p_manual_image.setVisibility(View.INVISIBLE);
				p2p_qrcode_info_textview.setVisibility(View.INVISIBLE);
				p2p_manual_info_textview.setVisibility(View.INVISIBLE);
				qrcode_info_image.setVisibility(View.INVISIBLE);
				manual_info_image.setVisibility(View.INVISIBLE);
				page_left_button.setVisibility(View.INVISIBLE);
				page_right_button.setVisibility(View.INVISIBLE);
				page_left_image.setVisibility(View.INVISIBLE);
				page_right_image.setVisibility(View.INVISIBLE);
				title_playback.setVisibility(View.INVISIBLE);
				back_button.setVisibility(View.INVISIBLE);
				break;
			case 0: //select p2p or camera
				p2p_qrcode_button.setVisibility(View.INVISIBLE);
				p2p_manual_button.setVisibility(View.INVISIBLE);
				p2p_qrcode_textview.setVisibility(View.INVISIBLE);
				p2p_manual_textview.setVisibility(View.INVISIBLE);
				add_p2p_button.setVisibility(View.VISIBLE);
				add_cam_button.setVisibility(View.VISIBLE);
				add_p2p_textview.setVisibility(View.VISIBLE);
				add_cam_textview.setVisibility(View.VISIBLE);
				p2p_qrcode_image.setVisibility(View.INVISIBLE);
				p2p_manual_image.setVisibility(View.INVISIBLE);
				p2p_qrcode_info_textview.setVisibility(View.INVISIBLE);
				p2p_manual_info_textview.setVisibility(View.INVISIBLE);
				qrcode_info_image.setVisibility(View.INVISIBLE);
				manual_info_image.setVisibility(View.INVISIBLE);
				page_left_button.setVisibility(View.INVISIBLE);
				page_right_button.setVisibility(View.INVISIBLE);
				page_left_image.setVisibility(View.INVISIBLE);
				page_right_image.setVisibility(View.INVISIBLE);
				title_playback.setVisibility(View.VISIBLE);
				back_button.setVisibility(View.VISIBLE);
				break;
			case 1: //select qrcode or manual
				add_p2p_button.setVisibility(View.INVISIBLE);
				add_cam_button.setVisibility(View.INVISIBLE);
				add_p2p_textview.setVisibility(View.INVISIBLE);
				add_cam_textview.setVisibility(View.INVISIBLE);
				p2p_qrcode_button.setVisibility(View.VISIBLE);
				p2p_manual_button.setVisibility(View.VISIBLE);
				p2p_qrcode_textview.setVisibility(View.VISIBLE);
				p2p_manual_textview.setVisibility(View.VISIBLE);
				p2p_qrcode_image.setVisibility(View.INVISIBLE);
				p2p_manual_image.setVisibility(View.INVISIBLE);
				p2p_qrcode_info_textview.setVisibility(View.INVISIBLE);
				p2p_manual_info_textview.setVisibility(View.INVISIBLE);
				qrcode_info_image.setVisibility(View.INVISIBLE);
				manual_info_image.setVisibility(View.INVISIBLE);
				page_left_button.setVisibility(View.INVISIBLE);
				page_right_button.setVisibility(View.INVISIBLE);
				page_left_image.setVisibility(View.INVISIBLE);
				page_right_image.setVisibility(View.INVISIBLE);
				title_playback.setVisibility(View.VISIBLE);
				back_button.setVisibility(View.VISIBLE);
				break;
			// Pages 2 and 3 hide the title and back button, leaving the left arrow as the
			// in-wizard way back to page 1.
			case 2: //qrcode

				add_p2p_button.setVisibility(View.INVISIBLE);
				add_cam_button.setVisibility(View.INVISIBLE);
				add_p2p_textview.setVisibility(View.INVISIBLE);
				add_cam_textview.setVisibility(View.INVISIBLE);
				p2p_qrcode_button.setVisibility(View.INVISIBLE);
				p2p_manual_button.setVisibility(View.INVISIBLE);
				p2p_qrcode_textview.setVisibility(View.INVISIBLE);
				p2p_manual_textview.setVisibility(View.INVISIBLE);
				p2p_qrcode_image.setVisibility(View.VISIBLE);
				p2p_manual_image.setVisibility(View.INVISIBLE);
				p2p_qrcode_info_textview.setVisibility(View.VISIBLE);
				p2p_manual_info_textview.setVisibility(View.INVISIBLE);
				qrcode_info_image.setVisibility(View.VISIBLE);
				manual_info_image.setVisibility(View.INVISIBLE);
				page_left_button.setVisibility(View.VISIBLE);
				page_right_button.setVisibility(View.VISIBLE);
				page_left_image.setVisibility(View.VISIBLE);
				page_right_image.setVisibility(View.VISIBLE);
				title_playback.setVisibility(View.INVISIBLE);
				back_button.setVisibility(View.INVISIBLE);
				break;
			case 3: //manual
				add_p2p_button.setVisibility(View.INVISIBLE);
				add_cam_button.setVisibility(View.INVISIBLE);
				add_p2p_textview.setVisibility(View.INVISIBLE);
				add_cam_textview.setVisibility(View.INVISIBLE);
				p2p_qrcode_button.setVisibility(View.INVISIBLE);
				p2p_manual_button.setVisibility(View.INVISIBLE);
				p2p_qrcode_textview.setVisibility(View.INVISIBLE);
				p2p_manual_textview.setVisibility(View.INVISIBLE);
				p2p_qrcode_image.setVisibility(View.INVISIBLE);
				p2p_manual_image.setVisibility(View.VISIBLE);
				p2p_qrcode_info_textview.setVisibility(View.INVISIBLE);
				p2p_manual_info_textview.setVisibility(View.VISIBLE);
				qrcode_info_image.setVisibility(View.INVISIBLE);
				manual_info_image.setVisibility(View.VISIBLE);
				page_left_button.setVisibility(View.VISIBLE);
				page_right_button.setVisibility(View.VISIBLE);
				page_left_image.setVisibility(View.VISIBLE);
				page_right_image.setVisibility(View.VISIBLE);
				title_playback.setVisibility(View.INVISIBLE);
				back_button.setVisibility(View.INVISIBLE);
				break;

		}
	}
	
	/**
	 * Only the layout is redone: ScreenWidth and ScreenHeight are stored orientation-independent,
	 * so they need no re-measuring. Any orientation other than landscape counts as portrait.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
	{
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
        {
        	configuration = 0;
        }
        else
        {
        	configuration = 1;
        }
		set_layout();
	}
	
	/**
	 * Swaps a tile to its pressed "_b" image on ACTION_DOWN and, on ACTION_UP, restores it and
	 * performs the tile's action. Each swap frees the current bitmap before loading the next,
	 * keeping one bitmap per button. Returning false lets the Button's own touch handling take
	 * ACTION_DOWN, which keeps the rest of the gesture, including ACTION_UP, coming here.
	 */
	private class TouchListener implements View.OnTouchListener 
	{
		int id;
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			id = v.getId();
			switch (id)
			{
				case R.id.add_p2p_button:
					switch (event.getAction()) 
					{
						case MotionEvent.ACTION_DOWN:
							free_button(add_p2p_button);
							load_button(add_p2p_button, R.drawable.add_p2p_b);
							break;
						case MotionEvent.ACTION_UP:
							// Restoring the normal image just before freeing it keeps every free
							// paired with a load; leaving page 0 recycles both tiles and loads the
							// page 1 buttons.
							free_button(add_p2p_button);
							load_button(add_p2p_button, R.drawable.add_p2p);
							//go to next page
							free_button(add_p2p_button);
							free_button(add_cam_button);
							
					    	load_button(p2p_qrcode_button, R.drawable.p2p_qrcode);
					    	load_button(p2p_manual_button, R.drawable.p2p_manual);
					        
							add_step = 1;
							display(add_step);
			
							break;
							
						default:
							break;
					}
					break;
					
				case R.id.add_cam_button:
					switch (event.getAction()) 
					{
						case MotionEvent.ACTION_DOWN:
							free_button(add_cam_button);
							load_button(add_cam_button, R.drawable.add_cam_b);
							break;
						case MotionEvent.ACTION_UP:
							free_button(add_cam_button);
							load_button(add_cam_button, R.drawable.add_cam);
							//go back to group page
							FragmentGroup.GetInstance().add_group_mode = 1;
							key_esc();
							break;
							
						default:
							break;
					}
					break;
					
				case R.id.p2p_qrcode_button:
					switch (event.getAction()) 
					{
						case MotionEvent.ACTION_DOWN:
							free_button(p2p_qrcode_button);
							load_button(p2p_qrcode_button, R.drawable.p2p_qrcode_b);
							break;
						case MotionEvent.ACTION_UP:
							free_button(p2p_qrcode_button);
							load_button(p2p_qrcode_button, R.drawable.p2p_qrcode);
							//go to next page
							free_button(p2p_qrcode_button);
							free_button(p2p_manual_button);

							load_image(p2p_qrcode_image, R.drawable.p2p_qrcode);
							load_image(qrcode_info_image, R.drawable.bg_instruction_input_qrcode);
							load_image(page_left_image, R.drawable.p2p_left);
							load_image(page_right_image, R.drawable.p2p_right);
					    	load_button(page_left_button, R.drawable.p2p_clear);
					    	load_button(page_right_button, R.drawable.p2p_clear);
							add_step = 2;
							display(add_step);
							break;
							
						default:
							break;
					}
					break;
					
				case R.id.p2p_manual_button:
					switch (event.getAction()) 
					{
						case MotionEvent.ACTION_DOWN:
							free_button(p2p_manual_button);
							load_button(p2p_manual_button, R.drawable.p2p_manual_b);
							break;
						case MotionEvent.ACTION_UP:
							free_button(p2p_manual_button);
							load_button(p2p_manual_button, R.drawable.p2p_manual);
							//go to next page
							free_button(p2p_qrcode_button);
							free_button(p2p_manual_button);

							load_image(p2p_manual_image, R.drawable.p2p_manual);
							load_image(manual_info_image, R.drawable.bg_instruction_input_manual);
							load_image(page_left_image, R.drawable.p2p_left);
							load_image(page_right_image, R.drawable.p2p_right);
					    	load_button(page_left_button, R.drawable.p2p_clear);
					    	load_button(page_right_button, R.drawable.p2p_clear);
							add_step = 3;
							display(add_step);
							break;
							
						default:
							break;
					}
					break;
					
				default:
					switch (event.getAction()) 
					{
						default:
							break;
					}
					break;
			}
			
			return false;
		}

	}
	
    /**
     * Handles the back button and the two arrows; what each frees depends on add_step.
     */
    private class button_listener implements View.OnClickListener
    {
    	
    	@Override
    	public void onClick(View v)
    	{
    		switch(v.getId())
    		{
    			case R.id.button_back:
    				
					// Back only has work on pages 0 and 1, because display() hides it on pages 2
					// and 3. On page 1 it reloads the page 0 tiles and shows them, then frees the
					// page 1 buttons, which are hidden by then.
					switch(add_step)
					{
						case 0:
							key_esc();
							break;
						case 1:
							load_button(add_p2p_button, R.drawable.add_p2p);
							load_button(add_cam_button, R.drawable.add_cam);
							add_step = 0;
							display(add_step);
							
							free_button(p2p_qrcode_button);
							free_button(p2p_manual_button);
							break;
					}

					break;
					    			
    			// Frees the icon and illustration of the current instruction page, then the arrows
    			// and arrow buttons both pages share, and reloads page 1.
    			case R.id.page_left_button:
    				
    				switch(add_step)
    				{
    					case 2:
    		    			free_image(p2p_qrcode_image);
    		    			free_image(qrcode_info_image);
    						break;
    					case 3:
    		    			free_image(p2p_manual_image);
    		    			free_image(manual_info_image);
    						break;
    				}

					free_image(page_left_image);
					free_image(page_right_image);
					free_button(page_left_button);
					free_button(page_right_button);
			    	load_button(p2p_qrcode_button, R.drawable.p2p_qrcode);
			    	load_button(p2p_manual_button, R.drawable.p2p_manual);
					add_step = 1;
					display(add_step);
    				break;
    				
    			// add_step is left unchanged when the next activity starts, so on return
    			// onActivityResult still sees page 2 or 3.
    			case R.id.page_right_button:
    				
    				switch(add_step)
    				{
    					case 2:
    		            	// call CaptureActivity to scan the QR code
    		            	Intent intent = new Intent();
    						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    		            	intent.setClass(P2PAddCamActivity.this, CaptureActivity.class);
    		            	startActivityForResult(intent, P2P_QRCODE_INPUT_FUNC);
    						break;
    						
    					case 3:
    						// clear login info
    		                P2P_return_value = 0; 
    		            	save_login_info("P2P Group", "P2P Camera", "", "admin", "1111", 16, P2P_return_value);
    						// call P2PManualInputActivity and set add mode
    		            	Intent intent1 = new Intent();
    						intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    		            	intent1.setClass(P2PAddCamActivity.this, P2PManualInputActivity.class);
    		        		int edit_mode = 0; //add mode
    		        		Bundle extras = new Bundle();
    		        		extras.putInt("edit_mode", edit_mode);
    		        		intent1.putExtras(extras);
    		        		startActivityForResult(intent1, P2P_MANUAL_INPUT_FUNC); 
    						break;
    						
    				}

    				break;
    				
    			default:
    				break;
    		}
    	}
    }

	/**
	 * Opens the resource as a raw stream and first decodes bounds only, which fills outWidth and
	 * outHeight without allocating pixels, then decodes again from the same stream with the chosen
	 * sample size. On any exception it prints the trace and returns the tmp_bitmap field, which
	 * then still holds the previous call's bitmap, or null.
	 */
	private Bitmap decoderResId(int resourceId)  
    {  
        inputStream = (InputStream) ctx.getResources().openRawResource(resourceId);  
        //decode image size  
        try
        {  
        	decodeOptions = new BitmapFactory.Options();  
            decodeOptions.inJustDecodeBounds = true;  
            decodeOptions.inPurgeable = true;  
            decodeOptions.inInputShareable = true;  
            
            BitmapFactory.decodeStream(inputStream, null, decodeOptions);  
             
            // Both divisions are between ints, so the quotient is already whole before Math.ceil:
            // a 3840x2160 image against 1920x1080 gives yRatio 2160 / 1920 + 1 = 2 and xRatio 3840
            // / 1080 + 1 = 4, so scale 4.
            yRatio = (int)Math.ceil(decodeOptions.outHeight / ScreenWidth) + 1;
            xRatio = (int)Math.ceil(decodeOptions.outWidth / ScreenHeight) + 1;
  
            scale = 1;  
                  
            if (yRatio > 1 || xRatio > 1)   
            {  
                if (yRatio > xRatio)  
                {  
                    scale = yRatio;  
                }   
                else   
                {  
                    scale = xRatio;  
                }  
            }
            
            //force scale to 1
            scale = 1;
              
            // With inSampleSize 1 every pixel is decoded, whatever ratio was computed above.
            sampleOptions = new BitmapFactory.Options();  
            sampleOptions.inSampleSize = scale;  
            tmp_bitmap = BitmapFactory.decodeStream(inputStream, null, sampleOptions);  
  
        } 
        catch (Exception e) 
        {  
            e.printStackTrace();  
        }
    	
        return tmp_bitmap;  
  
    }
	
	/**
	 * Writes all seven values through one editor and commits them synchronously; mode 0 makes the
	 * file private to the app. The commit result is ignored.
	 */
	private void save_login_info(String group_name, String cam_name, String camid, String username, String password, int division, int return_value)
	{
		SharedPreferences uiState = this.getSharedPreferences(PREF_INITINFO, 0); 
		SharedPreferences.Editor editor= uiState.edit(); 
		editor.putString("p2p_info_group_name", group_name);
		editor.putString("p2p_info_cam_name", cam_name);
		editor.putString("p2p_info_camid", camid);
		editor.putString("p2p_info_username", username);
		editor.putString("p2p_info_password", password);
		editor.putInt("p2p_info_play_division", division);
		editor.putInt("p2p_info_return_value", return_value);
		editor.commit(); 
	}
	
	/**
	 * Reads the return value first, defaulting to 0, and reads the camera fields only when it is
	 * nonzero; their defaults match the values this class saves.
	 */
	public void load_login_info()
	{
		String str_default = "";

		SharedPreferences settings = this.getSharedPreferences(PREF_INITINFO, 0);
		P2P_return_value = settings.getInt("p2p_info_return_value", 0);
		
		if(P2P_return_value != 0)
		{
			P2P_GroupName = settings.getString("p2p_info_group_name", "P2P Group");
			P2P_CamName = settings.getString("p2p_info_cam_name", "P2P Camera");
			P2P_CamID = settings.getString("p2p_info_camid", str_default);
			P2P_Username = settings.getString("p2p_info_username", "admin");
			P2P_Password = settings.getString("p2p_info_password", "1111");
			P2P_Division = settings.getInt("p2p_info_play_division", 16);
		}
	}
	
}
