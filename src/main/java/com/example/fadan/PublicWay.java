/*
 * Shared static state: the number nine and a list of activities.
 */
package com.example.fadan;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static int num = 9;

	public static List<Activity> activityList=new ArrayList<Activity>();
}
