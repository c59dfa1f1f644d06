/*
 * Holds the app's session state as public static fields that other classes read and write
 * directly. This state covers login details and identifiers, shared number formats, market and
 * scrip lookups, the message store, and the flags that steer re-login and ping-pong polling.
 * setStaticVariablesEmpty puts most fields back to their starting values and clears collections in
 * place, so references to them held elsewhere see empty contents. Some members are left as they
 * are, among them allContract, contractListAll, tempUserList, userSubscribeList,
 * isAlertDialogToShow and globalContext.
 */
package com.rensatra.tick.Util;

import android.content.Context;
import android.os.Build;

import com.rensatra.tick.Beans.AccountBean;
import com.rensatra.tick.Beans.ContractBean;
import com.rensatra.tick.Beans.IndicesBean;
import com.rensatra.tick.Beans.MarketFeedBean;
import com.rensatra.tick.Beans.MessageBean;
import com.rensatra.tick.Beans.ScripBean;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

public class Logs
{
  public static Context globalContext;
  
  public static String CustomErrorMessage = "";
  public static String CustomMessage = "";
  
  public static String DeviceUserAgent = Build.VERSION.RELEASE;
  public static String Username = "";
  public static String Password = "";
  public static String Account = "";
  public static String marketStatus = "";
  public static String DefaultAccountNumber = "";
  public static String DefaultAccountName = "";
  public static String UserCode = "";
  public static String ServerVersion = "1";
  public static String VersionNo = "v1.1";
  public static boolean isLoggedOutFromServer = false;
  public static boolean isLogoutSecondWindow = false;
  
  /**
   * Uses the default locale's symbols, and getPriceFormat_pmex changes this one shared instance,
   * so each caller gets the same object.
   */
  public static NumberFormat priceFormat_pmex = NumberFormat.getInstance();
  
  /**
   * Always shows two decimals with grouping. For example, 1234.5 formats as "1,234.50" and 0.5 as
   * "0.50" in a locale that uses comma grouping.
   */
  public static DecimalFormat priceFormat = new DecimalFormat("###,###,##0.00");
  
  /**
   * Has no fraction digits, so 1234567 gives "1,234,567" and a fractional value is rounded
   * half-even, making 2.5 give "2".
   */
  public static DecimalFormat volumeFormat = new DecimalFormat("##,###,###,###");

  public static int reLoginAttemptsCount = 0 ;
  
  public static long MaxOrder = 1;
  public static String CheckPriceLimit = "";
  public static String VersionDetails = "";
  public static String PositionTitles = "";
  public static String LoginTime = "";
  public static Date LoginDateTime;
  public static String firstLoginDate = "";
  
  public static String FeedSessionID = "";
  /**
   * -10 is the starting value, and setStaticVariablesEmpty restores it.
   */
  public static int Identifier = -10;
  public static String LastMessage = "";
  
  public static boolean isReLoginInProgress = false;
  public static boolean isAlertDialogToShow = true;
  public static boolean isPingPongToCall = false;
  public static String MbpFeedStaticVar =""; 
  public static String MboFeedStaticVar =""; 
  /**
   * Prints sample formatting to standard output and changes no shared state. With at most 4 and at
   * least 1 fraction digits, 1234567.0 prints "1,234,567.0" and 1234567.63452 rounds to
   * "1,234,567.6345" in an English locale.
   */
  public static void number_format()
	{
		NumberFormat numberFormat = NumberFormat.getInstance();
		double number = 1234567.6780;
    System.out.println("Default format: "
        + numberFormat.format(number));
    numberFormat.setMaximumFractionDigits(4);
    numberFormat.setMinimumFractionDigits(1);
    System.out.println("With 0 decimal place: "
        + numberFormat.format(1234567.0));
    System.out.println("With 1 decimal place: "
        + numberFormat.format(1234567.6));
    System.out.println("With 2 decimal place: "
        + numberFormat.format(1234567.63));
    System.out.println("With 3 decimal place: "
        + numberFormat.format(1234567.634));
    System.out.println("With 4 decimal place: "
        + numberFormat.format(1234567.6345));
    System.out.println("With 5 decimal place: "
        + numberFormat.format(1234567.63452));
	}
  /**
   * Resets the fraction bounds on every call, which gives 12.0 as "12", 12.5 as "12.5" and
   * 12.34567 as "12.3457".
   */
  public static NumberFormat getPriceFormat_pmex() 
  {
    priceFormat_pmex.setMaximumFractionDigits(4);
    priceFormat_pmex.setMinimumFractionDigits(0);
	    return priceFormat_pmex;
  }
  
  public static final String STORAGE_FILE_NAME = "iTick_STORAGE_FILE_NAME";
  
   public static Map<String, ScripBean> allScripBean = new HashMap<String, ScripBean>();
   public static Map<String, IndicesBean> indicesBeanMap = new HashMap<String, IndicesBean>();
   public static Map<String, ArrayList<ScripBean>> marketScrip = new HashMap<String, ArrayList<ScripBean>>();
   public static Map<String, ArrayList<ScripBean>> sectorScrip = new HashMap<String, ArrayList<ScripBean>>();
   public static Map<String, MarketFeedBean> marketFeedBeanMap = new HashMap<String, MarketFeedBean>();
   /**
    * Keeps insertion order; storeMessage uses it with messageList to drop messages whose key was
    * already seen.
    */
   public static LinkedHashMap<String, MessageBean> messageMap = new LinkedHashMap<String, MessageBean>();
   public static ArrayList<MessageBean> messageList = new ArrayList<MessageBean>();
  
  /**
   * These TreeSets keep their strings in natural sorted order and hold no duplicates.
   */
  public static TreeSet<String> allScrip = new TreeSet<String>();
  public static TreeSet<String> allContract = new TreeSet<String>();
  public static TreeSet<String> allScripAndMarket = new TreeSet<String>();
  public static TreeSet<String> allContractAndMarket = new TreeSet<String>();
  public static ArrayList<AccountBean> accountList = new ArrayList<AccountBean>();
  
  public static ArrayList<String> MarketNames = new ArrayList<String>();
  public static ArrayList<ScripBean> scripListAll = new ArrayList<ScripBean>();
  public static ArrayList<ContractBean> contractListAll = new ArrayList<ContractBean>();
  
  // Matches entries by "market : scrip", ignoring case
  public static ArrayList<ScripBean> tempUserList = new ArrayList<ScripBean>() {
    
    @Override
    public boolean contains(Object object) {
      // Any argument that is not a ScripBean throws ClassCastException, and a null argument throws
      // on getMarket. Market "X" with scrip "abc" matches a stored "x : ABC".
      ScripBean bean = (ScripBean) object;
      String temp = bean.getMarket() + " : " + bean.getScrip();
      for (int i = 0; i < tempUserList.size(); i++) {
        String temp2 = tempUserList.get(i).getMarket() + " : " + tempUserList.get(i).getScrip();
        if (temp.equalsIgnoreCase(temp2)) {
          return true;
        }
      }
      // Reached only when no market/scrip pair matched; it falls back to the list's equals-based
      // lookup.
      return super.contains(object);
    }
  };
  
  // Joins entries with ";", falling back to "ABC:REG" when empty
  public static ArrayList<String> userSubscribeList = new ArrayList<String>() {
    
    @Override
    public String toString() {
      StringBuffer buff = new StringBuffer();
      // Every entry is followed by ";", so ["A","B"] gives "A;B;".
      for (int i = 0; i < size(); i++) {
        buff.append(get(i));
        buff.append(";");
      }
      if (buff.length() <= 0) {
        buff.append("ABC:REG");
      }
      return buff.toString();
    }
  };

  /**
   * Called to drop a session. DefaultAccountNumber and DefaultAccountName end up null instead of
   * the "" they start with, so readers must handle null after a reset.
   */
  public static void setStaticVariablesEmpty() {

    Username = "";
    Password = "";
    FeedSessionID = "";
    Identifier = -10;  
    UserCode = "";
    MaxOrder = 1 ;
  	CheckPriceLimit = "";
  	Account = "";
  	VersionDetails = "";
  	PositionTitles = "";
  	CustomErrorMessage = "";
  	LoginTime = "";
    marketStatus = "";
    // These two become null here, not "".
    DefaultAccountNumber = null;
    DefaultAccountName = null;
    
      LastMessage = "";
      
      	allScripBean.clear();
  	  	indicesBeanMap.clear();
  	    marketScrip.clear();
  	  	sectorScrip.clear();
  	  	marketFeedBeanMap.clear();
  	    
  	    messageMap.clear();
  	    messageList.clear();
  	    
  	    allScrip.clear();
  	    accountList.clear();
  	    MarketNames.clear();
  	    scripListAll.clear();
  	    
  	    // The flags and counters below go back to their starting values, so re-login attempts
  	    // start again from zero.
  	    LoginDateTime = null ;
  	    isReLoginInProgress = false ;
  	    isPingPongToCall = false;
  	    isLoggedOutFromServer = false ;
  	    isLogoutSecondWindow = false;
  	    MboFeedStaticVar = "";
  	    MbpFeedStaticVar = "";
  	   firstLoginDate = "";
  	   reLoginAttemptsCount = 0;
  	}
}
