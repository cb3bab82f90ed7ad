/*
 * Shared helpers for the payment screens. dp2px feeds a set of drawable builders: rounded,
 * bordered and layered GradientDrawables, state selectors made from colors or from asset images,
 * and asset images loaded either as nine-patches or as scaled thumbnails. Order and pay parameters
 * are signed with md5, HFT_ meta-data keys are read from the app manifest, and startLogService
 * packs log fields into an Intent for HftSecurityService. Smaller pieces cover the local IP,
 * device id, app name, installed-app checks, pipe splitting, backslash unescaping and flat JSON
 * parsing. Only the instance form keeps an activity, and it forwards ResultCallback results to it.
 */
package cn.melvotia.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.melvotia.sdk.http.ResultCallback;
import cn.melvotia.sdk.service.HftSecurityService;
import cn.melvotia.sdk.util.Logger;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HftUtils implements ResultCallback
{
  /**
   * Target of onResult.
   */
  private HftBankActivity activity;
  
  HftUtils(HftBankActivity activity)
  {
    this.activity = activity;
  }

		public static int dp2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
	    	// Adding 0.5 before truncating rounds to the nearest pixel: 7dp at density 2.0 gives
	    	// 14.5, truncated to 14; at density 1.5 it gives 10.5 + 0.5 = 11.
	    	return (int) (dpValue * scale + 0.5f);
	    }
		
		/**
		 * 从assets目录读取图片，并缩放成指定大小的缩略图
		 */
    public static Drawable loadAssetThumbnail(Context context, String fileName, int width, int height) {
        Drawable drawable = null;
        Bitmap targetBitmap = null;
       
        // Any failure while opening, decoding or scaling is swallowed and null is returned, so
        // callers must cope with a missing drawable.
        try {
            InputStream is = context.getAssets().open(fileName);
            targetBitmap = BitmapFactory.decodeStream(is);
            is.close();
            
            // extractThumbnail scales and center-crops to exactly width by height, so the original
            // aspect ratio is not kept.
            targetBitmap = ThumbnailUtils.extractThumbnail(targetBitmap, width, height);
            drawable = new BitmapDrawable(targetBitmap);
        } catch (Exception e) {
        }
        return drawable;
	}
		
		
		/**
		 * @Description: 创建圆角矩形背景
		 * @ReturnType GradientDrawable
		 */
		public static GradientDrawable createRoundedBackground(Context context, String backgroundColor) {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException otherwise; the same holds for every color string passed to
			// this class.
			gradientDrawable.setColor(Color.parseColor(backgroundColor));
			// radius = 7dp
			float radius = dp2px(context, 7);
			gradientDrawable.setCornerRadius(radius);
			return gradientDrawable;
		}
		
		
		/**
		 * @Description: 创建带边框的圆角矩形背景
		 * @ReturnType GradientDrawable
		 */
		public static GradientDrawable createBorderedBackground(Context context, String backgroundColor, 
				int position, int radius, String stokeColor) {
			
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setColor(Color.parseColor(backgroundColor));
			// radius dp
			float stokeRadius = dp2px(context, radius);
			gradientDrawable.setCornerRadius(stokeRadius);
			
			// Width  = 1dp
			int stokeWidth = dp2px(context, 1);
			gradientDrawable.setStroke(stokeWidth, Color.parseColor(stokeColor));
			return gradientDrawable;
		}
		
		/**
		 * @Description: 创建按钮背景选择器
		 * @ReturnType StateListDrawable
		 */
		public static StateListDrawable createButtonSelector(Context context, String normalColor, String PressedColor) {
			StateListDrawable selectorBackground = new StateListDrawable();
			
			// StateListDrawable uses the first entry whose state spec matches, so the idle state
			// gets normalColor and focus alone or press alone gets PressedColor; each entry is
			// built by createButtonBackground.
			selectorBackground.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_pressed }, HftUtils.createButtonBackground(context, normalColor));
			selectorBackground.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_pressed }, HftUtils.createButtonBackground(context, PressedColor));
			selectorBackground.addState(new int[] { -android.R.attr.state_focused, android.R.attr.state_pressed }, HftUtils.createButtonBackground(context, PressedColor));
			return selectorBackground;
		}
		
    public static String getLocalIpAddress() {
          try {
           for (Enumeration< NetworkInterface > en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
              NetworkInterface intf = en.nextElement();
             for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                 InetAddress inetAddress = enumIpAddr.nextElement();
                 
	             	Logger.debug("WifiPreference IpAddress", "tempIP = {" + inetAddress.getHostAddress().toString() + "} ;");			         	
                 if (!inetAddress.isLoopbackAddress()) {
                 	String tempIP = inetAddress.getHostAddress().toString();
                 	if (!tempIP.contains("::")) {
                 		return tempIP;
                 	}
                 }
             }
            }
          } catch (SocketException ex) {
                ex.printStackTrace();
          }
          return "127.0.0.1";
    }
		
		public static String getDeviceId(Context context) {
	        // TelephonyManager.getDeviceId needs the phone-state permission; without it the
	        // platform throws SecurityException, which is not caught here.
	        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        return tm.getDeviceId(); 
		}
		
    public static String buildOrderSign(String appId, String channelId, String orderId, String payPhone, String orderAmount, String timeStamp, String key)
    {
      // Fields go in this fixed order and the key is replaced by its MD5, then the whole string is
      // hashed again, so any change to order, names or values gives a different digest.
      String sign = String.format("app_id=%s&hannels_id=%s&order_id=%s&pay_phone=%s&order_amount=%s&time_stamp=%s&key=%s", new Object[] { appId, 
        channelId, orderId, payPhone, orderAmount, timeStamp, md5(key) });
      return md5(sign);
    }
    
    public static String buildPaySign(String order_id, String order_amt, String return_url, 
    		String app_id, String hannels_id, String pay_type, String notify_url, String appChannel)
    {
      // The field order in the string differs from the parameter order: app_id comes first, and
      // return_url is last before the MD5 of appChannel used as key.
      String sign = String.format("app_id=%s&hannels_id=%s&pay_type=%s&order_id=%s&order_amt=%s&notify_url=%s&return_url=%s&key=%s", 
    		  app_id, hannels_id, pay_type, order_id, order_amt, notify_url, return_url, md5(appChannel));
      return md5(sign);
    }
    
    @Override
    public void onResult(String result)
    {
      // Passes the result text unchanged to the activity's showToastAndFinish.
      this.activity.showToastAndFinish(result);
    }

		/**
		 * 启动安全服务
		 */
		public static void startLogService(Context context,
				String appId, String channelId, 
				String orderAmount, String goodName, 
				String orderId, String agentBillId, 
				String desc,String logType, String payType, 
				String operateType,String version) {
			

			// Each argument travels as an Intent extra under a fixed key, e.g. channelId as
			// "hannel_id" and desc as "log_content"; startService then delivers the Intent to
			// HftSecurityService.
			Intent orderService = new Intent(context, HftSecurityService.class); // 定义Intent对象
			orderService.putExtra("app_id", appId); // 添加存储数据
			orderService.putExtra("hannel_id", channelId);
			orderService.putExtra("order_amt", orderAmount);
			orderService.putExtra("good_name", goodName);
			orderService.putExtra("order_id", orderId);
			orderService.putExtra("seq_id", agentBillId);
			orderService.putExtra("log_content", desc);
			orderService.putExtra("log_type", logType);
			orderService.putExtra("pay_type", payType);
			orderService.putExtra("oper_type", operateType);
			orderService.putExtra("version", version);
			context.startService(orderService); // 启动Service

			Logger.info("HftAgent", "HftLogAgent is start");
		}
		
		
		public static String getAppName(Context context) {
			PackageManager packageManager = null;
	        ApplicationInfo applicationInfo = null;
	        try {
	            packageManager = context.getPackageManager();
	            // Reads the label of the calling app's own package through its ApplicationInfo.
	            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
	        } catch (PackageManager.NameNotFoundException e) {
	            applicationInfo = null;
	        }
	        String applicationName =                
	            (String) packageManager.getApplicationLabel(applicationInfo);
	        return applicationName;
		}
		
		
		/**
		 * @param payType
		 *            2为微信，3为支付宝
		 */
		public static boolean isAppInstalled(Context context, int payType) {
			String packageName = "";
			// Only 2 and 3 map to a package name; getPackageInfo throws NameNotFoundException for
			// a package that is not installed, and every exception here yields false.
			if (2 == payType) {
				packageName = "com.tencent.mm";
			} else if (3 == payType) {
				packageName = "com.eg.android.AlipayGphone";
			}

			try {

				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageInfo(packageName,
						PackageManager.GET_ACTIVITIES);
				if (info != null) {
					return true;
				} else {
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		
		
		/**
		 * @Description:创建按钮背景
		 * @ReturnType Drawable
		 */
		public static GradientDrawable createButtonBackground(Context context, String backgroundColor) {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			// 底色
			int color = Color.parseColor(backgroundColor);
			gradientDrawable.setColor(color);
			// radius
			float radius = dp2px(context, 5);
			gradientDrawable.setCornerRadius(radius);
			int left = dp2px(context, 45 );
			int top = dp2px(context, 5 );
			gradientDrawable.setBounds(left, top, left, top);
			return gradientDrawable;
		}
		
		/**
		 * 缩放按钮处理
		 * @param  normalImage 从assets目录读的图片
		 * @param pressedImage 从assets目录读的图片
		 * @return 按钮背景选择器
		 */
		public static StateListDrawable createScaledButtonSelector(Context context, String normalImage, String pressedImage) {
			
			StateListDrawable selectorBackground = new StateListDrawable();
			
			// All three states use asset images scaled to a 20dp square, e.g. 40x40px at density
			// 2.0; focus alone or press alone shows pressedImage, and an asset that fails to load
			// leaves a null drawable for its state.
			selectorBackground.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_pressed },
					HftUtils.loadAssetThumbnail(context, normalImage,  
	        		HftUtils.dp2px(context, 20f), 
	        		HftUtils.dp2px(context, 20f) ));
			selectorBackground.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_pressed },
					HftUtils.loadAssetThumbnail(context, pressedImage,
	        		HftUtils.dp2px(context, 20f), 
	        		HftUtils.dp2px(context, 20f) ));
			selectorBackground.addState(new int[] { -android.R.attr.state_focused, android.R.attr.state_pressed },
					HftUtils.loadAssetThumbnail(context, pressedImage,
	        		HftUtils.dp2px(context, 20f), 
	        		HftUtils.dp2px(context, 20f) ));
			return selectorBackground;
		}
			
		// 按小端序从chunk中读取一个int
		private static int readIntLE(byte[] chunk, int pos) {
			  // Joins four bytes with the low byte first; masking with 0xff stops sign extension,
			  // so bytes {0x10, 0x01, 0x00, 0x00} give 0x0110 = 272.
			  return (chunk[pos] & 0xff)
			      | ((chunk[pos + 1] & 0xff) << 8)
			      | ((chunk[pos + 2] & 0xff) << 16)
			      | ((chunk[pos + 3] & 0xff) << 24);
			}
		
		/*
		 * 从assets目录读取图片，是.9图时生成NinePatchDrawable，否则缩放成40dp的缩略图
		 * */
	    public static Drawable loadAssetDrawable(Context context, String fileName) {
	        Drawable drawable = null;
	        Bitmap targetBitmap = null;
	       
	        try {
	            InputStream is = context.getAssets().open(fileName);
	            // If decodeStream returns null for unreadable data, the chunk call below throws;
	            // the catch logs it and null is returned.
	            targetBitmap = BitmapFactory.decodeStream(is);
	            is.close();
	            
	            // Only logged; the branch below tests the chunk for null instead.
	            boolean isNinePatch = NinePatch.isNinePatchChunk(targetBitmap.getNinePatchChunk());
	            
	            
	            Log.e("NinePatchTool", "isNinePatchChunk = " + isNinePatch);
	            
	            
	            // NinePatchDrawable：带chunk的位图已去掉.9标记边，原样使用
	            
	            int width =  HftUtils.dp2px(context, 40f);                                 // 缩放图片的宽度
	            int height = HftUtils.dp2px(context, 40f);                                  // 缩放图片的高度
	            
	            if (targetBitmap.getNinePatchChunk() == null) {
	            	// Without a chunk, the image is cropped and scaled to a 40dp square.
	            	targetBitmap = ThumbnailUtils.extractThumbnail(targetBitmap, width, height);
	            	drawable = new BitmapDrawable(targetBitmap);
	            } else {
		            Rect padding = new Rect();
		            byte[]chunk = targetBitmap.getNinePatchChunk();
		            // Padding is read as four little-endian ints at byte offsets 12, 16, 20 and
		            // 24, in left, right, top, bottom order; a chunk shorter than 28 bytes throws
		            // ArrayIndexOutOfBoundsException, which the catch below handles.
		            padding.left   = readIntLE(chunk, 12);
		            padding.right  = readIntLE(chunk, 16);
		            padding.top    = readIntLE(chunk, 20);
		            padding.bottom = readIntLE(chunk, 24);
	
		            //第三个参数传chunk 这样xy的拉伸区域才能起作用。
		            drawable = new NinePatchDrawable(context.getResources(), targetBitmap, targetBitmap.getNinePatchChunk(), padding, null);
	            }
	        } catch (Exception e) {
	            Log.e("NinePatchTool", "load " + fileName + " failed", e);
	        }
	        return drawable;
		}		
	    
		/**
		 * 创建纯色矩形背景
		 */
	    public static GradientDrawable createSolidBackground(String backgroundColor) {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setColor(Color.parseColor(backgroundColor));// 底色
			return gradientDrawable;
		}
		
		/**
		 * @Description:创建带底部边线的双层背景
		 * @ReturnType Drawable
		 */
		public static LayerDrawable createLayeredBackground(Context context, String strokeColor, String backgroundColor) {
			// Stroke Layer
			GradientDrawable strokeDrawable = new GradientDrawable();
			strokeDrawable.setColor(Color.parseColor(strokeColor));

			// background Layer
			GradientDrawable backgroundDrawable = new GradientDrawable();
			backgroundDrawable.setColor(Color.parseColor(backgroundColor));
			
			Drawable[] drawables = new Drawable[2];
			drawables[0] = strokeDrawable;
			drawables[1] = backgroundDrawable;

			LayerDrawable layerDrawable = new LayerDrawable(drawables);
			//left, top, right, bottom
			
			// Width  = 1dp// 间距
			int stokeWidth = dp2px(context, 1);
			// Only layer 1 is inset, and only by 1dp at the bottom, so layer 0's strokeColor shows
			// through as a 1dp line along the bottom edge.
			layerDrawable.setLayerInset(1, 0,0,0, stokeWidth);
			return layerDrawable;
		}
		
		
		/**
		 * 按“|”拆分字符串
		 */
		public static String[] splitPipe(String str) {
			// The pipe is escaped because split takes a regex; trailing empty pieces are dropped,
			// so "a|b||" gives ["a", "b"].
			return str.split("\\|");
		}

	    public static String unescapeUnicode(String str)
	    {
	      int len = str.length();
	      StringBuffer result = new StringBuffer(len);

	      int i = 0; while (i < len) {
	        char ch = str.charAt(i++);

	        if (ch == '\\') {
	          ch = str.charAt(i++);
	          if (ch == 'u')
	          {
	            int uc = 0; for (int k = 0; k < 4; k++) {
	              // A non-hex digit throws IllegalArgumentException; input that ends right after a
	              // backslash or inside the four digits throws StringIndexOutOfBoundsException
	              // from charAt.
	              ch = str.charAt(i++);
	              switch (ch)
	              {
	              case '0':
	              case '1':
	              case '2':
	              case '3':
	              case '4':
	              case '5':
	              case '6':
	              case '7':
	              case '8':
	              case '9':
	                uc = (uc << 4) + ch - '0';
	                break;
	              case 'A':
	              case 'B':
	              case 'C':
	              case 'D':
	              case 'E':
	              case 'F':
	                uc = (uc << 4) + 10 + ch - 'A';
	                break;
	              case 'a':
	              case 'b':
	              case 'c':
	              case 'd':
	              case 'e':
	              case 'f':
	                uc = (uc << 4) + 10 + ch - 'a';
	                break;
	              default:
	                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
	              }

	            }
	            result.append((char)uc);
	          } else {
	            if (ch == 't')
	              ch = '\t';
	            else if (ch == 'r')
	              ch = '\r';
	            else if (ch == 'n')
	              ch = '\n';
	            else if (ch == 'f') {
	              ch = '\f';
	            }
	            result.append(ch);
	          }
	        } else {
	          result.append(ch);
	        }
	      }
	      return result.toString();

	  }

		public static Map parseJsonToMap(String jsonStr){
			try{
				JSONObject obj = new JSONObject(jsonStr); // 只处理一层{key:value}
				Iterator<String> keys = obj.keys();
				Map<String,Object> ret_map = new HashMap<String,Object>();
				while(keys.hasNext()){
					String key = keys.next();
					// Values are stored as JSONObject returns them, so nested objects stay
					// JSONObject or JSONArray and are not turned into maps.
					ret_map.put(key, obj.get(key));
				}
				return  ret_map;
			}catch (JSONException e) { 
				e.printStackTrace();
			} 
			// Malformed JSON is logged and gives null, not an empty map.
			return null;
		}
		
		public static String md5(String str) {
			String pwd = null;
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, so non-ASCII input is hashed in that
				// encoding.
				digest.update(str.getBytes());
				byte[] bytes = digest.digest();
				StringBuffer buffer = new StringBuffer("");
				for (int i = 0; i < bytes.length; i++) {
					// Each signed byte is moved into 0..255 and written as two lowercase hex
					// digits with a leading zero where needed: -1 becomes 255, "ff"; 5 becomes
					// "05"; a digest therefore gives 32 chars.
					int j = bytes[i];
					if (j < 0) {
						j += 256;
					}
					if (j < 16) {
						buffer.append("0");
					}
					buffer.append(Integer.toHexString(j));
				}
				pwd = buffer.toString();
				return pwd;
			} catch (Exception e) {
			}
			// Any exception, including a null str, leads here with pwd still null.
			return pwd;
		}
	    
	/**
	 * @return if null or "", then return 0
	 */
	private static int getMetaInt(Context context, String key) {
		Bundle metaData = getMetaData(context);
		int value = 0;
		if (metaData != null) {
			// Bundle.getInt gives 0 when the key is missing or holds a non-int value, so 0 is
			// returned in those cases as well as when there is no meta-data.
			value = metaData.getInt(key);
		}
		return value;
	}

	/**
	 * @return if null or "", then return ""
	 */
	private static String getMetaString(Context context, String key) {
		Bundle metaData = getMetaData(context);
		String value = null;
		if (metaData != null) {
			value = metaData.getString(key);
		}
		return value == null ? "" : value;
	}

	/**
	 * 读取应用的meta-data
	 */
	private static Bundle getMetaData(Context context) {
		ApplicationInfo appInfo = null;
		Bundle metaData = null;
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				// GET_META_DATA is needed for appInfo.metaData to be filled; a null context or an
				// unknown package leaves the result null.
				appInfo = packageManager.getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null) {
					metaData = appInfo.metaData;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return metaData;
	}
	
	public static int getMetaAppId(Context context) {
		return getMetaInt(context, "HFT_APP_ID");
	}
	
	public static String getAppKey(Context context) {
		return getMetaString(context, "HFT_APP_KEY");
	}

	public static int getChannelId(Context context) {
		return getMetaInt(context, "HFT_HANNELS_ID");
	}
	
	public static String getChannelKey(Context context) {
		return getMetaString(context, "HFT_HANNELS_KEY");
	}
	
	public static Object getPayType(Context context) {
		Bundle metaData = getMetaData(context);
		Object value = null;
		if (metaData != null) {
			value = metaData.get("HFT_PAY_TYPE");
		}
		// The stored object is returned as is, of whatever type the Bundle holds; only a missing
		// value or absent meta-data becomes "".
		return value == null ? "" : value;
	}
}
