/*
 * Shares an image to WeChat through its SDK. Each method creates and registers an API object with
 * the app id, wraps an image in a media message with a fixed description, sets the scene from flag
 * and sends the request. One method reads a saved file from fixed paths and compresses it, while
 * the other sends the given bitmap as is.
 */
package cn.evmerix.base.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;

import cn.evmerix.util.ImageUtils;

/**
 * 微信分享类
 *
 */
public class WeChatShare {
	private static String appId = "YOUR_WECHAT_APP_ID";
	private static String openImagePath = "/sdcard/爱尚衣橱/open.png";
	private static String obverseImagePath = "/sdcard/爱尚衣橱/obverse.png"; 

	/***分享本地图片***/
	public static void shareImage(int flag, Context context){
        //初始化api，并将微信注册到app
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		
		api.registerApp(appId);
		
		WXImageObject imgObj=null;
		
		// The first path wins when both files exist; the second is tried only when the first is
		// absent.
		if(new File(openImagePath).exists()){
			Bitmap bmp=ImageUtils.loadBitmap(openImagePath);
			imgObj = new WXImageObject(ImageUtils.compressBitmap(bmp));
		}else if(new File(obverseImagePath).exists()){
			Bitmap bmp=ImageUtils.loadBitmap(obverseImagePath);
			imgObj = new WXImageObject(ImageUtils.compressBitmap(bmp));
		}else{
			// When neither file exists, only the toast is shown and nothing is shared.
			Toast.makeText(context, "请选择图片搭配！", 4000).show();
			return;
		}
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description="Android开发微信分享测试！！！";
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Flag 1 selects scene 1, and any other flag selects scene 0.
		if(flag==1){
			req.scene = 1;
		}else{
			req.scene = 0;
		}
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		
		api.sendReq(req);
		
	}
	/***分享bitmap***/
	public static void shareBitmap(int flag, Context context,Bitmap bitmap){
        //初始化api，并将微信注册到app
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		
		// The bitmap is wrapped without compressing, unlike in shareImage.
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description="Android开发微信分享测试！！！";
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		if(flag==1){
				req.scene = 1;
		}else{
				req.scene = 0;
		}
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		api.sendReq(req);
		
	}

}
