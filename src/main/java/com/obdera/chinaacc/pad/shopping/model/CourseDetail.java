/*
 * Holds the text fields of one course's detail as strings, including price and purchase state.
 * Each setter except setSchool turns a null argument into an empty string, so those getters return
 * "" rather than null once set. Fields that were never set remain null.
 */
package com.obdera.chinaacc.pad.shopping.model;

public class CourseDetail {

     private String code;
     private String courseName;
     private String summary;
     private String cover;
     private String teacher;
     private String school;
     /**
      * Price is kept as text, so no number parsing happens here.
      */
     private String price;
     private String purchased;

     public String getCode() {
          return code;
     }

     public void setCode(String code) {
          // This null-to-empty rule is repeated in the setters below, except setSchool.
          if (code != null) {
               this.code = code;
          } else {
               this.code = "";
          }
     }

     public String getCourseName() {
          return courseName;
     }

     public void setCourseName(String courseName) {
          if (courseName != null) {
               this.courseName = courseName;
          } else {
               this.courseName = "";
          }
     }

     public String getSummary() {
          return summary;
     }

     public void setSummary(String summary) {
          if (summary != null) {
               this.summary = summary;
          } else {
               this.summary = "";
          }
     }

     public String getCover() {
          return cover;
     }

     public void setCover(String cover) {
          if (cover != null) {
               this.cover = cover;
          } else {
               this.cover = "";
          }
     }

     public String getTeacher() {
          return teacher;
     }

     public void setTeacher(String teacher) {
          if (teacher != null) {
               this.teacher = teacher;
          } else {
               this.teacher = "";
          }
     }

     public String getSchool() {
          return school;
     }

     /**
      * Unlike the other setters, setSchool stores null as given.
      */
     public void setSchool(String school) {
          this.school = school;
     }

     public String getPrice() {
          return price;
     }

     public void setPrice(String price) {
          if (price != null) {
               this.price = price;
          } else {
               this.price = "";
          }
     }

     public String getPurchased() {
          return purchased;
     }

     public void setPurchased(String purchased) {
          if (purchased != null) {
               this.purchased = purchased;
          } else {
               this.purchased = "";
          }
     }
}
