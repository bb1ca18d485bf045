/*
 * Null-tolerant conversion of loosely typed values into String, int and long, plus blank-string
 * checks and an array lookup. Each converter starts from the caller's default and replaces it only
 * when the input is a recognized type that converts; parse failures are swallowed, leaving the
 * default.
 */
package com.pritaren.websocketclient.util;

public class ObjUtil {
	public static String obj2Str(Object obj) {
		return ObjUtil.obj2Str(obj, "");
	}
	
	/**
	 * Null and blank strings (empty or all whitespace) both give the default. Double and Float are
	 * cut toward zero through intValue, so 3.9 gives "3" and -2.5 gives "-2".
	 */
	public static String obj2Str(Object obj, String defaultValue) {
		String ret = defaultValue;
		if(null != obj) {
			if (obj instanceof String) {
				if(isStrBlank((String)obj)) {
					ret = defaultValue;
				} else {
					ret = (String) obj;					
				}
			} else if(obj instanceof Integer) {
				ret = String.valueOf((int)obj);
			} else if(obj instanceof Short) {
				ret = String.valueOf((short)obj);
			} else if(obj instanceof Double) {
				Double tempDouble = (Double) obj;
				ret = String.valueOf(tempDouble.intValue());
			} else if(obj instanceof Float) {
				Float tempFloat = (Float) obj;
				ret = String.valueOf(tempFloat.intValue());
			} else {
				ret = obj.toString();
			}
		}
		return ret;
	}
	
	public static int getInt(Object obj) {
		return ObjUtil.getInt(obj, 0);
	}
	
	/**
	 * Only Double (cut toward zero, 2.7 gives 2) and String are converted, and any other type
	 * keeps the default. A string that Integer.parseInt rejects, such as "1.5" or " 7", also falls
	 * back through the swallowed exception.
	 */
	public static int getInt(Object obj, int defaultVaule) {
		int rst = defaultVaule;
		if(null != obj) {
			try {
				if(obj instanceof Double) {
					rst = ((Double) obj).intValue();
				} else if(obj instanceof String) {
					rst = Integer.parseInt((String) obj);
				} 
			} catch(Exception e) {
			}
		}
		
		return rst;
	}
	
	public static long getLong(Object obj) {
		return ObjUtil.getLong(obj, 0l);
	}
	
	/**
	 * Follows the same rules as getInt but with long, so "5000000000" parses here while getInt
	 * returns its default for it.
	 */
	public static long getLong(Object obj, long defaultVaule) {
		long rst = defaultVaule;
		if(null != obj) {
			try {
				if(obj instanceof Double) {
					rst = ((Double) obj).longValue();
				} else if(obj instanceof String) {
					rst = Long.parseLong((String) obj);
				} 
			} catch(Exception e) {
			}
		}
		
		return rst;
	}
	
	public static boolean isStrBlank(String str) {
        boolean ret = true;
        
        if(null != str && !"".equals(str)) {
        	int len = str.length();
            
            if(len != 0) {
                // The loop stops at the first non-whitespace character with ret set to false, so "
                // a" is not blank while "\t " is.
                for (int i = 0; i < len && (ret = Character.isWhitespace(str.charAt(i))); i++);                                 
            }        	
        }
       
        return ret;
    }
	
	public static boolean isStrNotBlank(String str) {
		return !isStrBlank(str);
	}
	
	
	public static boolean contains(String[] strArrs, String str) {
        boolean res = false;
        
        // A null or empty array, or a null or empty target, returns false without scanning.
        if(null != strArrs && 0 != strArrs.length && null != str && !"".equals(str)) {
        	for (String strArr : strArrs){
            	if (strArr.equals(str)){
                    return true;
                }
            }
        }        
        
        return res;
    }
}
