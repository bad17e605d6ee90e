/*
 * Builds share messages and sends them to a WeChat chat or to Moments. setContext must run first,
 * because it creates and registers weixin, which both share methods and isSupported use. When
 * description is exactly "recordShare", the message is a local image file plus a local thumbnail.
 * Otherwise it is a web page link with a thumbnail downloaded from imageUrl. The two share methods
 * differ only in the target scene, and their results return through WXEntryActivity.shareListener.
 */
package com.belridex.haju.poker13.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeChatShare {

	private Context ctx = null;
	private IWXAPI weixin;
	
	public WeChatShare() {
	    
	}
	
	public void shareFriends(String title, String description,
			String imageUrl, String webpageUrl){

		Bitmap bitmap;
		WXMediaMessage msg = new WXMediaMessage();

		// In this branch webpageUrl holds a local file path to the picture, not a web address, and
		// title and description are not sent.
		if (description.equals("recordShare")) {
			bitmap = getLoacalBitmap(webpageUrl); //直接返回Bitmap类型的参数
			WXImageObject localImgObj = new WXImageObject (bitmap);

			Bitmap thumb = getLoacalBitmap(imageUrl);
			// The thumbnail is forced to 120x40. A missing thumbnail file gives null here, and the
			// picture is then sent without one.
			Bitmap scaledThumb = thumb == null ? null : Bitmap.createScaledBitmap(thumb, 120, 40, true);
			msg.mediaObject = localImgObj;
			msg.thumbData = Util.bmpToByteArray(scaledThumb, true);
		} else {
			// This is a blocking network fetch, and Android rejects network access on the main
			// thread. Any failure leaves bitmap null.
			bitmap = getHttpBitmap(imageUrl);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			
			msg.mediaObject = webpage;
			msg.title = title;
			msg.description = description;
			msg.thumbData  = Util.bmpToByteArray(bitmap, true);
		}
		
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id, which WeChat echoes back
		// in its response.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Sends the message to a chat.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		
		weixin.sendReq(req);
	}
	
	public void shareMoments(String title, String description,
			String imageUrl, String webpageUrl){
		
		Bitmap bitmap;
		WXMediaMessage msg = new WXMediaMessage();

		if (description.equals("recordShare")) {
			bitmap = getLoacalBitmap(webpageUrl); //直接返回Bitmap类型的参数
			WXImageObject localImgObj = new WXImageObject (bitmap);

			Bitmap thumb = getLoacalBitmap(imageUrl);
			Bitmap scaledThumb = thumb == null ? null : Bitmap.createScaledBitmap(thumb, 120, 40, true);
			msg.mediaObject = localImgObj;
			msg.thumbData = Util.bmpToByteArray(scaledThumb, true);
		} else {
			bitmap = getHttpBitmap(imageUrl);
			
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			
			msg.mediaObject = webpage;
			msg.title = title;
			msg.description = description;
			msg.thumbData  = Util.bmpToByteArray(bitmap, true);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Sends the message to Moments.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		
		weixin.sendReq(req);
	}
	/**  
     * @param url  
     * @return bitmap  
     */  
    public static Bitmap getHttpBitmap(String url) {    
        URL myFileUrl = null;    
        Bitmap bitmap = null;    
        
        try {    
            myFileUrl = new URL(url);    
            HttpURLConnection conn = (HttpURLConnection) myFileUrl    
                    .openConnection();    
            // The connection attempt times out after 6000 ms.
            conn.setConnectTimeout(6000);    
            conn.setDoInput(true);    
            conn.setUseCaches(false);    
            InputStream is = conn.getInputStream();    
            // decodeStream returns null when the data is not a decodable image.
            bitmap = BitmapFactory.decodeStream(is);    
            is.close();    
        } catch (Exception e) {    
            e.printStackTrace();    
        }    
        return bitmap;    
    }
    
    /**加载本地图片
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
         // The try-with-resources block closes the stream on every path. A missing file throws
         // FileNotFoundException, which is an IOException, so the method returns null.
         try (FileInputStream fis = new FileInputStream(url)) {
              return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片   

           } catch (IOException e) {
              e.printStackTrace();
              return null;
         }  
    }  
	
	public void setContext(Context ctx) {
		this.ctx = ctx;
		// The API is created with no app id and then registered with one, and the same instance is
		// reused by every share.
		weixin = WXAPIFactory.createWXAPI(ctx,null);
		weixin.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	public Boolean isSupported() {
		// Checks only whether WeChat is installed, not its API level.
		return weixin.isWXAppInstalled();
	}
}
