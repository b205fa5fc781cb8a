package cq.magic.jmj.json;

/**
 * Every address is built from URL once, when the class loads. Reassigning URL later leaves the
 * other fields on the old base. The fields are public and not final, so any code can repoint a
 * single endpoint at run time.
 */
public class AppConstants {
	/**
	 * Must end with "/", because each path is appended with no separator, e.g. URL + "User/login"
	 * gives ".../JKAPP/User/login". The system property jmj.url replaces the given address.
	 */
	public static String URL = System.getProperty("jmj.url", "http://www.backend-host.example:80/JKAPP/");
	/**
	 * 注册客户接口
	 */
	public static String register = URL + "User/reg";
	
	public static String register1 = URL + "User/reg1";
	
	public static String register2 = URL + "User/reg2";
	/**
	 * 登录接口
	 */
	public static String login = URL + "User/login";
	
	/**
	 * 忘记密码
	 */
	
	public static String forgetMessage = URL + "User/cPsw1";
	
	public static String forgetPwd = URL + "User/cPsw2";
	
	/**
	 * 添加推荐记录：addReco
	 */
	public static String addReco = URL + "Recommend/addReco";
	
	/**
	 * 查看自己的推荐记录：myReco
	 */
	public static String myReco = URL + "Recommend/myReco";
	
	/**
	 * 首页成交播报：getTopSuccess
	 */
	public static String getTopSuccess = URL + "Recommend/getTopSuccess";
	
	/**
	 * 楼盘搜索：filterProject
	 */
	public static String filterProject = URL + "Project/filterProject";
	
	/**
	 * 今日推荐名额是否已满：judgeT
	 */
	public static String judgeT = URL + "Recommend/judgeT";
	
	/**
	 * 查找楼盘列表：getProjectList
	 */
	public static String getProjectList = URL + "Project/getProjectList";
	
	/**
	 * 查询所有的推荐信息：searchReco
	 */
	public static String searchReco = URL + "Recommend/searchReco";
	
	/**
	 * 根据客户手机号查询推荐客户：searchReco1
	 */
	public static String searchReco1 = URL + "Recommend/searchReco1";
	
	/**
	 * 查询版本信息:getVersion
	 */
	public static String getVersion = URL + "System/getVersion";
	
	/**
	 * 添加已读消息：addRead
	 */
	public static String addRead = URL + "System/addRead";
	
	/**
	 * 删除通知：delNotice
	 */
	public static String delNotice = URL + "System/delNotice";
	
	/**
	 * 查询未读条数：selectUnread
	 */	
	public static String selectUnread = URL + "System/selectUnread";
	
	/**
	 * 查询系统公告：selectNotice
	 */
	public static String selectNotice = URL + "System/selectNotice";
	
	/**
	 * 意见反馈:addSuggestion
	 */
	public static String addSuggestion = URL + "System/addSuggestion";	
	
	/**
	 * 删除收藏:delCollection
	 */
	public static String delCollection= URL + "Project/delCollection";
	
	/**
	 * 添加收藏:addCollection
	 */
	public static String addCollection= URL + "Project/addCollection";
	
	/**
	 * 我的楼盘收藏:myCollection
	 */
	public static String myCollection= URL + "Project/myCollection";
	
	/**
	 * 获取楼盘详情:getDetail
	 */
	public static String getDetail= URL + "Project/getDetail";
	
	
	/**
	 * 删除项目动态:delProactive
	 */
	public static String delProactive= URL + "Project/delProactive";
	
	/**
	 * 获取楼盘:getProactive
	 */
	public static String getProactive= URL + "Project/getProactive";
	
	/**
	 * 推荐人提醒跟进:upActive
	 */
	public static String upActive = URL + "Recommend/upActive";
	
	/**
	 * 推荐人查看推荐进度:schedule1
	 */
	public static String schedule1 = URL + "Recommend/schedule1";
	
	/**
	 * 置业顾问查看推荐进度:schedule2
	 */
	public static String schedule2 = URL + "Recommend/schedule2";
	
	/**
	 * 销售主管查看推荐进度:schedule
	 */
	public static String schedule = URL + "Recommend/schedule";
	
	/**
	 * 销售主管负责的楼盘:getPro1
	 */
	public static String getPro1 = URL + "Recommend/getPro1";
	
	/**
	 * 楼盘的推荐记录:getReco
	 */
	public static String getReco = URL + "Recommend/getReco";
	
	/**
	 * 分配置业顾问:handOut
	 */
	public static String handOut = URL + "Recommend/handOut";
	
	/**
	 * 置业顾问的推荐记录:getReco1
	 */
	public static String getReco1 = URL + "Recommend/getReco1";
	
	/**
	 * 置业顾问更新推荐进度:upActive1
	 */
	public static String upActive1 = URL + "Recommend/upActive1";
	
	/**
	 * 楼盘的置业顾问列表:getConList
	 */
	public static String getConList = URL + "Recommend/getConList";
	/**
	 * 楼盘详情:getPro
	 */
	public static String getPro = URL + "Project/getPro";
	
	/**
	 *房产获取物业类型:getEstateType
	 */
	public static String getEstateType = URL + "Recommend/getEstateType";
	
	/**
	 *发布项目动态:addProactive
	 */
	public static String addProactive = URL + "Project/addProactive";
	
	/**
	 *首页楼盘:indexPro
	 */
	public static String indexPro = URL + "Project/indexPro";
	
	/**
	 *变更价格:changPrice
	 */
	public static String changPrice = URL + "Project/changPrice";
	
	/**
	 *广告栏目：getAD
	 */
	public static String getAD = URL + "Back_AD/getAD";
	
	/**
	 * 楼盘推荐政策：getAdvice1
	 */
	public static String getAdvice1 = URL + "Project/getAdvice1";
	
	//频道点击量统计:addImfor
	public static String addImfor = URL + "Imfor/addImfor";
	
	//楼盘点击量统计:addImfor2
	public static String addImfor2 = URL + "Imfor/addImfor2";

	
}
