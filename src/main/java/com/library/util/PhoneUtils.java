package com.library.util;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.library.base._App;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 获取手机的基本信息
 */
public class PhoneUtils {
	/**
	 * Shared by all the private getters below, which assume printPhone or getSimCountryIso has
	 * already set it.
	 */
	private static TelephonyManager telMgr;
	private static PhoneNumberUtils phoneUtil;
	/**
	 * 获取手机的基本信息
	 */
	public static String  getInfo(Context mContext, String TELEPHONY_SERVICE) {
		TelephonyManager mTm = (TelephonyManager) mContext
				.getSystemService(TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId();  //唯一识别码
		String imsi = mTm.getSubscriberId();
		String model = Build.MODEL; // 手机型号
		String brand = Build.BRAND;// 手机品牌
		String number = mTm.getLine1Number();// 手机号码，有的可得，有的不可得
		LogUtils.i("手机IMEI号：" + imei + ";手机IESI号：" + imsi + ";手机型号：" + model
				+ ";手机品牌：" + brand + ";手机号码" + number );
		// Starts with a full-width semicolon so it can be appended to other text; getCpuInfo's
		// part starts with one too.
		return "；手机IMEI号：" + imei + "；手机IESI号：" + imsi + "；手机型号：" + model
				+ "；手机品牌：" + brand + "；手机号码" + number + getCpuInfo();
	}

	/**
	 * 获取手机的IMEI值
	 * @param mContext 上下文
	 * @param TELEPHONY_SERVICE 固定参数
	 * @return 手机的IMEI值
	 */
	public static String getIMEI(Context mContext, String TELEPHONY_SERVICE) {
		TelephonyManager mTm = (TelephonyManager) mContext
				.getSystemService(TELEPHONY_SERVICE);
		return mTm.getDeviceId();  //唯一识别码
	}

	/**
	 * 获取关于cpu的信息
	 * @return cpuinfo0: 第一行的内容  cpuinfo1： 第二行的内容
	 */
	public static String getCpuInfo() {
		String path = "/proc/cpuinfo";
		String[] cpuInfo = {"", ""};
		String[] tokens;
		// If the file cannot be read, both parts stay empty and the method still returns the
		// labelled string.
		try (BufferedReader reader = new BufferedReader(new FileReader(path), 8192)) {
			String line = reader.readLine();
			tokens = line.split("\\s+");
			// Index 2 skips the label and the colon when the label is one word, e.g. "Processor :
			// ARMv7 rev 1" gives "ARMv7 rev 1 " with a trailing space.
			for (int i = 2; i < tokens.length; i++) {
				cpuInfo[0] = cpuInfo[0] + tokens[i] + " ";
			}
			line = reader.readLine();
			tokens = line.split("\\s+");
			// Only the third token of the second line is kept.
			cpuInfo[1] += tokens[2];
		} catch (IOException e) {
		}
		LogUtils.i("cpuinfo:"+cpuInfo[0]+" "+cpuInfo[1]);
		return "；cpuinfo0:"+cpuInfo[0]+",cpuinfo1:"+cpuInfo[1];
	}

	/**
	 * 手机信息
	 */
	public static void printPhone(Context mContext){
		// This is where the shared manager is set; the private getters it calls next depend on it.
		telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Only READY and ABSENT are told apart; every other SIM state shares one message.
		if ((telMgr.getSimState() == TelephonyManager.SIM_STATE_READY)) {
			Log.i( "MySimInf" ,"良好");
		}else if(telMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT){
			Log.i( "MySimInf" ,"无SIM卡");
		}else{
			Log.i( "MySimInf" ,"SIM卡被锁定或未知的状态");
		}
		// 电话状态：
		Log.i( "MySimInf" ,"电话状态[0 无活动/1 响铃/2 摘机]:"+getCallState());
		// 电话方位:
		Log.i( "MySimInf" ,"电话方位:"+getCellLocation());
		// 唯一的设备ID,如果是GSM手机返回IMEI；如果是CDMA返回MEID或者ESN:
		Log.i( "MySimInf" ,"唯一的设备ID:"+getDeviceId());
		// 设备的软件版本号：例如：the IMEI/SV(software version) for GSM phones. Return null if the software version is not available.
		Log.i( "MySimInf" ,"设备的软件版本号:"+getDeviceSoftwareVersion());
		// 手机号:
		Log.i( "MySimInf" ,"手机号:"+getLine1Number());
		// 附近的电话的信息:
		Log.i( "MySimInf" ,"附近的电话的信息:"+getNeighboringCellInfo());
		// 获取ISO标准的国家码，即国际长途区号:
		Log.i( "MySimInf" ,"获取ISO标准的国家码，即国际长途区号:"+getNetworkCountryIso());
		// MCC+MNC(mobile country code + mobile network code):
		Log.i( "MySimInf" ,"MCC+MNC:"+getNetworkOperator());
		// (当前已注册的用户)的名字:
		Log.i( "MySimInf" ,"(当前已注册的用户)的名字:"+getNetworkOperatorName());
		// 当前使用的网络类型:
		Log.i( "MySimInf" ,"当前使用的网络类型:"+getNetworkType());
		// 手机类型:
		Log.i( "MySimInf" ,"手机类型:"+getPhoneType());
		// SIM卡的国家码:
		Log.i( "MySimInf" ,"SIM卡的国家码:"+getSimCountryIso());
		// 获取SIM卡提供的移动国家码和移动网络码.5或6位的十进制数字:
		Log.i( "MySimInf" ,"获取SIM卡提供的移动国家码和移动网络码.5或6位的十进制数字:"+getSimOperator());
		// 服务商名称:
		Log.i( "MySimInf" ,"服务商名称:"+getSimOperatorName());

		// SIM卡的序列号:
		Log.i( "MySimInf" ,"SIM卡的序列号:"+getSimSerialNumber());
		// SIM的状态信息:
		Log.i( "MySimInf" ,"SIM的状态信息:"+getSimState());
		// 唯一的用户ID:
		Log.i( "MySimInf" ,"唯一的用户ID:"+getSubscriberId());
		// 取得和语音邮件相关的标签，即为识别符:
		Log.i( "MySimInf" ,"取得和语音邮件相关的标签，即为识别符:"+getVoiceMailAlphaTag());
		// 获取语音邮件号码:
		Log.i( "MySimInf" ,"获取语音邮件号码:"+getVoiceMailNumber());
		// ICC卡是否存在:
		Log.i( "MySimInf" ,"ICC卡是否存在:"+hasIccCard());
		// 是否漫游:(在GSM用途下)
		Log.i( "MySimInf" ,"是否漫游:"+isNetworkRoaming());
		// 获取数据活动状态:
		Log.i( "MySimInf" ,"获取数据活动状态:"+getDataActivity());
		// 获取数据连接状态:
		Log.i( "MySimInf" ,"获取数据连接状态:"+getDataState());
	}

	/**
	 * 电话状态
	 */
	private static int getCallState(){
		return telMgr.getCallState();
	}

	/**
	 * 电话方位
	 */
	private static CellLocation getCellLocation(){
		return telMgr.getCellLocation();
	}

	/**
	 * 唯一的设备ID： GSM手机的 IMEI 和 CDMA手机的 MEID. Return null if device ID is not available.
	 */
	private static String getDeviceId(){
		return telMgr.getDeviceId();
	}

	/**
	 * 设备的软件版本号： 例如：the IMEI/SV(software version) for GSM phones. Return null if the software version is not available.
	 */
	private static String getDeviceSoftwareVersion(){
		return telMgr.getDeviceSoftwareVersion();
	}

	private static String getLine1Number(){
		return telMgr.getLine1Number();
	}

	/**
	 * 附近的电话的信息, 类型：NeighboringCellInfo。
	 * 中文类型：获取邻区基站信息
	 */
	private static List<NeighboringCellInfo> getNeighboringCellInfo(){
		return telMgr.getNeighboringCellInfo();
	}

	/**
	 * 获取ISO标准的国家码，即国际长途区号。
	 * 注意：仅当用户已在网络注册后有效。
	 * 在CDMA网络中结果也许不可靠。
	 */
	private static String getNetworkCountryIso(){
		return telMgr.getNetworkCountryIso();
	}
	/**
	 * MCC+MNC(mobile country code + mobile network code) 注意：仅当用户已在网络注册时有效。
	 * 在CDMA网络中结果也许不可靠。
	 */
	private static String getNetworkOperator(){
		return telMgr.getNetworkOperator();
	}

	/**
	 * 按照字母次序的current registered operator(当前已注册的用户)的名字
	 * 注意：仅当用户已在网络注册时有效。
	 * 在CDMA网络中结果也许不可靠。
	 */
	private static String getNetworkOperatorName(){
		return telMgr.getNetworkOperatorName();
	}

	/**
	 * 当前使用的网络类型：
	 * 例如： NETWORK_TYPE_UNKNOWN 网络类型未知 0
	 * NETWORK_TYPE_GPRS GPRS网络 1
	 * NETWORK_TYPE_EDGE EDGE网络 2
	 * NETWORK_TYPE_UMTS UMTS网络 3
	 * NETWORK_TYPE_HSDPA HSDPA网络 8
	 * NETWORK_TYPE_HSUPA HSUPA网络 9
	 * NETWORK_TYPE_HSPA HSPA网络 10
	 * NETWORK_TYPE_CDMA CDMA网络,IS95A 或 IS95B. 4
	 * NETWORK_TYPE_EVDO_0 EVDO网络, revision 0. 5
	 * NETWORK_TYPE_EVDO_A EVDO网络, revision A. 6
	 * NETWORK_TYPE_1xRTT 1xRTT 网络 7
	 */
	private static int getNetworkType(){
		return telMgr.getNetworkType();
	}

	/**
	 * 手机类型：
	 * 例如： PHONE_TYPE_NONE 无信号
	 * PHONE_TYPE_GSM GSM信号
	 * PHONE_TYPE_CDMA CDMA信号
	 */
	private static int getPhoneType(){
		return telMgr.getPhoneType();
	}

	/**
	 * SIM卡的国家码:
	 */
	public static String getSimCountryIso() {
		// Fills the shared manager from the application context, so this works even if printPhone
		// never ran.
		if (telMgr == null) {
			telMgr = (TelephonyManager) _App.getInstance().getSystemService(
					Context.TELEPHONY_SERVICE);
		}
		return telMgr.getSimCountryIso();
	}

	/**
	 * 根据电话号码,和当前地区的运营商代码，判断电话的国家码
	 *
	 * @param phone 电话号码
	 * @return 国家码，无法解析时为 86
	 */
	public static String getCountryCode(String phone) {

		// Returned when neither parse succeeds.
		String callingCode = "86";
		//获得SIM卡运营商代码/国家码
		String countryCode = getSimCountryIso();

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phoneNumber = null;
		try {
			// libphonenumber region codes are upper-case two-letter codes, so a lower-case SIM ISO
			// may fail here and gets one retry in upper case.
			phoneNumber = phoneUtil.parse(phone, countryCode);
		} catch (NumberParseException e) {
			try {
				//用大写的国家码再解析一次
				phoneNumber = phoneUtil.parse(phone, countryCode.toUpperCase());
			} catch (NumberParseException e1) {
			}
		}
		if (phoneNumber != null) {
			// This is the numeric calling code, e.g. 86, not the ISO region.
			callingCode = "" + phoneNumber.getCountryCode();
		}
		return callingCode;
	}


	/**
	 * 获取SIM卡提供的移动国家码和移动网络码（MCC+MNC）
	 */
	private static String getSimOperator(){
		return telMgr.getSimOperator();
	}

	/**
	 * 服务商名称：例如：
	 * 中国移动、联通
	 * SIM卡的状态必须是 SIM_STATE_READY(使用getSimState()判断).
	 */
	private static String getSimOperatorName(){
		return telMgr.getSimOperatorName();
	}

	/**
	 * Return the serial number of the SIM, if applicable. Return null if it is unavailable.
	 * 返回SIM卡的序列号
	 */
	private static String getSimSerialNumber(){
		return telMgr.getSimSerialNumber();
	}

	/**
	 * 取得SIM的状态 有以下几种状态:
	 * SIM_STATE_UNKNOWN
	 * SIM卡状态未知 0
	 * SIM_STATE_ABSENT * 没有SIM卡 1
	 * SIM_STATE_PIN_REQUIRED 锁定状态需要用户的PIN码 2
	 * SIM_STATE_PUK_REQUIRED 锁定状态需要用户的PUK码 3
	 * SIM_STATE_NETWORK_LOCKED 锁定状态需要网络的PIN码 4
	 * SIM_STATE_READY 就绪状态 5
	 */
	private static int getSimState(){
		return telMgr.getSimState();
	}


	/**
	 * 返回唯一的用户ID;就是这张卡的编号神马的
	 * IMSI(国际移动用户识别码) for a GSM phone. Return null if it is unavailable.
	 */
	private static String getSubscriberId(){
		return telMgr.getSubscriberId();
	}

	/**
	 * 取得和语音邮件相关的标签，即为识别符
	 */
	private static String getVoiceMailAlphaTag(){
		return telMgr.getVoiceMailAlphaTag();
	}

	/**
	 * 获取语音邮件号码。
	 * 需要 READ_PHONE_STATE 权限.
	 */
	private static String getVoiceMailNumber(){
		return telMgr.getVoiceMailNumber();
	}

	/**
	 * 返回ICC卡是否存在。
	 * 对于CDMA电话 返回与 getSimState()=SIM_STATE_READY 判断结果相同。
	 * 对于GSM电话 返回与 getSubscriberId() != null 判断结果相同。
	 * 需要权限:
	 * Manifest.permission.READ_PHONE_STATE
	 */
	private static boolean hasIccCard(){
		return telMgr.hasIccCard();
	}

	/**
	 * 返回是否处于漫游模式 true是；false否 (在GSM用途下)
	 */
	private static boolean isNetworkRoaming(){
		return telMgr.isNetworkRoaming();
	}

	/**
	 * 获取数据活动状态，例如： DATA_ACTIVITY_NONE 空闲状态, 未使用.
	 * DATA_ACTIVITY_IN 接收的数据状态.
	 * DATA_ACTIVITY_OUT 发送的数据状态
	 * DATA_ACTIVITY_INOUT 发送和接收的数据状态
	 * DATA_ACTIVITY_DORMANT 链接但是未激活的状态
	 */
	private static int getDataActivity(){
		return telMgr.getDataActivity();
	}

	/**
	 * 获取数据连接状态，例如： DATA_CONNECTED 移动数据连接状态.
	 * DATA_CONNECTING 移动数据正在连接中.
	 * DATA_DISCONNECTED 没有数据连接.
	 * DATA_SUSPENDED 移动数据连接在工作，但是连接被挂起
	 */
	private static int getDataState(){
		return telMgr.getDataState();
	}

	/**
	 * 格式化手机号码
	 */
	public static String checkPhoneNumber(String phone) {
		// Drops spaces and dashes, e.g. "+86 138-0013-8000" becomes "+8613800138000"; checkPhoneNum
		// reads the country code from the plus and then drops it.
		phone = phone.replace(" ", "");
		phone = phone.replace("-", "");
		phone = checkPhoneNum(phone);
		return phone;
	}

	/**
	 * 根据当前地区的运营商代码判断手机号码的国家码如果手机号码前缀不是国家码，自动添加国家码，
	 * 并根据需要格式化手机号码
	 *
	 * @param phone 电话号码
	 */
	public static String checkPhoneNum(String phone) {
		String countryCode = getCountryCode(phone);
		phone = phone.replace("+", "");
		// 处理手机号码前面没有国家码的情况
		if (!phone.startsWith(String.valueOf(countryCode))) {
			phone = countryCode + phone;
		}
		// Left-pads with zeros to 15 characters, e.g. 13 digits get "00" in front; longer numbers
		// stay unchanged.
		int count = 15 - phone.length();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				phone = "0" + phone;
			}
		}
		return phone;
	}

    /**
     * 根据国家码，和 规定的手机号码长度格式化手机号码。
     * 前面不足，则加0。
     *
     * @param countryCode 国家码
     */
    public static String checkPhoneNum(String phone, String countryCode, int length) {
        // 处理手机号码前面没有国家码的情况
        if (!phone.startsWith(String.valueOf(countryCode))) {
            phone = countryCode + phone;
        }
        // Same padding, but to the caller's length; a zero or negative length pads nothing.
        int count = length - phone.length();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                phone = "0" + phone;
            }
        }
        return phone;
    }
}
