/*
 * Lets the user pick one city from 28 buttons and highlights the current pick. onCreate binds the
 * buttons, loads two text colors and seeds cityName from Application.CITY. showTextColor maps a
 * city name to one of 28 positional argument patterns for setTextColor, which paints the chosen
 * button in color1 and every other button in color2. A city click in onAction only updates
 * cityName and repaints, so the choice stays local until the confirm button copies it to
 * Application.CITY, sets Application.IsCheckCity and closes. The back buttons close without
 * writing anything back.
 */
package cq.magic.jmj.dapan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.main.R;

public class CityActivity extends Activity {
	/**
	 * One Button per city, 28 in all, each matching one parameter of setTextColor; all stay null
	 * until init runs.
	 */
	private Button btnWS, btnYY, btnZY, btnCQ, btnFL, btnKX, btnCSO, btnHC, btnCSA, btnBS, btnRC;
	private Button btnDZ, btnYC, btnJJ, btnQJ, btnJY, btnNJ, btnBJ, btnCD, btnJN, btnRG;
	private Button btnNT, btnZJG, btnSZ, btnWJ, btnWX, btnLY, btnCZ;
	/**
	 * Highlight color for the selected city's button; it is 0 until onCreate reads it from
	 * resources.
	 */
	private int color1 = 0;
	/**
	 * Color for every unselected button; it is also 0 until onCreate loads it.
	 */
	private int color2 = 0;
	/**
	 * Pending selection: seeded from Application.CITY, replaced by each city click, and published
	 * only by the confirm button.
	 */
	private String cityName = "";

	/**
	 * Looks up every city button in the layout set in onCreate, so it must run after
	 * setContentView; findViewById returns null for an id missing from that layout, and the next
	 * setTextColor call would then throw.
	 */
	private void init() {
		btnWS = (Button) findViewById(R.id.city_ws);
		btnYY = (Button) findViewById(R.id.city_yy);
		btnZY = (Button) findViewById(R.id.city_zy);
		btnCQ = (Button) findViewById(R.id.city_cq);
		btnFL = (Button) findViewById(R.id.city_fl);
		btnKX = (Button) findViewById(R.id.city_kx);
		// btnCSO is bound to city_changshou and btnCSA to city_changsha; the two names are easy to
		// swap.
		btnCSO = (Button) findViewById(R.id.city_changshou);
		btnCSA = (Button) findViewById(R.id.city_changsha);
		btnHC = (Button) findViewById(R.id.city_hc);
		btnBS = (Button) findViewById(R.id.city_bs);
		btnRC = (Button) findViewById(R.id.city_rc);
		btnDZ = (Button) findViewById(R.id.city_dz);
		btnYC = (Button) findViewById(R.id.city_yc);
		btnJJ = (Button) findViewById(R.id.city_jj);
		btnQJ = (Button) findViewById(R.id.city_qj);
		btnJY = (Button) findViewById(R.id.city_jy);
		btnNJ = (Button) findViewById(R.id.city_nj);
		btnBJ = (Button) findViewById(R.id.city_bj);
		btnCD = (Button) findViewById(R.id.city_cd);
		btnJN = (Button) findViewById(R.id.city_jn);
		btnRG = (Button) findViewById(R.id.city_rg);
		btnNT = (Button) findViewById(R.id.city_nt);
		btnZJG = (Button) findViewById(R.id.city_zjg);
		btnSZ = (Button) findViewById(R.id.city_sz);
		btnWJ = (Button) findViewById(R.id.city_wj);
		btnWX = (Button) findViewById(R.id.city_wx);
		btnLY = (Button) findViewById(R.id.city_ly);
		btnCZ = (Button) findViewById(R.id.city_cz);
	}

	/**
	 * Applies one color per button. Arguments are purely positional, and their order (CQ, FL, KX,
	 * ... CSA, CZ, WS, YY, ZY) differs from the field declaration order. Each call in
	 * showTextColor must therefore put the highlight at the parameter for its button; a misplaced
	 * argument repaints the wrong button without any error.
	 */
	private void setTextColor(int CQ, int FL, int KX, int CSO, int HC, int BS, int RC, int DZ, int YC, int JJ,
			int QJ, int JY, int NJ, int BJ, int CD, int JN, int RG, int NT, int ZJG, int SZ, int WJ, int WX,
			int LY, int CSA, int CZ, int WS, int YY, int ZY) {
		btnCQ.setTextColor(CQ);
		btnFL.setTextColor(FL);
		btnKX.setTextColor(KX);
		btnCSO.setTextColor(CSO);
		btnHC.setTextColor(HC);
		btnBS.setTextColor(BS);
		btnRC.setTextColor(RC);
		btnDZ.setTextColor(DZ);
		btnYC.setTextColor(YC);
		btnJJ.setTextColor(JJ);
		btnQJ.setTextColor(QJ);
		btnJY.setTextColor(JY);
		btnNJ.setTextColor(NJ);
		btnBJ.setTextColor(BJ);
		btnCD.setTextColor(CD);
		btnJN.setTextColor(JN);
		btnRG.setTextColor(RG);
		btnNT.setTextColor(NT);
		btnZJG.setTextColor(ZJG);
		btnSZ.setTextColor(SZ);
		btnWJ.setTextColor(WJ);
		btnWX.setTextColor(WX);
		btnLY.setTextColor(LY);
		btnCSA.setTextColor(CSA);
		btnCZ.setTextColor(CZ);
		btnWS.setTextColor(WS);
		btnYY.setTextColor(YY);
		btnZY.setTextColor(ZY);
	}

	/**
	 * Chooses a call pattern by exact string match on the city name: the matching button gets
	 * color1 and the other 27 get color2. For example, "长沙" reaches the branch whose color1 is the
	 * 24th argument, the CSA parameter, so btnCSA is highlighted. city must not be null, because
	 * equals is called on it.
	 */
	private void showTextColor(String city) {
		if (city.equals("重庆")) {
			setTextColor(color1, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("涪陵")) {
			setTextColor(color2, color1, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("开县")) {
			setTextColor(color2, color2, color1, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("长寿")) {
			setTextColor(color2, color2, color2, color1, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("合川")) {
			setTextColor(color2, color2, color2, color2, color1, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("璧山")) {
			setTextColor(color2, color2, color2, color2, color2, color1, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("荣昌")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color1, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("大足")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color1,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("永川")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color1, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("江津")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color1, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("綦江")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color1, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("江阴")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color1, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("内江")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color1, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("北京")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color1, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("成都")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color1, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("济南")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color1,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("如皋")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color1, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("南通")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color1, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("张家港")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color1, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("苏州")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color1, color2, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("吴江")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color1, color2, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("无锡")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color1, color2, color2,
					color2, color2, color2, color2);
		} else if (city.equals("浏阳")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color1, color2,
					color2, color2, color2, color2);
		} else if (city.equals("长沙")) {
			// 长沙 maps to parameter 24 (CSA), far from 长寿 at parameter 4 (CSO), because the
			// parameter list follows its own order rather than the field order.
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color1,
					color2, color2, color2, color2);
		} else if (city.equals("郴州")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color1, color2, color2, color2);
		} else if (city.equals("万盛")) {
			// The last three cities map to WS, YY and ZY, which are the first three fields
			// declared but the last three parameters.
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color1, color2, color2);
		} else if (city.equals("云阳")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color1, color2);
		} else if (city.equals("遵义")) {
			setTextColor(color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color1);
		} else {
			// Fallback for any name without a branch. It highlights the first parameter, btnCQ,
			// just as the 重庆 branch does, so an unknown stored city is shown as 重庆 while cityName
			// keeps the unknown value.
			setTextColor(color1, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2, color2, color2, color2, color2,
					color2, color2, color2, color2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_layout);
		init();
		// color1 marks the selection and color2 the rest; the two resources must differ or the
		// highlight is invisible.
		color1 = getResources().getColor(R.color.text_color_1);
		color2 = getResources().getColor(R.color.text_color_2);
		// Starting from the stored choice means reopening the screen shows the current city
		// highlighted; the value must be non-null for showTextColor.
		cityName = Application.CITY;
		showTextColor(cityName);
	}

	/**
	 * Click handler that dispatches on the view id. City buttons only set cityName and repaint;
	 * nothing outside this activity changes until btn_city_sure. Ids not listed fall to default
	 * and are ignored.
	 */
	public void onAction(View v) {
		switch (v.getId()) {

		// Both the back layout and the back button close without saving, which discards any city
		// clicked since onCreate.
		case R.id.btnback_layout:
			finish();
			break;

		case R.id.btnback:
			finish();
			break;
		// Each city case pairs an id with the exact string that showTextColor matches; a string
		// with no branch there would highlight btnCQ instead.
		case R.id.city_bs:
			cityName = "璧山";
			showTextColor(cityName);
			break;
		case R.id.city_bj: // 北京
			cityName = "北京";
			showTextColor(cityName);
			break;
		case R.id.city_cq: // 重庆
			cityName = "重庆";
			showTextColor(cityName);
			break;
		case R.id.city_cd: // 成都
			cityName = "成都";
			showTextColor(cityName);
			break;
		case R.id.city_changsha: // 长沙
			cityName = "长沙";
			showTextColor(cityName);
			break;
		case R.id.city_changshou: // 长寿
			cityName = "长寿";
			showTextColor(cityName);
			break;
		case R.id.city_cz: // 郴州
			cityName = "郴州";
			showTextColor(cityName);
			break;
		case R.id.city_dz: // 大足
			cityName = "大足";
			showTextColor(cityName);
			break;
		case R.id.city_fl: // 涪陵
			cityName = "涪陵";
			showTextColor(cityName);
			break;

		case R.id.city_hc: // 合川
			cityName = "合川";
			showTextColor(cityName);
			break;

		case R.id.city_jn: // 济南
			cityName = "济南";
			showTextColor(cityName);
			break;
		case R.id.city_jj: // 江津
			cityName = "江津";
			showTextColor(cityName);
			break;
		case R.id.city_jy: // 江阴
			cityName = "江阴";
			showTextColor(cityName);
			break;

		case R.id.city_kx: // 开县
			cityName = "开县";
			showTextColor(cityName);
			break;

		case R.id.city_ly: // 浏阳
			cityName = "浏阳";
			showTextColor(cityName);
			break;

		case R.id.city_nt: // 南通
			cityName = "南通";
			showTextColor(cityName);
			break;
		case R.id.city_nj: // 内江
			cityName = "内江";
			showTextColor(cityName);
			break;
		case R.id.city_qj: // 綦江
			cityName = "綦江";
			showTextColor(cityName);
			break;
		case R.id.city_rg: // 如皋
			cityName = "如皋";
			showTextColor(cityName);
			break;
		case R.id.city_rc:
			cityName = "荣昌";
			showTextColor(cityName);
			break;
		case R.id.city_sz: // 苏州
			cityName = "苏州";
			showTextColor(cityName);
			break;
		case R.id.city_wx: // 无锡
			cityName = "无锡";
			showTextColor(cityName);
			break;
		case R.id.city_wj: // 吴江
			cityName = "吴江";
			showTextColor(cityName);
			break;
		case R.id.city_ws: // 万盛
			cityName = "万盛";
			showTextColor(cityName);
			break;
		case R.id.city_yc:
			cityName = "永川";
			showTextColor(cityName);
			break;

		case R.id.city_yy: // 云阳
			cityName = "云阳";
			showTextColor(cityName);
			break;

		case R.id.city_zjg: // 张家港
			cityName = "张家港";
			showTextColor(cityName);
			break;

		case R.id.city_zy: // 遵义
			cityName = "遵义";
			showTextColor(cityName);
			break;

		// Commits the selection. The flag is stored as the string "true", not as a boolean. CITY
		// receives cityName even if no city was clicked, in which case it is rewritten with the
		// value it was seeded from.
		case R.id.btn_city_sure:
			Application.IsCheckCity = "true";
			Application.CITY = cityName;
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Writes nothing back; only the confirm branch of onAction publishes the selection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
