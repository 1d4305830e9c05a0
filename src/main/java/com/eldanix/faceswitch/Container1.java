/*
 * Holds static state that lives for the whole process and is shared between screens: the two
 * chosen photos, recorded Path/Paint pairs, and the stroke counts used to undo whole strokes.
 */
package com.eldanix.faceswitch;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import java.util.ArrayList;

public class Container1 {
	public static Drawable pic1,pic2,pic3,pic4;
	public static ArrayList<Pair<Path,Paint>> draw_path=new ArrayList<Pair<Path,Paint>>();                                     
	public static ArrayList<Pair<Path,Paint>> paths = new ArrayList<Pair<Path, Paint>>();
	public static ArrayList<Pair<Path,Paint>> splash_paths = new ArrayList<Pair<Path, Paint>>();




	/**
	 * Starts at -1, meaning no strokes; each touch down adds one, and touch_up stores that
	 * stroke's pair count at this index.
	 */
	static int strokeIndex = -1;
	static int[] strokeSizes;
	static int lastStrokeSize;

	// SplashView counts its strokes here.
	static int splashStrokeCount;
}
