/*
 * Builds and signs payment requests for the payment SDK, and moves order data as XML or JSON over
 * HTTP. Nonces come from hashing 16 SecureRandom bytes. The buildPayReq overloads fill a PayReq
 * from a prepay id, and the buildOrderXml overloads build an order's parameter list; each passes
 * its list to signParams, which joins name=value pairs in list order with a key and hashes them,
 * so the order in which items are added decides the signature. buildOrderXml then appends the sign
 * and converts the list with toXml, parseXml reads a flat XML reply into a map, and postJson posts
 * JSON using a client from createHttpClient.
 */
package com.norleren.artexam.util;

import android.util.Xml;

import com.norleren.artexam.ApiEnvironment;
import com.norleren.artexam.model.PayParam;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.StringReader;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class WxPayUtil {

    /**
     * A single SecureRandom instance is shared by all the nonce methods.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private static byte[] randomBytes() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
	
	/**
     * 生成随机字符串
     * 
     * @return
     */
    public String createNonceStr() {
        // The nonce is the hash of 16 fresh random bytes, so its length and alphabet are whatever
        // HashUtil.hash produces.
        return HashUtil.hash(randomBytes());
    }
    
    /**
     * 生成随机字符串
     * @return
     */
    public String createTradeNonce(){
    	// Works the same way as createNonceStr, and each call draws new bytes.
    	return HashUtil.hash(randomBytes());
    }

    /**
     * 获取timestamp
     * @return
     */
    public long currentTimeSeconds() {
        // Whole seconds since the epoch, truncated, because the timestamp field is sent in
        // seconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 构造PayReq
     * 
     * @param req
     * @param info
     * @return
     */
    public PayReq buildPayReq(PayReq req, Map<String, String> info) {
        StringBuffer nonceStr = new StringBuffer();
        // Fills in and returns the same req. If the map has no prepay_id, prepayId is null, and
        // signParams appends the text "null" in its place.
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "";
        req.prepayId = info.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = createNonceStr();
        req.timeStamp = String.valueOf(currentTimeSeconds());
        nonceStr.append("prepay_id" + "\n" + info.get("prepay_id") + "\n" + "" + "\n" + "");
        // Pairs are added in ascending name order because signParams joins them in list order; a
        // different order gives a different signature.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = signParams(signParams, nonceStr);
        return req;

    }
    
    /**
     * 构造PayReq
     * @param req
     * @param payParam
     * @return
     */
    public PayReq buildPayReq(PayReq req, PayParam payParam) {
        StringBuffer nonceStr = new StringBuffer();
        // Unlike the map overload, the ids and the nonce come from payParam; only the timestamp is
        // created here.
        req.appId = payParam.getAppId();
        req.partnerId = payParam.getMchId();
        req.prepayId = payParam.getPrepayId();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = payParam.getNonceStr();
        req.timeStamp = String.valueOf(currentTimeSeconds());
        nonceStr.append("prepay_id" + "\n" + payParam.getPrepayId() + "\n" + "" + "\n" + "");
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = signParams(signParams, nonceStr);
        return req;  
    }

    /**
     * 生成签名
     * @param params
     * @return
     */
	public String signParams(List<NameValuePair> params ,StringBuffer nonceStr){
		
		// Appends name=value& for each pair, then key= and the key constant. For example,
		// [(appid,a),(noncestr,n)] gives "appid=a&noncestr=n&key=" followed by the key. getBytes
		// uses the platform default charset, and the hash is upper-cased.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");
		
		String sign = HashUtil.hash(sb.toString().getBytes()).toUpperCase();

        return sign;
	}
	
	/**
	 * 生成签名
	 * @param params
	 * @return
	 */
	public String signParams(List<NameValuePair> params){
		
		// Uses the same joining and hashing as the overload above; the buildOrderXml methods call
		// this one.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");
		
		String sign = HashUtil.hash(sb.toString().getBytes()).toUpperCase();

        return sign;
	}
	
	/**
	 * 将params 转换为xml格式字符串
	 * @param params
	 * @return
	 */
	private String toXml(List<NameValuePair> params )
	{
		// Each pair becomes <name>value</name> inside a single xml root, with the values inserted
		// as they are: [(appid,a)] gives "<xml><appid>a</appid></xml>".
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			sb.append("<"+params.get(i).getName()+">");

			
			sb.append(params.get(i).getValue());
			sb.append("</"+params.get(i).getName()+">");
		}
		sb.append("</xml>");
		
		return sb.toString();
	}
	

    /**
     * pull 解析作为返回结果的xml
     * @param xmlStr
     * @return 解析失败时返回null
     */
    public Map<String,String> parseXml(String xmlStr) {

        Map<String, String> xmlMap = null;
        try {
        	xmlMap = new HashMap<String, String>();
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(new StringReader(xmlStr));
            int evtType = xmlParser.getEventType();

            while (evtType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlParser.getName();

                switch (evtType) {

                    // Every start tag other than the root is stored as its name mapped to its
                    // text. nextText leaves the parser on the matching end tag, so next() moves on
                    // to the following element. When a name repeats, the last value is kept.
                    case XmlPullParser.START_TAG: {
                        if (!"xml".equals(nodeName)) {
                        	xmlMap.put(nodeName, xmlParser.nextText());
                        }
                        break;
                    }

                    case XmlPullParser.END_TAG:
                        break;

                }

                evtType = xmlParser.next();
            }
        } catch (Exception e) {
            // Nested elements make nextText throw, and any exception, a null input included,
            // returns null instead of a partial map.
            xmlMap = null;
        }

        return xmlMap;

    }
    
    /**
     * 根据订单号，金额，描述组装付款xml字符串
     * @param orderId
     * @param amount
     * @param desc
     * @return
     */
    public String buildOrderXml(String orderId, String amount,String desc){
    	StringBuffer nonceStr = new StringBuffer();
    	String resultXml=null;
    	
    	try{
    		// This fresh random value is sent as nonce_str; out_trade_no is the caller's orderId.
    		String OutTradeNo = createNonceStr();
    		
    		nonceStr.append("</xml>");
           List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID"));
            packageParams.add(new BasicNameValuePair("body", desc));
            packageParams.add(new BasicNameValuePair("mch_id", ""));
            packageParams.add(new BasicNameValuePair("nonce_str", OutTradeNo));
            packageParams.add(new BasicNameValuePair("notify_url","http://203.0.113.1/test"));
            packageParams.add(new BasicNameValuePair("out_trade_no", orderId));
            packageParams.add(new BasicNameValuePair("spbill_create_ip","127.0.0.1"));
            packageParams.add(new BasicNameValuePair("total_fee", amount));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

           // The sign is computed over the list before the sign pair is appended, so the sign is
           // not part of its own input.
           String sign = signParams(packageParams);
           packageParams.add(new BasicNameValuePair("sign", sign));

          resultXml =toXml(packageParams);
    	}catch(Exception e){
    		resultXml =null;
    	}
        return resultXml;	
    	
    }
    
    /**
     * 根据订单号、终端IP和支付参数组装付款xml字符串
     * @param orderId
     * @param body 终端IP
     * @param payParam
     * @return
     */
    public String buildOrderXml(String orderId, String body,PayParam payParam){
    	StringBuffer nonceStr = new StringBuffer();
    	String resultXml=null;
    	
    	try{
    		String OutTradeNo = createNonceStr();
    		
    		nonceStr.append("</xml>");
           List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            // Here appid, mch_id, the nonce and the trade type come from payParam, and the body
            // argument is sent as spbill_create_ip.
            packageParams.add(new BasicNameValuePair("appid", payParam.getAppId()));
            packageParams.add(new BasicNameValuePair("body", "weixin"));
            packageParams.add(new BasicNameValuePair("mch_id", payParam.getMchId()));
            packageParams.add(new BasicNameValuePair("nonce_str", payParam.getNonceStr()));
            packageParams.add(new BasicNameValuePair("notify_url","http://203.0.113.1/test"));
            packageParams.add(new BasicNameValuePair("out_trade_no", orderId));
            packageParams.add(new BasicNameValuePair("spbill_create_ip",body));
            packageParams.add(new BasicNameValuePair("total_fee", "0.01"));
            packageParams.add(new BasicNameValuePair("trade_type", payParam.getTradeType()));

           String sign = signParams(packageParams);
           packageParams.add(new BasicNameValuePair("sign", sign));

          resultXml =toXml(packageParams);
    	}catch(Exception e){
    		resultXml =null;
    	}
        return resultXml;	
    	
    }
    
    public static byte[] postJson(String destUrl, String json){

		// A null or empty URL returns null without sending a request.
		if (destUrl== null  ||  destUrl.length() == 0)
			return null;

		HttpClient HttpClient = createHttpClient();
		// The target URL is passed through ApiEnvironment.local before use.
		HttpPost httpPost = new HttpPost(ApiEnvironment.local(destUrl));

		try {
			StringEntity content = new StringEntity(json, HTTP.UTF_8);
			httpPost.setEntity(content);

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			HttpResponse response = HttpClient.execute(httpPost);
			// Only a 200 status returns the body bytes; any other status, or any exception, ends
			// in null.
			if (response.getStatusLine().getStatusCode() == 200)
				return EntityUtils.toByteArray(response.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
    
    private static HttpClient createHttpClient(){
		DefaultHttpClient client = null;
		// A thread-safe connection manager serves HTTP on port 80 and HTTPS on 443 with the
		// default SSL socket factory. If that setup throws, a plain DefaultHttpClient is returned
		// instead.
		try {
			// 使用系统默认的证书校验和主机名校验
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,registry);
			client = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}
	
}
