/*
 * Lets the Lua side of a Cocos2d-x game get a picture from the camera or the gallery, cropped to a
 * 150 by 150 square and returned to Lua as Base64 JPEG text. onShow installs the static GetBitmap
 * callback and starts the camera or the picker. The hosting Activity must forward its results to
 * onActivityResult, which sends a pick or a photo on to startPhotoZoom and hands the crop result
 * to the callback through getBitmapFromUri. Three static flags record which screen is open.
 */
package air.com.belridex.android.ChinesePokerMobile.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 用来做摄像头处理
 */
public class PhotoUtil{
	
	public  interface  GetBitmap{
		public void getBitmap(Bitmap bitmap);
	}
	public static  GetBitmap mGetBitmap ;

	public static  Intent vIntent;
	public static  Uri    sImgFileUri;
	public static  Uri    uriTakePhoto;
	/**
	 * Each flag is set when its screen is launched and cleared by onActivityResult when a matching
	 * result arrives.
	 */
	public static boolean  isOpenChoose    = false;
	public static boolean  isOpenTakePhoto = false;
	public static boolean  isOpenImageCrop = false;



	public static final int REQUEST_CHOOSE       = 0x2712;
	public static final int REQUEST_TAKEPHOTO    = 0x2713;
	public static final int REQUEST_IMAGE_CROP   = 0x2714;
	
	/**
	 * type 1 opens the camera and type 2 the gallery; any other value only installs the callback.
	 * callback is the Lua function handle that receives the Base64 text.
	 */
	public static void onShow(int type, final int callback)
	{
		final Cocos2dxActivity appActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		appActivity.runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						mGetBitmap = new GetBitmap() {
							@Override
							public void getBitmap(Bitmap bitmap) {
								
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								// Quality 100 keeps full JPEG quality, and Base64.DEFAULT inserts
								// line breaks into the encoded text.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
								byte[] bitmapByte =  baos.toByteArray();  
								String base64 = Base64.encodeToString(bitmapByte, Base64.DEFAULT);

								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, base64);
							}
						};

						System.out.println("相机打开－－－－－－" + type);
						if (type == 1) {
							PhotoUtil.startTakePhoto(appActivity);
						} else if (type == 2) {
							PhotoUtil.startSelectPhoto(appActivity);
						}
					}
				});
	}

	
	//打开系统相册选择图片
	public static void startSelectPhoto(Activity activity)
	{
		isOpenChoose = true;
		Intent intent = new Intent();  
		// 开启Pictures画面Type设定为image  
		intent.setAction(Intent.ACTION_PICK);  
		intent.setType("image/*");  
		// 进入系统图库选择图片  
		activity.startActivityForResult(intent, REQUEST_CHOOSE);  
      }

	//打开相机拍照，照片写入媒体库
	public static Uri startTakePhoto(Activity activity) {
		isOpenTakePhoto = true;
		vIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		ContentValues values = new ContentValues();
		// The insert reserves an empty media store entry for the camera to write into; the same
		// Uri is later passed to the cropper.
		uriTakePhoto = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		vIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriTakePhoto);
		activity.startActivityForResult(vIntent, REQUEST_TAKEPHOTO);
		return uriTakePhoto;
	}
	
    public static void startPhotoZoom(Activity activity, Uri uri) {
		System.out.println("相机裁剪返回：" + uri);
    	
		isOpenImageCrop = true;
    	Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);// 裁剪框比例  
        intent.putExtra("aspectY",  1);
        intent.putExtra("outputX", 150);// 输出图片大小  
        intent.putExtra("outputY", 150);  
        intent.putExtra("scale", true);// 去黑边      
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边   
        intent.putExtra("return-data", false);  
        // The crop output goes to a fixed file on external storage, which getBitmapFromUri reads
        // when the result Intent carries no Uri.
        sImgFileUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sImgFileUri);  
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent,REQUEST_IMAGE_CROP);
    }

	public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		
		System.out.println("相机数据返回1：" + resultCode + "---" + requestCode + "-" + data);
		
		
		// On cancel, a case whose flag is clear falls through to the next case, so a cancel for
		// REQUEST_CHOOSE can close an open photo or crop request instead. True is returned
		// whenever a flag was cleared.
		if (resultCode == Activity.RESULT_CANCELED) {
			// 当前请求未打开时，依次检查后续的请求
			switch (requestCode) {
			case REQUEST_CHOOSE:
				if (isOpenChoose) {
					isOpenChoose = false;
					return true;
				}
			case REQUEST_TAKEPHOTO:
				if (isOpenTakePhoto) {
					isOpenTakePhoto = false;
					return true;
				}
			case REQUEST_IMAGE_CROP:
				if (isOpenImageCrop) {
					isOpenImageCrop = false;
					return true;
				}
				break;
			default:
				return false;
			}
		}
		

		if (resultCode == Activity.RESULT_OK) {  
	        switch (requestCode) {
	        	case REQUEST_CHOOSE:
	        		if (isOpenChoose) {
						isOpenChoose = false;
						// 得到图片的全路径  
						Uri uri = data.getData();  
						// The picked image goes on to cropping, and the result counts as handled
						// whether or not the flag was set.
						startPhotoZoom(activity, uri);
					}
					return true;
	        	case REQUEST_TAKEPHOTO:
	        		if (isOpenTakePhoto) {
						isOpenTakePhoto = false;
						startPhotoZoom(activity, uriTakePhoto);
						return true;
					}
	        	case REQUEST_IMAGE_CROP:
		  			if (isOpenImageCrop) {
		  				isOpenImageCrop = false;
		  				if (mGetBitmap != null) {
			  				// A crop result with no Intent or no Uri falls back to the fixed
			  				// output file.
			  				Bitmap bitmap =	getBitmapFromUri(activity, data != null ? data.getData() : null);  
		  					if (bitmap != null) {
		  						mGetBitmap.getBitmap(bitmap);
							}
		  				}
		  				return true;
					}
		  			break;
	  			default:
	  				return false;
			}      
		}  
    return false;

	}
	
	//根据uri获取bimap
	private static Bitmap getBitmapFromUri(Activity activity, Uri uri) {
		
		try { 
    		if (uri == null) {
				uri = sImgFileUri;
			}
    		InputStream fis = activity.getContentResolver().openInputStream(uri); 
        	
    		BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass reads only the image size; the stream is then reopened for the real
			// decode because the first pass has consumed it.
			opts.inJustDecodeBounds = true; // 这里设置为true，不去真正的循环解码 
			opts.inDither = true; // 抖动
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888; // 图片格式	
			
			BitmapFactory.decodeStream(fis, null, opts);
			fis.close();
			
			final int width = opts.outWidth;
			final int height = opts.outHeight;			
			// outWidth and outHeight stay -1 when the stream cannot be decoded.
			if (width == -1 || height == -1) {
				return null;
			}
			
			int bSample = 1;
			float qw = 500.f;
			float qh = 800.f;
			// The longer side picks the limit, 500 for landscape and 800 for portrait, and the
			// truncated quotient becomes the sample size. For example, 1200x900 gives 1200/500 =
			// 2, so the decode is about 600x450. 1000x2000 gives 2000/800 = 2.5, truncated to 2,
			// and 400x300 keeps 1.
			if (width >= height && width > qw)           
			{             
				bSample = (int)(width/qw);         
			} else if (width <= height && height > qh)         
			{             
				bSample = (int)(height/qh);         
			}         
			if (bSample <= 0)        
			{             
				bSample = 1;        
			}     
         
			BitmapFactory.Options options = new BitmapFactory.Options();    
			options.inSampleSize = bSample; 
			options.inDither = true; // 抖动
			options.inPreferredConfig = Bitmap.Config.ARGB_8888; // 图片格式	

			fis = activity.getContentResolver().openInputStream(uri); 
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
			fis.close();
			
			return bitmap;
        } catch (Exception e) { 
        	e.printStackTrace();
        } 
		
		return null;
	} 
}
