/*
 * Reacts to connectivity broadcasts by classifying the current network as Wi-Fi, mobile or none.
 * It stores a no-network flag in noNet and in App networkState, and updates every registered
 * banner view through initNetSet. Views are registered with addNetworkView, which also makes a tap
 * on them open the system settings, and are unregistered with removeView. With no network the
 * banner stays visible with the error text; otherwise it shows a status message briefly and then
 * hides.
 */
package com.telrano.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.base.App;
import com.library.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

	/*** 网络类型 */
    public static class NetworkTypes {
        /**
         * Values stored in lastNetwork; -1 there means no type has been detected yet.
         */
        public static final int NONE = 0;
        public static final int WIFI = 1;
        public static final int MOBILE = 2;
    }
	
	/**
	 * True after a broadcast in which neither Wi-Fi nor mobile was connected.
	 */
	public boolean noNet=false;
	/**
	 * May hold null entries, because addNetworkView adds before its null check; initNetSet skips
	 * them.
	 */
	private List<View> views=new ArrayList<View>();
	private int lastNetwork = -1; //最后一次用的网络类型
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.e("network changed");
		ConnectivityManager cManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//网络的连接情况
		NetworkInfo wifiInfo=cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing Wi-Fi info leaves wifi null, which the branches below treat as not connected.
		NetworkInfo.State wifi=wifiInfo==null?null:wifiInfo.getState();
		NetworkInfo.State mobile =null;
		String msgNet="";
		int network = -1;
		// If the mobile lookup throws, as on a device without telephony, mobile stays null and
		// counts as not connected.
		try {
			 mobile=cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		} catch (Exception e) {
		}
		// Wi-Fi wins when both are connected: with wifi and mobile both CONNECTED this test fails,
		// the next one fails, and the last one reports WIFI.
		if(wifi!=null && mobile!=null && NetworkInfo.State.CONNECTED!=wifi && NetworkInfo.State.CONNECTED==mobile){
			LogUtils.i("网络状态改变-----GPRS");
			msgNet = "网络状态改变,当前网络非wifi";
			noNet = false;
			initNetSet(msgNet,noNet);
			network = NetworkTypes.MOBILE;
		}else if(NetworkInfo.State.CONNECTED!=wifi && NetworkInfo.State.CONNECTED!=mobile){
			noNet = true;
			LogUtils.i("网络状态改变-----无网络");
			msgNet = context.getResources().getString(R.string.toast_net_error);

			initNetSet(msgNet,noNet);
			network = NetworkTypes.NONE;
		}else if(wifi!=null && NetworkInfo.State.CONNECTED==wifi){
			LogUtils.i("网络状态改变-----Wifi");
			msgNet = "网络状态改变,当前网络wifi";

			initNetSet(msgNet,false);
			noNet = false;
			network = NetworkTypes.WIFI;
		}

		// lastNetwork only changes when one of the branches matched; a -1 result leaves the
		// previous type in place.
		if (network!=-1) {
            if (lastNetwork == -1) {
                lastNetwork = network;
            } else {
                if (lastNetwork == network) {
                } else {
                    lastNetwork = network;
                }
            }
        }
	}
	
	/**
	 * Also stores isShow in App networkState. True leaves each view visible with msg. False shows
	 * msg and hides each view a second later, unless the network has been lost again by then.
	 */
	public void initNetSet(String msg,boolean isShow){
		// Written before the views are updated so the delayed hide in the loop reads the latest
		// state when it runs.
		App.getInstance().networkState=isShow;
        for(View view:views){
			if(view==null)
				continue;

			if(isShow){
                view.setVisibility(View.VISIBLE);
                TextView netMesag = view.findViewById(R.id.textViewInfo);
                if (netMesag != null)
                    netMesag.setText(msg);
            }else{
                view.setVisibility(View.VISIBLE);
                TextView netMesag = view.findViewById(R.id.textViewInfo);
                if (netMesag != null)
                    netMesag.setText(msg);
                view.postDelayed(() -> {
                    if (!App.getInstance().networkState)
                        view.setVisibility(View.GONE);
                }, 1000);
            }
		}
	}
	
	/** 
	 * 增加view以动态显示网络改变
	 */
	public void addNetworkView(final Context mContext,View netView){
		// Adding the same view twice puts it in the list twice, and removeView drops only one
		// entry per call.
		views.add(netView);
		if(netView!=null){
			netView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					// Above Gingerbread MR1 (API 10) this opens the generic settings action. Lower levels
					// address the Settings activity by component.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						intent = new Intent( Settings.ACTION_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName component = new ComponentName( "com.android.settings","com.android.settings.Settings");
						intent.setComponent(component);
						intent.setAction("android.intent.action.VIEW");
					}
					mContext.startActivity(intent);
				}
			});
		}
	}
	
	/** 
	 * 删除指定view
	 */
	public void removeView(View netView){
		views.remove(netView);
	}
}
