/*
 * Shows the signed-in user's account and name from stored preferences, opens a screen for each
 * settings row, and lets the user switch the payment sound and log out. initData wires the views
 * and listeners, then loadUserInfo sets the sound toggle from the static
 * AppAplication.payNotifyEnabled flag before the toggle's listener is attached. The toggle
 * listener writes that flag and plays a sample through a SoundPool that is created lazily and
 * released in onDestroy. Logging out goes through a confirmation dialog, then clears preferences
 * and replaces the host activity with the login screen.
 */
package com.talsaro.xmweipay.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.activity.AboutActivity;
import com.talsaro.xmweipay.activity.HelpCenterActivity;
import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.MercInfoActivity;
import com.talsaro.xmweipay.activity.ProtocelActivity;
import com.talsaro.xmweipay.activity.SetUpGestureActivity;
import com.talsaro.xmweipay.activity.SettingPasswordActivity;
import com.talsaro.xmweipay.base.AppAplication;
import com.talsaro.xmweipay.base.BaseFragment;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;

/**
 * 个人中心
 * 
 */
public class UserCenterFragment extends BaseFragment {

	private TextView tvUserName;
	private TextView tvUserNo;
	
	private ToggleButton soundToggle;
	/**
	 * Cached from preferences by loadUserInfo and used only to fill the two text views.
	 */
	private String userNo;
	private String userName;
	/**
	 * Created by the first playSound call and released and nulled in onDestroy, so a later
	 * playSound builds and loads a new pool.
	 */
	private SoundPool soundPool;

	@Override
	protected void initData() {
		contentView.findViewById(R.id.layout_merc_info).setOnClickListener(
				clickListener);

		tvUserName = (TextView) contentView.findViewById(R.id.tv_user_name);
		tvUserNo = (TextView) contentView.findViewById(R.id.tv_user_no);
		soundToggle = (ToggleButton) contentView.findViewById(R.id.togbtn_sound);
		contentView.findViewById(R.id.layout_merc_info).setOnClickListener(
				clickListener);
		contentView.findViewById(R.id.btn_gesture_setting).setOnClickListener(clickListener);
		contentView.findViewById(R.id.btn_password_setting).setOnClickListener(clickListener);
		contentView.findViewById(R.id.btn_protocol).setOnClickListener(clickListener);
		contentView.findViewById(R.id.btn_about).setOnClickListener(clickListener);
		contentView.findViewById(R.id.btn_help_center).setOnClickListener(clickListener);
		contentView.findViewById(R.id.btn_exit).setOnClickListener(clickListener);
		
		loadUserInfo();
		
		// Attached only after loadUserInfo has called setChecked, so restoring the saved state
		// does not fire the toast and sound meant for a user change.
		soundToggle.setOnCheckedChangeListener(soundCheckListener);
	}

	/**
	 * The toggle writes the static AppAplication.payNotifyEnabled flag. loadUserInfo reads the same
	 * flag back, so the choice outlives this fragment's views within the process.
	 */
	private CompoundButton.OnCheckedChangeListener soundCheckListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				AppAplication.payNotifyEnabled = true;
				DialogUtil.showToast(activity, R.string.sound_open_success);
				// Only the switch-on branch plays the sample; switching off is silent.
				playSound();
			} else {
				AppAplication.payNotifyEnabled = false;
				DialogUtil.showToast(activity, R.string.sound_close_success);
			}
		}
	};
	
	private void playSound() {
		if (null == soundPool) {
			// The pool allows one stream at a time on the system stream and is kept for later
			// calls.
			soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
			// The sample loads in the background: the first time it plays once it is loaded.
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					pool.play(sampleId, 1, 1, 0, 0, 1);
				}
			});
			soundPool.load(activity, R.raw.ringtone_get, 1);
		} else {
			// After the first load, later calls play sample id 1 at full volume on both channels,
			// once, at normal rate.
			soundPool.play(1, 1, 1, 0, 0, 1);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the pool's sound resources; nulling the field makes playSound rebuild it if it is
		// called again.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		// These preference values are the ones logout clears, so they hold only while a user is
		// signed in.
		userNo = PreferenceUtil.getUserAccount(activity);
		userName = PreferenceUtil.getUsername(activity);
		tvUserNo.setText(userNo);
		tvUserName.setText(userName);
		
		// Reads the process-wide flag, so the toggle shows the last choice even after this
		// fragment's views are rebuilt.
		if (AppAplication.payNotifyEnabled) {
			soundToggle.setChecked(true);
		} else {
			soundToggle.setChecked(false);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each settings row opens its own activity, but the exit row asks for confirmation
			// first.
			switch (v.getId()) {
			case R.id.layout_merc_info:
				startActivity(new Intent(getActivity(), MercInfoActivity.class));
				break;
			case R.id.btn_password_setting:
				startActivity(new Intent(getActivity(), SettingPasswordActivity.class));
				break;
			case R.id.btn_gesture_setting:
				startActivity(new Intent(getActivity(), SetUpGestureActivity.class));
				break;
			case R.id.btn_protocol:
				startActivity(new Intent(getActivity(), ProtocelActivity.class));
				break;
			case R.id.btn_about:
				startActivity(new Intent(getActivity(), AboutActivity.class));
				break;
			case R.id.btn_help_center:
				// The help screen receives its title and page address as extras under the keys
				// "title" and "HTML_URL".
				Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
				intent.putExtra("title", getResources().getString(R.string.help_center));
				intent.putExtra("HTML_URL", ApiConstants.HELP_URL);
				startActivity(intent);
				break;
			case R.id.btn_exit:
				showExitDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears all stored preferences, including the account and name shown here, then opens login
	 * and finishes the host activity so Back does not return to it.
	 */
	private void logout() {
		PreferenceUtil.clearPrefs(activity);
		startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.exit_login);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						logout();
					}
				});
		Dialog dialog = builder.create();
		// Touching outside the dialog does not dismiss it, so logging out needs the OK button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, as a fragment's content view must be
		// returned unattached.
		return inflater.inflate(R.layout.user_center_fragment_user_main_info,
				container, false);
	}

}
