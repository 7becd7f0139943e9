/*
 * Holds app-wide static state: a shared Activity list and a number.
 */
package tordario.wdhd;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();// 存放页面容器

	public static int num = 9;

}
