/*
 * Holds one recharge order parsed from a JSON string; parse fills only the fields whose keys are
 * present and leaves the rest at Java defaults.
 */
package com.garririx.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeInfo {
	public boolean monthCard;
	public int buyNum, curNum, playerLevel, presentNum, serverId, vipLevel;
	public double price;
	/**
	 * String fields stay null when their key is missing.
	 */
	public String extData, notifyUrl, orderId, playerName, productId,
			productName, roleId, serverName, time, userId;

	/**
	 * Never returns null: bad JSON yields an object with whatever fields were set before the
	 * failure.
	 */
	public static RechargeInfo parse(String src) {
		MQUtils.dumpD("recharge src: " + src);
		RechargeInfo res = new RechargeInfo();
		try {  
            JSONObject jsonObject = new JSONObject(src);  
            if (jsonObject.has("ProductName"))  
            	res.productName = jsonObject.getString("ProductName");
            if (jsonObject.has("ProductID"))  
            	res.productId = jsonObject.getString("ProductID");
            if (jsonObject.has("OrderID"))  
            	res.orderId = jsonObject.getString("OrderID");
            if (jsonObject.has("CurNum"))  
            	res.curNum = jsonObject.getInt("CurNum");
            if (jsonObject.has("BuyNum"))  
            	res.buyNum = jsonObject.getInt("BuyNum");
            if (jsonObject.has("PresentNum"))  
            	res.presentNum = jsonObject.getInt("PresentNum");
            if (jsonObject.has("Price"))  
            	res.price = jsonObject.getDouble("Price");
            if (jsonObject.has("ServerID"))  
            	res.serverId = jsonObject.getInt("ServerID");
            if (jsonObject.has("ServerName"))  
            	res.serverName = jsonObject.getString("ServerName");
            if (jsonObject.has("RoleID"))  
            	res.roleId = jsonObject.getString("RoleID");
            if (jsonObject.has("UserID"))  
            	res.userId = jsonObject.getString("UserID");
            if (jsonObject.has("PlayerLevel"))  
            	res.playerLevel = jsonObject.getInt("PlayerLevel");
            if (jsonObject.has("PlayerName"))  
            	res.playerName = jsonObject.getString("PlayerName");
            // vipLevel comes from the PlayerVipLevel key, not VipLevel.
            if (jsonObject.has("PlayerVipLevel"))  
            	res.vipLevel = jsonObject.getInt("PlayerVipLevel");
            if (jsonObject.has("NotifyUrl"))  
            	res.notifyUrl = jsonObject.getString("NotifyUrl");
            if (jsonObject.has("ExtData"))  
            	res.extData = jsonObject.getString("ExtData");
            // MothCard is read as an int, and only the value 1 sets monthCard; 0 or 2 leave it
            // false.
            if (jsonObject.has("MothCard"))  
            	res.monthCard = (jsonObject.getInt("MothCard") == 1);
            if (jsonObject.has("Time"))  
            	res.time = jsonObject.getString("Time");
        } catch (JSONException e) {
        	IBase.getInstance().getMQUtils();
            e.printStackTrace();
        }
		// Keys are checked in a fixed order, so for {"Price":6,"ServerID":"x"} price becomes 6.0,
		// the ServerID read throws, and every later field keeps its default.
		return res;
	}
}
