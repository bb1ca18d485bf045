/*
 * Holds one push message as a serializable bean, filled either through setters or from JSON by
 * parseJson. parseJson sets twelve fields from keys that mostly match the field names; uid, msg
 * and pushID feed userId, message and pushId. read, timestamp and type are never touched by
 * parseJson and keep whatever they held.
 */
package com.obdera.jpush.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing a
 * field then makes earlier serialized instances fail to deserialize.
 */
public class MessageDetail
  implements Serializable
{
  private String action;
  private String categoryName;
  private String message;
  private String pushCategory;
  private String pushContent;
  private String pushDate;
  private String pushId;
  private String pushStyle;
  private String pushTitle;
  private String publisher;
  private boolean read;
  private long timestamp;
  private String type;
  private String url;
  private String userId;

  public String getAction()
  {
    return this.action;
  }

  public String getCategoryName()
  {
    return this.categoryName;
  }

  public String getMessage()
  {
    return this.message;
  }

  public String getPushCategory()
  {
    return this.pushCategory;
  }

  public String getPushContent()
  {
    return this.pushContent;
  }

  public String getPushDate()
  {
    return this.pushDate;
  }

  public String getPushId()
  {
    return this.pushId;
  }

  public String getPushStyle()
  {
    return this.pushStyle;
  }

  public String getPushTitle()
  {
    return this.pushTitle;
  }

  public String getPublisher()
  {
    return this.publisher;
  }

  public long getTimestamp()
  {
    return this.timestamp;
  }

  public String getType()
  {
    return this.type;
  }

  public String getUrl()
  {
    return this.url;
  }

  public String getUserId()
  {
    return this.userId;
  }

  public boolean isRead()
  {
    return this.read;
  }

  /**
   * Missing keys become empty strings rather than null, and a non-string value is turned into its
   * string form by optString. A null json argument throws NullPointerException.
   */
  public void parseJson(JSONObject json)
  {
    this.userId = json.optString("uid", "");
    this.action = json.optString("action", "");
    this.message = json.optString("msg", "");
    this.url = json.optString("url", "");
    this.pushId = json.optString("pushID", "");
    this.pushTitle = json.optString("pushTitle", "");
    this.pushContent = json.optString("pushContent", "");
    this.pushDate = json.optString("pushDate", "");
    this.pushCategory = json.optString("pushCategory", "");
    this.categoryName = json.optString("categoryName", "");
    this.pushStyle = json.optString("pushStyle", "");
    this.publisher = json.optString("publisher", "");
  }

  public void setAction(String action)
  {
    this.action = action;
  }

  public void setCategoryName(String categoryName)
  {
    this.categoryName = categoryName;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public void setPushCategory(String pushCategory)
  {
    this.pushCategory = pushCategory;
  }

  public void setPushContent(String pushContent)
  {
    this.pushContent = pushContent;
  }

  public void setPushDate(String pushDate)
  {
    this.pushDate = pushDate;
  }

  public void setPushId(String pushId)
  {
    this.pushId = pushId;
  }

  public void setPushStyle(String pushStyle)
  {
    this.pushStyle = pushStyle;
  }

  public void setPushTitle(String pushTitle)
  {
    this.pushTitle = pushTitle;
  }

  public void setPublisher(String publisher)
  {
    this.publisher = publisher;
  }

  /**
   * read, timestamp and type change only through their setters, since parseJson leaves them alone.
   */
  public void setRead(boolean read)
  {
    this.read = read;
  }

  public void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public void setUserId(String userId)
  {
    this.userId = userId;
  }
}
