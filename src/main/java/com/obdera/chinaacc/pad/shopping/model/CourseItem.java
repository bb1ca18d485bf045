/*
 * Holds one course's display data for the shopping screens, plus two flags. selected is toggled
 * with setSelected. myCourse starts false and is exposed through isMyCourse.
 */
package com.obdera.chinaacc.pad.shopping.model;

/**
 * 课程对象
 */


public class CourseItem {
     /**
      * name may contain HTML; both adapters pass it through Html.fromHtml.
      */
     private String name;
     private String tag;
     private String courseTime;
     private String teacherName;
     private int studentCount;
     private String remark;
     private String imageUrl;
     private int sortOrder;
     /**
      * The adapters render price by string concatenation, so 99 appears as "99.0".
      */
     private float price;
     /**
      * Both adapters read this to choose the selected look; it defaults to false.
      */
     private boolean selected = false;
     /**
      * The note defaults to "" so that concatenating it shows an empty note instead of "null".
      */
     private String note = "";

     public boolean isMyCourse() {
          return myCourse;
     }

     /**
      * When true, ShoppingCenterAdapter shows the owned badge and attaches no click handler.
      */
     private boolean myCourse = false;

     public String getNote() {
          return note;
     }

     public void setNote(String note) {
          this.note = note;
     }

     public String getName() {
          return name;
     }

     public void setName(String name) {
          this.name = name;
     }

     public void setSortOrder(int sortOrder) {
          this.sortOrder = sortOrder;
     }

     public int getStudentCount() {
          return studentCount;
     }

     public void setStudentCount(int studentCount) {
          this.studentCount = studentCount;
     }

     public String getImageUrl() {
          return imageUrl;
     }

     public void setImageUrl(String imageUrl) {
          this.imageUrl = imageUrl;
     }

     public String getTeacherName() {
          return teacherName;
     }

     public void setTeacherName(String teacherName) {
          this.teacherName = teacherName;
     }

     public String getCourseTime() {
          return courseTime;
     }

     public void setTag(String tag) {
          this.tag = tag;
     }

     public void setCourseTime(String courseTime) {
          this.courseTime = courseTime;
     }

     public float getPrice() {
          return price;
     }

     public void setSelected(boolean selected) {
          this.selected = selected;
     }

     public void setPrice(float price) {
          this.price = price;
     }

     public boolean isSelected() {
          return selected;
     }

     public String getRemark() {
          return remark;
     }

     public void setRemark(String remark) {
          this.remark = remark;
     }
}
