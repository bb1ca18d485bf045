/*
 * Describes one major: name, description, icon and a list of Teacher entries returned by
 * getCourseGroups. Being Serializable, an instance can be written out whole only if the assigned
 * list and its Teacher elements also serialize.
 */
package com.obdera.chinaacc.pad.shopping.model;

import java.io.Serializable;
import java.util.List;

public class MajorCategory implements Serializable {
     /**
      * MajorAdapter uses description as the button label and hides an entry whose description is
      * empty.
      */
     private String description;
     private String icon;
     private String name;
     private List<Teacher> courseGroups;

     public List<Teacher> getCourseGroups() {
          return courseGroups;
     }

     public void setCourseGroups(List<Teacher> courseGroups) {
          this.courseGroups = courseGroups;
     }


     public String getDescription() {
          return description;
     }

     public void setDescription(String description) {
          this.description = description;
     }

     public void setIcon(String icon) {
          this.icon = icon;
     }


     public String getName() {
          return name;
     }

     public void setName(String name) {
          this.name = name;
     }
}
