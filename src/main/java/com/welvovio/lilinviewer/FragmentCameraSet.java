package com.welvovio.lilinviewer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welvovio.command.BaseCommand;
import com.welvovio.db.DbAdapter;

// Camera Setup tab: shows the camera chosen on the Live tab (ifragment 1) or the Grouping tab (ifragment 2)
// and saves its name, address, port, user and password to the CamName table
public class FragmentCameraSet extends Fragment {
	/**
	 * Made by GetInstance; save_camera reaches FragmentGroup and FragmentLive the same way.
	 */
	private static FragmentCameraSet mInstance = null;

	/**
	 * Starts at 0; save_camera refreshes another tab only for 1 or 2.
	 */
	public static int ifragment = 0;

	/**
	 * Static, so the chosen camera outlives the view; show_camera copies five of them into the
	 * fields.
	 */
	public static String F3_CamNumber_ID;
	public static String F3_CamNumber_IDGP;
	public static String F3_CamNumber_CAMERANAME;
	public static String F3_CamNumber_URL;
	public static String F3_CamNumber_PORT;
	public static String F3_CamNumber_VIDEOPORT;
	public static String F3_CamNumber_USERNAME;
	public static String F3_CamNumber_PASSWORD;
	public static String F3_CamNumber_DEVICETYPE;
	public static String F3_CamNumber_DVRSTREAM;
	public static String F3_CamNumber_MACADDRESS;
	public static String F3_CamNumber_MOTIONMODE;
	public static String F3_CamNumber_PTZMODE;
	public static String F3_CamNumber_PANORAMICMODE;
	public static String F3_CamNumber_CAMVIDEOPORT;
	public static String F3_CamNumber_DEVICETNAME;
	public static String F3_CamNumber_CAMDEVICETYPE;
	public static String F3_CamNumber_SYSFEATURE;
	public static String F3_CamNumber_CAMVERSION;

	DbAdapter dbHelper;

	EditText edt_camname;
	EditText edt_url;
	EditText edt_port;
	EditText edt_username;
	EditText edt_password;
	Button button_save;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View CreateView = inflater.inflate(R.layout.fragment_cameraset,
				container, false);

		edt_camname = (EditText) CreateView.findViewById(R.id.edt_camname);
		edt_url = (EditText) CreateView.findViewById(R.id.edt_url);
		edt_port = (EditText) CreateView.findViewById(R.id.edt_port);
		edt_username = (EditText) CreateView.findViewById(R.id.edt_username);
		edt_password = (EditText) CreateView.findViewById(R.id.edt_password);
		button_save = (Button) CreateView.findViewById(R.id.button_save);
		button_save.setOnClickListener(new ButtonListener());

		dbHelper = DbAdapter.GetInstance(getActivity());

		show_camera();
		return CreateView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			show_camera();
		}
	}

	// The F3_CamNumber_* fields hold a newly chosen camera (tab: 1 Live, 2 Grouping, -1 none)
	public void Set_Camera_FormTab(int tab) {
		ifragment = tab;
		show_camera();
	}

	void show_camera() {
		// Before onCreateView the fields are null, so an early Set_Camera_FormTab only stores the
		// tab.
		if (edt_camname == null)
			return;
		edt_camname.setText(F3_CamNumber_CAMERANAME);
		edt_url.setText(F3_CamNumber_URL);
		edt_port.setText(F3_CamNumber_PORT);
		edt_username.setText(F3_CamNumber_USERNAME);
		edt_password.setText(F3_CamNumber_PASSWORD);
	}

	void save_camera() {
		String cameraname = edt_camname.getText().toString();
		String url = edt_url.getText().toString();
		String port = edt_port.getText().toString();
		String username = edt_username.getText().toString();
		String password = edt_password.getText().toString();

		// the port is stored as a number: an empty one would stop the app
		if (port.length() == 0 || F3_CamNumber_ID == null) {
			new AlertDialog.Builder(getActivity())
					.setMessage(R.string.F3_btn_NoInput)
					.setPositiveButton(R.string.F3_btnOk_HttpCheckDialog, null)
					.show();
			return;
		}

		dbHelper.open();
		// ID and IDGP must be decimal integers here; parseInt throws otherwise.
		dbHelper.UpdateCamerNumberNoStream(Integer.parseInt(F3_CamNumber_ID), cameraname, url, port,
				username, password, F3_CamNumber_DEVICETYPE, Integer.parseInt(F3_CamNumber_IDGP));
		// Keeps the statics equal to the saved row, so showing the tab again shows the new values.
		F3_CamNumber_CAMERANAME = cameraname;
		F3_CamNumber_URL = url;
		F3_CamNumber_PORT = port;
		F3_CamNumber_USERNAME = username;
		F3_CamNumber_PASSWORD = password;

		// chosen on the Grouping tab: its camera list shows the edit; on the Live tab: its group is loaded again for it
		if (ifragment == 2)
			FragmentGroup.GetInstance().Refresh_List();
		else if (ifragment == 1) {
			// The group is read again before ReView, so the Live tab redraws from the saved row.
			dbHelper.fetchArray_GroupNumber(BaseCommand.BackLive_Group_SEQUENCEID, BaseCommand.BackLive_Group_GROUPCAMNUMBER);
			FragmentLive.GetInstance().ReView();
			FragmentLive.GetInstance().StopConnect();
			FragmentLive.GetInstance().SetGropOnClick(true);
		}
	}

	private class ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_save:
				save_camera();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * synchronized so two first calls cannot create two instances.
	 */
	public static synchronized FragmentCameraSet GetInstance() {
		if (mInstance == null) {
			mInstance = new FragmentCameraSet();
		}
		return mInstance;
	}
}
