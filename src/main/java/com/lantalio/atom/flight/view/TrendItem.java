/*
 * Each instance is one day's point on a price trend chart: it holds the point's screen position
 * and draws a marker bitmap centred on it. flightTrend stays null for days built from a bare date.
 */
package com.lantalio.atom.flight.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lantalio.atom.flight.model.response.flight.FlightTrend;

public class TrendItem {

	private final float x;
	
	public float posX;
	public float posY;
	
	public FlightTrend flightTrend;
	public String date;
	
	public boolean isSelect = false;
	
	public TrendItem(float w, float h, int i, float bodyPaddingTop, float bodyPaddingLeft, String date, float tempPosY) {
		// Column i starts i * w past the left padding, and the point sits at its centre: w = 20, i
		// = 3 and padding 10 give x = 70 and posX = 80.
		x = i * w + bodyPaddingLeft;
		posX = x + w / 2;
		posY = tempPosY + bodyPaddingTop;
		this.date = date;
	}
	
	public TrendItem(float w, float h, int i, float bodyPaddingTop, float bodyPaddingLeft, FlightTrend flightTrend, float tempPosY) {
		x = i * w + bodyPaddingLeft;
		this.flightTrend = flightTrend;
		posX = x + w / 2;
		posY = tempPosY + bodyPaddingTop;
		this.date = flightTrend.date;
	}
	
	public void drawDot(Canvas canvas, Paint p, Bitmap bitmap, float itemMoveX) {
		// itemMoveX shifts the marker sideways at draw time, so the stored position never changes
		// when the chart scrolls.
		canvas.drawBitmap(bitmap, posX + itemMoveX - bitmap.getWidth() / 2, posY - bitmap.getHeight() / 2, p);
	}
	
}
