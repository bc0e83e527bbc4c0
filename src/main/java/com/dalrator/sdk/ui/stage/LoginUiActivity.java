/*
 * Runs a three-page login and registration flow inside one pager. Page 0 logs in with phone and
 * password, page 1 registers or resets a password with an SMS code, and page 2 collects profile
 * details after registration. All three pages are inflated once in initLoginViewpager, and the
 * click handlers move between them with setCurrentItem. The login and SMS pages pass the entered
 * values to TelLoginTask, whose clear callback empties fields and picks the next page. The profile
 * page posts a JSON string through UploadFilesAndMapTask. The static loginFromClickBtn flag, set
 * by needLoginFromLoginActivity, changes how onResume and onDestroy treat the rest of the app.
 */
package com.dalrator.sdk.ui.stage;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.LoginInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TelLoginTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.GetCodeForSMSButton;
import com.dalrator.sdk.ui.view.IndexViewPager;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUiActivity extends DalratorActivity implements LoginInterface{
	/**
	 * Static reference to the most recent instance; onDestroy clears it only while it still points
	 * at the instance being destroyed.
	 */
	public static FragmentActivity loginUiActivity;
	
	ImageView login_back;
	TextView login_title;
	
	RelativeLayout login_title_layout;
	IndexViewPager loginViewpager;
	/**
	 * Guard for showXieyi so that repeated taps open the agreement page only once; it is cleared
	 * after two seconds and also in onResume.
	 */
	boolean htmlIsShowing = false;
	
	/**
	 *登陆界面viewpager
	 */
	LinearLayout loginViewpager1;
	private AyButton viewpager1LoginBtn;
	private TextView_Login area_title;
	private TextView_Login area_name;
	private TextView_Login phone_title;
	EditText_Login phone;
	private TextView_Login psd_title;
	EditText_Login psd;
	private TextView_Login viewpager1_txt_xieyi;
	private TextView_Login viewpager_1_forget_psd;
	private TextView_Login registerTxt;
	
	/**
	 *注册界面
	 *第一步：填写手机号 
	 */
	LinearLayout loginViewpager2;
	TextView_Login viewpager2_area_title;
	TextView_Login viewpager2_area_name;
	TextView_Login viewpager2_phone_title;
	EditText_Login viewpager2_phone;
	TextView_Login viewpager2_code_title;
	EditText_Login viewpager2_code_num;
	GetCodeForSMSButton viewpager2_getcode;
	TextView_Login viewpager2_psd_title;
	EditText_Login viewpager2_psd;
	TextView_Login viewpager2_psd_ag_title;
	EditText_Login viewpager2_psd_ag;
	private TextView_Login viewpager2_txt_xieyi;
	private AyButton viewpager2_registerBtn;
	
	TextView_Login viewpager2_hasRegister;
	
	LoginViewPagerAdapter loginViewPagerAdapter;
	
	RelativeLayout.LayoutParams params_title_icon_left;
	private LinearLayout.LayoutParams viewpager1_titleP;
	
	/**
	 * Shared by page 0 and page 1: whichever button was pressed last overwrites these values
	 * before building a TelLoginTask.
	 */
	String loginId;
	String loginPsd;
	String loginSmsCode;
	String loginPsdAg;
	boolean hasOpen = false;
	
	
	/**
	 * 注册界面第二步
	 */
	LinearLayout loginViewpager3;
	EditText_Login lastName;
	EditText_Login firstName;
	EditText_Login displayName;
	Spinner sex;
	TextView_Login birth;
	private LinearLayout.LayoutParams leftTitleP;
	private AyButton viewpager3_registerBtn;
	private ArrayAdapter spinnerAdapter;
	/**
	 * Spinner options; getSexStr maps the first entry to "M" and any other non-empty entry to "F".
	 */
	String[] currentStr = new String[]{"男", "女"};
	/**
	 * Stays null until SpinnerSelectedListener reports a selection.
	 */
	String sexChooseStr ;
	
	private TextView_Login lastNameTitle;
	private TextView_Login firstNameTitle;
	private TextView_Login displayNameTitle;
	private TextView_Login sexTitle;
	private TextView_Login birthTitle;
	
	/**
	 * Set to true by the register link and false by the forgot-password link, then overwritten by
	 * whatever the SMS button reports through checkUser.
	 */
	boolean isNewUser = false;
	/**
	 * Set only by changeViewPager2; decides whether a successful page 1 submit goes on to page 2
	 * or returns to page 0.
	 */
	boolean register = false;
	
	//true为注册，false为重置密码
	final void changeViewPager2(boolean register){
		// Only the mode and the two labels change; both modes use the same page, fields and
		// TelLoginTask call.
		this.register = register;
		if(register){
			viewpager2_registerBtn.setText("注册");
			viewpager2_hasRegister.setText("已经有账号了?");
		}else{
			viewpager2_registerBtn.setText("确定");
			viewpager2_hasRegister.setText("想起密码了?");
		}
	};
	
	/**
	 * Returns true and starts this activity only when DalratorLoginAdapter reports no login;
	 * otherwise it returns false and does nothing. It sets loginFromClickBtn first, so the new
	 * screen leaves the current module visible in onResume and skips AppRefresher.onLoginClosed in
	 * onDestroy; onDestroy then resets the flag, so it covers one opening only.
	 */
	public static boolean needLoginFromLoginActivity(Context context){
		boolean flag = false;
		
		if(!DalratorLoginAdapter.hasLogin()){
			flag = true;
			
			Intent intent = new Intent();
			loginFromClickBtn = true;
			intent.setClass(context, LoginUiActivity.class);
			context.startActivity(intent);
		}
		return flag;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLoginViewpager, which looks up the pager and title
		// views in the activity content.
		setContentView(ResourceIds.getId("R.layout.login_ui_viewpager"));
		initLoginViewpager();
		
		// The most recently created instance; cleared when it is destroyed.
		loginUiActivity  = this;
    }
	/**
	 *登录界面由按钮点击打开时为true
	 */
	private static boolean loginFromClickBtn = false;
	
	private void initLoginViewpager(){
		// The back icon is a square 70% of the title height, for example 70x70 for a title height
		// of 100, centred vertically on the left.
		int backIconSize = DalratorConfSetting.title_height * 7/10;
		params_title_icon_left = new RelativeLayout.LayoutParams(backIconSize,backIconSize);
		params_title_icon_left.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		params_title_icon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		
		loginViewpager = (IndexViewPager)findViewById(ResourceIds.getId("R.id.login_viewpager"));
		// The click handlers below change pages only through setCurrentItem.
		loginViewpager.setScanScroll(false);
		//设置标题栏
		initLoginViewpagerTitle();
		
		// The three init calls must run before the views are added, because they assign
		// loginViewpager1 to 3. The order in which the views are added fixes the page indices 0, 1
		// and 2 that every setCurrentItem call relies on.
		List<View> mListViews = new ArrayList<View>();
		initLoginViewpager1();
		initLoginViewpager2();
		initLoginViewpager3();
		
		mListViews.add(loginViewpager1);
		mListViews.add(loginViewpager2);
		mListViews.add(loginViewpager3);
		loginViewPagerAdapter = new LoginViewPagerAdapter(mListViews);
		loginViewpager.setAdapter(loginViewPagerAdapter);
	}
	
	private void initLoginViewpager1(){
		loginViewpager1 = (LinearLayout)View.inflate(this, ResourceIds.getId("R.layout.login_ui_viewpager_1"), null);
		// The label column width starts from a sixth of the screen width, for example 180 on a
		// 1080-wide screen, and is passed through MousekeTools.getRightSize.
		int titleWidth = (int)MousekeTools.getRightSize(SpotliveTabBarRootActivity.getScreenWidth()/6, 0, 0);
		viewpager1_titleP = new LinearLayout.LayoutParams(titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		area_title = (TextView_Login)loginViewpager1.findViewById(ResourceIds.getId("R.id.login_viewpager_1_area"));
		area_name = (TextView_Login)loginViewpager1.findViewById(ResourceIds.getId("R.id.login_viewpager_1_area_name"));
		phone_title = (TextView_Login)loginViewpager1.findViewById(ResourceIds.getId("R.id.login_viewpager_1_phone_title"));
		phone = (EditText_Login)loginViewpager1.findViewById(ResourceIds.getId("R.id.login_viewpager_1_phone_name"));
		psd_title = (TextView_Login)loginViewpager1.findViewById(ResourceIds.getId("R.id.login_viewpager_1_phone_psd"));
		psd = (EditText_Login)loginViewpager1.findViewById(ResourceIds.getId("R.id.login_viewpager_1_phone_psd_value"));
		viewpager1_txt_xieyi = (TextView_Login)loginViewpager1.findViewById(ResourceIds.getId("R.id.login_viewpager_1_xieyi_txt_click"));
		registerTxt = (TextView_Login)loginViewpager1.findViewById(ResourceIds.getId("R.id.registration"));
		viewpager_1_forget_psd = (TextView_Login)loginViewpager1.findViewById(ResourceIds.getId("R.id.login_viewpager_1_forget_psd"));
		viewpager1LoginBtn = (AyButton)loginViewpager1.findViewById(ResourceIds.getId("R.id.login_viewpager_1_login"));
		viewpager1LoginBtn.setSpecialBtnByTitleLayoutColor(this, ThemeColors.brandGreen, ThemeColors.silverGray, ThemeColors.white);
		viewpager1LoginBtn.setText(MousekeTools.getTextFromResId(this, ResourceIds.getId("R.string._login_")));
		
		// Wuliushijie builds colour the links red, and the register link's text is red or
		// vermilion depending on the role. Other builds take every link colour from
		// getRegisterTxtColor.
		if(CurrentApp.currentAppIsWuliushijie()){
			viewpager_1_forget_psd.setTextColor(ThemeColors.huozhuRed);
			viewpager1_txt_xieyi.setTextColor(ThemeColors.huozhuRed);
			if(WuliushijieTools.isHuozhuOnWuliushijie()){
				registerTxt.setTextColor(ThemeColors.huozhuRed);
				registerTxt.setBackgroundResource(ResourceIds.getId("R.drawable.bg_aybutton_white_wuliushijie"));
			}else{
				registerTxt.setTextColor(ThemeColors.vermilion);
				registerTxt.setBackgroundResource(ResourceIds.getId("R.drawable.bg_aybutton_white_wuliushijie"));
			}
		}else{
			viewpager_1_forget_psd.setTextColor(getRegisterTxtColor());
			registerTxt.setTextColor(getRegisterTxtColor());
			viewpager1_txt_xieyi.setTextColor(getRegisterTxtColor());
		}
		
		// Caps the phone number at 11 characters; with the length check in the login handler, only
		// exactly 11 characters pass.
		setTxtLength(11, phone);
		
		phone.setHint("请输入");
		psd.setHint("请输入");
		
		area_title.setLayoutParams(viewpager1_titleP);
		phone_title.setLayoutParams(viewpager1_titleP);
		phone_title.setSingleLine();
		psd_title.setLayoutParams(viewpager1_titleP);
		
		area_title.setGravity(Gravity.RIGHT);
		phone_title.setGravity(Gravity.RIGHT);
		psd_title.setGravity(Gravity.RIGHT);
		
		viewpager1_txt_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					showXieyi();
				}
			}
		});
		
		// Opens page 1 in register mode with empty fields; the forgot-password link below does the
		// same in reset mode.
		registerTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//注册--
				isNewUser = true;
				loginViewpager.setCurrentItem(1);
				changeViewPager2(isNewUser);
				resetViewpager2();
			}
		});
		
		viewpager_1_forget_psd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//忘记密码--
				isNewUser = false;
				loginViewpager.setCurrentItem(1);
				changeViewPager2(isNewUser);
				resetViewpager2();
			}
		});
		
		viewpager1LoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					// The checks run in order: phone length, then password length, then empty
					// fields. The first failure shows a toast and returns before any task is
					// created; for example, "13800" stops at the phone check.
					loginId = phone.getText().toString().trim();
					loginPsd = psd.getText().toString().trim();
					
					if(loginId!=null){
						if(loginId.length()<11){
							Toast.makeText(LoginUiActivity.this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if(loginPsd!=null){
						if(loginPsd.length()<6){
							Toast.makeText(LoginUiActivity.this, "请输入至少6位数字密码", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if(loginId.equals("") || loginPsd.equals("") ){
						Toast.makeText(LoginUiActivity.this, MousekeTools.getTextFromResId(LoginUiActivity.this, ResourceIds.getId("R.string._incomplete_information_")), Toast.LENGTH_SHORT).show();
						return;
					}
					// A null SMS code marks this as a password login. This activity, which
					// implements LoginInterface, is handed to the task, and its loginSuccess
					// finishes the screen. The clear callback empties both page 0 fields.
					TelLoginTask actionTask = new TelLoginTask(loginId, loginPsd , null, LoginUiActivity.this, null, LoginUiActivity.this, new SpotliveModule.ClearSmsLoginUiListener() {
						@Override
						public void clear() {
							if(phone!=null){
								phone.setText("");
							}
							if(psd!=null){
								psd.setText("");
							}
						}
					});
					actionTask.execute(new String[0]);
				}
			}
		});
	}
	
	
	private void initLoginViewpager2(){
		loginViewpager2 = (LinearLayout)View.inflate(this, ResourceIds.getId("R.layout.login_ui_viewpager_2"), null);
		
		viewpager2_area_title = (TextView_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_area_title"));
		viewpager2_area_name = (TextView_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_area_name"));
		viewpager2_phone_title = (TextView_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_phone_title"));
		viewpager2_phone = (EditText_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_phone_name"));
		viewpager2_code_title = (TextView_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_code_title"));
		viewpager2_code_num = (EditText_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_code_num"));
		viewpager2_getcode = (GetCodeForSMSButton)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_check_btn"));
		viewpager2_psd_title = (TextView_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_phone_psd"));
		viewpager2_psd = (EditText_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_psd_value"));
		viewpager2_psd_ag_title = (TextView_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_phone_psd_ag"));
		viewpager2_psd_ag = (EditText_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_psd_value_ag"));
		viewpager2_txt_xieyi = (TextView_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_xieyi_txt_click"));
		viewpager2_registerBtn = (AyButton)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_register"));
		viewpager2_hasRegister = (TextView_Login)loginViewpager2.findViewById(ResourceIds.getId("R.id.login_viewpager_2_hasid"));
		viewpager2_registerBtn.setSpecialBtnByTitleLayoutColor(this, ThemeColors.brandGreen, ThemeColors.silverGray, ThemeColors.white);
		viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(this,ResourceIds.getId("R.string._register_")));
		
		if(CurrentApp.currentAppIsWuliushijie()){
			viewpager2_txt_xieyi.setTextColor(ThemeColors.huozhuRed);
			if(WuliushijieTools.isHuozhuOnWuliushijie()){
				viewpager2_hasRegister.setTextColor(ThemeColors.huozhuRed);
				viewpager2_hasRegister.setBackgroundResource(ResourceIds.getId("R.drawable.bg_aybutton_white_wuliushijie"));
			}else{
				viewpager2_hasRegister.setTextColor(ThemeColors.vermilion);
				viewpager2_hasRegister.setBackgroundResource(ResourceIds.getId("R.drawable.bg_aybutton_white_wuliushijie"));
			}
		}else{
			viewpager2_hasRegister.setTextColor(getRegisterTxtColor());
			viewpager2_txt_xieyi.setTextColor(getRegisterTxtColor());
		}
		
		
		viewpager2_phone.setHint("请输入");
		viewpager2_code_num.setHint("请输入");
		viewpager2_psd.setHint("请输入至少6位数字");
		viewpager2_psd_ag.setHint("请输入至少6位数字");
		// Caps the phone number at 11 characters and the SMS code at 6.
		setTxtLength(11, viewpager2_phone);
		setTxtLength(6, viewpager2_code_num);
		viewpager2_getcode.setDefaultStyle(this, ThemeColors.azure, ThemeColors.silverGray, ThemeColors.white);
		
		viewpager2_txt_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					showXieyi();
				}
			}
		});
		viewpager2_getcode.setText(MousekeTools.getTextFromResId(this, ResourceIds.getId("R.string._login_get_code_")));
		// While the code countdown runs, the phone field is locked and its trimmed text is
		// returned to the button; checkOver unlocks it again. checkUser copies the button's
		// new-user result into isNewUser.
		viewpager2_getcode.setSMSBtnListener(new GetCodeForSMSButton.SMSBtnListener() {
			@Override
			public void checkOver() {
				viewpager2_phone.setEnabled(true);
			}
			@Override
			public String onClick() {
				viewpager2_phone.setEnabled(false);
				//开始计时,不能修改手机号码
				return viewpager2_phone.getText().toString().trim();
			}
			@Override
			public void checkUser(boolean bool) {
				isNewUser = bool;
			}
		});
		// Goes back to page 0 without clearing page 1; resetViewpager2 clears those fields the
		// next time a page 0 link opens the page.
		viewpager2_hasRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//有账号了，返回登录--账号与密码
				loginViewpager.setCurrentItem(0);
			}
		});
		viewpager2_registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					// Validation order: password at least six characters, then phone, password and
					// code all non-empty, then both passwords equal. For example, "123456" and
					// "123457" stop at the mismatch toast. The phone length is limited only by the
					// input filter.
					loginId = viewpager2_phone.getText().toString().trim();
					loginPsd = viewpager2_psd.getText().toString().trim();
					loginSmsCode = viewpager2_code_num.getText().toString().trim();
					loginPsdAg = viewpager2_psd_ag.getText().toString().trim();
					
					/**
					 * 注册--验证码 密码两次  手机号重新填写
					 * 忘记密码--验证码 密码两次   手机号重新填写
					 */
					if(loginPsd!=null){
						if(loginPsd.length()<6){
							Toast.makeText(LoginUiActivity.this, "请输入至少六位数字密码", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if(loginId.equals("") || loginPsd.equals("") || loginSmsCode.equals("") ){
						Toast.makeText(LoginUiActivity.this, MousekeTools.getTextFromResId(LoginUiActivity.this, ResourceIds.getId("R.string._incomplete_information_")), Toast.LENGTH_SHORT).show();
						return;
					}
					if(!loginPsd.equals(loginPsdAg)){
						Toast.makeText(LoginUiActivity.this, "密码输入不一致", Toast.LENGTH_SHORT).show();
						return;
					}
					// Passes the SMS code as well. On clear, the page 0 fields are emptied. In
					// register mode the flow moves on to page 2. Otherwise a dialog is shown, and
					// its button returns to page 0, then tags and saves the user info with no
					// callback. In both cases the SMS countdown is stopped.
					TelLoginTask actionTask = new TelLoginTask(loginId, loginPsd ,loginSmsCode, LoginUiActivity.this, null, LoginUiActivity.this, new SpotliveModule.ClearSmsLoginUiListener() {
						@Override
						public void clear() {
							if(phone!=null){
								phone.setText("");
							}
							if(psd!=null){
								psd.setText("");
							}
							
							if(register){
								loginViewpager.setCurrentItem(2);
							}else{
								final AyDialog ayDialog = new AyDialog(LoginUiActivity.this);
								ayDialog.show("温馨提示", "注册成功");
								ayDialog.setListener(new AyDialog.AyDialogListener() {
									@Override
									public void afterClick() {
										loginViewpager.setCurrentItem(0);
										DalratorLoginAdapter.tagEditUserInfo();
										DalratorLoginAdapter.saveUserInfo(LoginUiActivity.this,null);
									}
								});
							}
							if(viewpager2_getcode!=null){
								viewpager2_getcode.stopTimer();
							}
						}
					});
					actionTask.execute(new String[0]);
				}
			}
		});
	}
	
	private void initLoginViewpager3(){
		// Page 2 labels use a fifth of the screen width, for example 216 on a 1080-wide screen,
		// before getRightSize.
		int titleWidth = (int)MousekeTools.getRightSize((SpotliveTabBarRootActivity.getScreenWidth())/5, 0, 0);
		leftTitleP = new LinearLayout.LayoutParams(titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		loginViewpager3 = (LinearLayout)View.inflate(this, ResourceIds.getId("R.layout.login_ui_viewpager_3"), null);
		lastName = (EditText_Login)loginViewpager3.findViewById(ResourceIds.getId("R.id.login_viewpager_3_lastname"));
		firstName = (EditText_Login)loginViewpager3.findViewById(ResourceIds.getId("R.id.login_viewpager_3_firstname"));
		displayNameTitle = (TextView_Login)loginViewpager3.findViewById(ResourceIds.getId("R.id.login_viewpager_3_display"));
		displayName = (EditText_Login)loginViewpager3.findViewById(ResourceIds.getId("R.id.login_viewpager_3_display_enter"));
		sexTitle = (TextView_Login)loginViewpager3.findViewById(ResourceIds.getId("R.id.login_viewpager_3_sex"));
		sex = (Spinner)loginViewpager3.findViewById(ResourceIds.getId("R.id.login_viewpager_3_sex_choose"));
		birthTitle = (TextView_Login)loginViewpager3.findViewById(ResourceIds.getId("R.id.login_viewpager_3_birth"));
		birth = (TextView_Login)loginViewpager3.findViewById(ResourceIds.getId("R.id.login_viewpager_3_birth_choose"));
		viewpager3_registerBtn = (AyButton)loginViewpager3.findViewById(ResourceIds.getId("R.id.login_viewpager_3_register"));
		viewpager3_registerBtn.setSpecialBtnByTitleLayoutColor(this, ThemeColors.brandGreen, ThemeColors.silverGray, ThemeColors.white);
		viewpager3_registerBtn.setText(MousekeTools.getTextFromResId(this,ResourceIds.getId("R.string._register_")));
		
		lastNameTitle = (TextView_Login)loginViewpager3.findViewById(ResourceIds.getId("R.id.login_viewpager_3_lastname_title"));
		firstNameTitle = (TextView_Login)loginViewpager3.findViewById(ResourceIds.getId("R.id.login_viewpager_3_firstname_title"));
		lastNameTitle.setLayoutParams(leftTitleP);
		firstNameTitle.setLayoutParams(leftTitleP);
		displayNameTitle.setLayoutParams(leftTitleP);
		sexTitle.setLayoutParams(leftTitleP);
		birthTitle.setLayoutParams(leftTitleP);
		
		lastNameTitle.setText("姓");
		firstNameTitle.setText("名");
		lastName.setHint("请输入");
		firstName.setHint("请输入(选填)");
		displayNameTitle.setText("昵称");
		displayName.setHint("请输入");
		
		sexTitle.setText("性别");
		birthTitle.setText("生日");
		birth.setHint("请选择");
		
		// Tapping the birthday opens a date picker; dateListener writes the chosen date back in
		// year-MM-dd form.
		birth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		spinnerAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, currentStr);
		spinnerAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sex.setAdapter(spinnerAdapter);
		sex.setOnItemSelectedListener(new SpinnerSelectedListener());
		sex.setVisibility(View.VISIBLE);
		
		
		viewpager3_registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					GetUserInfoInterface ginterface = null;
					try {
						ginterface = (GetUserInfoInterface)LoginUiActivity.this;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					String lastNameStr = lastName.getText().toString().trim();
					String firstNameStr = firstName.getText().toString().trim();
					String displayNameStr = displayName.getText().toString().trim();
					// Surname and nickname are required; the first name is optional, as its hint
					// says.
					if(lastNameStr.equals("") || displayNameStr.equals("")){
						Toast.makeText(LoginUiActivity.this, MousekeTools.getTextFromResId
								(LoginUiActivity.this, ResourceIds.getId("R.string._incomplete_information_")), Toast.LENGTH_SHORT).show();
						return;
					}
					String requestData = null;
					Map<String, String> params = new HashMap<String, String>();
					try {
						JSONObject js = new JSONObject();
						// The birthday picked reads year-MM-dd; fields this screen does not
						// collect, and a birthday not picked, are sent as empty strings.
						String[] birthDate = birth.getText().length() == 0 ? new String[] { "", "", "" }
								: birth.getText().toString().split("-");
						// For example, "1990-05-07" splits into birthYear "1990", birthMonth "05"
						// and birthDay "07".
						js.put("birthDay", birthDate[2]);
						js.put("birthMonth", birthDate[1]);
						js.put("birthYear", birthDate[0]);
						js.put("contactPhone", "");
						js.put("email", "");
						js.put("firstName", firstNameStr);
						// "男" is sent as "M" and "女" as "F".
						js.put("gender", getSexStr(sexChooseStr));	   
						js.put("lastName", lastNameStr);
						js.put("organization", "");
						js.put("street", "");
						js.put("username", displayNameStr);
						requestData = js.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// requestData remains null if building the JSON threw.
					params.put("requestData", requestData);
					UploadFilesAndMapTask task = new UploadFilesAndMapTask(LoginUiActivity.this, null, params);
					task.setCurrentUrl(DalratorConfSetting.CR_Edit_UserInfo_URL_New);
					task.setResponseListener(new BaseTask.ResponseListener() {
						@Override
						public void onSuccess(String result) {
							if(phone!=null){
								phone.setText("");
							}
							if(psd!=null){
								psd.setText("");
							}
							
							loginViewpager.setCurrentItem(0);
							DalratorLoginAdapter.tagEditUserInfo();
							GetUserInfoInterface ginterface = null;
							try {
								ginterface = (GetUserInfoInterface)LoginUiActivity.this;
							} catch (Exception e) {
								e.printStackTrace();
							}
							DalratorLoginAdapter.saveUserInfo(LoginUiActivity.this,ginterface);
						}
						@Override
						public void onFailed(String error) {
						}
					});
					task.execute(new String[0]);
				}
			}
		});
		
	}
	/**
	 * The title bar starts with the configured colours. Kuaigou builds switch to amber, and
	 * Wuliushijie builds to red or vermilion depending on the role; the first matching branch wins
	 * and all of them use white text.
	 */
	private void initLoginViewpagerTitle(){
		login_title = (TextView)findViewById(ResourceIds.getId("R.id.title_aylist"));
		login_title_layout = (RelativeLayout)findViewById(ResourceIds.getId("R.id.window_title_layout"));
		
		login_title_layout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		login_title.setTextColor(DalratorConfSetting.app_title_color);

		if(CurrentApp.currentAppIsKuaigou()){
			login_title_layout.setBackgroundColor(ThemeColors.amber);
			login_title.setTextColor(ThemeColors.white);
		}else if(WuliushijieTools.isHuozhuOnWuliushijie()){ 
			login_title_layout.setBackgroundColor(ThemeColors.huozhuRed);
			login_title.setTextColor(ThemeColors.white);
		}else if(WuliushijieTools.isSijiOnWuliushijie()){ 
			login_title_layout.setBackgroundColor(ThemeColors.vermilion);
			login_title.setTextColor(ThemeColors.white);
		}
		
		// The title bar takes the full width and the configured title height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height);
		login_back = (ImageView)login_title_layout.findViewById(ResourceIds.getId("R.id.title_share"));
		editLeftIcon(login_back);
		
		login_back.setLayoutParams(params_title_icon_left);
		login_title_layout.setLayoutParams(params);
		
		login_title.setTextSize(DalratorConfSetting.window_title_txtsize);
		login_title.setText(MousekeTools.getTextFromResId(this, ResourceIds.getId("R.string._login_first_")));
		login_title.setSingleLine();
	}
	
	/**
	 * htmlTitle is a static value set before displayNextUi, so the HTML module opens with the
	 * agreement title. The two-second timer reopens the guard.
	 */
	final void showXieyi(){
		if(htmlIsShowing){
			return;
		}
		ShowHtmlModule.htmlTitle = MousekeTools.getTextFromResId(this, ResourceIds.getId("R.string._the_agreement_"));
		htmlIsShowing = true;
		MousekeTools.displayNextUi(null, null, UiModuleIds.SHOW_HTML_MODULE,"",null,SpotLiveEngine.userInfo,LoginUiActivity.this);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				htmlIsShowing = false;
			}
		}, 2000);
	}
	
	//性别选择监听
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView parent, View view, int position,
				long id) {
			// Stores the chosen option by position and restyles the shown item: text three sizes
			// below the window title, no padding, left-aligned.
			sexChooseStr = currentStr[position];
			TextView txt = (TextView) view;
			txt.setTextSize(DalratorConfSetting.window_title_txtsize-3);
			txt.setPadding(0, 0, 0, 0);
			txt.setGravity(Gravity.LEFT);
		}
		@Override
		public void onNothingSelected(AdapterView parent) {
			
		}

	}
	/**
	 * Serves a fixed list of prebuilt views. instantiateItem adds the view itself and returns it
	 * as the page key, so isViewFromObject is an identity check. Because the same view objects are
	 * reused, text typed into a page is kept after leaving it.
	 */
	public class LoginViewPagerAdapter extends PagerAdapter{  
        private List mListViews;  
        public LoginViewPagerAdapter(List mListViews) {  
            this.mListViews = mListViews;
        }  
      
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object)   {     
           container.removeView((View)mListViews.get(position));
        }     
      
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {// 这个方法用来实例化页卡      
            container.addView((View)mListViews.get(position), 0);
            return mListViews.get(position);
        }     
      
        @Override  
        public int getCount() {   
            return mListViews.size();
        }     
      
        @Override  
        public boolean isViewFromObject(View view, Object object) {
            return view==(object);
        }     
  
    }
	
	/**
	 * 说明选择去注册时，重置注册1界面（由注册1或者其他界面）
	 */
	final void resetViewpager2(){
		// Clears only the text; the phone field's enabled state and any running SMS countdown are
		// left as they are.
		viewpager2_phone.setText("");
		viewpager2_psd.setText("");
		viewpager2_psd_ag.setText("");
		viewpager2_code_num.setText("");
	}
	
	private void setTxtLength(int length, EditText txt) {
		// setFilters replaces any filters the field already had with this single length cap.
		txt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}
	
	private DatePickerDialog createDateDialog() {
		// The picker opens on today's date; Calendar.MONTH is 0-based, which is the same form the
		// dialog expects.
		final Calendar ca = Calendar.getInstance();
		return new DatePickerDialog(this, dateListener, ca.get(Calendar.YEAR),
				ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
	}
	final void showDialog() {
		createDateDialog().show();
	}
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
			// The picker reports months from 0, so 1 is added and both parts are zero-padded. For
			// example, year 2000, month 0, day 5 becomes "2000-01-05", which the profile handler
			// splits into three parts.
			month = month + 1;
			StringBuffer m = new StringBuffer();
			StringBuffer d = new StringBuffer();
			if (month < 10) {
				m.append("0").append(month + "");
			}else{
				m.append(month + "");
			}
			if(dayOfMonth<10){
				d.append("0").append(dayOfMonth + "");
			}else{
				d.append(dayOfMonth + "");
			}
			birth.setText(year + "-" + m.toString() + "-" + d.toString());
			
		}
	};
	
	/**
	 * An empty string gives ""; "男" gives "M"; any other non-empty value gives "F".
	 */
	final String getSexStr(String sexStr){
		String sex = "";
		if(!sexStr.equals("")){
			if(sexStr.equals("男")){
				sex ="M";
			}else {
				sex = "F";
			}
		}
		return sex;
	}

	/**
	 * A failed login leaves the screen and its fields as they are.
	 */
	@Override
	public void loginUnSuccess() {
	}

	@Override
	public void loginSuccess() {
		// Closing here leads to onDestroy, which clears the static callbacks and the static
		// instance reference.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Clear the static callbacks on DalratorLoginAdapter so they keep no reference to this
		// screen's login flow after it closes.
		DalratorLoginAdapter.transaction = null;
		DalratorLoginAdapter.ayModuleUpdateInterface = null;
		// AppRefresher.onLoginClosed runs only when the screen closes with no login, not shown on
		// the home page, and not opened through needLoginFromLoginActivity.
		if(!DalratorConfSetting.hasLogin && !DalratorConfSetting.viewOnHomePage && !loginFromClickBtn){
			AppRefresher.onLoginClosed();
		}
		loginFromClickBtn = false;
		// The identity check stops an older instance, destroyed later, from clearing the reference
		// to a newer one.
		if (loginUiActivity == this) {
			loginUiActivity = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the agreement guard, for example after returning from the agreement page. Unless
		// the screen was opened by a button, the current module's layout is hidden; any exception
		// while finding it is ignored.
		htmlIsShowing = false;
		if(!loginFromClickBtn){
			try {
				  AppRefresher.getCurrentModule().getModuleLayout().setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
	}
	private void editLeftIcon(final ImageView title_share){
		//设置左边的返回键
		title_share.setEnabled(true);
		title_share.setClickable(true);
		// When the screen is shown on the home page, the back icon is hidden. Otherwise it shows
		// the configured back icon, and a tap finishes the activity.
		if(DalratorConfSetting.viewOnHomePage){
			title_share.setVisibility(View.GONE);
		}else {
			title_share.setVisibility(View.VISIBLE);
			title_share.setImageResource(DalratorConfSetting.app_back_icon);
		}
		title_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}	
	
	private int getRegisterTxtColor(){
		// With a white title bar the link colour is azure; otherwise it matches the title bar
		// colour, so a green title bar gives green links.
		return DalratorConfSetting.app_title_layout_color == ThemeColors.white?ThemeColors.azure:DalratorConfSetting.app_title_layout_color;
	}
}
