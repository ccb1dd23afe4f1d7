/*
 * Shows a paged cloud help screen. The "Func" argument picks the page sequence: upload, sign-up
 * and reset-password for 0, or download and reset-password for 1. Releasing a touch on the left or
 * right arrow frame steps current_page back or forward. Each step goes through onCalculatePage,
 * which hides the left arrow on page 0, draws the page through onChangePage, and hands control to
 * the host activity's on_Back once the index passes the end of the sequence. The second image is
 * shown only in portrait, set when the view is created and again on configuration changes.
 */
package com.welvovio.SystemSetCloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvovio.lilinviewer.R;

import java.util.Locale;

public class FragmentCloudInstruction extends Fragment{
  private static final String TAG = "[" + FragmentCloudInstruction.class.getSimpleName() + "]";

  private ImageView imageView_arrow_left = null;
  private FrameLayout frameLayout_arrow_left = null;
  private FrameLayout frameLayout_arrow_right = null;

  private ImageView imageView_icon = null;
  private TextView textView_content = null;
  private ImageView imageView_icon2 = null;

  /**
   * Index into the page array chosen by MODE; it can reach the array length, which leaves the
   * screen, and a step to -1 is reset to 0.
   */
  private int current_page = 0;
  /**
   * Read from the "Func" argument; 0 selects back_arrow_array, 1 selects restore_arrow_array, and
   * any other value shows no page content.
   */
  private int MODE = 0;
  /**
   * Page order for MODE 0: three right taps from page 0 go upload, signup, rest_pass, then index 3
   * equals the length and on_Back runs.
   */
  private static final Page back_arrow_array[] = {
    Page.upload, Page.signup, Page.rest_pass
  };
  private static final Page restore_arrow_array[] = {
    Page.download, Page.rest_pass
  };

  enum Page {
    upload, signup, rest_pass, download
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_cloud_instruction, container, false);

    imageView_arrow_left = (ImageView)v.findViewById(R.id.Imageview_cloud_instruction_arrow_left);
    frameLayout_arrow_left = (FrameLayout)v.findViewById(R.id.Framelayout_cloud_instruction_arrow_left);
    frameLayout_arrow_right = (FrameLayout)v.findViewById(R.id.Framelayout_cloud_instruction_arrow_right);

    imageView_icon = (ImageView)v.findViewById(R.id.Imageview_cloud_instruction_icon);
    textView_content = (TextView)v.findViewById(R.id.Textview_cloud_instruction_content);
    imageView_icon2 = (ImageView)v.findViewById(R.id.Imageview_cloud_instruction_icon2);
    
    Bundle bundle = getArguments();
    // getArguments() must be non-null here or this throws; Bundle.getInt yields 0 when "Func" is
    // absent, so a missing key behaves as MODE 0.
    MODE = bundle.getInt("Func");
    
    // Reset so a recreated view starts at the first page, and draw it before either arrow can be
    // touched.
    current_page = 0;
    onCalculatePage();
    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      imageView_icon2.setVisibility(View.VISIBLE);
    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      imageView_icon2.setVisibility(View.INVISIBLE);
    }  	  
    
    Configuration config = getResources().getConfiguration();
    Locale myLocale = config.locale;

    frameLayout_arrow_left.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_UP:
          on_arrow_previous();
          break;
        }
        // Returning true also consumes ACTION_DOWN; without that the view would not receive the
        // later ACTION_UP that turns the page.
        return true;
      }
    });

    frameLayout_arrow_right.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
          case MotionEvent.ACTION_UP:
            on_arrow_next();
            break;
          }
        return true;
      }
    });
    
    return v;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig); 
    Configuration config = getResources().getConfiguration();
    Locale myLocale = config.locale;
    // Mirrors the check in onCreateView, except that any non-landscape orientation counts as
    // portrait here.
    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      imageView_icon2.setVisibility(View.INVISIBLE);
    } else {
      imageView_icon2.setVisibility(View.VISIBLE);
    }
  }

  public void on_Back() {
    // The host must be an ActivityCloudUpDn, otherwise this cast throws ClassCastException.
    ActivityCloudUpDn activityCloudUpDn = (ActivityCloudUpDn)getActivity();
    activityCloudUpDn.on_Back();
  }
  
  public void on_arrow_previous() {
    // No lower bound here; onCalculatePage resets a negative index to 0.
    current_page--;
    onCalculatePage();
  }
  public void on_arrow_next() {
    current_page++;
    onCalculatePage();
  }
  
  public void onCalculatePage() {
    // A negative index comes from a left tap on page 0, since the frame stays touchable while its
    // arrow image is hidden; it is set back to 0 without redrawing.
    if(current_page >= 0) {
      if(current_page == 0) {
        imageView_arrow_left.setVisibility(View.INVISIBLE);
      } else {
        imageView_arrow_left.setVisibility(View.VISIBLE);
      }
      
      if(MODE == 0) {
        if(current_page < back_arrow_array.length) {
        	onChangePage(back_arrow_array[current_page]);
        } else {
          // Past the last page the screen is left through the host; current_page is not reset and
          // stays at the array length.
          on_Back();
        }
      } else if(MODE == 1) {
    	if(current_page < restore_arrow_array.length) {
          onChangePage(restore_arrow_array[current_page]);
        } else {
          on_Back();
        }
      }
    } else {
      current_page = 0;
    }
  }
  
  /**
   * Sets the icon, the large illustration and the text for one page; the three views must already
   * be bound by onCreateView.
   */
  public void onChangePage(Page page) {
    switch(page) {
      case upload:
        imageView_icon.setImageResource(R.drawable.icon_upload);
        imageView_icon2.setImageResource(R.drawable.bg_instruction_cloud_upload);	
        textView_content.setText(R.string.f4_tv_instruction_upload);
        break;
      case signup:
        imageView_icon.setImageResource(R.drawable.icon_signup);
        imageView_icon2.setImageResource(R.drawable.bg_instruction_cloud_signup);
        textView_content.setText(R.string.f4_tv_instruction_signup);
        break;
      case rest_pass:
        imageView_icon.setImageResource(R.drawable.icon_reset_password);
        imageView_icon2.setImageResource(R.drawable.bg_instruction_cloud_reset_password);
        textView_content.setText(R.string.f4_tv_instruction_reset_password);
        break;
      case download:
        imageView_icon.setImageResource(R.drawable.icon_download);
        imageView_icon2.setImageResource(R.drawable.bg_instruction_cloud_download);
        textView_content.setText(R.string.f4_tv_instruction_download);
        break;
    }
  }
}
