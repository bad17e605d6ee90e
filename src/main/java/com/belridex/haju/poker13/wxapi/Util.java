package com.belridex.haju.poker13.wxapi;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * params is the order that the game's server made for WeChat's app pay, a JSON object with
	 * appid, partnerid, prepayid, package, noncestr, timestamp and sign.
	 */
	public static PayReq genPayReq(String params) {
		PayReq req = new PayReq();
		try {
			JSONObject json = new JSONObject(params);
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.packageValue = json.getString("package");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.sign = json.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return req;
	}

	/**
	 * The bitmap's PNG bytes, or null for no bitmap (no thumbnail).
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
