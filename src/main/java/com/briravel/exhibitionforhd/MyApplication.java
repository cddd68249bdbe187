/*
 * Process-wide state shared by the activities: the bound download service, the download queue, the
 * cached collection and downloaded lists, the update callbacks and the reading-hall group names.
 * onCreate starts binding to DownloadService and fills LibDetailGroup. msgService stays null until
 * onServiceConnected runs, so callers should read it when they need it.
 */
package com.briravel.exhibitionforhd;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.DownloadInner;
import com.briravel.exhibitionforhd.utils.DownloadService;
import com.briravel.exhibitionforhd.utils.Updating;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	
	public List<Map<String, String>> LibDetailGroup=new ArrayList<Map<String,String>>();//阅读馆详细分组列表
	public DownloadService msgService;//下载服务类
	public Updating updating=new Updating();//获取后更新数据回调接口

	public List<DownloadInner> freeList =new ArrayList<DownloadInner>();//下载缓冲队列
	public List<DataInner> collection =new ArrayList<DataInner>();//首页馆藏缓冲
	public List<DataInner> alreadyDown =new ArrayList<DataInner>();//下载完毕的列表(显示分类时)
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	    Intent intent=new Intent(MyApplication.this,DownloadService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		
		// Each name becomes a one-entry map under the key "name", added in this order, which gives
		// six groups.
		String [] groupName={"社会•生活","历史•人物","艺术•鉴赏","建筑•名胜","自然•地理","军事•科学"};
		for (int i = 0; i < groupName.length; i++) {
			Map<String,String> group=new HashMap<String, String>();
			group.put("name", groupName[i]);
			LibDetailGroup.add(group);
		}

	}

	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("..........................");
			// 绑定服务,得到它的对象
			msgService = ((DownloadService.MsgBinder) service).getService();
			System.out.println(msgService);
		}
	};
}
