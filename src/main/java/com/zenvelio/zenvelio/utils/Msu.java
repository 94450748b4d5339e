/*
 * Builds a token from an input string and the current weekday. getWeek picks an index from 0 to 6,
 * and getRandomToken swaps one character pair chosen by that index. getFixedToken returns the
 * string stored at the same index, which is appended to the swapped text. getToken returns
 * TextUtil.getMD5 of the joined result.
 */
package com.zenvelio.zenvelio.utils;

import java.util.Calendar;

/**
 *
 * token生成工具类
 *
 */

public class Msu {
	private static String tag=Msu.class.getSimpleName();

	private static String[] mReplaceWeeks={"1","7","6","5","4","3","2"};
	/**
	 * The two arrays pair up by weekday index: at index w, characters equal to mWeeks[w] and
	 * mReplaceWeeks[w] trade places.
	 */
	private static String[] mWeeks={  "S", "M","T", "W", "t","F","s"};
	private static String[] mFixedTokens={"FIXED_TOKEN_0", "FIXED_TOKEN_1", "FIXED_TOKEN_2", "FIXED_TOKEN_3", "FIXED_TOKEN_4", "FIXED_TOKEN_5","FIXED_TOKEN_6"};

	public static String getToken(String str){
		int week=getWeek();
		String result=getRandomToken(str,week)+getFixedToken(week);
		Lu.e(tag,"getToken:before md5="+result);
		Lu.e(tag,"getToken:after md5="+TextUtil.getMD5(result));
		return TextUtil.getMD5(result);
	}

	private static String getFixedToken(int week){
		Lu.e(tag,"getFixedToken="+mFixedTokens[week]);
		return mFixedTokens[week];
	}

	private static String getRandomToken(String str,int week){
		if(!TextUtil.isEmpty(str)){
			StringBuffer sb=new StringBuffer("");
			for(int i=0;i<str.length();i++){
				String tempChar=String.valueOf(str.charAt(i));
				// Example on Monday, index 1: "M" and "7" swap, so "aM7" becomes "a7M", and other
				// characters are copied unchanged.
				if(mWeeks[week].equals(tempChar)){
					sb.append(mReplaceWeeks[week]);
				}else if(mReplaceWeeks[week].equals(tempChar)){
					sb.append(mWeeks[week]);
				}else{
					sb.append(tempChar);
				}
			}
			Lu.e(tag,"getRandomToken="+sb.toString());
			return sb.toString();
		}else{
			return null;
		}
	}

	private static int getWeek(){
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives Sunday 0
		// through Saturday 6, a valid index for all three arrays.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
	}
}
