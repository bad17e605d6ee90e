package air.com.belridex.android.ChinesePokerMobile.sina;

public interface ISinaLoginCalback {
	public void call(String openId,String token);
}
