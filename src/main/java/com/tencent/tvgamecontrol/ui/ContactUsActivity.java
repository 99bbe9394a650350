/*
 * Contact screen with three controls, each tagged 0, 1 or 2 so that one onClick switch can route
 * them. The WX button opens ContactWXGuideActivity. The QQ button tries to open the QQ app on a
 * group-join page and shows an install toast when nothing can handle the request. The back image
 * finishes the activity.
 */
package com.tencent.tvgamecontrol.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.R;

import java.net.URLEncoder;

public class ContactUsActivity extends BaseActivity implements OnClickListener {
	private final String TAG = "ContactUsActivity";

	private Button contactWX; //联系微信客服按钮
	private Button contactQQ; //联系QQ客服按钮
	private ImageView contactIvBack;  //返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus_main); //根据布局文件设置界面
		
		contactWX = (Button) findViewById(R.id.contact_wx);
		contactWX.setTag(0);//给控件设置索引
		contactWX.setOnClickListener(this);//设置接口回调
		
		contactQQ = (Button) findViewById(R.id.contact_qq);
		contactQQ.setTag(1);//给控件设置索引
		contactQQ.setOnClickListener(this);//设置接口回调
		
		contactIvBack = (ImageView) findViewById(R.id.contact_iv_back);//返回
		contactIvBack.setTag(2);//给控件设置索引
		contactIvBack.setOnClickListener(this);//设置接口回调
	}
	
	//有按键被按的情况下调用此函数
	@Override
	public void onClick(View v) {

		// Every registered view has an Integer tag set in onCreate; a view registered without one
		// would fail this unboxing cast.
		int position = (Integer) v.getTag();
		switch (position) {
        //点了联系微信的按键
		case 0:
			Intent intent = new Intent(this, ContactWXGuideActivity.class);
			startActivity(intent);
			break;
        //点了联系QQ的按键
		case 1:
			boolean isIntent = joinQQGroup();//查看是否安装手Ｑ
			
			if (!isIntent) {
				Util.ShowToast(this, "请先安装手Ｑ");
			}	

			break;
		case 2:
			finish();
			break;
		default:
			break;
		}
	}   
		
	public void joinWX() {
	}

	/****************
	 *
	 * 通过手Ｑ发起添加QQ群流程
	 *
	 * @return 返回true表示呼起手Ｑ成功，返回false表示呼起失败
	 ******************/
	public boolean joinQQGroup() {
		boolean isIntentSafe = true;
		try {
			
			// The web link is URL-encoded so that it can travel as the url query parameter of the
			// custom-scheme URI built next.
			String searchtext = URLEncoder.encode("http://qm.qq.com/cgi-bin/qm/qr?k=gbvrwckLl3Co5pRo8ibewt9J3XLaeWGQ","UTF-8");
			String uri = "mqqopensdkapi://bizAgent/qm/qr?url=" + searchtext;
			
			Intent intent = new Intent();
			// NEW_TASK starts the handling app in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(uri));
			startActivity(intent);
			isIntentSafe = true;
		} catch (Exception e) {
			// 未安装手Ｑ或安装的版本不支持
			e.printStackTrace();
			// startActivity throws when no installed app handles this scheme, and
			// URLEncoder.encode declares a checked exception; either one ends up here and makes
			// the method return false.
			isIntentSafe = false;
		}
		return isIntentSafe;
	}
}
