/*
 * Runs the cloud screen that backs up or restores the camera database, showing the backup or the
 * restore controls by the mode in the launching intent. Backup converts the live database to XML
 * through the native SQLtoXML, encrypts it, then calls CloudApi.upload. Restore calls
 * CloudApi.download; on success a background task decrypts the downloaded XML and converts it into
 * the live database through XMLtoSQL. The static file paths in Constants are set in onCreate
 * before any of this runs. The IS_GO_ flags allow one request of each kind at a time and are
 * cleared by the CloudApiListener callbacks.
 */
package com.welvovio.SystemSetCloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvovio.SystemSetCloud.cloudapi.CloudApi;
import com.welvovio.SystemSetCloud.cloudapi.CloudApiListener;
import com.welvovio.SystemSetCloud.cloudapi.CryptoException;
import com.welvovio.SystemSetCloud.cloudapi.CryptoFileCrypt;
import com.welvovio.SystemSetCloud.def.Constants;
import com.welvovio.SystemSetCloud.def.LoginInfo;
import com.welvovio.SystemSetCloud.def.MSG;
import com.welvovio.SystemSetCloud.util.UtilMyAsyncTask;
import com.welvovio.SystemSetCloud.util.UtilPreference;
import com.welvovio.SystemSetCloud.util.Utility;
import com.welvovio.command.BaseCommand;
import com.welvovio.lilinviewer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActivityCloudUpDn extends Activity implements View.OnTouchListener, CloudApiListener{
	private static final String TAG = "[" + ActivityCloudUpDn.class.getSimpleName()+ "]";
	
	/**
	 * Each flag is set when its request starts and cleared on a failed validation, in the matching
	 * callback, or in onCancelCallback, so repeated taps while a request is pending do nothing.
	 */
	private boolean IS_GO_UPLOAD;
	private boolean IS_GO_DOWNLOAD;
	private boolean IS_GO_SIGNUP;
	private boolean IS_GO_RESETPASS;
	private boolean IS_GO_INSTRUCTION;
	
	/**
	 * Intent extra key holding BACKUP or RESTORE; the same key also carries the mode into
	 * FragmentCloudInstruction's arguments.
	 */
	public static final String EXTRA = "Func";
	public static final int BACKUP = 0;
	public static final int RESTORE = 1;
	
	/**
	 * Read once in onCreate; it chooses which buttons are visible and is passed on to the
	 * instruction fragment.
	 */
	private int MODE;
	
	private FrameLayout frameLayout_back;
	private FrameLayout frameLayout_information;
	private ImageView imageView_back;
	private ImageView imageView_information;

	private ImageView imageView_upload;
	private ImageView imageView_download;
	private ImageView imageView_signup;
	private ImageView imageView_reset_password;
	
	private EditText editText_email_input;
	private EditText editText_password_input;
	
    private RelativeLayout relativeLayout_signup;
    private RelativeLayout relativeLayout_reset_password;
    // fragment
	private FrameLayout fragment_layout_cloud;
	
	// native library
    static {  
        // Loads the native library that implements SQLtoXML and XMLtoSQL; a load failure is only
        // printed, and a later call to either method then throws UnsatisfiedLinkError.
        try {  
            System.loadLibrary("stream-jni");  
        } catch (UnsatisfiedLinkError ule) {  
            System.out.println("loadLibrary(stream-jni)," + ule.getMessage());  
        }  
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_up_dn);

        // Sets the Constants database paths and writes the bundled empty database before any
        // button can start a backup or restore; the launching intent must carry extras, or reading
        // MODE below fails.
        file_Path_Prepare();
        // extra parameter 
        MODE  = getIntent().getExtras().getInt(EXTRA);

        frameLayout_back =(FrameLayout)  findViewById(R.id.FrameLayout_ActivityCloudUpDn_back);
        frameLayout_information =  (FrameLayout) findViewById(R.id.FrameLayout_ActivityCloudUpDn_information);
        
        imageView_back   = (ImageView) findViewById(R.id.Imageview_ActivityCloudUpDn_back);
        imageView_information = (ImageView) findViewById(R.id.Imageview_ActivityCloudUpDn_information);
        imageView_upload= (ImageView) findViewById(R.id.Imageview_ActivityCloudUpDn_upload);
        imageView_download = (ImageView) findViewById(R.id.Imageview_ActivityCloudUpDn_download);
        imageView_signup = (ImageView) findViewById(R.id.Imageview_ActivityCloudUpDn_signup);
        imageView_reset_password = (ImageView) findViewById(R.id.Imageview_ActivityCloudUpDn_resetpassword);
       
        relativeLayout_signup = (RelativeLayout) findViewById(R.id.RelativeLayout_ActivityCloudUpDn_signup);
        relativeLayout_reset_password = (RelativeLayout) findViewById(R.id.RelativeLayout_ActivityCloudUpDn_resetpassword);

        frameLayout_back.setOnTouchListener(this);
        frameLayout_information.setOnTouchListener(this);
        imageView_upload.setOnTouchListener(this);
        imageView_download.setOnTouchListener(this);
        relativeLayout_signup.setOnTouchListener(this);
        relativeLayout_reset_password.setOnTouchListener(this);

        // A missing EXTRA key reads as 0, which is BACKUP; a value other than 0 or 1 leaves every
        // control as the layout declares it.
        if(MODE == BACKUP){
        	imageView_upload.setVisibility(View.VISIBLE);
        	relativeLayout_signup.setVisibility(View.VISIBLE);
        	relativeLayout_reset_password.setVisibility(View.VISIBLE);
        	imageView_download.setVisibility(View.INVISIBLE);
        }else if(MODE == RESTORE){
        	imageView_upload.setVisibility(View.INVISIBLE);
        	relativeLayout_signup.setVisibility(View.INVISIBLE);
        	relativeLayout_reset_password.setVisibility(View.VISIBLE);
        	imageView_download.setVisibility(View.VISIBLE);
        }
        
        editText_email_input = (EditText) findViewById(R.id.Edittext_ActivityCloudUpDn_email_input);
        editText_password_input = (EditText) findViewById(R.id.Edittext_ActivityCloudUpDn_password_input);
        
        // load preference
        LoginInfo loginInfo = UtilPreference.readPref_LoginInfo(ActivityCloudUpDn.this);
        // Only the saved login id is restored; the password field always starts empty.
        editText_email_input.setText(loginInfo.get_loginId());
        
		fragment_layout_cloud = (FrameLayout) findViewById(R.id.fragment_layout_cloud);
		FragmentManager fragmentManager = getFragmentManager();
		// The listener only reads the back stack count and changes no state.
		fragmentManager.addOnBackStackChangedListener(getListener());
		
		// All guards start cleared, so the first tap on each control is acted on.
		IS_GO_INSTRUCTION = false;
		
        IS_GO_UPLOAD = false;
        IS_GO_DOWNLOAD = false;
        IS_GO_SIGNUP = false;
        IS_GO_RESETPASS = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The system back key follows the same path as the on-screen back control.
     */
    @Override
    public void onBackPressed() {
    	on_Back();
    }
    
    /**
     * Returning true consumes every event, which is needed for the view to go on receiving
     * ACTION_UP or ACTION_CANCEL after ACTION_DOWN.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			on_Touch_Down(v.getId());
			break;
		case MotionEvent.ACTION_UP:
			on_Touch_Up(v.getId());
			break;
		case MotionEvent.ACTION_CANCEL:
			on_Touch_Cancel(v.getId());
			break;
		}
		
		// An action outside these three, such as ACTION_MOVE, is consumed without effect.
		return true;
	}
    
	// on touch down
	private void on_Touch_Down(int id){
		// Only swaps the icon to its pressed image; no action starts until the finger lifts.
		switch(id){
        case R.id.FrameLayout_ActivityCloudUpDn_back:
        	imageView_back.setImageResource(R.drawable.btn_back_pressed);
        	break;
        case R.id.FrameLayout_ActivityCloudUpDn_information:
        	imageView_information.setImageResource(R.drawable.btn_information_preesed);
        	break;

        case R.id.Imageview_ActivityCloudUpDn_upload:
        	imageView_upload.setImageResource(R.drawable.btn_upload_pressed);
        	break;
        case R.id.Imageview_ActivityCloudUpDn_download:
        	imageView_download.setImageResource(R.drawable.btn_download_pressed);
        	break;
        case R.id.RelativeLayout_ActivityCloudUpDn_signup:
        	imageView_signup.setImageResource(R.drawable.btn_signup_pressed);
        	break;
        case R.id.RelativeLayout_ActivityCloudUpDn_resetpassword:
        	imageView_reset_password.setImageResource(R.drawable.btn_reset_password_pressed);
        	break;
		}
	}
	
	// on touch up
	private void on_Touch_Up(int id){
		// Restores the normal icon and then runs the control's action, so an action runs only on a
		// completed tap and never on a cancelled one.
		switch(id){
        case R.id.FrameLayout_ActivityCloudUpDn_back:
        	imageView_back.setImageResource(R.drawable.btn_back);
        	on_Back();
        	break;
        case R.id.FrameLayout_ActivityCloudUpDn_information:
        	imageView_information.setImageResource(R.drawable.btn_information);
        	on_Go_Instruction(MODE);
        	break;

        case R.id.Imageview_ActivityCloudUpDn_upload:
        	imageView_upload.setImageResource(R.drawable.btn_upload);
        	on_Upload_AlertDialog();
        	break;
        case R.id.Imageview_ActivityCloudUpDn_download:
        	imageView_download.setImageResource(R.drawable.btn_download);
        	on_Download_AlertDialog();
        	break;
        case R.id.RelativeLayout_ActivityCloudUpDn_signup:
        	imageView_signup.setImageResource(R.drawable.btn_signup);
        	on_Signup();
        	break;
        case R.id.RelativeLayout_ActivityCloudUpDn_resetpassword:
        	imageView_reset_password.setImageResource(R.drawable.btn_reset_password);
        	on_ResetPassword();
        	break;
		}
	} 
    
	// on touch cancel
	private void on_Touch_Cancel(int id){
		// Restores the normal icon without running the action, so a drag off the control or an
		// interrupted gesture leaves it unpressed.
		switch(id){
        case R.id.FrameLayout_ActivityCloudUpDn_back:
        	imageView_back.setImageResource(R.drawable.btn_back);
        	break;
        case R.id.FrameLayout_ActivityCloudUpDn_information:
        	imageView_information.setImageResource(R.drawable.btn_information);
        	break;
        case R.id.Imageview_ActivityCloudUpDn_upload:
        	imageView_upload.setImageResource(R.drawable.btn_upload);
        	break;
        case R.id.Imageview_ActivityCloudUpDn_download:
        	imageView_download.setImageResource(R.drawable.btn_download);
        	break;
        case R.id.RelativeLayout_ActivityCloudUpDn_signup:
        	imageView_signup.setImageResource(R.drawable.btn_signup);
        	break;
        case R.id.RelativeLayout_ActivityCloudUpDn_resetpassword:
        	imageView_reset_password.setImageResource(R.drawable.btn_reset_password);
        	break;
		}
	} 
	
	
	/**
	 * Hides the soft keyboard using the window token of the decor view, so it works whichever
	 * field has focus.
	 */
	public void hideKeybord(){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView();
        inputManager.hideSoftInputFromWindow(view.getWindowToken(),0);
	}
	
    /**
     * toggleSoftInput shows the keyboard when hidden and hides it when shown.
     */
    @SuppressWarnings("deprecation")
	public void showKeybord(){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }
	
	/**
	 * Builds the back stack listener registered in onCreate.
	 */
	private FragmentManager.OnBackStackChangedListener getListener() {
		FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				FragmentManager manager = getFragmentManager();
				
				if (manager != null) {
					if (manager.getBackStackEntryCount() == 0) {
				    	
						manager.getBackStackEntryCount();
					}
				}
			}
		};

		return result;
	}
	
	/**
	 * Popping the first entry with POP_BACK_STACK_INCLUSIVE removes that entry and every entry
	 * above it, emptying the back stack.
	 */
	private void clearBackStack() {
		FragmentManager manager = getFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
			manager.popBackStack(first.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	/**
	 * With a fragment on the back stack, back closes it and stays on this screen; with none, it
	 * deletes the intermediate files and finishes with RESULT_OK.
	 */
	public void on_Back(){
    	FragmentManager fm = this.getFragmentManager();
    	if(fm.getBackStackEntryCount() >0){
    		getFragmentManager().findFragmentById(R.id.fragment_layout_cloud);
    		fm.popBackStack();
			on_Back_From_Instruction();   		
    	}else{
    		// Only this exit path removes the intermediate XML and temporary database files.
    		file_Destroy();
    		Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	
	// go information
	private void on_Go_Instruction(int mode) {
		// The guard stops a second instruction fragment being stacked on a repeated tap;
		// on_Back_From_Instruction clears it.
		if (!IS_GO_INSTRUCTION) {
			IS_GO_INSTRUCTION = true;
			hideKeybord();
			fragment_layout_cloud.setVisibility(View.VISIBLE);
			Bundle bundle = new Bundle();
			bundle.putInt(EXTRA, mode);
			FragmentCloudInstruction frag = new FragmentCloudInstruction();
			frag.setArguments(bundle);
			// The transaction is added to the back stack so on_Back sees a count above zero and
			// pops it instead of finishing.
			getFragmentManager().beginTransaction().addToBackStack("FragmentCloudInstruction").add(R.id.fragment_layout_cloud, frag).commit();
		}
	}
	 // back from information
	private void on_Back_From_Instruction() {
		// Hides the container again, since it was made visible only while the instruction is
		// shown.
		fragment_layout_cloud.setVisibility(View.INVISIBLE);    
		IS_GO_INSTRUCTION = false;
	}
	
	/**
	 * A CryptoException is only printed, so callers detect failure by checking that the output
	 * file exists afterwards.
	 */
	public void MyFileEncrypt(String intput_file, String output_file) {
		try {
			CryptoFileCrypt.encrypt("CRYPTO_PASSWORD_PLACEHOLDER", intput_file, output_file);
		} catch (CryptoException ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Like MyFileEncrypt, failure is only printed and shows as a missing output file.
	 */
	public void MyFileDecrypt(String input_file, String output_file) {
		try {
			CryptoFileCrypt.decrypt("CRYPTO_PASSWORD_PLACEHOLDER", input_file, output_file);
		} catch (CryptoException ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs the backup steps in order (database exists, SQLtoXML returns 0, XML exists, encrypted
	 * file exists) and stops at the first failing step with its own error code; it returns true
	 * only when the encrypted file is in place for upload.
	 */
	private boolean on_Upload_Prepare() {
		boolean ret = false;
		
		int rv=-1;
		File xml_fromdb;
        File db_read = new File(Constants.db_read);
        
        if(db_read.exists()){
			rv = SQLtoXML(Constants.db_read, Constants.xml_fromdb);
			
			// The native converter reports success as 0; any other value, for example -1, shows
			// the SQLTOXML_FAIL dialog and returns false.
			if(rv == 0){
				xml_fromdb = new File(Constants.xml_fromdb);
				if(xml_fromdb.exists()){
					MyFileEncrypt(Constants.xml_fromdb, Constants.xml_encrypted);
					File xml_encrypted = new File(Constants.xml_encrypted);
					// The existence check is the only sign that encryption worked, since
					// MyFileEncrypt returns nothing.
					if(xml_encrypted.exists()){
						ret = true;
					}else{
						on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_backup, MSG.ERROR.error_PREPARE_UPLOAD_XML_ENCRYPT_FAIL));
					}
				}else{
					on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_backup, MSG.ERROR.error_PREPARE_UPLOAD_DBread_CONVERT_XML_NOT_EXIST));
				}
			}else{
				on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_backup, MSG.ERROR.error_PREPARE_UPLOAD_DBread_SQLTOXML_FAIL));
			}
        }else{
        	on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_backup, MSG.ERROR.error_PREPARE_UPLOAD_DBread_NOT_EXIST));
        }
        
		return ret;
	}
	
	/**
	 * Gated by IS_GO_UPLOAD; the flag stays set until onUploadCallback or onCancelCallback once
	 * the request is sent.
	 */
	private void on_Upload(){
		if(!IS_GO_UPLOAD){
			IS_GO_UPLOAD = true;
			String email = editText_email_input.getText().toString();
			String password = editText_password_input.getText().toString();

			// The && short-circuits left to right: an invalid email skips the password check, and
			// the conversion and encryption in on_Upload_Prepare run only for valid input.
			if (check_Email_Valid(email) && check_Password_Valid(password) && on_Upload_Prepare()) {
				onSavePref(email, password);
				CloudApi cloudApi = new CloudApi(this);
				cloudApi.setCloudApiListener(this);
				cloudApi.upload(email, password);
			}else{
				// Any failed check clears the guard so the user can correct the fields and try
				// again.
				IS_GO_UPLOAD = false;
			}
		}
	}
	
	/**
	 * Asks for confirmation first; only the positive button calls on_Upload, and the negative
	 * button just closes the dialog.
	 */
	private void on_Upload_AlertDialog(){
		
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
		.setMessage(R.string.popmessage_cloud_backup_alert)
    	.setPositiveButton(R.string.popmessage_cloud_backup_alert_sure, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
    			on_Upload();
    		}
    		})
    		.setNegativeButton(R.string.popmessage_cloud_backup_alert_cancel, new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int which){

    			}
    		})
    		.show();
	}
	
	/**
	 * Restore confirmation; only the positive button calls on_Download.
	 */
	private void on_Download_AlertDialog(){
		
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
		.setMessage(R.string.popmessage_cloud_restore_alert)
    	.setPositiveButton(R.string.popmessage_cloud_restore_alert_sure, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
    			on_Download();
    		}
    		})
    		.setNegativeButton(R.string.popmessage_cloud_restore_alert_cancel, new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int which){

    			}
    		})
    		.show();
	}
	
	/**
	 * Same shape as on_Upload without a local preparation step; IS_GO_DOWNLOAD stays set past the
	 * callback until the restore task finishes.
	 */
	private void on_Download(){
		if(!IS_GO_DOWNLOAD){
			IS_GO_DOWNLOAD = true;
			String email = editText_email_input.getText().toString();
			String password = editText_password_input.getText().toString();

			if (check_Email_Valid(email) && check_Password_Valid(password)) {
				onSavePref(email, password);
				CloudApi cloudApi = new CloudApi(this);
				cloudApi.setCloudApiListener(this);
				cloudApi.download(email, password);
			}else{
				IS_GO_DOWNLOAD = false;
			}
		}
	}
	
	/**
	 * Sign-up needs both a valid email and a non-empty password; the guard is cleared in
	 * onSignupCallback.
	 */
	private void on_Signup(){
		if(!IS_GO_SIGNUP){
			IS_GO_SIGNUP = true;
			String email = editText_email_input.getText().toString();
			String password = editText_password_input.getText().toString();

			if (check_Email_Valid(email) && check_Password_Valid(password)) {
				onSavePref(email, password);
				CloudApi cloudApi = new CloudApi(this);
				cloudApi.setCloudApiListener(this);
				cloudApi.signup(email, password);
			}else{
				IS_GO_SIGNUP = false;
			}
		}
	}

	/**
	 * Only the email is checked; an empty password string is sent with the reset request.
	 */
	private void on_ResetPassword(){
		if(!IS_GO_RESETPASS){
			IS_GO_RESETPASS = true;
			String email = editText_email_input.getText().toString();
			String password = "";

			if (check_Email_Valid(email)) {
				// Passing null is accepted because onSavePref stores only the email.
				onSavePref(email, null);
				CloudApi cloudApi = new CloudApi(this);
				cloudApi.setCloudApiListener(this);
				cloudApi.reset_password(email, password);
			}else{
				IS_GO_RESETPASS = false;
			}
		}
	}
	
	/**
	 * Shows one dialog per failure: "" gives the missing-id message, "user" (no "@") the format
	 * message, and "a@b" passes.
	 */
	private boolean check_Email_Valid(String email){
    	boolean ret = false;
    	if (email.length() == 0) {
			on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_id_missing, MSG.ERROR.error_INVALID_EAMIL));
    	}else if (!email.contains("@")) {
			on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_id_format, MSG.ERROR.error_INVALID_EAMIL));
    	}else{
    		ret = true;
    	}
    	
    	return ret;
    }
    
    /**
     * Any non-empty password passes; "" shows the missing-password dialog and returns false.
     */
    private boolean check_Password_Valid(String password){
    	boolean ret = true;
    	if (password.length() == 0) {
			on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_password_missing, MSG.ERROR.error_INVALID_PASSWORD));
    		ret = false;
    	}
    	
    	return ret;
    }

	/**
	 * On failure the server message is shown and the guard cleared; on success the guard stays set
	 * while DownloadaAterwardTask converts the downloaded file.
	 */
	@Override
	public void onDownloadCallback(boolean success, String msg) {
		if(!success){
			on_CallBack_AlertDialog(msg);
			IS_GO_DOWNLOAD = false;
		}else {
			// The decrypt and database conversion run off the UI thread inside the task.
			DownloadaAterwardTask asynctask = new DownloadaAterwardTask(this);
			asynctask.executeContent(new Void[] {});
		}
	}
	
    /**
     * Shows a non-cancelable progress dialog, runs on_Download_Afterward in the background, then
     * shows the success message and clears IS_GO_DOWNLOAD.
     */
    class DownloadaAterwardTask extends UtilMyAsyncTask<Void, Void, Boolean> { 
    	Context mContext;
    	ProgressDialog pdlog = null;
		public DownloadaAterwardTask(Context context) {
			super();
			mContext = context;
		}

		@Override 
		protected void onPreExecute() { 
			super.onPreExecute(); 
			// The dialog is created before the background work starts, so it covers the whole
			// conversion.
			on_pdlog_on();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return on_Download_Afterward();
		}
 
		@Override 
		protected void onProgressUpdate(Void... mprogress) { 

		} 

		@Override 
		protected void onPostExecute(Boolean result) {
			// A null result counts as failure; on failure no message is shown here because
			// on_Download_Afterward already posted its error dialog.
			boolean rv = result != null && result;
			if(rv){
				on_CallBack_AlertDialog(mContext.getString(R.string.popmessage_cloud_ok_restore));
			}
			// Clearing the guard here, not in onDownloadCallback, keeps a second restore from
			// starting while the database is being rewritten.
			IS_GO_DOWNLOAD = false;
			on_pdlog_off();
		} 

		@Override 
		protected void onCancelled() { 
			super.onCancelled(); 
		} 
		
		private void on_pdlog_on(){
			pdlog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_DARK);
	        pdlog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
	        pdlog.setMessage(mContext.getString(R.string.popmessage_cloud_waiting_alert));
	        pdlog.setIndeterminate(false);
	        // Not cancelable, so the user cannot dismiss it and act on the screen mid-conversion.
	        pdlog.setCancelable(false);
	        pdlog.show();
		}
		
		private void on_pdlog_off(){
			// The null and isShowing checks make a second call do nothing.
			if(pdlog != null && pdlog.isShowing()){
				pdlog.dismiss();
				pdlog = null;
			}
		}
    } 
    
    /**
     * Each file helper reports nothing, so every step is followed by an existence check, and the
     * first missing file posts its own error and returns false.
     */
    private boolean on_Download_Afterward(){
    	boolean ret = true;
    	int rv=-1;

		File db_empty = new File(Constants.db_empty);
		File xml_fromsever = new File(Constants.xml_fromserver);
		File db_write_tmp = new File(Constants.db_write_tmp);
		
		if(db_empty.exists()){
			// A temporary copy left from an earlier run is deleted so the copy below starts from
			// the empty database.
			if(db_write_tmp.exists()){
				Utility.DelFile(Constants.db_write_tmp);
			}
			Utility.CopyFile(Constants.db_empty, Constants.db_write_tmp);
			if(db_write_tmp.exists()){
				if(xml_fromsever.exists()){
					MyFileDecrypt(Constants.xml_fromserver, Constants.xml_decrypted);
					File xml_decrypted = new File(Constants.xml_decrypted);
					if(xml_decrypted.exists()){
						// into the empty copy first: the cameras' database is written only when the backup converts
						rv = XMLtoSQL(Constants.xml_decrypted, Constants.db_write_tmp);
						if(rv == 0) rv = XMLtoSQL(Constants.xml_decrypted, Constants.db_write);
						// The flag is set once conversion was attempted, whether it succeeded or
						// not.
						BaseCommand.cloud_download_flag = true;
						// For example, if converting into the temporary copy returns 1, the
						// conversion into Constants.db_write is skipped, rv stays 1, and the error
						// dialog is shown with false returned.
						if(rv != 0 ){
							ret = false;
							on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_backup, MSG.ERROR.error_AFTERWARD_DOWNLOAD_CONVERT_XMLTOSQL_FAIL));
						}
					}else{
						ret = false;
						on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_backup, MSG.ERROR.error_AFTERWARD_DOWNLOAD_XML_DECRYPT_FAIL));
					}
				}else{
					ret = false;
					on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_backup, MSG.ERROR.error_AFTERWARD_DOWNLOAD_XMLfromserver_NOT_EXIST));
				}
			}else{
				ret = false;
				on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_restore, MSG.ERROR.error_AFTERWARD_DOWNLOAD_DBtemp_NOT_EXIST));
			}
		}else{
			ret = false;
			on_CallBack_AlertDialog(MSG.MSGWithOrdinal(this, R.string.popmessage_cloud_error_restore, MSG.ERROR.error_AFTERWARD_DOWNLOAD_DBempty_NOT_EXIST));
		}
		
		return ret;
    }

    /**
     * The guard is cleared before the result dialog, so another backup can start once the message
     * appears.
     */
    @Override
	public void onUploadCallback(boolean success, String msg) {
	    // On success the encrypted file is left in place until on_Back deletes it.
	    IS_GO_UPLOAD = false;

    	if(!success){
			on_CallBack_AlertDialog(msg);
		}else{
			on_CallBack_AlertDialog(getString(R.string.popmessage_cloud_ok_backup));
		}
	}
    
    /**
     * The success dialog joins two string resources on separate lines.
     */
    @Override
	public void onSignupCallback(boolean success, String msg) {
    	IS_GO_SIGNUP = false;

		if(!success){
			on_CallBack_AlertDialog(msg);
		}else{
			on_CallBack_AlertDialog(getString(R.string.popmessage_cloud_ok_singup) + "\n" + getString(R.string.popmessage_cloud_singup_alert));
		}
	}
    
    /**
     * Clears the guard before reporting, as the other callbacks do.
     */
    @Override
   	public void onResetPasswordCallback(boolean success, String msg) {
    	IS_GO_RESETPASS = false;

   		if(!success){
   			on_CallBack_AlertDialog(msg);
   		}else{
   			on_CallBack_AlertDialog(getString(R.string.popmessage_cloud_ok_reset_password));
   		}
   	}

	/**
	 * Clears all four request guards at once, since the callback does not say which request was
	 * cancelled.
	 */
	@Override
	public void onCancelCallback() {
		IS_GO_UPLOAD = false;
		IS_GO_DOWNLOAD = false;
		IS_GO_SIGNUP = false;
		IS_GO_RESETPASS = false;
	}
	
	// a restore's steps call it from DownloadaAterwardTask's background thread: the dialog is shown on the UI thread
	private void on_CallBack_AlertDialog(final String msg){
		runOnUiThread(new Runnable(){ public void run(){
		// No dialog is built once the activity is finishing, since its window is going away.
		if(!isFinishing()){
			new AlertDialog.Builder(new ContextThemeWrapper(ActivityCloudUpDn.this, R.style.AlertDialogCustom))
			.setTitle("")
			.setMessage(msg)
				.setPositiveButton(R.string.popmessage_cloud_singup_alert_ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
					}
				})
				.show();
		}
		}});
	}
	
	/**
	 * Both read and write paths point to the same saved database, so a backup reads and a restore
	 * overwrites that one file.
	 */
	private void file_Path_Prepare(){
		Constants.db_read = BaseCommand.DB_PATH_SAVE;
		Constants.db_write = BaseCommand.DB_PATH_SAVE;
		Constants.db_empty = BaseCommand.DB_PATH_EMPTY;
		Constants.db_backup = BaseCommand.DB_PATH_BACKUP;
		
		// copy empty db from raw resource to db_empty
		try {
			// An IOException is only printed; a missing empty database is later reported by
			// on_Download_Afterward's DBempty check.
			copyEmptyDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Deletes the five intermediate files of both flows.
     */
    private void file_Destroy(){
		Utility.DelFile(Constants.xml_decrypted);
		Utility.DelFile(Constants.xml_encrypted);
		Utility.DelFile(Constants.xml_fromdb);
		Utility.DelFile(Constants.xml_fromserver);
		Utility.DelFile(Constants.db_write_tmp);
    }
    
    // copy empty db from raw resource to db_empty
    private void copyEmptyDataBase() throws IOException{      
    	// Overwrites any existing file at Constants.db_empty, so each onCreate starts from a fresh
    	// copy of the bundled resource.
    	FileOutputStream os = new FileOutputStream(Constants.db_empty);
    	InputStream is = getResources().openRawResource(R.raw.camdatabase_empty);  

    	//Transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[8*1024];
    	int count = 0;
    	// Copies in 8192-byte chunks until read returns -1; a 20000-byte resource takes reads of
    	// 8192, 8192 and 3616 bytes.
    	while((count = is.read(buffer)) > 0) {
    		os.write(buffer, 0, count);
        	os.flush();
    	}

    	//Close the streams
    	is.close();
    	os.close();
    }
    
    /**
     * Implemented in the stream-jni library; callers treat a return of 0 as success and any other
     * value as failure.
     */
    public native int SQLtoXML(String src_sql, String dest_xml);
    public native int XMLtoSQL(String src_xml, String dest_sql);
    
	// ==================================================
	//							Preferences
	// ==================================================
	private void onSavePref(String email, String password) {
		// Only the email is stored as the login id; the password argument is not saved.
		LoginInfo loginInfo = UtilPreference.readPref_LoginInfo(ActivityCloudUpDn.this);
		loginInfo.set_loginId(email);
	    UtilPreference.savePref_LoginInfo(ActivityCloudUpDn.this, loginInfo);   
	}

}
