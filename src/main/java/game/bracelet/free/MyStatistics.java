/*
 * Fills and places a statistics panel: best score, average score, a level image, and a trend arrow
 * comparing the latest session with the average. loadStatistics runs three queries on the
 * statistics table, closing each cursor after reading. It writes the results into views found
 * through bracelet.statistics, and the level image into a view inside this layout. layoutViews
 * places four label rows and their values with margins computed only from the width.
 */
package game.bracelet.free;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyStatistics extends RelativeLayout {
	
	/**
	 * Level, starting at 1, whose image loadStatistics shows; it must be at least 1 before that
	 * call, since level-1 indexes bracelet.levelNames.
	 */
	public int level = 0;
	
	Bracelet bracelet;
	
	public MyStatistics (Context context) {
		super(context);
		bracelet = (Bracelet)context;
	}
	
	public MyStatistics (Context context, AttributeSet attrs) {
		super(context, attrs);
		bracelet = (Bracelet)context;
	}
	
	public MyStatistics (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bracelet = (Bracelet)context;
	}
	
	public final void loadStatistics() {
		
		String averageScoreSql = "SELECT avg(points), avg(bonus) FROM statistics";
		Cursor averageScoreCursor = bracelet.database.rawQuery(averageScoreSql, null);
		averageScoreCursor.moveToFirst();
		// Adding the average of points to the average of bonus gives the average total per
		// session; the cast to long drops the fraction.
		long averageScore = (long)(averageScoreCursor.getFloat(0)+averageScoreCursor.getFloat(1));
		averageScoreCursor.close();
		TextView textView2 = (TextView)bracelet.statistics.findViewById(R.id.av_score_text);
		String scoreStr = String.valueOf(averageScore);
		int len = scoreStr.length();
		// Adds a dot every three digits, at most two dots, so 12345 shows as "12.345" and 1234567
		// as "1.234.567".
		if (len > 3) {
			if (len < 7)
				textView2.setText(scoreStr.substring(0, len-3) + "." + scoreStr.substring(len-3, len));
			else
				textView2.setText(scoreStr.substring(0, len-6) + "." + scoreStr.substring(len-6, len-3) + "." + scoreStr.substring(len-3, len));
		}
		else {
			textView2.setText(scoreStr);
		}
		
		String bestScoreSql = "SELECT max(points + bonus) FROM statistics";
		Cursor bestScoreCursor = bracelet.database.rawQuery(bestScoreSql, null);
		bestScoreCursor.moveToFirst();
		// The best total is read as an int and widened to long.
		long bestScore = bestScoreCursor.getInt(0);
		bestScoreCursor.close();
		TextView textView = (TextView)bracelet.statistics.findViewById(R.id.best_score_text);
		scoreStr = String.valueOf(bestScore);
		len = scoreStr.length();
		if (len > 3) {
			if (len < 7)
				textView.setText(scoreStr.substring(0, len-3) + "." + scoreStr.substring(len-3, len));
			else
				textView.setText(scoreStr.substring(0, len-6) + "." + scoreStr.substring(len-6, len-3) + "." + scoreStr.substring(len-3, len));
		}
		else {
			textView.setText(scoreStr);
		}
		
		// Descending ordinal puts the latest session first, and only that first row is read.
		String recentSql = "SELECT ordinal, points, bonus FROM statistics ORDER BY ordinal DESC";
		Cursor recentCursor = bracelet.database.rawQuery(recentSql, null);
		recentCursor.moveToFirst();
		long recent = recentCursor.getLong(1) + recentCursor.getLong(2);
		recentCursor.close();
		ImageView image = (ImageView)bracelet.statistics.findViewById(R.id.trend_mark);
		// Compares the latest total with the truncated average, so equal means the same whole
		// number.
		if (recent > averageScore)
			image.setImageResource(R.drawable.stat_personal_up);
		else if (recent == averageScore)
			image.setImageResource(R.drawable.stat_personal_eq);
		else
			image.setImageResource(R.drawable.stat_personal_down);
		
		ImageView view = (ImageView)findViewById(R.id.stat_level);
		// Finds the drawable by name at runtime, "stat_" plus the level's entry in levelNames, in
		// the game.bracelet.free package; a name with no matching drawable gives id 0.
		view.setImageResource(getResources().getIdentifier("stat_" + bracelet.levelNames[(level-1)], "drawable", "game.bracelet.free"));
	}
	
	/**
	 * Every value comes from width alone, the vertical margins too. For width 1000: dpi1 150,
	 * dpi10 30, dpi3 760, dpi3*260/425 = 464 by integer division, dpi11 356, dpi5 400. dpi6 is 88,
	 * because 760*45/425 divides as integers to 80 before the 1.1 factor. Then dpi7 is 248, dpi8
	 * 61 and dpi13 584.
	 */
	public final void layoutViews(int width) {
		int dpi1 = (int)(width*0.15);
		int dpi10 = (int)(width*0.03);
		int dpi3 = width-dpi1*2+dpi10*2;
		
		int dpi11 = width-dpi1-dpi3*260/425-dpi10;
		int dpi12 = (int)(width*0.6);
		int dpi5 = (int)(width*0.4);
		int dpi6 = (int)(dpi3*45/425*1.1);
		// Bottom margin under the four rows, computed as if the height equalled width: 400 + 4*88
		// + 248 = 1000.
		int dpi7 = width-dpi5-dpi6*4;
		int dpi8 = (int)(dpi6*0.7);
		int dpi13 = dpi3*260/425+dpi1-dpi10;
		
		// Row k (0 to 3) gets top dpi5+k*dpi6 and bottom dpi6*(3-k)+dpi7, leaving dpi6 of height;
		// labels run from dpi1 to width-dpi11.
		View view = findViewById(R.id.best_score);
		MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
		params.setMargins(dpi1, dpi5, dpi11, dpi6*3+dpi7);
		
		view = findViewById(R.id.av_score);
		params = (MarginLayoutParams) view.getLayoutParams();
		params.setMargins(dpi1, dpi5+dpi6, dpi11, dpi6*2+dpi7);
		
		view = findViewById(R.id.av_level);
		params = (MarginLayoutParams) view.getLayoutParams();
		params.setMargins(dpi1, dpi5+dpi6*2, dpi11, dpi6+dpi7);
		
		view = findViewById(R.id.trend);
		params = (MarginLayoutParams) view.getLayoutParams();
		params.setMargins(dpi1, dpi5+dpi6*3, dpi11, dpi7);
		
		view = findViewById(R.id.best_score_text);
		params = (MarginLayoutParams) view.getLayoutParams();
		// Value text starts at 60% of width, ends dpi1 from the right edge, and is sized at 70% of
		// a row's height.
		params.setMargins(dpi12, dpi5, dpi1, dpi6*3+dpi7);
		((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, dpi8);
		
		view = findViewById(R.id.av_score_text);
		params = (MarginLayoutParams) view.getLayoutParams();
		params.setMargins(dpi12, dpi5+dpi6, dpi1, dpi6*2+dpi7);
		((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, dpi8);
		
		view = findViewById(R.id.stat_level);
		params = (MarginLayoutParams) view.getLayoutParams();
		// Images in the last two rows start at dpi13, which is 2*dpi10 to the left of where the
		// label column ends.
		params.setMargins(dpi13, dpi5+dpi6*2, dpi1, dpi6+dpi7);
		
		view = findViewById(R.id.trend_mark);
		params = (MarginLayoutParams) view.getLayoutParams();
		params.setMargins(dpi13, dpi5+dpi6*3, dpi1, dpi7);
	}
}
