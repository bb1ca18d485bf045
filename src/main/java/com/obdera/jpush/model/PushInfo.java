/*
 * Holds a push message's fields parsed from JSON by parseJson; only content is readable from
 * outside. Missing strings become empty, and a missing or non-numeric pushID, pushCategory or
 * pushStyle becomes -1.
 */
package com.obdera.jpush.model;

import org.json.JSONObject;

public class PushInfo
{
  private int category;
  private String categoryName;
  private String content;
  private String date;
  private int pushId;
  private String publisher;
  private int style;
  private String title;

  public String getContent()
  {
    return this.content;
  }

  public void parseJson(JSONObject json)
  {
    this.title = json.optString("pushTitle", "");
    this.pushId = json.optInt("pushID", -1);
    this.content = json.optString("pushContent", "");
    this.date = json.optString("pushDate", "");
    this.category = json.optInt("pushCategory", -1);
    this.categoryName = json.optString("categoryName", "");
    this.publisher = json.optString("publisher", "");
    this.style = json.optInt("pushStyle", -1);
  }
}
