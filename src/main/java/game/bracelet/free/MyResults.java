/*
 * Shows the latest game sessions, up to five, as a five-row grid of text cells in five columns:
 * date, a star, score, another star, and level name. The constructors build 26 text views whose
 * child index is also their id. layoutGrid shrinks each view to its cell with margins and stores
 * the row height in unit. loadRecentResults fills the cells from the statistics table and turns
 * the highest score white. layoutGrid should run first, because every text size here is computed
 * from unit, which stays 0 until then.
 */
package game.bracelet.free;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyResults extends RelativeLayout {
	/**
	 * Host activity, which supplies the database; each constructor casts its context straight to
	 * Bracelet, so any other context throws ClassCastException.
	 */
	Bracelet bracelet;
	/**
	 * Row height in pixels (height/5), set by layoutGrid; loadRecentResults sizes all text at 55%
	 * of it.
	 */
	int unit;
	
	public MyResults (Context context) {
		super(context);
		bracelet = (Bracelet)context;
		View view;
		// Creates children 0 to 25 with ids equal to their index; both other methods reach them
		// through getChildAt, so this order must not change.
		for (int i = 0; i <= 25; i++) {
			view = new TextView(context);
			view.setId(i);
			addView(view, i);
			((TextView)view).setTextColor(Color.rgb(154, 255, 216));
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Each child fills the whole layout, and layoutGrid later narrows it to one cell with
			// margins instead of setting a size.
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;
		}	
	}
	
	public MyResults (Context context, AttributeSet attrs) {
		super(context, attrs);
		bracelet = (Bracelet)context;
		View view;
		// Same child setup as the one-argument constructor.
		for (int i = 0; i <= 25; i++) {
			view = new TextView(context);
			view.setId(i);
			addView(view, i);
			((TextView)view).setTextColor(Color.rgb(154, 255, 216));
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;
		}	
	}
	
	public MyResults (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bracelet = (Bracelet)context;
		View view;
		// Same child setup as the one-argument constructor.
		for (int i = 0; i <= 25; i++) {
			view = new TextView(context);
			view.setId(i);
			addView(view, i);
			((TextView)view).setTextColor(Color.rgb(154, 255, 216));
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;
		}	
	}
	
	public final void loadRecentResults() {
		String query = "SELECT ordinal, sesion_date, level, points, bonus FROM statistics ORDER BY ordinal DESC";
		Cursor cursor = bracelet.database.rawQuery(query, null);
		String[] sessionDate = new String[5];
		long[] sessionPoints = new long[5];
		int[] sessionLevel = new int[5];
		// At most five rows are read, and since the query sorts by ordinal descending they are the
		// latest sessions, newest first.
		int record = cursor.getCount();
		if (record > 5) {
			record = 5;
		}
		cursor.moveToFirst();
		if (record != 0) {
			for (int i = 0; i < record; i++) {
				sessionDate[i] = cursor.getString(1);
				sessionLevel[i] = cursor.getInt(2);
				// A session's shown score is points plus bonus.
				sessionPoints[i] = cursor.getLong(3) + cursor.getInt(4);
				cursor.moveToNext();
			}
			String defaultFormat = "dd/MM/yyyy";
			String today = (String)DateFormat.format(defaultFormat, new Date());
			// The device's localized short date pattern, used only to decide whether day or month
			// comes first.
			String dateString = ((SimpleDateFormat)DateFormat.getDateFormat(bracelet)).toLocalizedPattern();
			for (int i = 0; i < record; i++) {
				// Stored dates are matched as text against today in dd/MM/yyyy form, so a match
				// needs the stored string in that same form.
				if (sessionDate[i].equals(today)) {
					sessionDate[i] = "Today";
				}
				else {
					// Keeps the first five characters; when the locale pattern does not start with
					// dd the two halves are swapped, so "ab/cd" becomes "cd/ab".
					String feed = sessionDate[i].substring(0, 5);
					if (dateString.startsWith("dd")) {
						sessionDate[i] = feed;
					}
					else {
						sessionDate[i] = feed.substring(3) + "/" + feed.substring(0, 2);
					}
				}
			}
			
			Resources res = getResources();
			String[] levelTemp = res.getStringArray(R.array.level_names);
			String[] levelNames = new String[record];
			for (int i = 0; i < record; i++) {
				// Levels are stored starting at 1, so level 1 maps to the first entry of
				// level_names.
				levelNames[i] = levelTemp[sessionLevel[i]-1];
			}
			
			String[] sessionPointsStr = new String[record];
			long maxPoint = 0;
			int maxIndex = 0;
			for (int i = 0; i < record; i++) {
				// The strict > keeps the earlier, more recent, session on ties; if every score is
				// 0, maxIndex stays 0.
				if (sessionPoints[i] > maxPoint) {
					maxPoint = sessionPoints[i];
					maxIndex = i;
				}
				String pointsStr = String.valueOf(sessionPoints[i]);
				int z = pointsStr.length();
				// Puts one dot before the last three digits, so 12345 shows as "12.345".
				if (z > 3) {
					sessionPointsStr[i] = pointsStr.substring(0, z-3) + "." + pointsStr.substring(z-3, z);
				}
				else {
					sessionPointsStr[i] = pointsStr;
				}
			}
			
			// Row i (1 to record) fills children i, i+5, i+10, i+15 and i+20, the five column
			// blocks that layoutGrid positions.
			for (int i = 1; i <= record; i++) {
				TextView view1 = (TextView)getChildAt(i);
				view1.setText(sessionDate[i-1]);
				view1.setGravity(Gravity.CENTER);
				view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(unit*0.55));
				
				TextView view6 = (TextView)getChildAt(i+5);
				view6.setText("*");
				view6.setGravity(Gravity.CENTER);
				view6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(unit*0.55));
				
				TextView view2 = (TextView)getChildAt(i+10);
				view2.setText(sessionPointsStr[i-1]);
				view2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				view2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(unit*0.55));
				view2.setPadding(0, 0, (int)(unit*0.2), 0);
				// Setting the score colour again clears any white highlight left by an earlier
				// call before the new best is marked.
				view2.setTextColor(Color.rgb(154, 255, 216));
				
				TextView view7 = (TextView)getChildAt(i+15);
				view7.setText("*");
				view7.setGravity(Gravity.CENTER);
				view7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(unit*0.55));
				
				TextView view3 = (TextView)getChildAt(i+20);
				view3.setText(levelNames[i-1]);
				view3.setGravity(Gravity.CENTER);
				view3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(unit*0.55));
			}
			
			// Child 11 is the first score cell, so the best row's score cell is at maxIndex+11.
			TextView textView = (TextView)getChildAt(maxIndex+1+10);
			textView.setTextColor(Color.WHITE);
		}
		cursor.close();
	}
	
	public final void layoutGrid (int width, int height) {		
		
		// Column widths as shares of width: dates 22%, each star column 7.5%, scores 31%, levels
		// 32%, which add up to the full width.
		int dpi8 = (int)(width*0.22);
		int dpiV = height/5;
		unit = dpiV;
		int dpi13 = (int)(width*0.31);
		int dpi14 = (int)(width*0.32);
		int dpi11 = (int)(width*0.075);
		
		// Margins leave each cell dpiV high: row r gets top dpiV*(r-1) and bottom dpiV*(5-r); with
		// height 500, dpiV is 100 and row 3 spans 200 to 300.
		for (int i = 1; i <= 5; i++) {
			TextView text = (TextView)getChildAt(i);
			// The cast holds because children of a RelativeLayout carry
			// RelativeLayout.LayoutParams, a subclass of MarginLayoutParams.
			MarginLayoutParams params = (MarginLayoutParams) text.getLayoutParams();
			params.setMargins(0, dpiV*(i-1), width-dpi8, dpiV*(5-i));
		}
		
		for (int i = 6; i <= 10; i++) {
			TextView text = (TextView)getChildAt(i);
			MarginLayoutParams params = (MarginLayoutParams) text.getLayoutParams();
			// Starts after the date column, and its right margin covers scores, the second star
			// column and levels, which leaves a 7.5% strip.
			params.setMargins(dpi8, dpiV*(i-5-1), dpi13+dpi14+dpi11, dpiV*(5-i+5));
		}
		
		for (int i = 11; i <= 15; i++) {
			TextView text = (TextView)getChildAt(i);
			MarginLayoutParams params = (MarginLayoutParams) text.getLayoutParams();
			params.setMargins(dpi8+dpi11, dpiV*(i-10-1), dpi14+dpi11, dpiV*(5-i+10));
		}
		
		for (int i = 16; i <= 20; i++) {
			TextView text = (TextView)getChildAt(i);
			MarginLayoutParams params = (MarginLayoutParams) text.getLayoutParams();
			params.setMargins(dpi8+dpi11+dpi13, dpiV*(i-15-1), dpi14, dpiV*(5-i+15));
		}
		
		for (int i = 21; i <= 25; i++) {
			TextView text = (TextView)getChildAt(i);
			MarginLayoutParams params = (MarginLayoutParams) text.getLayoutParams();
			// The level column starts after dates, both star columns and scores, and runs to the
			// right edge.
			params.setMargins(dpi8+dpi11*2+dpi13, dpiV*(i-20-1), 0, dpiV*(5-i+20));
		}
	}
}
