/*
 * Checks whether any of three navigation apps is installed, converts coordinates between BD-09 and
 * GCJ-02, and starts driving navigation in one of those apps through a URI scheme with an explicit
 * package. The Gaode and Tencent launchers expect BD-09 input and convert it with BD09ToGCJ02
 * first, while the Baidu launcher passes coordinates on unchanged. In all three launchers, a start
 * latitude of exactly 0 leaves out the start point. Because each launch intent is bound to one
 * package, startActivity throws ActivityNotFoundException when that app is missing, so callers
 * should check with the is…Installed methods first.
 */
package com.biz.crm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class NavigationUtils {
	public static final String PN_GAODE_MAP = "com.autonavi.minimap"; // 高德地图包名
	
	public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap"; // 百度地图包名
	
	public static final String PN_TENCENT_MAP = "com.tencent.map"; // 腾讯地图包名

	/**
	 * 是否安装高德地图
	 *
	 * @return
	 */
	public static boolean isGaodeMapInstalled(Activity context) {
		return isNavigationApk(context, PN_GAODE_MAP);
	}

	/**
	 * 是否安装百度地图
	 *
	 * @return
	 */
	public static boolean isBaiduMapInstalled(Activity context) {
		return isNavigationApk(context, PN_BAIDU_MAP);
	}

	/**
	 * 是否安装腾讯地图
	 *
	 * @param context
	 * @return
	 */
	public static boolean isTencentMapInstalled(Activity context) {
		return isNavigationApk(context, PN_TENCENT_MAP);
	}

	/**
	 * 判断指定地图是否安装
	 * @param context
	 * @param apkName
	 * @return
	 */
	public static boolean isNavigationApk(Activity context, String apkName) {
		// Scans every installed package and compares names exactly. On newer Android versions this
		// list only contains packages visible to this app.
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packageInfoList.size(); i++) {
			String pn = packageInfoList.get(i).packageName;
			if (pn.equals(apkName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 百度坐标转换成高德的
	 * @param bd_lat 百度坐标纬度
	 * @param bd_lng 百度坐标经度
	 * @return 高德坐标，[0] 为经度，[1] 为纬度
	 */
    public static double[] baiduToGaoDe(double bd_lat, double bd_lng) {
        // Removes the BD-09 offsets, converts to polar form, corrects the radius and angle by
        // small sine and cosine terms, and converts back. Note that latitude comes first in the
        // arguments.
        double[] gd_lat_lon = new double[2];
        // This local is π·3000/180, the scale applied inside the correction terms, not π.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lng - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }


	/**
	 * 高德坐标转换成百度的
	 * @param gd_lon 高德坐标经度
	 * @param gd_lat 高德坐标纬度
	 * @return 百度
	 */
	private static double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
		// The inverse of baiduToGaoDe: it adds the corrections first and then the offsets. Here
		// longitude comes first in the arguments, and element 0 of the result is longitude.
		double[] bd_lat_lon = new double[2];
		double PI = 3.14159265358979324 * 3000.0 / 180.0;
		double x = gd_lon, y = gd_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
		bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
		bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
		return bd_lat_lon;
	}

	/**
	 * 百度坐标系(BD-09)转 火星坐标系(GCJ-02),高德，google,soso等使用。
	 *
	 * @param bdLatLon 百度地图坐标
	 * @return 高德地图坐标
	 */
	public static LatLng BD09ToGCJ02(LatLng bdLatLon) {
        // The same math as baiduToGaoDe, written over LatLng fields.
        double x =bdLatLon.longitude - 0.0065, y = bdLatLon.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        double gd_lat = z * Math.sin(theta);
        double gd_lng = z * Math.cos(theta);
		// LatLng takes latitude first, so the results are passed in that order.
		return new LatLng(gd_lat,gd_lng);
	}
	/**
	 * 火星坐标系(GCJ-02)转百度坐标系(BD-09)
	 *
	 * 谷歌、高德——>百度
	 * @param gcjLatLon 火星坐标系坐标
	 * @return 百度坐标系坐标
	 */
	public static LatLng GCJ02ToBD09(LatLng gcjLatLon) {
        // The inverse of BD09ToGCJ02: radius and angle are corrected first, and the BD-09 offsets
        // are added last.
        double z = Math.sqrt(gcjLatLon.longitude * gcjLatLon. longitude + gcjLatLon.latitude * gcjLatLon.latitude) + 0.00002 * Math.sin(gcjLatLon.latitude * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(gcjLatLon.latitude, gcjLatLon.longitude) + 0.000003 * Math.cos(gcjLatLon.longitude * Math.PI * 3000.0 / 180.0);
        double bd_lat = z * Math.sin(theta) + 0.006;
        double bd_lng = z * Math.cos(theta) + 0.0065;
		return new LatLng(bd_lat,bd_lng);
	}


	/**
	 * 高德导航，坐标先由百度坐标转换为高德坐标
	 * @param context
	 * @param currentLat slat:起始点纬度
	 * @param currentLon slon:起始点经度
	 * @param from sname:起始点名称
	 * @param toLat dlat:目的地纬度
	 * @param toLon dlon:目的地经度
	 * @param toName dname:目的地名称
	 */
	public static void openGaoDeNavi(final Context context,double currentLat, double currentLon, String from, double toLat, double toLon, String toName) {
		// 起点纬度为0时视为无起点，需在坐标转换前判断
		boolean hasStart = currentLat != 0;

		// The destination is converted because this launcher expects BD-09 input.
		LatLng bdLatLng = BD09ToGCJ02(new LatLng(toLat,toLon));
		toLat = bdLatLng.latitude;
		toLon = bdLatLng.longitude;

		// The start is converted even when hasStart is false; in that case the converted value is
		// never used.
		LatLng bdLatLng2 = BD09ToGCJ02(new LatLng(currentLat,currentLon));
		currentLat = bdLatLng2.latitude;
		currentLon = bdLatLng2.longitude;

		StringBuilder sb = new StringBuilder();
		// The destination parameters are always present; the start parameters are added only when
		// hasStart is true.
		sb.append("amapuri://route/plan?sourceApplication=");
		sb.append("sampleapp");
		if (hasStart){
			sb.append("&sname=");
			sb.append(Uri.encode(from));
			sb.append("&slat=");
			sb.append(currentLat);
			sb.append("&slon=");
			sb.append(currentLon);

		}
		sb.append("&dlat=");
		sb.append(toLat);
		sb.append("&dlon=");
		sb.append(toLon);
		sb.append("&dname=");
		sb.append(Uri.encode(toName));
		sb.append("&dev=0");
		sb.append("&t=0");

		String uri = sb.toString();
		Intent intent = new Intent("android.intent.action.VIEW");
		//将功能Scheme以URI的方式传入data
		Uri uriD = Uri.parse(uri);
		// Binding the intent to the Gaode package keeps other apps from handling the amapuri
		// scheme.
		intent.setPackage(PN_GAODE_MAP);
		intent.setData(uriD);
		context.startActivity(intent); //启动调用
	}

	/**
	 * 腾讯地图导航，坐标先由百度坐标转换为高德坐标
	 * @param fromLat 起点纬度
	 * @param fromLong 起点经度
	 * @param fromPlace 起点名称
	 * @param toLat 目的地纬度
	 * @param toLong 目的地经度
	 * @param toPlace 目的地名称
	 */
	public static void openTencentMap(Context context, double fromLat, double fromLong, String fromPlace, double toLat, double toLong, String toPlace) {
		// 起点纬度为0时视为无起点，需在坐标转换前判断
		boolean hasStart = fromLat != 0;

		// Tencent Map, like Gaode, receives GCJ-02 coordinates, so the input is converted the same
		// way.
		LatLng bdLatLng = BD09ToGCJ02(new LatLng(toLat,toLong));
		toLat = bdLatLng.latitude;
		toLong = bdLatLng.longitude;

		LatLng bdLatLng2 = BD09ToGCJ02(new LatLng(fromLat,fromLong));
		fromLat = bdLatLng2.latitude;
		fromLong = bdLatLng2.longitude;

		StringBuilder sb = new StringBuilder();
		sb.append("qqmap://map/routeplan?type=drive&policy=0&referer=YOUR_TENCENT_MAP_KEY");
		if (hasStart){
			sb.append("&from=");
			sb.append(Uri.encode(fromPlace));
			// Coordinates are sent as a single "lat,lng" value, which is why the comma is appended
			// between them.
			sb.append("&fromcoord=");
			sb.append(fromLat);
			sb.append(",");
			sb.append(fromLong);
		}
		sb.append("&to=");
		sb.append(Uri.encode(toPlace));
		sb.append("&tocoord=");
		sb.append(toLat);
		sb.append(",");
		sb.append(toLong);
		String uri = sb.toString();

		Intent intent = new Intent("android.intent.action.VIEW");
		//将功能Scheme以URI的方式传入data
		android.net.Uri uriD = android.net.Uri.parse(uri);
		intent.setPackage(NavigationUtils.PN_TENCENT_MAP);
		intent.setData(uriD);
		context.startActivity(intent); //启动调用
	}

	/**
	 * 百度导航
	 * @param fromLat 起点纬度
	 * @param fromLong 起点经度
	 * @param fromPlace 起点名称
	 * @param toLat 目的地纬度
	 * @param toLong 目的地经度
	 * @param toPlace 目的地名称
	 */
	public static void openBaiDuNavi(final Context context, double fromLat, double fromLong, String fromPlace, double toLat,double toLong,String toPlace)
	{
		// Baidu Map takes the BD-09 coordinates directly, so there is no conversion step here.
		StringBuilder sb = new StringBuilder();
		sb.append("baidumap://map/direction?mode=driving&");
		// Without a start point the URI has no origin, and the app chooses the start itself.
		if (fromLat != 0){
			sb.append("origin=");
			sb.append("latlng:");
			sb.append(fromLat);
			sb.append(",");
			sb.append(fromLong);
			sb.append("|");
			sb.append("name:");
			sb.append(Uri.encode(fromPlace));
		}
		sb.append("&destination=");
		sb.append("latlng:");
		sb.append(toLat);
		sb.append(",");
		sb.append(toLong);
		// The destination is written as latlng:lat,lng followed by |name:, the same layout used
		// for the origin.
		sb.append("|");
		sb.append("name:");
		sb.append(Uri.encode(toPlace));
		String uri = sb.toString();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setPackage(PN_BAIDU_MAP);
		intent.setData(Uri.parse(uri));
		context.startActivity(intent);
	}

}
