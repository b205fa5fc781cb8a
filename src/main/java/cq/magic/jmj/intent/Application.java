/*
 * Holds the app's process-wide state as public static fields that any class can read or overwrite:
 * login and user profile strings, the chosen city, share content, version and upgrade info,
 * current and project coordinates, and binding status. Most flags are Strings such as
 * "true"/"false" or "0"/"1" rather than booleans, so callers must compare them by string value.
 * Nothing synchronizes these fields. The one method reads an installed package's version name.
 */
package cq.magic.jmj.intent;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Application extends android.app.Application {
	
	/**
	 * Static, so it goes back to 0 whenever the process is created anew.
	 */
	public static int count = 0;  //用于判断进程是否已启动
	
	public static String isShareType = "";
	public static String isShareContent = "";
	public static String isShareImagePath = "";
	/**
	 * Only these two constants are final; every other field here can be reassigned from anywhere.
	 */
	public final static int SINA =0;
	public final static int TENCENT =1;
	
	public static String isActivity = "false";//判断购房与购车是否打开
	
	public static String isflag = "true";    //判断是否为第一次加载界面
	public static String tjIsflag = "true";    //判断是否要加载推荐总览数据
	public static String tjIsflag5 = "false";   //判断是否要加载推荐总楼盘总览数据
	public static String IsLoginType = "0";  //判断是否登陆成功  0为未登陆  1为登陆
	public static String iswelcome = "false";  //判断是否为第一次加载推荐总览界面
	public static String isThread = "true";   //判断是否要开启选择城市地址异步检查
	public static String isUpdata = "false";  //判断是否检查升级
	public static String tjIsTrue = "false";  //判断是否提交推荐
	public static String welImageFlag="false";//判断欢迎图片是否加载完毕
	public static String welImageUrl="";//欢迎图片的地址
	public static String welCity="";//判断欢迎图片所属城市，验证图片的修改时间
	
	public static String proId = "";   //楼盘ID
	/**
	 * 选择的城市
	 */
	public static String CITY="重庆";

	/**
	 * 是否选择了城市并查询天气。
	 */
	public static String IsCheckCity="false";
	
	public static String isCollection = "true";
	
	/**
	 * 是否正在升级
	 */
	public static String IsUpdata="false";
	
	public static String ShareContent="";
	public static String ShareImage="";//分享推广时的图片URL
	
	/**
	 * 是否已经登录,0未登录,1已登录,2注册
	 */
	public static String ISLOGIN="0";
	/**
	 * 用户ID
	 */
	public static String UserId="";
	public static String UserName="";
	public static String UserTel="";
	public static String UserPwd="";
	public static String UserEmail="";
	public static String UserAddress="";
	public static String UserSfz="";
	public static String UserTjNum="";
	public static String XttzNum="";
	public static String UserType="";//0普通用户，1业务员
	public static String UserTypeId="";//userType为1时有效
	
	public static String Address="";
	
	public static String Version="";
	public static String VersionContent="";
	public static String VersionUrl="";
	
	
	/**
	 * One shared array created at class load; callers that add to it change the same instance for
	 * everyone.
	 */
	public static JSONArray listCity = new JSONArray();
	public static String YXCity="";
	public static String YXArea="";
	public static String YXLouPanId="";
	public static String YXLouPan="";
	
	public static String GFYXType = "";
	
	/**
	 * MAPaDDRESS
	 */
	public static String MAPADDRESS=null;
	/**
	 * These three start as null, so readers must check for null before using them.
	 */
	public static JSONObject TencentJson = null;
	public static ArrayList<String> proIdData = null;
	public static ArrayList<String> proNameData = null;
	
	/**
	 * 当前位置的经度度
	 */
	public static String Longitude=null;
	/**
	 * 当前位置的纬度
	 */
	public static String Latitude=null;
	
	/**
	 * 楼盘经度
	 */
	public static String LPLongitude=null;
	/**
	 * 楼盘纬度
	 */
	public static String LPLatitude=null;
	
	public static String isgx="true"; 
	/**
	 * Twb
	 */
	public static String isTWBBind="未绑定";
	/**
	 * Swb
	 */
	public static String isSWBBind="未绑定";//绑定成功更新为 绑定
	public static String accessToken=null;
	
	
	public static Serializable oauth=null;			//oauth和安全相关类
	
	/**
	 * Looks up the fixed package "cq.magic.jmj.main" rather than the context's own package name;
	 * if that package is not found, the exception is only printed and "" is returned.
	 */
	public static String getVersionName(Context context){
	    String version = "";
		try {
			version = context.getPackageManager().getPackageInfo("cq.magic.jmj.main", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return version;
	}
	
	
	
}
