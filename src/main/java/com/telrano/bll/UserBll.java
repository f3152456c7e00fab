/*
 * Keeps the signed-in user, builds the parameter maps sent with server requests, parses JSON
 * replies into beans and manages which left-menu indexes are selected. The user lives in the
 * shared field App.user: saveUserToPreferences sets it, getCurrentUser reads it, and every request
 * builder that adds userId and username dereferences it, so those builders need a user saved
 * first. Index selections are kept in shared preferences; buildList seeds and stores the defaults,
 * and getSelectedIndex and anaMainLeftMenuData fall back to it whenever the stored list is null or
 * empty. getShopDetail joins a builder to a network call and passes the result to a
 * RequestCallBack on the main thread.
 */
package com.telrano.bll;

import android.widget.Toast;

import com.telrano.base.App;
import com.telrano.base.Constants;
import com.telrano.entity.IndexBean;
import com.telrano.entity.MainBean;
import com.telrano.entity.ShopBean;
import com.telrano.entity.ShopDetailBean;
import com.telrano.entity.TheResponse;
import com.telrano.entity.User;
import com.telrano.interfaces.RequestCallBack;
import com.telrano.retrofit.BaseSubscriber;
import com.telrano.retrofit.RetrofitFactory;
import com.telrano.utils.L;
import com.telrano.utils.MediaUtil;
import com.telrano.utils.SharedPreferencesHelper;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.library.util.GsonUtils;
import com.library.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserBll {

	private static String TAG = "UserBll";
	/**
	 * 读取本地用户信息
	 * 
	 * @return
	 */
	public static User getUserFromPreference() {
		// When nothing is stored, a blank User is returned instead, so this method never yields
		// null.
		User user = SharedPreferencesHelper.getShareUser();
		if (user == null)
			user = new User();
		return user;
	}

	/**
	 * 获取当前APP中的用户信息，如果有则从App中获取，如果没有记录则从本地获取
	 * 
	 * @return 返回当前用户
	 */
	public static User getCurrentUser() {
		// App.user takes priority. If it is null and the login flag is false, the result is null.
		// If it is null while logged in, the stored user is read, or a blank User if none is
		// stored, without assigning App.user.
		User user = App.user;
		if (user == null) {
			if (!App.getInstance().isLogin)
				return null;
			user = getUserFromPreference();
		}
		return user;
	}

	/**
	 * 获得当前用户的权限
	 * 
	 * @return 返回当前用户是登陆用户，非登录用户都是没有权限的
	 */
	public static boolean hasPermission() {
		// Only the App login flag is consulted; the user object itself is not checked.
		return App.getInstance().isLogin;
	}

	/**
	 * 保存用户信息到本地
	 * 
	 * @param user
	 *            用户
	 * @param logout
	 *            是否为退出状态
	 */
	public static void saveUserToPreferences(User user, boolean logout) {

		// The stored user is read before anything changes, so a null argument resets App.user to
		// the persisted copy, or to a blank User when nothing is stored. A non-null user is both
		// cached in App.user and written to preferences.
		User userInfo = UserBll.getUserFromPreference();
		if (user != null) {
			LogUtils.i("保存用户信息");
			App.user = user;
			SharedPreferencesHelper.setShareUser(user);
		} else {
			App.user = userInfo;
		}
	}

	public static Map<String, Object> buildLoginParam(String group, String user, String pass){
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
		
	}
	
	/**
	 * 遍历所有图片
	 */
	public static void queryFile(){
		// Both scans run on the io thread and assign the App fields from there. The source only
		// calls onCompleted and emits no items, so the first Action1 below never runs; a failed
		// scan is logged and leaves the lists as they were.
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				App.getInstance().picList = MediaUtil
						.queryAllImage(App.getInstance());
				App.getInstance().videoList = MediaUtil
						.queryAllVideo(App.getInstance());
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {

			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				LogUtils.e(e.toString());
			}
		});
	}
	/**
	 * 构建客户端服务地址请求参数
	 * 
	 * @param serverCode
	 *            服务代码
	 * @return 用于访问服务器的请求参数
	 */
	public static Map<String, Object> buildClientServerRequestParam(
			String serverCode) {
		Map<String, Object> param = new HashMap<String, Object>();
		// The code is placed under the single key "serverCode"; a null code is stored as a null
		// value.
		param.put("serverCode", serverCode);
		return param;
	}

	/**
	 * 构建登陆请求参数
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @return
	 */
	public static Map<String, Object> buildLoginRequestParam(String userName,
			String password) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("username", userName);
		param.put("password", password);

		return param;
	}

	/**
	 * 首页数据获取参数
	 * @param begin
	 * @param end
	 * @param queryType
	 * @param kpi_sort
	 * @param sort
	 * @return
	 */
	public static Map<String, Object> buildDataMainRequestParam(String begin, String end, int queryType,String kpi_sort,String sort) {
		Map<String, Object> param = new HashMap<String, Object>();
		// App.user must be non-null here and in the other builders that read it, or getUserId
		// throws NullPointerException. queryType is boxed into an Integer in the map.
		param.put("userId", App.user.getUserId());
		param.put("username", App.user.getLoginName());
		param.put("beginDate", begin);
		param.put("endDate", end);
		param.put("queryType", queryType);
		param.put("kpi_sort", kpi_sort);
		param.put("sort", sort);
		
		return param;
	}
	
	/**
	 * 左侧菜单栏请求参数
	 * @return
	 */
	public static Map<String, Object> buildLeftKPIRequestParam() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", App.user.getUserId());
		param.put("username", App.user.getLoginName());
		
		return param;
	}
	
	/**
	 * 构建市场、楼层、商铺或入口数据获取请求参数
	 * @return
	 */
	public static Map<String,Object> buildDataMarketFloorOrShopOrEntranceRequestParam(String shopId,String date, int queryType,String flowType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", App.user.getUserId());
		param.put("username", App.user.getLoginName());
		// The same six keys are sent whether shopId points to a market, floor, shop or entrance;
		// the server tells them apart from the values.
		param.put("shopId", shopId);
		param.put("date", date);
		param.put("queryType", queryType);
		param.put("flowType", flowType);
		
		return param;
	}
	
	/**
	 * 构建按周获取人数参数
	 * @return
	 */
	public static Map<String,Object> buildDataMarketWeekRequestParam(String shopId, String year) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", App.user.getUserId());
		param.put("username", App.user.getLoginName());
		param.put("shopId", shopId);
		param.put("year", year);
		
		return param;
	}
	
	/**
	 * 天气参数
	 * @return
	 */
	public static Map<String,Object> buildDataMarketWeatherRequestParam(String shopId, String year) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", App.user.getUserId());
		param.put("username", App.user.getLoginName());
		param.put("shopId", shopId);
		param.put("year", year);
		
		LogUtils.e(""+App.user.getUserId());
		LogUtils.e(""+App.user.getLoginName());
		LogUtils.e(shopId);
		LogUtils.e(year);
		
		return param;
	}
	
	/**
	 * 男女比例方法请求参数
	 * @return
	 */
	public static Map<String,Object> buildFaceDataMainRequestParam(String queryDate, int queryType,String sortBy, String ascOrDesc) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", App.user.getUserId());
		param.put("username", App.user.getLoginName());
		
		param.put("queryDate", queryDate);
		param.put("queryType", queryType);
		param.put("sortBy", sortBy);
		param.put("ascOrDesc", ascOrDesc);
		L.e(TAG, "userId=="+param.get("userId"));
		L.e(TAG, "username=="+param.get("username"));
		L.e(TAG, "queryDate=="+param.get("queryDate"));
		L.e(TAG, "queryType=="+param.get("queryType"));
		L.e(TAG, "sortBy=="+param.get("sortBy"));
		L.e(TAG, "ascOrDesc=="+param.get("ascOrDesc"));
		return param;
	}
	
	/**
	 * 构建男女比例方法请求参数
	 * 用于楼层，商铺等参数
	 * @return
	 */
	public static Map<String,Object> buildFaceDataFloorOrShopOrEntranceRequestParam(String shopId,String queryDate, int queryType,String flowType, String ageOrSex) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", App.user.getUserId());
		param.put("username", App.user.getLoginName());
		
		param.put("shopId", shopId);
		param.put("queryDate", queryDate);
		param.put("queryType", queryType);
		param.put("flowType", flowType);
		param.put("ageOrSex", ageOrSex);
		L.e(TAG, "userId=="+param.get("userId"));
		L.e(TAG, "username=="+param.get("username"));
		L.e(TAG, "shopId=="+param.get("shopId"));
		L.e(TAG, "queryDate=="+param.get("queryDate"));
		L.e(TAG, "queryType=="+param.get("queryType"));
		L.e(TAG, "flowType=="+param.get("flowType"));
		L.e(TAG, "ageOrSex=="+param.get("ageOrSex"));
		return param;
	}
	
	public static List<ShopDetailBean> anaShopsFromResponse(String content) {
		// The anonymous TypeToken subclass keeps the generic element type, which a plain
		// List.class would lose, so Gson builds ShopDetailBean elements rather than untyped maps.
		Type listType = new TypeToken<List<ShopDetailBean>>() {
		}.getType();
		return GsonUtils.transferByStr(content,
				listType);
	}
	
	public static List<ShopBean> anaShopBeansFromResponse(String content) {
		Type listType = new TypeToken<List<ShopBean>>() {
		}.getType();
		return GsonUtils.transferByStr(content,
				listType);
	}
	
	public static List<Map<String, String>> anaMapFromResponse(String content) {
		// Each JSON object in the array becomes a map from string to string.
		Type listType = new TypeToken<List<Map<String, String>>>() {
		}.getType();
		return GsonUtils.transferByStr(content,
				listType);
	}
	
	public static MainBean anaMainBeanFromResponse(String content) {
		Type mainBeanType = new TypeToken<MainBean>() {
		}.getType();
		return GsonUtils.transferByStr(content,mainBeanType);
	}
	
	public static void getShopDetail(String shopId,final int type,String date, String flowType,
			final RequestCallBack callBack) {
		// The request runs on the io scheduler and results come back on the main thread, so all
		// three callback methods run on the UI thread. The type number, turned into a string, tags
		// every callback, e.g. type 2 arrives as "2".
		RetrofitFactory.getInstance().getGenericService().data_market_floorOrShopOrEntrance(buildDataMarketFloorOrShopOrEntranceRequestParam(shopId,date, type,flowType))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<TheResponse<JsonObject>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// Errors are shown to the user as a short toast and logged, then passed on
						// to the caller.
						Toast.makeText(App.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
						LogUtils.e(e.toString());
						callBack.onError(""+type, e);
					}

					@Override
					public void onNext(TheResponse response) {
						// Status 1 reaches onSuccess; any other status reaches onFail with the
						// server's result as its message.
						if (response.status == 1) {
							callBack.onSuccess(""+type, response);
						} else {
							callBack.onFail(""+type, String.valueOf(response.result));
						}
					}
				});
	}
	
	public static List<IndexBean> getSelectedIndex() {
		// On a fresh install the stored list is empty, so buildList seeds and saves the defaults;
		// the result then holds only the entries whose type matches KPI1, KPI_S1 or KPI_S3.
		List<IndexBean> list = SharedPreferencesHelper.getShareIndex();
		if (null == list || list.size() == 0) {
			list = buildList();
		}
		List<IndexBean> listSelected = new ArrayList<IndexBean>();
		for (IndexBean indexBean : list) {
			if (indexBean.isSelected) {
				listSelected.add(indexBean);
			}
		}
		return listSelected;
	}
	
	public static List<IndexBean> anaMainLeftMenuData(Map<String,String> map) {
		// The stored list, or freshly seeded defaults, only supplies selection flags; the entries
		// returned come from the map.
		List<IndexBean> list = SharedPreferencesHelper.getShareIndex();
		if (null == list || list.size() == 0) {
			list = buildList();
		}
		List<IndexBean> listSelected = new ArrayList<IndexBean>();
		// One IndexBean per map entry, ordered by the map's key iteration order, with the key as
		// type and the value as display text.
		for (String key : map.keySet()) {
			IndexBean ib = new IndexBean();
			ib.indexStr = map.get(key);
			ib.type = key;
			// 沿用本地保存的选中状态
			for (IndexBean indexBean : list) {
				// Matching relies on IndexBean.equals. If several stored entries match, the last
				// one's flag wins; keys with no stored match keep the bean's default.
				if (ib.equals(indexBean)) {
					ib.isSelected = indexBean.isSelected;
				}
			}
			listSelected.add(ib);
		}
		return listSelected;
	}
	
	public static List<IndexBean> buildList() {
		List<IndexBean> list = new ArrayList<IndexBean>();

		// menusTypes and menus are parallel arrays: type i is paired with label i, so menus must
		// be at least as long as menusTypes or an ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < Constants.menusTypes.length; i++) {
			IndexBean ib = new IndexBean();
			ib.type = Constants.menusTypes[i];
			ib.indexStr = Constants.menus[i];
			if (Constants.TypeQueryString.KPI1.getValue().equals(ib.type)) {
				ib.isSelected = true;
			} else if (Constants.TypeQueryString.KPI_S1.getValue().equals(ib.type)) {
				ib.isSelected = true;
			} else if (Constants.TypeQueryString.KPI_S3.getValue().equals(ib.type)) {
				ib.isSelected = true;
			}
			list.add(ib);
		}
		
		// Saving the seeded list means later reads find it stored and keep whatever selections the
		// user changes, instead of reseeding.
		SharedPreferencesHelper.setShareIndex(list);
		
		return list;
	}
	
}
