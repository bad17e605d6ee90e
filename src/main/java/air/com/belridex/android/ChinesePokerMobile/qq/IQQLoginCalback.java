/*
 * Receives openId, access token and pay token when a QQ login ends.
 */
package air.com.belridex.android.ChinesePokerMobile.qq;

public interface IQQLoginCalback {
	public void call(String openId,String token,String payToken);
}
