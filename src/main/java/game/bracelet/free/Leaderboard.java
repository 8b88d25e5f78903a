/*
 * Runs the screen where a player enters a nickname and city and submits the last session's score.
 * onCreate restores the saved name and city, starts music and sound loading on helper threads, and
 * attaches touch listeners that are each built with this activity. updateLayout places every view
 * by hand from the display size, and it runs again on each configuration change. uploadScore
 * gathers the newest statistics row and the averaged preferences into JSON, hands that to a
 * sending thread when a network is present, and then swaps the input panel for the welcome view.
 * The package-visible fields are the state shared with those listener and thread objects and read
 * by the lifecycle methods.
 */
package game.bracelet.free;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public class Leaderboard extends Activity {	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leaderboard);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// A single listener instance is shared by both ad views.
		AdLoadListener adLoadListener = new AdLoadListener(this);
		AdView adView = (AdView)findViewById(R.id.ad_view1);
        adView.a(adLoadListener);
        AdView adView2 = (AdView)findViewById(R.id.ad_view2);
        adView2.a(adLoadListener);
		
	    // When the "music" and "sounds" keys are absent, both flags default to true, so a first
	    // run starts with audio on.
	    SharedPreferences musicSoundsPref = this.getSharedPreferences("sound_music", MODE_PRIVATE);	    
	    musicEnabled = musicSoundsPref.getBoolean("music", true);
	    soundsEnabled = musicSoundsPref.getBoolean("sounds", true);
			
		// The player is created later on this thread, so player stays null for a while; that is
		// why onPause, onResume and onDestroy all check it for null.
		if (musicEnabled){
			(new DelayedStartThread(this)).start();
        }
        
	    if (soundsEnabled){
		    new SoundLoaderThread(this).start();
	    }		
		
		// updateLayout only sets margins and text sizes, so it can run before the fields below are
		// filled in.
		updateLayout();
	    
	    final SharedPreferences creditInfo = this.getSharedPreferences("credits_pref", MODE_PRIVATE);
		creditsStore = new CreditStore(creditInfo); 
		
		// Restore saved user info if it exists
	    SharedPreferences nameCityInfo = this.getSharedPreferences("name_city", MODE_PRIVATE);
	    String  saveName = nameCityInfo.getString("name", null);
	    String  saveCity = nameCityInfo.getString("city", null);
	          
	    EditText nameTxt = (EditText)findViewById(R.id.nickname_txt);
	
	    // A saved name is shown in the normal colour and nicknameSaved is set. Otherwise the
	    // default nickname is shown in grey (#d4d4d4) and the flag stays false.
	    if(saveName != null){
	    	String  userName = saveName;
	    	nameTxt.setText(userName);
	    	nicknameSaved = true;
	    }else{    	
	    	String defaultNickname = getResources().getString(R.string.default_nickname);
	    	nameTxt.setText(defaultNickname);
	    	int i = Color.parseColor("#d4d4d4");
	    	nameTxt.setTextColor(i);
	    }
	    nameTxt.setOnTouchListener(new NameFieldTouchListener(this, nameTxt)); // touch listener
	    
	    EditText cityTxt = (EditText)findViewById(R.id.city_txt);  
	    
	    // The city field follows the same rule as the nickname field, except that its placeholder
	    // is drawn in green (#5df4b2) and citySaved is the flag.
	    if(saveCity != null){
	    	String userCity = saveCity;
	    	cityTxt.setText(userCity);
	    	citySaved = true;
	    }else{    	
	    	String  defaultCity = getResources().getString(R.string.city_name);
	    	cityTxt.setText(defaultCity);
	    	int i = Color.parseColor("#5df4b2");
	    	cityTxt.setTextColor(i);
	    }
		cityTxt.setOnTouchListener(new CityFieldTouchListener(this, cityTxt)); // touch listener
			
		ImageView submitBtn = (ImageView)findViewById(R.id.leader);
		// The submit listener receives both text fields and the name_city preferences, the same
		// store the saved values were read from above.
		submitBtn.setOnTouchListener(new SubmitTouchListener(this, nameTxt, cityTxt, nameCityInfo));		
		ImageView lbrd_btn = (ImageView)findViewById(R.id.lbrd_btn);
		lbrd_btn.setOnTouchListener(new LeaderboardTouchListener(this, nameTxt, cityTxt));		
		ImageView lbrd_btn_grey = (ImageView)findViewById(R.id.lbrd_btn_grey);
		// Each grey button overlay starts with alpha 0, so only the normal image shows until
		// something changes that alpha.
		lbrd_btn_grey.setAlpha(0);	    
	    ImageView fbook_btn = (ImageView)findViewById(R.id.fbook_btn);
	    fbook_btn.setOnTouchListener(new FacebookTouchListener(this));
	    ImageView fbook_btn_grey = (ImageView)findViewById(R.id.fbook_btn_grey);
	    fbook_btn_grey.setAlpha(0);		    
	    ImageView share_btn = (ImageView)findViewById(R.id.share_btn);
	    share_btn.setOnTouchListener(new ShareTouchListener(this));
	    ImageView share_btn_grey = (ImageView)findViewById(R.id.share_btn_grey);
	    share_btn_grey.setAlpha(0);		    
	    ImageView rate_btn = (ImageView)findViewById(R.id.rate_btn);
	    rate_btn.setOnTouchListener(new RateTouchListener(this));
	    ImageView rate_btn_grey = (ImageView)findViewById(R.id.rate_btn_grey);
	    rate_btn_grey.setAlpha(0);		    
	    ImageView finish_btn = (ImageView)findViewById(R.id.back_btn);
	    finish_btn.setOnTouchListener(new FinishTouchListener(this));	    
	    
	    // register receiver
	    IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
	    // The receiver registered here is unregistered in onDestroy. The two calls must stay
	    // paired, because unregistering a receiver that was never registered throws
	    // IllegalArgumentException.
	    userPresentReceiver = new LeaderboardUserPresentReceiver(this);	   
	    this.registerReceiver(userPresentReceiver, filter); // register receiver    
	} 
	
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {

		  super.onConfigurationChanged(newConfig); 		  
		  // Rotation is handled in place here by recomputing every margin for the new metrics,
		  // instead of rebuilding the activity.
		  updateLayout(); // Checks the orientation of the screen
	}

	
	/**
	 * Places the views with pixel margins on a square panel. In landscape the square's side is the
	 * screen height and the square sits at the right. In portrait its side is the screen width and
	 * it sits slightly above centre. Each branch places its own buttons and then sets both
	 * dimensions to that side, so the shared code at the end sizes the inner fields from one
	 * square.
	 */
	private void updateLayout() {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int scr_width = metrics.widthPixels;
		int scr_height = metrics.heightPixels;
		int margin_left, margin_right, margin_top, margin_bottom;
		int tmp;
		int list_height;
				
		RelativeLayout frame = (RelativeLayout)findViewById(R.id.leadbrd);
		RelativeLayout list_frame = (RelativeLayout)findViewById(R.id.input);
		ViewGroup.MarginLayoutParams lst_mlp = (ViewGroup.MarginLayoutParams) list_frame.getLayoutParams();
	
		if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Portrait>Landscape or remains Landscape (at rotating )
			
			frame.setBackgroundResource(R.drawable.background_welcome_h); 
			
			// The input list takes 73% of the square's side. For a 1280x720 landscape screen this
			// is (int)(0.73*720) = 525.
			list_height =  (int) (0.73 * scr_height);
			
			// A left margin of width minus height leaves a box exactly height pixels wide at the
			// right edge; for 1280x720 the margin is 560.
			lst_mlp.setMargins(scr_width - scr_height, 0, 0, 0);	
			
			// update leaderboard button
			int btn_height = (int) ((scr_width - 0.9 * scr_height) * 50.0 / 220.0);
			margin_left = (int)(0.02 * scr_height);
			// With these margins the top is (720-429)/2 = 145 and the bottom is (720+143)/2 = 431,
			// which leaves 144 pixels, about one button height.
			margin_top = (scr_height - btn_height * 3) / 2;
			margin_right = (int)(0.9 * scr_height);
			margin_bottom = (scr_height + btn_height) / 2;
			((ViewGroup.MarginLayoutParams) findViewById(R.id.lbrd_btn).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom); // left, top, right, bottom
			((ViewGroup.MarginLayoutParams) findViewById(R.id.lbrd_btn_grey).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom);
			
			// free space between the lower buttons
			int space = (int)((scr_width - 0.9800000000000001 * scr_height - btn_height * 3) / 2.0);
			if (space < 0)
				space = 0;
			
			// update FB button
			margin_left = (int)(0.05 * scr_height);
			margin_top = (scr_height + btn_height) / 2;
			// In the lower row each button's left and right margins add up to 0.98h + 2*btn +
			// 2*space. That leaves a cell about btn_height wide: 1280-(36+669+286+144) = 145.
			// Share and rate move that cell right by one and two button-plus-gap steps.
			margin_right = (int)(0.93 * scr_height) + btn_height * 2 + space * 2;
			margin_bottom = (scr_height - btn_height * 3) / 2;
			((ViewGroup.MarginLayoutParams) findViewById(R.id.fbook_btn).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom); // left, top, right, bottom
			((ViewGroup.MarginLayoutParams) findViewById(R.id.fbook_btn_grey).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom);
						
			// update Share button
			margin_left = (int)(0.05 * scr_height) + btn_height + space;
			margin_right = (int)(0.93 * scr_height) + btn_height + space;
			((ViewGroup.MarginLayoutParams) findViewById(R.id.share_btn).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom); // left, top, right, bottom
			((ViewGroup.MarginLayoutParams) findViewById(R.id.share_btn_grey).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom);
									
			// update rate button
			margin_left = (int)(0.05 * scr_height) + btn_height * 2 + space * 2;
			margin_right = (int)(0.93 * scr_height);
			((ViewGroup.MarginLayoutParams) findViewById(R.id.rate_btn).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom); // left, top, right, bottom
			((ViewGroup.MarginLayoutParams) findViewById(R.id.rate_btn_grey).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom);
			
			// margin of the button back to menu
			margin_left = scr_width - (int)(0.15 * scr_width * 167.0 / 100.0) - (int)(0.1 * scr_height);	
			margin_right = (int)(0.1 * scr_height);	
			int margin_vert = (int)(scr_height - 0.15 * scr_width) / 2;
			((ViewGroup.MarginLayoutParams) findViewById(R.id.back_btn).getLayoutParams()).setMargins(margin_left, margin_vert, margin_right, margin_vert);
			
			// welcome (Big bright letters under z icon)
			((ViewGroup.MarginLayoutParams) findViewById(R.id.welcome).getLayoutParams()).setMargins((int)(0.2 * scr_width), 0, (int)(0.2 * scr_width), (int)(0.9 * scr_height)); 
			
			// g logo (Picture Z)
			((ViewGroup.MarginLayoutParams) findViewById(R.id.glogo_place).getLayoutParams()).setMargins((int)(0.03 * scr_width), 0, (int)(0.97 * scr_width - scr_height), 0);
			
			//push string 
			tmp = scr_width / 2;
			TextView bonustxt =  (TextView)frame.findViewById(R.id.bonus_total_lbrd);
			ViewGroup.MarginLayoutParams btn_mlp = (ViewGroup.MarginLayoutParams) bonustxt.getLayoutParams(); 
			
			margin_left = (int) (0.5 * tmp) + tmp;   // tmp used for right side margin
			margin_right = (int) (0.15 * tmp);
			margin_top = (int) (0.06 * scr_height);
			margin_bottom = (int) (0.88 * scr_height);
			btn_mlp.setMargins(margin_left, margin_top, margin_right, margin_bottom); // left, top, right, bottom
			
			// the inner square's side is the screen height
			scr_width = scr_height;
		}
		else { 
		 // Landscape (or Portrait) >Portrait or remains portrait
			frame.setBackgroundResource(R.drawable.background_welcome_v); 
			
			// For a 720x1280 portrait screen, list_height is 525. The list's margins are 280-144 =
			// 136 and 280+144 = 424, which leaves a 720-high square moved 0.2 of the width above
			// centre.
			list_height =  (int) (0.73 * scr_width);
			margin_top = (scr_height - scr_width) / 2 - (int)(0.2 * scr_width);
			margin_bottom = (scr_height - scr_width) / 2 + (int)(0.2 * scr_width);
			lst_mlp.setMargins(0, margin_top, 0, margin_bottom); // left, top, right, bottom
			
			// update leaderboard button
			margin_left = (scr_width - list_height) / 2;
			margin_right = (scr_width - list_height) / 2;
			margin_top = (scr_height + scr_width) / 2 - (int)(0.2 * scr_width);
			margin_bottom = (scr_height - scr_width) / 2 + (int)(0.2 * scr_width) - (int)(0.73 * scr_width * 50.0 / 220.0);
			((ViewGroup.MarginLayoutParams) findViewById(R.id.lbrd_btn).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom); // left, top, right, bottom
			((ViewGroup.MarginLayoutParams) findViewById(R.id.lbrd_btn_grey).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom);
			
			// update FB button
			margin_top = (scr_height + scr_width) / 2 - (int)(0.2 * scr_width) + (int)(0.73 * scr_width * 50.0 / 220.0);
			margin_bottom = (scr_height - scr_width) / 2 + (int)(0.2 * scr_width) - (int)(1.46 * scr_width * 50.0 / 220.0);
			margin_left = (scr_width - list_height) / 2;
			// Each lower button is one (int)(0.146w) column wide (105 for width 720). Facebook's
			// right margin skips four columns, so it is 720-97-517 = 106 wide. Share is centred
			// with equal margins of 307, and rate mirrors Facebook.
			margin_right = (scr_width - list_height) / 2 + (int)(0.146 * scr_width) * 4;
			((ViewGroup.MarginLayoutParams) findViewById(R.id.fbook_btn).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom); // left, top, right, bottom
			((ViewGroup.MarginLayoutParams) findViewById(R.id.fbook_btn_grey).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom);
			
			// update Share button
			margin_left = (scr_width - list_height) / 2 + (int)(0.146 * scr_width) * 2;
			margin_right = margin_left;
			((ViewGroup.MarginLayoutParams) findViewById(R.id.share_btn).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom); // left, top, right, bottom
			((ViewGroup.MarginLayoutParams) findViewById(R.id.share_btn_grey).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom);
			
			// update rate button
			margin_left = (scr_width - list_height) / 2 + (int)(0.146 * scr_width) * 4;
			margin_right = (scr_width - list_height) / 2;
			((ViewGroup.MarginLayoutParams) findViewById(R.id.rate_btn).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom); // left, top, right, bottom
			((ViewGroup.MarginLayoutParams) findViewById(R.id.rate_btn_grey).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom);
			
			// margin of the button back to menu
			margin_left = (scr_width - (int)(0.15 * scr_height * 167.0 / 100.0)) / 2;	
			margin_right = (scr_width - (int)(0.15 * scr_height * 167.0 / 100.0)) / 2;	
			margin_top = (int)(0.75 * scr_height);	   		 	
			margin_bottom = (int)(0.1 * scr_height);  		 	 
			((ViewGroup.MarginLayoutParams) findViewById(R.id.back_btn).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom);
			
			// welcome (Big bright letters under z icon)
			margin_left = (int)( scr_width *  0.12 ); 
			margin_right = (int)( scr_width *  0.12 ); 
			margin_top = (int)( scr_height * 0.01 );
			margin_bottom =  (int)( scr_height * 0.93); 
			((ViewGroup.MarginLayoutParams) findViewById(R.id.welcome).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom); 
			
			// g logo (Picture Z)
			margin_left = 0; 
			margin_right = 0; 
			margin_top = (int)( scr_height * 0.10 );
			// The logo area runs from 0.1h down to 0.9h-w from the bottom, so it is exactly w
			// tall, a square as wide as the screen.
			margin_bottom =  (int)(0.9 * scr_height - scr_width); 
			((ViewGroup.MarginLayoutParams) findViewById(R.id.glogo_place).getLayoutParams()).setMargins(margin_left, margin_top, margin_right, margin_bottom); 
			
			//push string
			tmp = scr_width / 2;
			TextView bonustxt =  (TextView)frame.findViewById(R.id.bonus_total_lbrd);
			ViewGroup.MarginLayoutParams btn_mlp = (ViewGroup.MarginLayoutParams) bonustxt.getLayoutParams(); 
				
			margin_left = tmp - (int) (0.1 * tmp);
			margin_right = (int) (0.3 * tmp);
			margin_top = (int) (0.12 * scr_height);
			margin_bottom = (int) (0.84 * scr_height);
			btn_mlp.setMargins(margin_left, margin_top, margin_right, margin_bottom); // left, top, right, bottom
			
			// the inner square's side is the screen width
			scr_height = scr_width;
			}
		
		// suffer margins for internal elements of list 
		int LIST_INCLUDE_MARGIN = (scr_height - list_height) / 2;
		// The inner margin is 39/160 of the list height (525*39/160 = 127), and the text margin is
		// 90% of that (114).
		int LIST_INCLUDE_INNER_MARGIN = list_height * 39 / 160;
		int LIST_INCLUDE_TXT_MARGIN = (int)(0.9 * LIST_INCLUDE_INNER_MARGIN);
		
		// adjust list change_nick
		int LIST_INCLUDE_LST_MARGIN = (list_height - LIST_INCLUDE_TXT_MARGIN * 160 / 39) / 2;
		ImageView Inc_list1 = (ImageView)findViewById(R.id.leader);
		ViewGroup.MarginLayoutParams LIST_INCLUDE_mlp = (ViewGroup.MarginLayoutParams) Inc_list1.getLayoutParams();			
		LIST_INCLUDE_mlp.setMargins(LIST_INCLUDE_LST_MARGIN + LIST_INCLUDE_MARGIN, list_height - LIST_INCLUDE_TXT_MARGIN + LIST_INCLUDE_MARGIN, LIST_INCLUDE_LST_MARGIN + LIST_INCLUDE_MARGIN, LIST_INCLUDE_MARGIN); // left, top, right, bottom								
					
		// The list is split into thirds (part = 175 for 525), and the nickname rows below are
		// positioned relative to that third.
		int part = (int) ( list_height / 3.0F );				
		// adjust list change_nick comment
		LIST_INCLUDE_mlp = (ViewGroup.MarginLayoutParams) findViewById(R.id.nickname).getLayoutParams();
		LIST_INCLUDE_mlp.setMargins(LIST_INCLUDE_MARGIN, (int)(0.45 * list_height) - part + LIST_INCLUDE_MARGIN, LIST_INCLUDE_MARGIN, (int)(0.55 * list_height) + LIST_INCLUDE_MARGIN); // left, top, right, bottom								
				
		//comment enter city
		LIST_INCLUDE_mlp = (ViewGroup.MarginLayoutParams) findViewById(R.id.city).getLayoutParams();			
		LIST_INCLUDE_mlp.setMargins(LIST_INCLUDE_MARGIN, (int)(0.5 * list_height) + LIST_INCLUDE_MARGIN, LIST_INCLUDE_MARGIN, LIST_INCLUDE_INNER_MARGIN + LIST_INCLUDE_MARGIN); // left, top, right, bottom								
		
		//comment enter your nickname 
		TextView info =  (TextView)findViewById(R.id.nickname_title);
		LIST_INCLUDE_mlp = (ViewGroup.MarginLayoutParams) info.getLayoutParams();
		LIST_INCLUDE_mlp.setMargins(LIST_INCLUDE_MARGIN, LIST_INCLUDE_MARGIN, LIST_INCLUDE_MARGIN, (int)(0.5 * list_height) + part + LIST_INCLUDE_MARGIN); // left, top, right, bottom									
		// The titles and both edit fields share one pixel text size of 7.5% of the list height (39
		// px for 525), so the text scales with the panel.
		int inf_h = (int)(0.07500000000000001 * list_height);
		info.setTextSize(TypedValue.COMPLEX_UNIT_PX, inf_h);
		
		//comment username
		EditText et =  (EditText)findViewById(R.id.nickname_txt);
		LIST_INCLUDE_mlp = (ViewGroup.MarginLayoutParams) et.getLayoutParams();
		et.setTextSize(TypedValue.COMPLEX_UNIT_PX, inf_h);	    		
		LIST_INCLUDE_mlp.setMargins((int)(0.18 * part) + LIST_INCLUDE_MARGIN, (int)(0.46 * list_height) - part - (int)(0.07 * part) + LIST_INCLUDE_MARGIN, (int)(0.3 * part) + LIST_INCLUDE_MARGIN,  (int)(0.5 * list_height) + (int)(0.4 * part) + (int)(0.07 * part) + LIST_INCLUDE_MARGIN); // left, top, right, bottom								
		
		//comment enter city
		info =  (TextView)findViewById(R.id.city_title);
		LIST_INCLUDE_mlp = (ViewGroup.MarginLayoutParams) info.getLayoutParams();
		LIST_INCLUDE_mlp.setMargins(LIST_INCLUDE_MARGIN , (int)(0.4 * list_height) + LIST_INCLUDE_MARGIN, LIST_INCLUDE_MARGIN, (int)(0.5 * list_height) + LIST_INCLUDE_MARGIN); // left, top, right, bottom																	
		info.setTextSize(TypedValue.COMPLEX_UNIT_PX, inf_h);
		
		//comment city name
		et =  (EditText)findViewById(R.id.city_txt);
		LIST_INCLUDE_mlp = (ViewGroup.MarginLayoutParams) et.getLayoutParams();
		et.setTextSize(TypedValue.COMPLEX_UNIT_PX, inf_h);	    		
		LIST_INCLUDE_mlp.setMargins((int)(0.18 * part) + LIST_INCLUDE_MARGIN, (int)(0.5 * list_height) + (int)(0.11 * part) + LIST_INCLUDE_MARGIN, (int)(0.12 * part) + LIST_INCLUDE_MARGIN,  LIST_INCLUDE_INNER_MARGIN + (int)(0.07 * part) + LIST_INCLUDE_MARGIN); // left, top, right, bottom						
		
		ImageView glogo = (ImageView)findViewById(R.id.glogo);  		
		final double GLOGO_MARGIN_H = 0.1;
		// Horizontal margins are 10% of the side, and vertical margins are
		// (1-0.6753684043884278)/2 of it, about 16.2% each. At this point scr_width already holds
		// the square's side in both orientations.
		final double GLOGO_MARGIN_W = (scr_width - 0.6753684043884278 * scr_width) / 2.0;
		margin_left = (int)( GLOGO_MARGIN_H * scr_width );
		margin_top = (int)( GLOGO_MARGIN_W );
		margin_right = (int)( GLOGO_MARGIN_H * scr_width );
		margin_bottom = (int)( GLOGO_MARGIN_W ); 
		((ViewGroup.MarginLayoutParams) glogo.getLayoutParams()).setMargins(margin_left, margin_top, margin_right ,margin_bottom); 
		
		// city greeting
		final double GLOGO_MARGIN_H1 = 0.03;
		final double GLOGO_MARGIN_W1 = 0.56;
		// The city greeting spans 94% of the side horizontally. Its band runs from 0.56 to 0.66 of
		// the side, because the bottom margin is 0.34.
		margin_left = (int)( GLOGO_MARGIN_H1 * scr_width );
		margin_top = (int)( GLOGO_MARGIN_W1 * scr_width );
		margin_right = (int)( GLOGO_MARGIN_H1 * scr_width );
		margin_bottom = (int)( 0.34 * scr_width ); 
		((ViewGroup.MarginLayoutParams) findViewById(R.id.wel_city).getLayoutParams()).setMargins(margin_left, margin_top, margin_right ,margin_bottom); 
	}
			
	/**
	* Returns whether network connection is available or isn't available
	*/	
	final boolean isNetworkAvailable() {
	    // With no active network this returns false. Otherwise it reports isAvailable, which can
	    // be true before a connection is actually established.
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    if (activeNetworkInfo != null){
	        return activeNetworkInfo.isAvailable();
	    }else{
	    	return false;
	    }	    
	}
	
	
	/**
	* Launches the background music
	* */	
	public final void startBackgroundMusic(){		
        // Any earlier player in this field is replaced without being released. onDestroy releases
        // only the instance held at that time.
        player = MediaPlayer.create(this, R.raw.background_jazzy);
        player.setLooping(true); // Set looping
        player.start();
	}
	
	
	/**
	* Launcher's method for loading sounds
	* */
	public final void loadSounds(){
		// The two effect players are kept in separate fields so that each can be released on its
		// own in onDestroy.
		player3 = MediaPlayer.create(this, R.raw.send_to_the_city);
		player2 = MediaPlayer.create(this, R.raw.menu_tap);
	}
	
	
	/** 
	* Shows a greeting to an user
	* @param nickname - String value containing user's nickname.
	* @param city - String value contains chosen city name.
	*/			 	    		
	public final void showWelcome(String nickname, String city){		
		// Text sizes here come from the views' current heights, so this must run after layout.
		// Before the first layout pass getHeight returns 0, and the text would be sized 0.
		Resources res = getResources();
		
		TextView wel = (TextView)findViewById(R.id.welcome);
		wel.setText(res.getString(R.string.welcome_title) + nickname);
		int txt_h =  (int)(0.51 * wel.getHeight());
		wel.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_h);
		
		TextView city_welcome = (TextView)findViewById(R.id.wel_city);
		city_welcome.setText(city);
		int txt_h1 =  (int)(0.53 * city_welcome.getHeight());
		city_welcome.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_h1);
	
		// create a fade in animation for a welcome label
		AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f);
		anim1.setDuration(350); 
		
		// create a fade out animation for a leaderboard's frame
		AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
		anim2.setDuration(350);
		// setFillAfter keeps the faded views at alpha 0 once the animation ends. Without it they
		// would snap back to fully visible.
		anim2.setFillAfter(true);
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.input);
		ImageView iv = (ImageView)findViewById(R.id.lbrd_btn);
		ImageView iv1 = (ImageView)findViewById(R.id.fbook_btn);
		ImageView iv2 = (ImageView)findViewById(R.id.share_btn);
		ImageView iv3 = (ImageView)findViewById(R.id.rate_btn);
		AdView adView3 = (AdView)findViewById(R.id.ad_view1);
		// The same animation object drives all six fading views, so they fade out together. The
		// other animation fades the welcome, logo, back button and second ad in over the same 350
		// ms.
		rl.startAnimation(anim2); // current bonuses leaderboard buttons fade out
		iv.startAnimation(anim2);
		iv1.startAnimation(anim2);
		iv2.startAnimation(anim2);
		iv3.startAnimation(anim2);
		adView3.startAnimation(anim2);
		wel.setVisibility(View.VISIBLE);
		wel.startAnimation(anim1); // a welcome label fade in
		city_welcome.setVisibility(View.VISIBLE);
		city_welcome.startAnimation(anim1); // a welcome label fade in		
		ImageView glogo = (ImageView)findViewById(R.id.glogo);
		glogo.setVisibility(View.VISIBLE);
		glogo.startAnimation(anim1); // new bonuses leaderboard image fade in
		ImageView backbutton = (ImageView)findViewById(R.id.back_btn);
		backbutton.setVisibility(View.VISIBLE);
		backbutton.startAnimation(anim1); // new back button fade in
		AdView adView4 = (AdView)findViewById(R.id.ad_view2);
		adView4.setVisibility(View.VISIBLE);
		adView4.startAnimation(anim1);
		
		// This records that the input panel has been swapped for the welcome view.
		welcomeShown = true;
		
		// deactivate editable fields
		EditText nickL = (EditText)findViewById(R.id.nickname_txt);
		// The edit fields are only faded out and stay in the layout, so focus is turned off here
		// to stop further typing in them.
		nickL.setFocusable(false);
		EditText cityL = (EditText)findViewById(R.id.city_txt);  
		cityL.setFocusable(false);
	}

	
	/**
	* Shows an additional info panel with money got by circuit
	* @param credit - an integer value containing total coins count available for user. 
	*/	
	public final void showCreditsBonus(int credit){
		// The font is sized to 70% of the label's current height, so the same rule as showWelcome
		// applies: it needs a laid-out view.
		TextView txt = (TextView)findViewById(R.id.bonus_total_lbrd);		
        int aph = (int)( 0.7 * txt.getHeight());
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, aph);
		
		String tmp = getResources().getString(R.string.cred_plus);
		Spannable spannableString = new SpannableString(tmp + String.valueOf(credit));
		// The spans split the prefix. The last character of cred_plus plus the number get
		// color_plus, and indices 0 to length-3 get color_plus_text. For a prefix of length 8,
		// index 7 onward is color_plus, 0 to 5 is color_plus_text, and index 6 keeps the view's
		// own colour.
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_plus)), tmp.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_plus_text)), 0, tmp.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		txt.setText(spannableString);
		txt.setVisibility(View.VISIBLE);
		
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.credits_anim);		
		// The listener receives the label so it can act on it when the animation events arrive.
		anim.setAnimationListener(new CreditLabelAnimationListener(this, txt)); // user defined AnimationListener
		txt.startAnimation(anim);		
	}
	
	
	/**
	* Uploads a score to the server. Shows a progress dialog while a score is uploaded
	* @param nickname - a String value containing user's nickname.
	* @param city - a String value contains entered city name.
	*/	
	public final void uploadScore(String nickname, String city){
		// showing progress dialog 
		ProgressDialog pd = null;
		Resources res = getResources();
	    // The dialog is indeterminate and cancelable. It is handed to the sending thread, and it
	    // is dismissed here only when there is no network.
	    pd = ProgressDialog.show(this, "", res.getString(R.string.progres_dialog), true, true);	    
	    
		SharedPreferences aver_stats = this.getSharedPreferences("average_statistics",MODE_PRIVATE);
		// Levels are stored 1-based. Both av_level and the row's level must lie between 1 and 8,
		// or the lookup throws ArrayIndexOutOfBoundsException.
		String levels[] = {"Apprentice", "Clerk", "Inspector", "Chief", "Manager", "Deputy", "Councillor", "Mayor"};
		int average_position = aver_stats.getInt("av_level", 1);
		String average_level = levels[average_position - 1];				
		
		// The database is opened with the version parsed from dbVersion, so that field must hold a
		// decimal integer.
		CatalogDbHelper dbHelper = new CatalogDbHelper(getApplicationContext(), "bracelet", Integer.parseInt(dbVersion));	    
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Sorting by ordinal in descending order puts the most recent session in the first row,
		// which is the only row read.
		Cursor c = db.rawQuery("SELECT ordinal, sesion_time, level, points, bonus FROM statistics ORDER BY ordinal DESC", null);		
		
		int lastLevel = 1;
		int sessionTime   = 0;
		long total = 0;
		int lastOrdinal = 0;
		
		c.moveToFirst();
		// With no rows, ordinal, time and total stay 0, and the level stays 1, as av_level's
		// default.
		if (c.getCount() != 0){
    		lastOrdinal = c.getInt(0);
    		sessionTime   =  c.getInt(1);
    		lastLevel =  c.getInt(2);		
    		// The session total is points plus bonus. Points are read as a long, so they can
    		// exceed int range.
    		total = c.getLong(3) +  c.getInt(4);	    	    		
    	}		
		c.close();
		db.close();	
		
		String package_name = getPackageName();
	    int version_code = 0;
	    try {
	        // If the package lookup fails, the version code sent is 0.
	        version_code = getPackageManager().getPackageInfo(package_name, 0).versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    }	   
		
	    // parameters which must be sent to server
		JSONObject jsonobject = new JSONObject();
		// If a put throws, the keys already added stay in the object and the later ones are
		// skipped. The object is still used below.
		try {	         
			jsonobject.put("nickname", nickname);
		    jsonobject.put("city", city);
			jsonobject.put("a_session_date", aver_stats.getString("first_date", ""));          
	        jsonobject.put("a_s_level", average_level); 
	        jsonobject.put("a_sqs_total", aver_stats.getInt("av_sequels", 0)); // average number of sequels in session
	        // The average total mirrors the per-session total: average points plus average bonus.
	        jsonobject.put("a_total", aver_stats.getLong("av_points", 0) + aver_stats.getInt("av_bonus", 0)); // average total score per session  
	        jsonobject.put("total", total); // total score of the last session
	        jsonobject.put("s_level", levels[lastLevel - 1]); 
	        jsonobject.put("s_ordinal", lastOrdinal); 
	        jsonobject.put("session_spent_time", sessionTime); 	        
	        jsonobject.put("package", package_name);
	        jsonobject.put("version_code", version_code);
	        jsonobject.put("device_API_level", Build.VERSION.SDK_INT);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		// Sending runs off the UI thread, and the thread receives the dialog, the names and this
		// activity for its later work.
		if (isNetworkAvailable()){ 
			SendScoreThread ss_thread = new SendScoreThread(this, jsonobject, pd, nickname, city);
			ss_thread.start(); // send the score in a separate thread
		} else{ // network is not available
			pd.dismiss();
			// toastAllowed keeps repeated failures from stacking toasts. showToast clears it and
			// starts a thread that is given this activity.
			if(toastAllowed)
				showToast(getResources().getString(R.string.toast_notif1));			
		} 
		
		// The welcome view is shown right away, whether or not a network was found and before any
		// send completes.
		showWelcome(nickname, city);
	}
	
	
	/**
	* Shows a short toast message
	* @param message - a String value, which should be shown in the message.
	*/	
	void showToast(String message) { 		
		// The flag is cleared before the toast is shown, so any call arriving in the meantime is
		// skipped by callers that check toastAllowed.
		toastAllowed = false;		
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT); 
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();	
		(new AllowToastThread(this)).start();
    } // end showToast						
	
	@Override
    public void onDestroy() {    	
    	AdView adView = (AdView)findViewById(R.id.ad_view1);
    	adView.a();
    	AdView adView2 = (AdView)findViewById(R.id.ad_view2);
    	adView2.a();
    	
        super.onDestroy();
        // This undoes the registration made in onCreate.
        unregisterReceiver(userPresentReceiver); // unregister receiver
        
        // Each player is released under the same flag that decided whether it was created, once
        // its thread has made it.
        if(musicEnabled && player != null)
        	player.release();
    	if(soundsEnabled){
    		if(player3 != null)
    			player3.release();
    		if(player2 != null)
    			player2.release();
    	}
    }

	@Override
    public void onPause() { 
		super.onPause();
		// The music is rewound as well as paused, so the next start in onResume plays from the
		// beginning.
		if(musicEnabled)
			if(player!=null && player.isPlaying()) {
				player.pause();
				player.seekTo(0);
			} 
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// While the keyguard is up, the music is not restarted and keyguardLocked is set instead.
		// Only the unlocked branch clears resumePending.
		KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
		if(keyguardManager.inKeyguardRestrictedInputMode()) { // Locked screen detected
			keyguardLocked = true;
	    }else{	    	
	    	if(musicEnabled)
	    		if (player != null && !resumePending){
	    			player.start();
	    			player.setLooping(true); // Set looping     
	    		}
	    	resumePending = false;
	    }
	} 
	
	/**
	 * This only clears the lock flag. It does not restart the music, which the next unlocked
	 * onResume does.
	 */
	final void resumeAfterUnlock() {
		keyguardLocked = false;
	}
	
	/**
	 * This player is created on a helper thread after onCreate, so it is null until then and stays
	 * null when music is off.
	 */
	MediaPlayer player;
	MediaPlayer player2; 	// Second player for individual sound effect
	MediaPlayer player3; 	// Third player for individual sound effect
	boolean musicEnabled;
	boolean soundsEnabled;
	// the first resume does not restart the music
	boolean resumePending = true;	 
	/**
	 * Built in onCreate over the credits_pref preferences.
	 */
	CreditStore creditsStore;
	boolean welcomeShown = false;
	
	/**
	 * Parsed with Integer.parseInt when the database helper is opened.
	 */
	String dbVersion = "1";
	/**
	 * Created when the activity is constructed, so it is bound to the thread that builds the
	 * activity, normally the main thread.
	 */
	Handler handler = new Handler();
	// user interface objects
	boolean nicknameSaved = false;
	boolean citySaved = false;
	boolean toastAllowed = true;
	
	// broadcast receiver parameters		
	boolean keyguardLocked = false;	
	/**
	 * Created and registered in onCreate and unregistered in onDestroy. It is null before onCreate
	 * runs.
	 */
	public BroadcastReceiver userPresentReceiver = null;	
	
}
