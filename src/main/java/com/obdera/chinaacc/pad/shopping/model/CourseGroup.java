/*
 * Names a group of CourseItem entries and owns their list, which starts empty and is returned
 * directly for callers to fill.
 */
package com.obdera.chinaacc.pad.shopping.model;

import java.util.ArrayList;
import java.util.List;

public class CourseGroup {
     private String name;
     /**
      * courseCount is set separately; it is neither derived from nor checked against the list
      * size.
      */
     private int courseCount;
     private List<CourseItem> courses = new ArrayList<CourseItem>();

     public String getName() {
          return name;
     }

     public void setName(String name) {
          this.name = name;
     }

     public void setCourseCount(int courseCount) {
          this.courseCount = courseCount;
     }

     public int getCourseCount() {
          return courseCount;
     }

     public List<CourseItem> getCourses() {
          return courses;
     }

}
